/*
 * Sets or changes the account password, choosing the mode from a SecureManager flag. With the flag
 * set, the old-password field is shown and the server gets the access token and the old and new
 * passwords; otherwise only the new password is sent. The confirm button first checks the new
 * password's length and rejects common passwords, and both modes report back through one shared
 * callback field. On success that callback stores the returned access and refresh tokens, sets the
 * flag so later visits open in change mode, logs a success event and closes the screen. Failures
 * log the server code instead.
 */
package com.quavivik.account.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quavivik.account.AccountManager;
import com.quavivik.account.BIUtils;
import com.quavivik.account.PhoneFormatter;
import com.quavivik.account.R;
import com.quavivik.account.ThemeColors;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountRequestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.ModifyPasswordResult;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;
import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * 修改密码 Activity
 */
public class ModifyPasswordActivity extends BaseActivity2 implements View.OnClickListener, PasswordEditText.OnPasswordActionListener
{

    private PasswordEditText mPasswordEditText;
    private NewPasswordEditText mNewPasswordEditText;
    private Button mConfirmBt;

    private String mPassword;
    private String mNewPassword;

    /**
     * True when a password has been set before. It chooses the title, hints, field visibility, the
     * API call and the success message.
     */
    private boolean mIsEverSetPassword;

    @Override
    protected int onLoadContentViewResId()
    {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Read first so the flag is ready before initView uses it to pick field visibility and
        // hints.
        mIsEverSetPassword = SecureManager.INSTANCE.isChangedPassword();
        super.onCreate(savedInstanceState);
        setTitle(mIsEverSetPassword ? R.string.modify_password : R.string.set_password);
    }

    @Override
    protected void onInitView()
    {
        initView();
    }

    @Override
    protected void onApplyTheme()
    {
        super.onApplyTheme();
        mPasswordEditText.getEditText().setTextColor(ThemeColors.mainNormalColor);
        mPasswordEditText.getEditText().setHintTextColor(ThemeColors.mainThinColor);
        mPasswordEditText.getForgetView().setTextColor(ThemeColors.mainThinColor);
        mPasswordEditText.setIcons(ThemeColors.showPasswordIcon,ThemeColors.hidePasswordIcon);
        mNewPasswordEditText.getEditText().setTextColor(ThemeColors.mainNormalColor);
        mNewPasswordEditText.getEditText().setHintTextColor(ThemeColors.mainThinColor);
        mNewPasswordEditText.setIcons(ThemeColors.showPasswordIcon,ThemeColors.hidePasswordIcon);
        mConfirmBt.setBackgroundResource(ThemeColors.buttonBackground);
    }

    /**
     * 初始化View
     */
    private void initView()
    {
        mPasswordEditText = (PasswordEditText) findViewById(R.id.modify_password_password);
        mPasswordEditText.setHint(getString(R.string.old_password));
        // In set mode the old-password field and its divider are hidden.
        mPasswordEditText.setVisibility(mIsEverSetPassword ? View.VISIBLE : View.GONE);

        findViewById(R.id.edit_divider).setVisibility(mIsEverSetPassword ? View.VISIBLE : View.GONE);

        mNewPasswordEditText = (NewPasswordEditText) findViewById(R.id.modify_password_new_password);
        mNewPasswordEditText.setHintRes(mIsEverSetPassword ? R.string.setting_new_pwd : R.string.setting_login_pwd);

        mConfirmBt = (Button) findViewById(R.id.button_confirm);

        mPasswordEditText.setOnPasswordActionListener(this);
        mConfirmBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if ((v.getId() == R.id.button_confirm))
        {
            // mPassword is read in both modes, but only postModifyPassword sends it.
            mPassword = mPasswordEditText.getText().toString();
            mNewPassword = mNewPasswordEditText.getText().toString();


            // 检测新密码长度是否合法
            if (TextUtils.isEmpty(mNewPassword) || mNewPassword.length() < 8 || mNewPassword.length() > 20)
            {
                // Reached for a null or empty password or a length outside 8 to 20 inclusive: 7 or
                // 21 characters land here, while 8 and 20 pass on. Spaces are not trimmed and
                // count toward the length.
                Toast.makeText(ModifyPasswordActivity.this, R.string.pwd_length_wrong, Toast.LENGTH_SHORT).show();
                mNewPasswordEditText.requestFocus();
                return;
            }

            // 检测是否为弱密码
            if (PhoneFormatter.isCommonPassword(mNewPassword))
            {
                // Common passwords are checked only after the length check, so only 8 to 20
                // character passwords are compared.
                Toast.makeText(this, R.string.weak_pwd, Toast.LENGTH_SHORT).show();
                mNewPasswordEditText.requestFocus();
                return;
            }

            // Both branches use mModifyPasswordApiCallBack, so the result handling is the same
            // whichever request is sent.
            if (mIsEverSetPassword)
            {
                postModifyPassword();
            }
            else
            {
                setPassword();
            }
        }
    }

