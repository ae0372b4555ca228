/*
 * Shows the signed-in user's profile screen: the mobile number comes from UserController, while
 * the success count and avatar are fetched from the server when the screen is created. onCreate
 * registers the activity as click listener for every panel and button, and onClick records a
 * StatService event before routing to another screen, an update check, logout or the photo picker.
 * The picker's result returns through onActivityResult, which hands the chosen File to
 * uploadPhoto. Both the profile fetch and the upload store the returned avatar URL in
 * UserController and rebind photoView.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talmeria.R;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.UpdateHelper;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.GetUserInfo;
import com.talmeria.model.v4.Logout;
import com.talmeria.model.v4.UploadUserIcon;

import java.io.File;

public class PersonalActivity extends TitleActivity implements View.OnClickListener {
	private RecyclingImageView photoView; // photo button
	private TextView personalPhoneText; /* 电话号码文本 */
	private TextView personalSuccessText; /* 成功次数文本 */
	private Button personalExitBtn; /* 退出按钮 */
	private Button personalFeedBackBtn;
	private LinearLayout personalPrivatePanel;
	private LinearLayout personalAboutPanel;
	private LinearLayout personalUpdatePanel;
	private TextView personal_update_btn;

	private DialogUtil dialogUtil = new DialogUtil();
	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult to recognise
	 * the photo picker's result.
	 */
	private static final int REQUEST_PHOTO = 1;

	/**
	 * Holds this activity so the anonymous API listeners can show dialogs, build intents and
	 * redirect to login; onClick casts it back to Activity.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		this.setTitleVisible(true);
		// Must be assigned before requestJsonData and the click handlers run, since they all use
		// it.
		context = this;

		// 获取对象
		photoView = (RecyclingImageView) findViewById(R.id.personal_upload_photo);
		personalPhoneText = (TextView) findViewById(R.id.personal_phone_text);
		personalSuccessText = (TextView) findViewById(R.id.personal_success_text);
		// Shows the cached mobile number at once, without waiting for the server request.
		personalPhoneText.setText(UserController.getInstance().getMobile());
		personalExitBtn = (Button) findViewById(R.id.personal_exit_btn);
		personalFeedBackBtn = (Button) findViewById(R.id.personal_feedback_btn);

		personalPrivatePanel = (LinearLayout) findViewById(R.id.personal_private_panel);
		personalAboutPanel = (LinearLayout) findViewById(R.id.personal_about_panel);
		personalUpdatePanel = (LinearLayout) findViewById(R.id.personal_update_panel);

		personal_update_btn = (TextView) findViewById(R.id.personal_update_btn);
		// For example, a versionName of "2.1" gives the label "检查新版本 (V2.1)"; if the lookup fails,
		// getVersion supplies "9.0".
		personal_update_btn.setText("检查新版本 (V" + getVersion(this) + ")");

		// 设置点击事件
		personalPrivatePanel.setOnClickListener(this);
		personalAboutPanel.setOnClickListener(this);
		personalUpdatePanel.setOnClickListener(this);
		personalExitBtn.setOnClickListener(this);
		personalFeedBackBtn.setOnClickListener(this);
		// onClick is the single handler for all six views and dispatches on their ids.
		photoView.setOnClickListener(this);

		// 设置头像圆形
		photoView.isCircle = true;

		// 数据获取
		requestJsonData();

		// 设置头像
		photoView.bind(UserController.getInstance().getAvatar(), 0, 0);
	}

	/**
	 * 获取用户信息
	 */
	private void requestJsonData() {
		// 获取数据
		GetUserInfo.Input input = GetUserInfo.Input.buildInput();
		API.post(input, GetUserInfo.class,
				new API.SuccessListener<GetUserInfo>() {
					@Override
					public void onResponse(GetUserInfo response) {
						if (response != null) {
							GetUserInfo info = response;
							// For example, a success count of 3 is shown as "3次".
							personalSuccessText.setText(info.success + "次");
							// 保存用户头像的URL
							UserController.getInstance().setAvatar(info.photo);
							photoView.bind(info.photo, 0, 0);

						}
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						// 错误信息获取失败
						personalSuccessText.setText("获取失败");
						// A not-logged-in error opens the login flow and closes this screen; any
						// other error is shown as a long toast.
						if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
							UserController.login(context);
							finish();
						} else {
							DialogUtil.longToast(e.toString());
						}
					}
				});
	}

	/**
	 * 退出登录
	 */
	private void requestLogout() {
		// The waiting dialog is hidden by the error listener, and by the success listener only
		// when the response is non-null.
		dialogUtil.showWaiting(context, true);
		Logout.Input input = Logout.Input.buildInput();
		API.post(input, String.class,
				new API.SuccessListener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							// On logout the current user id is reset to 0 and UserController is
							// logged out before LoginActivity starts. FLAG_ACTIVITY_CLEAR_TOP
							// closes any activities above an existing LoginActivity in the task.
							UserUtil.setCurrentUserId(0);
							UserController.getInstance().logout();
							Intent intent = new Intent(context,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();

							dialogUtil.hideWaiting(context);
						}
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.hideWaiting(context);
						DialogUtil.shortToast("退出失败!");
					}
				});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each handled branch logs a StatService event with label "eventLabel" and value 1 before
		// it acts.
		switch (v.getId()) {
		case R.id.personal_upload_photo: // 上传头像
			StatService.onEvent(context, "profile_avatar", "eventLabel", 1);
			Intent photoIntent = PhotoSelectActivity
					.createPortraitIntent((Activity) context);
			// The picker's result comes back to onActivityResult under REQUEST_PHOTO.
			startActivityForResult(photoIntent, REQUEST_PHOTO);
			break;
		case R.id.personal_private_panel: // 隐私政策
			StatService.onEvent(context, "profile_policy", "eventLabel", 1);
			// The privacy panel and the about panel both open AboutActivity.
			Intent privateintent = new Intent(context, AboutActivity.class);
			startActivity(privateintent);
			break;
		case R.id.personal_update_panel:// 升级版本
			StatService.onEvent(context, "profile_version", "eventLabel", 1);
			UpdateHelper.getInstance().checkUpdate((Activity) context, false);
			break;
		case R.id.personal_about_panel:
			StatService.onEvent(context, "profile_aboutus", "eventLabel", 1);
			Intent about = new Intent(context, AboutActivity.class);
			startActivity(about);
			break;
		case R.id.personal_feedback_btn:
			StatService.onEvent(context, "profile_feedback", "eventLabel", 1);
			Intent feedback = new Intent(context, FeedBackActivity.class);
			startActivity(feedback);
			break;
		case R.id.personal_exit_btn: // 退出登陆
			StatService.onEvent(context, "profile_logout", "eventLabel", 1);
			requestLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理选择头像的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent returns early, so super.onActivityResult is not called for it.
		if (data == null) {
			return;
		} else {
			switch (requestCode) {
			case REQUEST_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();

					// If the extras bundle or its "result_photo_file" entry is missing, a toast
					// shows the sd_card_unvailable string and no upload is made.
					if (bundle == null || bundle.get("result_photo_file") == null) {
						DialogUtil.shortToast(R.string.sd_card_unvailable);
						return;
					}

					// The extra is cast directly to File, so the picker must put a File under this
					// key.
					File photoFile = (File) bundle.get("result_photo_file");
					uploadPhoto(photoFile);
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 调用后台上传头像
	 * 
	 * @param photoFile
	 */
	private void uploadPhoto(final File photoFile) {

		dialogUtil.showWaiting(context, true);

		// 上传头像
		UploadUserIcon.Input input = UploadUserIcon.Input.buildInput();
		// The photo file is passed to API.post under the field name "photo", together with the
		// UploadUserIcon input.
		API.post(input, UploadUserIcon.class, "photo", photoFile,
				new API.SuccessListener<UploadUserIcon>() {
					@Override
					public void onResponse(UploadUserIcon response) {
						if (response != null) {
							photoView.bind(response.photo, 0, 0);
							// 保存用户头像的URL
							UserController.getInstance().setAvatar(response.photo);
						}
						// The dialog is closed even when the response is null; the error listener
						// closes it too, so both outcomes dismiss the dialog shown by uploadPhoto.
						dialogUtil.hideWaiting(context);
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError error) {
						dialogUtil.hideWaiting(context);
					}
				});

	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersion(Context context) {
		// The default "9.0" is returned if the package lookup throws, because the exception is
		// only printed.
		String version = "9.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
