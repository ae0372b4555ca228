/*
 * Signs a user in with a phone number and an SMS code. The get-code button calls getSMS and starts
 * a 60-second CountDown that locks and relabels the button, and a failed request ends the
 * countdown early. The login button and the keyboard's done action run the same checks before
 * requestLoginData posts the credentials. On success the user is stored and handler closes the
 * screen. The number is saved with UserUtil when a code is requested, refilled in onCreate, and
 * cleared after a successful login.
 */
package com.talmeria.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.talmeria.R;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.User;
import com.talmeria.model.v4.GetSms;
import com.talmeria.model.v4.Login;

public class LoginActivity extends TitleActivity implements View.OnClickListener, TextWatcher {

    /**
     * A single helper instance, so the waiting dialog shown in requestLoginData is the same one
     * that the callbacks and the handler later hide.
     */
    private final DialogUtil dialogUtil = new DialogUtil();

    private EditText mPhoneText;
    private EditText mMMSText;
    private Button mGetSecurityCodeButton;
    private Button mLoginButton;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleText("手机号快捷登录");
        mPhoneText = (EditText) findViewById(R.id.login_user_edit);
        mPhoneText.addTextChangedListener(this);
        mMMSText = (EditText) findViewById(R.id.login_mms_edit);
        // Pressing done on the code field runs the same checks as the login button. Returning
        // false leaves the event unconsumed, so the default editor handling still runs.
        mMMSText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
					String phoneStr = mPhoneText.getText().toString();
		            final String smsCode = mMMSText.getText().toString();
		            if (!TextUtil.isMobileNum(phoneStr)) {
		                Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
		            } else if (TextUtil.isEmpty(smsCode)) {
		                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
		            } else {
		                requestLoginData();
		            }
				}
				return false;
			}
		});
        mGetSecurityCodeButton = (Button) findViewById(R.id.login_get_security_code_button);
        mGetSecurityCodeButton.setOnClickListener(this);
        // Restores the number saved by getSMS. The text watcher is already registered, so this
        // setText reaches onTextChanged, which uses the get-code button. That button must
        // therefore be looked up before this line.
        mPhoneText.setText(UserUtil.getPhoneNumber());
        mLoginButton = (Button) findViewById(R.id.login_login_btn);
        mLoginButton.setOnClickListener(this);

        mContext = this;
    }

    /**
     * Shows the waiting dialog and posts the login request. A non-null user is stored and the
     * screen closes through handler. A null response or an error only hides the dialog, and a
     * wrong-code error also clears the code field so it can be typed again.
     */
    public void requestLoginData() {

    	StatService.onEvent(this, "login_loginbutton", "eventLabel", 1);
        
        dialogUtil.showWaiting(mContext, true);

        final String phoneStr = mPhoneText.getText().toString();
        final String smsCode = mMMSText.getText().toString();

        Login.Input input = Login.Input.buildInput(phoneStr, smsCode);
        API.post(input, User.class
                , new API.SuccessListener<User>() {
            @Override
            public void onResponse(User response) {
                if (response != null) {
                    User user = response;
                    user.cookie = TextUtil.encode(user.cookie);
                    UserUtil.setCurrentUserId(user.uid);
                    UserController.getInstance().setCookie(user.cookie);
                    UserController.getInstance().successLogin(user);
                    // Clearing the saved number means the next login screen opens with an empty
                    // phone field.
                    UserUtil.setPhoneNumber("");
                    // The screen is not finished here. The delayed message makes handler finish it
                    // 300 ms later and hide the waiting dialog at the same time.
                    handler.sendEmptyMessageDelayed(0, 300);

                } else {
                    dialogUtil.hideWaiting(mContext);
                }
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError error) {
                dialogUtil.hideWaiting(mContext);
                if (ErrorCode.MESSAGE_CODE_ERROR == error.getErrorCode()) {
                    mMMSText.setText("");
                }
                DialogUtil.shortToast(error.toString());
            }
        });
    }

    /**
     * Saves the number before posting so that reopening the screen refills it. A successful
     * response is ignored, and the countdown started in onClick is the only feedback.
     */
    private void getSMS() {
    	StatService.onEvent(this, "login_confirm", "eventLabel", 1);
        String phoneStr = mPhoneText.getText().toString();
        UserUtil.setPhoneNumber(phoneStr);
        GetSms.Input input = GetSms.Input.buildInput(phoneStr);
        // The countdown starts with the request. A failed request shows its error and ends the
        // countdown, so the code can be asked for again at once.
        API.post(input, String.class, new API.SuccessListener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError error) {
                DialogUtil.shortToast(error.toString());
                // cancel stops further ticks. Calling onFinish directly restores the button's
                // text, enabled state and colour, which cancel alone does not do.
                mc.cancel();
                mc.onFinish();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
            dialogUtil.hideWaiting(mContext);

        }
    };

    public void login_back(View view) {
    	StatService.onEvent(this, "login_back", "eventLabel", 1);
        finish();
    }

    /**
     * 重写是为了响应返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key finishes the screen and is consumed. Auto-repeat
        // events, whose repeat count is above zero, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.login_get_security_code_button:
				String phoneStr1 = mPhoneText.getText().toString();
	            // A valid number sends the request and starts a new 60-second countdown that ticks
	            // once per second. An invalid number only shows a toast.
	            if (TextUtil.isMobileNum(phoneStr1)) {
	                getSMS();
	                mc = new CountDown(60000, 1000);
		            mc.start();
	            }else{
	            Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
	            }
				break;
			case R.id.login_login_btn:
				String phoneStr = mPhoneText.getText().toString();
	            final String smsCode = mMMSText.getText().toString();
	            if (!TextUtil.isMobileNum(phoneStr)) {
	                Toast.makeText(mContext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
	            } else if (TextUtil.isEmpty(smsCode)) {
	                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
	            } else {
	                requestLoginData();
	            }
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any non-empty text enables the button without checking the number's format, which
		// onClick checks. Editing the number during a countdown re-enables the button until the
		// next tick disables it again.
		if(s.length()>0){
			mGetSecurityCodeButton.setEnabled(true);
			mGetSecurityCodeButton.setBackgroundColor(Color.parseColor("#33a7fe"));
		}else{
			mGetSecurityCodeButton.setEnabled(false);
			mGetSecurityCodeButton.setBackgroundColor(Color.LTGRAY);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	int count = 60;
	/** The running code countdown, cancelled when the screen is destroyed. */
	private CountDown mc;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mc != null) {
			mc.cancel();
		}
	}

    class CountDown extends CountDownTimer {
        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        	mGetSecurityCodeButton.setText("重新获取");
        	mGetSecurityCodeButton.setEnabled(true);
        	mGetSecurityCodeButton.setBackgroundColor(Color.parseColor("#33a7fe"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Integer division drops the remainder, so 59,400 ms left is shown as 59.
        	mGetSecurityCodeButton.setText("重新获取(" + millisUntilFinished
                    / 1000 + ")");
        	mGetSecurityCodeButton.setEnabled(false);
        	mGetSecurityCodeButton.setBackgroundColor(Color.LTGRAY);
        }
    }
}
