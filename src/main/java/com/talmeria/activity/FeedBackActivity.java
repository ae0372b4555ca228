/*
 * Collects feedback text and submits it to the server. onClick rejects empty input with a toast;
 * otherwise requestFeedback logs an event, shows a waiting dialog and posts the text. A non-null
 * response thanks the user and closes the screen, while a not-logged-in error sends the user to
 * log in. Resume, pause and back presses are reported to CGTStatService.
 */
package com.talmeria.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talmeria.R;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.SubmitFeedback;

public class FeedBackActivity extends TitleActivity implements View.OnClickListener {

	private Button feedbackCommit;
	private EditText feedbackText;
	private Context mContext;
	private DialogUtil dialogUtil = new DialogUtil();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleText("我的反馈");
		feedbackCommit = (Button) findViewById(R.id.feedback_commit);
		feedbackText = (EditText) findViewById(R.id.feedback_text);
		feedbackCommit.setOnClickListener(this);
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_commit:
			String feedStr = feedbackText.getText().toString();
			// Only a zero-length string is rejected; text made only of spaces passes and is sent.
			if (feedStr.length() > 0) {
				requestFeedback(feedStr);
			} else {
				Toast.makeText(mContext, "反馈内容不能为空", Toast.LENGTH_LONG).show();
			}
			break;

		}
	}

	private void requestFeedback(String feedStr) {
		CGTStatService.onEvent(this, "profile_feedback_send", "发送反馈", 1);
		dialogUtil.showWaiting(mContext, true);
		SubmitFeedback.Input input = SubmitFeedback.Input.buildInput(feedStr);

		API.post(input, String.class, new API.SuccessListener<String>() {
			@Override
			public void onResponse(String response) {
				// A null response leaves the screen open and only hides the waiting dialog.
				if (null != response) {
					Toast.makeText(mContext, "谢谢您的反馈，我们会尽快跟您联系",
							Toast.LENGTH_LONG).show();
					FeedBackActivity.this.finish();
				}
				dialogUtil.hideWaiting(mContext);
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError e) {
				dialogUtil.hideWaiting(mContext);
				// USER_NOT_LOGIN is reported as the device being logged in elsewhere, and the user
				// is sent to log in again. Other errors show their own text.
				if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
					DialogUtil.shortToast("你的设备已在其他端登陆");
					UserController.login(mContext);
				} else {
					DialogUtil.longToast(e.toString());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// The event is logged after super.onBackPressed, which has already started finishing the
		// activity.
		CGTStatService.onEvent(this, "profile_feedback_back", "反馈后退按钮", 1);
	}

}
