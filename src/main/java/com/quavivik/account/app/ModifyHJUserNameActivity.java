/*
 * Lets the signed-in user change their user name: the current name arrives as an intent extra and
 * fills an edit field, and a text watcher enables the OK button only when the text differs from
 * it. Pressing OK trims the text, checks that it is non-empty, that the network is up and that the
 * local format check passes, then asks the server whether the name is allowed. An allowed name
 * opens a confirmation dialog, and its confirm button sends the update with the stored email and
 * access token. A successful update saves the name into the shared user info and closes the
 * screen.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.AccountManager;
import com.quavivik.account.PhoneFormatter;
import com.quavivik.account.R;
import com.quavivik.account.ThemeColors;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountRequestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsinterface.http.AbsRequestData;

public class ModifyHJUserNameActivity extends BaseActivity2 implements TextWatcher, View.OnClickListener
{
    /**
     * Intent extra key shared by start and onNewIntent for the name shown before editing.
     */
    private static final String EXTRA_USER_NAME = "extra_user_name";

    private ClearEditText mUsernameClearEditText;
    private Button mModifyOKButton;

    /**
     * Name the screen opened with; the text watcher compares the field against it, untrimmed, to
     * decide whether OK is enabled.
     */
    private String mOriginalUserName;

    /**
     * Passes the current name as an extra, which onNewIntent reads back when the screen starts.
     */
    public static void start(Context caller, String userName)
    {
        Intent intent = new Intent(caller, ModifyHJUserNameActivity.class);
        intent.putExtra(EXTRA_USER_NAME, userName);
        caller.startActivity(intent);
    }

    @Override
    protected int onLoadContentViewResId()
    {
        return R.layout.activity_modify_username;
    }

    @Override
    protected void onApplyTheme()
    {
        super.onApplyTheme();
        mUsernameClearEditText.setTextColor(ThemeColors.mainNormalColor);
        mUsernameClearEditText.setHintTextColor(ThemeColors.mainThinColor);
        mModifyOKButton.setBackgroundResource(ThemeColors.buttonBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.modify_username_title);
        // Routes the launch intent through the same path as a later intent, so the original name
        // and the field are filled in one place.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A null intent keeps the previously stored original name.
        if (intent != null)
        {
            mOriginalUserName = intent.getStringExtra(EXTRA_USER_NAME);
        }

        // Needs mUsernameClearEditText already found by onInitView. Setting the text fires the
        // watcher, and because the text then equals mOriginalUserName, onTextChanged leaves OK
        // disabled.
        mUsernameClearEditText.setText(mOriginalUserName);
    }

    @Override
    protected void onInitView()
    {
        mUsernameClearEditText = (ClearEditText) findViewById(R.id.user_name_edit);
        mModifyOKButton = (Button) findViewById(R.id.button_ok);
        mModifyOKButton.setOnClickListener(this);
        mUsernameClearEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int buttonID = v.getId();
        if (buttonID == R.id.button_ok)
        {
            // 检测昵称
            String userName = mUsernameClearEditText.getEditableText().toString().trim();
            // The name is trimmed first, so input made only of spaces counts as empty and never
            // reaches the network.
            if (TextUtils.isEmpty(userName))
            {
                // 显示用户名为空
                ToastUtils.show(this, getResources().getString(R.string.username_empty));
                mUsernameClearEditText.requestFocus();
            }
            else
            {
                if (NetworkUtils.isNetworkAvailable(this))
                {
                    // 检测昵称格式对不对
                    if (PhoneFormatter.isUserNameValid(this, userName))
                    {
                        // When PhoneFormatter rejects the name, no request is sent and nothing
                        // more is shown here. The server check decides whether the name may be
                        // used before any change is made.
                        AccountAPI.checkUserName(userName, new AccountRequestCallback(this)
                        {

                            // Server-reported errors and request failures both go through
                            // isTokenInvalid, so the user sees the same messages either way.
                            @Override
                            public boolean showErrorToast(BaseAccountModel xpathResolver, int sourceType)
                            {
                                return isTokenInvalid((CheckResult) xpathResolver, sourceType);
                            }

                            @Override
                            public boolean onRequestFail(AbsRequestData requestData, int sourceType)
                            {
                                return isTokenInvalid((CheckResult) requestData, sourceType);
                            }

                            @Override
                            public void onRequestSuccess(AbsRequestData requestData, int sourceType)
                            {
                                onCheckResult((CheckResult) requestData, sourceType);
                            }

                            // A valid result only opens the confirmation dialog; the name is not
                            // changed until the user confirms there.
                            public void onCheckResult(CheckResult result, int sourceType)
                            {
                                boolean isValid = result.isValid();
                                if (isValid)
                                {
                                    showModifyTipDialog();
                                }
                                else
                                {
                                    ToastUtils.show(ModifyHJUserNameActivity.this, getResources().getString(R.string.can_not_modify_username));
                                }
                            }

                            // Shows the base callback's error toast, then adds the invalid-name
                            // message when the response carries no message text; always returns
                            // true.
                            public boolean isTokenInvalid(CheckResult xpathResolver, int sourceType)
                            {
                                super.showErrorToast(xpathResolver, sourceType);

                                if (TextUtils.isEmpty(xpathResolver.getMessage()))
                                {
                                    ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_invalid_username));
                                }

                                return true;
                            }
                        });
                    }
                }
                else
                {
                    ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
                }
            }
        }
    }

    private void showModifyTipDialog()
    {
        final CommonAlertDialog dialog = new CommonAlertDialog(this);
        // The title uses the field's current text untrimmed, while modifyUsername sends the
        // trimmed text.
        dialog.setTitleText(getString(R.string.your_user_name) + mUsernameClearEditText.getEditableText().toString());
        dialog.setFirstDescription(getString(R.string.can_not_modify_after_ok));
        dialog.setLeftButtonText(getString(R.string.think_again));
        dialog.setRightButton(getString(R.string.confirm), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                modifyUsername();
            }
        });
        dialog.show();
    }

    /**
     * 修改用户名
     */
    private void modifyUsername()
    {
        // Read again and trimmed here, so the value sent is in the same trimmed form that
        // checkUserName checked.
        final String userName = mUsernameClearEditText.getEditableText().toString().trim();

        // The network is checked again at confirm time; when it is down, only a toast is shown,
        // and the dialog is already dismissed.
        if (NetworkUtils.isNetworkAvailable(this))
        {
            // The same UserInfo object is captured and updated on success, so its email and access
            // token are sent unchanged along with the new name.
            final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            String email = userInfo.getEmail();
            String accessToken = userInfo.getAccessToken();
            AccountAPI.updateUserInfo(userName, email, accessToken, new AccountRequestCallback(this)
            {
                @Override
                public boolean showErrorToast(BaseAccountModel xpathResolver, int sourceType)
                {
                    return isTokenInvalid((UpdateUserInfoResult) xpathResolver, sourceType);
                }

                @Override
                public boolean onRequestFail(AbsRequestData requestData, int sourceType)
                {
                    return isTokenInvalid((UpdateUserInfoResult) requestData, sourceType);
                }

                @Override
                public void onRequestSuccess(AbsRequestData requestData, int sourceType)
                {
                    onUpdateResult((UpdateUserInfoResult) requestData, sourceType);
                }

                public void onUpdateResult(UpdateUserInfoResult result, int sourceType)
                {
                    boolean isSuccess = result.isUpdateUserNameSuccess();
                    if (isSuccess)
                    {
                        // On success the new name is written into the captured UserInfo and saved
                        // through AccountManager before the screen finishes. A false flag leaves
                        // the stored name as it was.
                        userInfo.setUserName(userName);
                        AccountManager.getInstance().updateUserInfo(userInfo);
                        ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_success));
                        finish();
                    }
                    else
                    {
                        ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
                    }
                }

                // Every failure, whether reported by the server or by the request, shows the same
                // fail toast and returns true. Unlike the name check, the base error toast is not
                // shown.
                public boolean isTokenInvalid(UpdateUserInfoResult xpathResolver, int sourceType)
                {
                    ToastUtils.show(ModifyHJUserNameActivity.this, getString(R.string.msg_modify_username_fail));
                    return true;
                }
            });
        }
        else
        {
            ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // Receives the text before the edit, so its result is overwritten by onTextChanged, which
        // runs next with the new text.
        mModifyOKButton.setEnabled(!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString(), mOriginalUserName));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // This sets the button's final state: it is enabled whenever the new text differs from the
        // original, even when the field is empty, which onClick then rejects. Example: with
        // original "alice", typing "alice2" enables OK and deleting back to "alice" disables it.
        // Typing "alice " with a trailing space also enables it, although trimming then checks
        // "alice".
        mModifyOKButton.setEnabled(!TextUtils.equals(s.toString(), mOriginalUserName));
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
