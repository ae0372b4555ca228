/*
 * Lets the user set a new password, optionally entering the old one first. onCreate binds the
 * three text fields and shows the old-password field only when the entry flag is 1. reset_password
 * validates the input in a fixed order, passes the passwords through Utils.getMD5 and hands them
 * to requestResetpasswordData, which posts them with API.post. A successful response stores the
 * returned cookie and clears the first-login preference, then either opens MainActivity (flag 0)
 * or hides the keyboard and closes (flag 1). A not-logged-in error starts the login flow instead.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.Parameter;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.CommonPreference;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.PreferenceUtils;
import com.talmeria.common.utils.Utils;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.ResetPassword;

public class ResetPasswordActivity extends BaseActivity {
    private static final String IS_COME_FROM_PERSONAL = "IS_COME_FROM_PERSONAL";
    /**
     * 旧密码
     */
    private TextView reset_old_password;
    /**
     * 新密码
     */
    private TextView reset_new_password;
    /**
     * 确认密码
     */
    private TextView reset_confirm_password;
    private Context context;
    /**
     * 是否是从个人中心界面跳转过来的
     */
    @Parameter(name = IS_COME_FROM_PERSONAL)
    private int isComeFromPersonal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        reset_old_password = (TextView)this.findViewById(R.id.reset_old_password);
        reset_new_password = (TextView)this.findViewById(R.id.reset_new_password);
        reset_confirm_password = (TextView)this.findViewById(R.id.reset_confirm_password);
        if (isComeFromPersonal == 1) {
            reset_old_password.setVisibility(View.VISIBLE);
        }

        context = this;
    }

    /**
     * Checks run in order and stop at the first failure with a toast: old password length (flag 1
     * only), new password length, new equal to old, then confirmation mismatch. For example, with
     * flag 0, an empty old field and "abc123" typed twice, every check passes, the old value
     * becomes "" and Utils.getMD5 of "abc123" is sent.
     */
    public void reset_password(View v) {
        // 获取输入的密码
        String newPasswordStr = reset_new_password.getText().toString();
        String confirmPasswordStr = reset_confirm_password.getText().toString();
        String oldPasswordStr = reset_old_password.getText().toString();
        if (isComeFromPersonal == 1 && oldPasswordStr.length() < 6) {
            DialogUtil.shortToast("密码不能小于6位");
            return;
        }
        // 判断密码的合法性
        if (newPasswordStr.length() < 6) {
            DialogUtil.shortToast("密码不能小于6位");
            return;
        }
        if (newPasswordStr.equals(oldPasswordStr)) {
            DialogUtil.shortToast("新密码不能与旧密码一样");
            return;
        }
        if (!confirmPasswordStr.equals(newPasswordStr)) {
            DialogUtil.shortToast("两次输入密码不一致");
            return;
        }
        // An empty old password is sent as an empty string rather than run through Utils.getMD5.
        if (oldPasswordStr != null && oldPasswordStr.length() > 0) {
            oldPasswordStr = Utils.getMD5(oldPasswordStr);
        } else {
            oldPasswordStr = "";
        }
        // The confirmation is used instead of the new password; the two are equal here because of
        // the check above.
        requestResetpasswordData(oldPasswordStr, Utils.getMD5(confirmPasswordStr));
    }

    public void requestResetpasswordData(String oldPassword, String password) {
        ResetPassword.Input input = ResetPassword.Input.buildInput(oldPassword, password);
        API.post(input, ResetPassword.class, new API.SuccessListener<ResetPassword>() {
            @Override
            public void onResponse(ResetPassword response) {
                // A null response ends silently, with no toast, no preference change and no
                // navigation.
                if (response != null) {
                    UserController.getInstance().setCookie(response.cookie);
                    DialogUtil.shortToast("修改密码成功");
                    // 将标识设为false, 表明不是第一次登陆
                    PreferenceUtils.getPreference(context).setBoolean(CommonPreference.IS_FIRST_LOGIN, false);
                    // Flag 0 opens MainActivity without finishing this screen, and flag 1 hides
                    // the keyboard and closes it; any other value only shows the success toast.
                    if (isComeFromPersonal == 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        ResetPasswordActivity.this.startActivity(intent);
                    } else if (isComeFromPersonal == 1){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Every error other than not-logged-in is shown as a long toast of the error's
                // text.
                if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
                    UserController.login(context);
                } else {
                    DialogUtil.longToast(e.toString());
                }
            }
        });
    }

    /**
     * Pass 1 when opening from the personal screen, so the old password is shown and required;
     * pass 0 otherwise.
     */
    public static Intent createIntent(Context context, int isComeFromPersonal) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra(IS_COME_FROM_PERSONAL, isComeFromPersonal);
        return intent;
    }
}
