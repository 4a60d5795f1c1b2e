/*
 * Lets a signed-in user attach a phone number: the user first requests an SMS code for the typed
 * number, then submits the number and code, which are bound using the account's access token. An
 * optional tip text from the launching intent is shown above the form. It also picks the "source"
 * analytics value sent with each event: "account" when the tip is empty and "more" otherwise.
 * After a successful bind, the cached user info gets the new mobile, account listeners and any
 * RegisterPhoneDialog bind listener are notified, and the screen finishes with RESULT_OK.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.account.BIUtils;
import com.quavivik.account.PhoneFormatter;
import com.quavivik.account.R;
import com.quavivik.account.AccountManager;
import com.quavivik.account.ThemeColors;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountRequestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.hsinterface.http.AbsRequestData;

public class BindPhoneActivity extends BaseActivity2 implements View.OnClickListener, CheckSignEdittext.OnCheckSignListener {
    private ClearEditText mPhoneNumEditText;
    private CheckSignEdittext mCheckSignEdittext;
    private Button mbt;
    /**
     * Last number read from the input by checkInput or onGetCheckSign; the bind success callback
     * stores this field, not the live text, as the user's mobile.
     */
    private String mPhoneNum;
    /**
     * SMS code captured by checkInput and sent with the bind request.
     */
    private String mSmsCode;
    /**
     * Starts empty, so a launch through start() hides the tip view and reports source "account";
     * passing a null tip sets it to null, which TextUtils.isEmpty treats the same way.
     */
    private String mTipText="";

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, BindPhoneActivity.class));
    }

    /**
     * Stores the tip under the same key that handleIntentData reads.
     */
    public static void startActivityForResult(Activity activity,String tipText,int requestCode){
        Intent intent = new Intent(activity,BindPhoneActivity.class);
        intent.putExtra("bind_phone_tip_text",tipText);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the tip before super.onCreate so it is already set whenever initView displays it.
        handleIntentData(getIntent());
        super.onCreate(savedInstanceState);
        setTitle(R.string.bind_phone_num);
    }

    private void handleIntentData(Intent intent){
        // mTipText is only replaced when the intent carries extras; otherwise the previous value
        // stays.
        if (intent != null && intent.getExtras() != null){
            mTipText = intent.getStringExtra("bind_phone_tip_text");
        }
    }

    @Override
    protected void onResume() {
        // Logged on every resume, not just the first display, so coming back from another screen
        // logs another "mobile_bind_show".
        BIUtils.getInstance().start(this,"mobile_bind_show").addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more").send();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the field changes here; the tip view keeps the text initView gave it, while later
        // analytics use the new source.
        handleIntentData(intent);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.bind_phone_activity;
    }

    @Override
    protected void onInitView() {
        initView();
    }

    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
        mPhoneNumEditText.setTextColor(ThemeColors.mainNormalColor);
        mPhoneNumEditText.setHintTextColor(ThemeColors.mainThinColor);
        mCheckSignEdittext.getEditText().setTextColor(ThemeColors.mainNormalColor);
        mCheckSignEdittext.getEditText().setHintTextColor(ThemeColors.mainThinColor);
        mbt.setBackgroundResource(ThemeColors.buttonBackground);
    }

    private void initView() {
        mPhoneNumEditText = (ClearEditText) findViewById(R.id.bind_phone_num);
        mCheckSignEdittext = (CheckSignEdittext) findViewById(R.id.bind_phone_check_sign);
        mbt = (Button) findViewById(R.id.bind_phone_bt);
        mbt.setOnClickListener(this);
        mCheckSignEdittext.setOnCheckSignListener(this);
        TextView textView = (TextView) findViewById(R.id.bind_phone_tip_text_view);
        textView.setText(mTipText);
        // An empty or null tip collapses the view entirely instead of leaving a blank gap.
        textView.setVisibility(TextUtils.isEmpty(mTipText)?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_phone_bt) {
            bindPhone();
        }
    }

    @Override
    public void onGetCheckSign() {
        mPhoneNum = mPhoneNumEditText.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum) || !PhoneFormatter.isValidPhone(mPhoneNum)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts in onRequestStart, and a failure calls shortenCountdown on it.
        AccountAPI.requestPhoneCode(1004, mPhoneNum, new AccountRequestCallback(this) {

            @Override
            public boolean onRequestFail(AbsRequestData requestData, int status) {
                // Every failure goes through showErrorToast, which also logs the fail event with
                // the server's return code.
                return showErrorToast((BaseAccountModel) requestData, status);
            }

            @Override
            public void onRequestSuccess(AbsRequestData requestData, int status) {
                onSendCodeSuccess((BaseAccountModel) requestData, status);
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                mCheckSignEdittext.startCountdown();
            }

            public void onSendCodeSuccess(BaseAccountModel requestData, int status) {
                Toast.makeText(BindPhoneActivity.this, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();
                BIUtils.getInstance().start(BindPhoneActivity.this,"mobile_bind_sign_code").addParam("result","success").addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more").send();
            }

            @Override
            public boolean showErrorToast(BaseAccountModel requestData, int status) {
                // The base callback shows its error message before the countdown is shortened and
                // the failure is logged.
                super.showErrorToast(requestData, status);
                mCheckSignEdittext.shortenCountdown();
                BIUtils.getInstance().start(BindPhoneActivity.this,"mobile_bind_sign_code")
                        .addParam("result","fail")
                        .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                        .addParam("return_code",String.valueOf(requestData.getCode())).send();
                return true;
            }
        });
    }

    private void bindPhone() {
        // checkInput also refreshes mPhoneNum and mSmsCode, so the request sends the current field
        // text.
        if (!checkInput()) {
            return;
        }

        // The access token comes from AccountManager, so this path expects a logged-in account.
        AccountAPI.bindMobile(AccountManager.getInstance().getAccessToken(), mPhoneNum, mSmsCode, new AccountRequestCallback(this) {

            @Override
            public boolean onRequestFail(AbsRequestData requestData, int status) {
                return showErrorToast((BaseAccountModel) requestData, status);
            }

            @Override
            public void onRequestSuccess(AbsRequestData requestData, int status) {
                onBindSuccess((BaseAccountModel) requestData, status);
            }

            public void onBindSuccess(BaseAccountModel requestData, int status) {
                Toast.makeText(BindPhoneActivity.this, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();
                // The bind listener is static and optional, so it is null-checked before each use.
                if (RegisterPhoneDialog.getBindListener() != null) {
                    RegisterPhoneDialog.getBindListener().onBindSuccess(mPhoneNum);
                }
                // The mobile is written into the cached user info before notifyAccountModified, so
                // notified code sees the new number.
                AccountManager.getInstance().getUserInfo().setMobile(mPhoneNum);
                AccountManager.getInstance().notifyAccountModified();
                BIUtils.getInstance().start(BindPhoneActivity.this,"mobile_bind_vertify").addParam("result","success")
                        .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                        .send();
                // RESULT_OK is set before finish so the caller of startActivityForResult receives
                // it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public boolean showErrorToast(BaseAccountModel requestData, int status) {
                super.showErrorToast(requestData, status);
                // On failure, a registered bind listener is told the bind was cancelled, so a
                // waiting dialog flow does not stay pending.
                if (RegisterPhoneDialog.getBindListener() != null) {
                    RegisterPhoneDialog.getBindListener().onBindCancel();
                }
                BIUtils.getInstance().start(BindPhoneActivity.this,"mobile_bind_vertify").addParam("result","fail")
                        .addParam("source", TextUtils.isEmpty(mTipText) ? "account" : "more")
                        .addParam("return_code",String.valueOf(requestData.getCode())).send();
                return true;
            }

        });
    }

    /**
     * Reads both inputs into the fields, then validates phone before code and shows a toast only
     * for the first failure. Example: an empty phone with a filled code shows only the phone toast
     * and returns false.
     */
    private boolean checkInput() {
        mPhoneNum = mPhoneNumEditText.getText().toString();
        mSmsCode = mCheckSignEdittext.getText().toString();

        if (TextUtils.isEmpty(mPhoneNum) || !PhoneFormatter.isValidPhone(mPhoneNum)) {
            Toast.makeText(this, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mSmsCode)) {
            Toast.makeText(this, R.string.dynamic_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The return event is logged after super.onBackPressed has started closing the screen.
        super.onBackPressed();
        BIUtils.getInstance().start(this,"mobile_bind_return").addParam("source",TextUtils.isEmpty(mTipText) ? "account" : "more").send();
    }

    @Override
    protected void onDestroy() {
        // Sets RESULT_OK whenever the activity is destroyed, whichever way it was closed.
        setResult(RESULT_OK);
        super.onDestroy();
    }
}
