/*
 * Shows the account page: the avatar, the bound mobile number, a count from the user-info
 * response, the app version, and entries for phone binding, feedback, the about and policy
 * screens, update checks and logout. The view is built once in setupView and then cached.
 * setupView and each onResume refresh the phone label. When a login cookie exists, they also fetch
 * the portrait through the SapiAccountManager account service and the user info through API. Both
 * responses write back to UserController, whose mobile and avatar values seed the next display.
 * Every tap goes through onClick, which drops repeats within one second.
 */
package com.talmeria.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.talmeria.R;
import com.talmeria.activity.AboutActivity;
import com.talmeria.activity.BindWidgetActivity;
import com.talmeria.activity.FeedBackActivity;
import com.talmeria.activity.base.BaseFragment;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.dialog.core.AlertDialog;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UpdateHelper;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.GetUserInfo;

public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	private View root;
	private Context context;
	private RecyclingImageView photoView;
	private TextView personalPhoneText;
	private TextView personalSuccessText;
	private Button personalExitBtn;
	private TextView personalFeedBackBtn;
	private LinearLayout personalPrivatePanel;
	private LinearLayout personalAboutPanel;
	private LinearLayout personalUpdatePanel;
	private TextView personalUpdateBtn;
	/**
	 * Time in milliseconds of the last accepted click; starting at 0 lets the first click through.
	 */
	private long lastClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused, so setupView's listeners and bindings are set
		// only on the first call.
		if (root == null) {
			root = super.onCreateView(inflater, container, savedInstanceState);
			setupView(root);
		}
		// The cached root may still belong to an old container, so it must be detached before it
		// is returned.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null)
			parent.removeView(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The phone label is refreshed on every resume so that a change to the stored number
		// appears on return. With no number, the label becomes clickable and leads to binding.
		String mobile = UserController.getInstance().getMobile();
		if (TextUtil.isEmpty(mobile)) {
			personalPhoneText.setText("去绑定手机号");
			personalPhoneText.setClickable(true);
		} else {
			personalPhoneText.setText(mobile);
			personalPhoneText.setClickable(false);
		}
		// Network refreshes run only when a login cookie is stored.
		if (!TextUtil.isEmpty(UserController.getInstance().getCookie())) {
			getPortrait();
			requestJsonData();
		}
	}

	@Override
	protected void init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setTitleBarVisible(true);
		setLeftButtonVisible(false);
		setTitleText("我的");
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.activity_personal;
	}

	private void setupView(final View root) {
		context = getActivity();
		photoView = (RecyclingImageView) root
				.findViewById(R.id.personal_upload_photo);
		personalPhoneText = (TextView) root
				.findViewById(R.id.personal_phone_text);
		personalPhoneText.setOnClickListener(this);
		personalSuccessText = (TextView) root
				.findViewById(R.id.personal_success_text);
		personalExitBtn = (Button) root.findViewById(R.id.personal_exit_btn);
		personalFeedBackBtn = (TextView) root
				.findViewById(R.id.personal_feedback_btn);
		personalPrivatePanel = (LinearLayout) root
				.findViewById(R.id.personal_private_panel);
		personalAboutPanel = (LinearLayout) root
				.findViewById(R.id.personal_about_panel);
		personalUpdatePanel = (LinearLayout) root
				.findViewById(R.id.personal_update_panel);
		personalUpdateBtn = (TextView) root
				.findViewById(R.id.personal_update_btn);
		// getVersion falls back to a fixed string if the package lookup fails, so the label is
		// always filled.
		personalUpdateBtn.setText("检查新版本 (V" + getVersion(context) + ")");
		personalPrivatePanel.setOnClickListener(this);
		personalAboutPanel.setOnClickListener(this);
		personalUpdatePanel.setOnClickListener(this);
		personalExitBtn.setOnClickListener(this);
		personalFeedBackBtn.setOnClickListener(this);
		
		photoView.setOnClickListener(this);
		photoView.isCircle=true;
		String avatar = UserController.getInstance().getAvatar();
		// A cached avatar URL is shown at once; getPortrait may replace it later.
		if (!TextUtil.isEmpty(avatar)) {
			photoView.bind(avatar, R.drawable.personal_avatar_default,
					R.drawable.personal_avatar_default);
		}

		String mobile = UserController.getInstance().getMobile();
		if (TextUtil.isEmpty(mobile)) {
			personalPhoneText.setText("去绑定手机号");
			personalPhoneText.setClickable(true);
		} else {
			personalPhoneText.setText(mobile);
			personalPhoneText.setClickable(false);
		}
		if (!TextUtil.isEmpty(UserController.getInstance().getCookie())) {
			getPortrait();
			requestJsonData();
		}

	}

	private void requestJsonData() {
		GetUserInfo.Input input = GetUserInfo.Input.buildInput();
		API.post(input, GetUserInfo.class,
				new API.SuccessListener<GetUserInfo>() {

					@Override
					public void onResponse(GetUserInfo response) {
						if (response != null) {
							personalSuccessText.setText(response.success + "次");
							// The returned mobile is stored first and then read back, so the label
							// shows what UserController keeps and the next onResume sees the same
							// value.
							UserController.getInstance().setMobile(response.mobile);
							String mobile = UserController.getInstance()
									.getMobile();
							if (TextUtil.isEmpty(mobile)) {
								personalPhoneText.setText("去绑定手机号");
								personalPhoneText.setClickable(true);
							} else {
								personalPhoneText.setText(mobile);
								personalPhoneText.setClickable(false);
							}
						}
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						// Any failure replaces the count with a failure label before the error
						// itself is handled.
						personalSuccessText.setText("获取失败");
						
						// A not-logged-in error starts the login flow; other errors show their
						// text as a long toast.
						if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
							UserController.login(context);
						} else {
							DialogUtil.longToast(e.toString());
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Clicks that come less than 1000 ms after the last accepted one are dropped, and only
		// accepted clicks move lastClick. For example, clicks at 5000, 5600 and 6100 ms run, drop
		// and run, since 6100 - 5000 = 1100.
		if(System.currentTimeMillis() - lastClick > 1000){
	         lastClick = System.currentTimeMillis();
		switch (v.getId()) {
		// Reachable only while no mobile is stored, because the label is clickable only then. The
		// bind screen receives the bind-mobile action and the current session's bduss.
		case R.id.personal_phone_text: {
			Intent intent = new Intent(context,
					BindWidgetActivity.class);
			// 使用bindMobile
			intent.putExtra("EXTRA_BIND_WIDGET_ACTION",
					BindWidgetAction.BIND_MOBILE);
			intent.putExtra("EXTRA_BDUSS", SapiAccountManager
					.getInstance().getSession("bduss"));
			startActivity(intent);
			break;

		}
		case R.id.personal_feedback_btn: {
			CGTStatService.onEvent(context, "profile_feedback", "我要反馈", 1);
			Intent feedback = new Intent(context, FeedBackActivity.class);
			startActivity(feedback);
			break;
		}
		case R.id.personal_private_panel: {
			CGTStatService.onEvent(context, "profile_policy", "隐私条款", 1);
			// The policy panel and the about panel both open AboutActivity.
			Intent privateintent = new Intent(context, AboutActivity.class);
			startActivity(privateintent);
			break;
		}
		case R.id.personal_update_panel: {
			CGTStatService.onEvent(context, "profile_version", "检查新版本", 1);
			// context comes from getActivity in setupView, so the cast to Activity holds.
			UpdateHelper.getInstance().checkUpdate(((Activity) context), false);
			break;
		}
		case R.id.personal_about_panel:
			CGTStatService.onEvent(context, "profile_aboutus", "关于我们", 1);
			Intent about = new Intent(context, AboutActivity.class);
			startActivity(about);
			break;
		case R.id.personal_exit_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("退出");
			builder.setMessage("您确定要退出当前帐号吗？");
			// Confirming logs out of the SapiAccountManager session first and then starts the
			// login flow; the cancel listener does nothing.
			builder.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CGTStatService.onEvent(context,
									"profile_logout", "退出", 1);
							SapiAccountManager.getInstance().logout();
							UserController.login(context);
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.create();
			builder.show();
			break;

		default:
			break;
		}
		}
	}

	/**
	 * Reads the versionName of this package; any exception is printed and the fixed fallback is
	 * returned.
	 */
	public String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "9.0";
	}

	private void getPortrait() {
		// Called only when a login cookie exists; the session's bduss identifies the account whose
		// info is requested.
		SapiAccount session = SapiAccountManager.getInstance().getSession();
		SapiAccountManager.getInstance().getAccountService()
				.getUserInfo(new GetUserInfoCallback() {

					@Override
					public void onSuccess(GetUserInfoResult result) {
						// An account still on its initial portrait gets the default drawable in
						// both slots, and its cached avatar is left untouched. Otherwise a
						// non-empty portrait is shown and cached in UserController for the next
						// setupView.
						if (result.isInitialPortrait) {
							photoView.bind("", R.drawable.personal_avatar_default,
									R.drawable.personal_avatar_default);
						} else {
							if (!TextUtils.isEmpty(result.portrait)) {
								photoView.bind(result.portrait,R.drawable.personal_avatar_default,
										R.drawable.personal_avatar_default);
								UserController.getInstance().setAvatar(result.portrait);
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(GetUserInfoResult result) {
					}

					@Override
					public void onBdussExpired(GetUserInfoResult result) {
					}
				}, session.bduss);
	}
	
}