    /**
     * 修改密码 API 调用回调
     */
    AccountRequestCallback<ModifyPasswordResult> mModifyPasswordApiCallBack = new AccountRequestCallback(this)
    {

        // Server errors and request failures both end in isTokenInvalid, which shows the base
        // error toast and logs the failure.
        @Override
        public boolean showErrorToast(BaseAccountModel xpathResolver, int sourceType)
        {
            return isTokenInvalid((ModifyPasswordResult) xpathResolver, sourceType);
        }

        @Override
        public boolean onRequestFail(AbsRequestData requestData, int sourceType)
        {
            return isTokenInvalid((ModifyPasswordResult) requestData, sourceType);
        }

        @Override
        public void onRequestSuccess(AbsRequestData requestData, int sourceType)
        {
            handleModifyResult((ModifyPasswordResult) requestData, sourceType);
        }

        public void handleModifyResult(ModifyPasswordResult result, int sourceType)
        {
            // 存储token
            AccountManager.getInstance().setAccessToken(result.getAccessToken());
            AccountManager.getInstance().setRefreshToken(result.getRefreshToken());
            // The success message follows the mode that was active when the screen opened, before
            // the flag below is set.
            int resId = mIsEverSetPassword ? R.string.modify_password_success : R.string.set_password_success;
            Toast.makeText(ModifyPasswordActivity.this, resId, Toast.LENGTH_SHORT).show();
            // Marks a password as set, so the next opening of this screen starts in change mode
            // with the old-password field.
            SecureManager.INSTANCE.setChangedPassword(true);

            BIUtils.getInstance().start(ModifyPasswordActivity.this, "account_password_modify")
                    .addParam("result", "success")
                    .send();

            finish();
        }

        public boolean isTokenInvalid(ModifyPasswordResult xpathResolver, int sourceType)
        {
            super.showErrorToast(xpathResolver, sourceType);

            // Logs the failure with the response's code as text; the method always returns true.
            BIUtils.getInstance().start(ModifyPasswordActivity.this, "account_password_modify")
                    .addParam("result", "fail")
                    .addParam("return_code", String.valueOf(xpathResolver.getCode()))
                    .send();

            return true;
        }
    };

    /*
        修改密码
     */
    private void postModifyPassword()
    {
        // Change mode: sends the stored access token with the old and new passwords.
        AccountAPI.modifyPassword(AccountManager.getInstance().getAccessToken(), mPassword, mNewPassword, mModifyPasswordApiCallBack);
    }

    /**
     * 设置密码,不匹配原始密码
     */
    private void setPassword()
    {
        // Set mode: only the new password goes out, with no old password to match.
        AccountAPI.modifyPasswordWithToken(mNewPassword, mModifyPasswordApiCallBack);
    }

    /**
     * Registered on the old-password field in initView; typing there and its forget action do
     * nothing on this screen.
     */
    @Override
    public void onTextChanged(CharSequence text)
    {

    }

    @Override
    public void onForgetPassword()
    {

    }
}
