/*
 * Shows a security settings list of login password and, optionally, pay password and real-name
 * verification, whose checked state starts from SecureManager and is then refreshed from
 * AccountAPI.getMaskCode. Creation goes through BaseActivity2, whose onInitView call reads the
 * intent flags, builds the rows, binds the adapter and starts the status request; this class's
 * body then sets the title and registers for JS events and SecureManager callbacks, which
 * onDestroy removes. Tapping a row opens a password dialog or a web page picked by whether the row
 * is already checked. Status changes from the request, JS events or SecureManager callbacks all
 * end in notifyDataSetChanged.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountConfig;
import com.quavivik.account.BIUtils;
import com.quavivik.account.R;
import com.quavivik.account.ThemeColors;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.SecurityResult;
import com.quavivik.account.app.register.ISecureStatusListener;
import com.quavivik.account.app.register.SecureManager;
import com.quavivik.account.html5.ServiceJSEvent;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserManager;
import com.quavivik.framework.adapter.BaseDropDownAdapter;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsEventDispatcher;
import com.quavivik.js.model.EventEmitResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class SecureSettingActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, ISecureStatusListener, JsEventDispatcher.JsEventListener {

    /**
     * These page addresses pass through getUrl before opening, which may add an environment prefix
     * to the host.
     */
    public static final String BIND_IDENTITY_VERIFY_URL = "https://my.account-center.example/account/m/#!/mobile/verify";
    public static final String MODIFY_IDENTITY_VERIFY_URL = "https://my.account-center.example/account/m/#!/identity";
    public static final String BIND_PAY_URL = "https://my.account-center.example/account/m/#!/mobile/pay-bind";
    /**
     * 跟换支付密码(拓金）
     */
    public static final String MODIFY_PAY_URL = "https://my.account-center.example/account/m/#!/mobile/pay-update";
    /**
     * JS event names that trigger a new status request in onJSEmitEvent.
     */
    public static final String AUTH_IDENTITY_CHANGE_SUCCESS = "authIdentityChangeSuccess";
    public static final String PAY_PWD_CHANGE_SUCCESS = "payPwdChangeSuccess";

    /**
     * getUrl splices QA or YZ in right after these 8 characters.
     */
    public static final String HTTPS = "https://";
    public static final String QA = "qa";
    public static final String YZ = "yz";

    /**
     * Values of SettingItem.id tested in onItemClick; bindView compares against the literal 2,
     * which equals ID_REAL_NAME.
     */
    public static final int ID_LOGIN = 0;
    public static final int ID_PAY = 1;
    public static final int ID_REAL_NAME = 2;

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Backing list shared with the adapter; filled once by initListData.
     */
    private ArrayList<SettingItem> mData = new ArrayList<SettingItem>();

    private ItemAdapter mAdapter;

    /**
     * Start true but become false when the intent lacks the extras; they decide which optional
     * rows initListData adds.
     */
    private boolean mIsPayPasswordVisible = true;
    private boolean mIsRealNameVisible = true;

    /**
     * Kept so status updates can change checked in place; the pay and real-name fields stay null
     * when their row is hidden, which every update checks.
     */
    private SettingItem mPasswordItem;
    private SettingItem mPayItem;
    private SettingItem mRealNameItem;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SecureSettingActivity.java", SecureSettingActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.account.app.SecureSettingActivity", "android.os.Bundle", "arg0", "",
                        "void"), 84);
    }

    /**
     * Runs after superOnCreate has gone through BaseActivity2's creation, so the action bar and
     * list already exist when the title is set.
     */
    static final void onCreate_aroundBody0(SecureSettingActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.superOnCreate(bundle);
        activity.setTitle(R.string.my_account_secure_setting);
        // Both registrations are undone in onDestroy.
        JsEventDispatcher.getInstance().addListener(activity);
        SecureManager.INSTANCE.registerListener(activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // Same closure pattern as BaseActivity2.onCreate, using this class's join point and
            // creation body.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] args = {this, bundle, joinPoint};
            aspect.aroundOnCreate(new SecureSettingOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on each return, showing checked values changed while another screen was on
        // top.
        refresh();
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.activity_secure_setting;
    }

    @Override
    protected void onInitView() {
        initView();
    }


    @Override
    protected void onApplyTheme() {
        super.onApplyTheme();
    }

    /**
     * 启动安全设置页面
     */
    public static void start(@org.jetbrains.annotations.NotNull Context context, boolean isPayVisible, boolean isRealNameVisible) {
        // handleIntentData reads these extras back with false as default.
        final Intent intent = new Intent(context, SecureSettingActivity.class)
                .putExtra("extra_is_pay_password_visible", isPayVisible)
                .putExtra("extra_is_real_name_visible", isRealNameVisible);

        // Launching through startCascadeActivity lets this screen join a BaseActivity2 caller's
        // cascade finish chain.
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).startCascadeActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    private void handleIntentData() {
        // Must run before initListData, since the flags decide which rows exist; with no intent
        // the fields keep their true defaults.
        if (getIntent() != null) {
            mIsPayPasswordVisible = getIntent().getBooleanExtra("extra_is_pay_password_visible", false);
            mIsRealNameVisible = getIntent().getBooleanExtra("extra_is_real_name_visible", false);
        }
    }

    public String getUrl(String url) {
        // Splices at index 8 without checking the actual scheme: in ENV_ALPHA the host gains a
        // leading qa, in ENV_BETA a leading yz. Null or empty URLs, URLs of 8 characters or fewer,
        // and any other environment come back unchanged.
        if (!TextUtils.isEmpty(url) && url.length() > HTTPS.length()) {
            HJEnvironment env = AccountConfig.getInstance().getEnvironment();
            switch (env) {
                case ENV_ALPHA:
                    url = url.substring(0, HTTPS.length()) + QA + url.substring(HTTPS.length(), url.length());
                    break;
                case ENV_BETA:
                    url = url.substring(0, HTTPS.length()) + YZ + url.substring(HTTPS.length(), url.length());
                    break;
                default:
                    break;
            }
        }
        return url;
    }


    /**
     * 请求拓金状态
     */
    private void requestFinanceStatus() {
        // On success the response updates the row checked values and also writes them to
        // SecureManager, so the shared state matches what is shown.
        AccountAPI.getMaskCode(new HJAPICallback<SecurityResult>() {
            @Override
            public void onRequestSuccess(SecurityResult result, int requestType) {
                onFinanceStatusSuccess(result, requestType);
            }

            @Override
            public boolean onRequestFail(SecurityResult result, int requestType) {

                return onFinanceStatusFail(result, requestType);
            }

            public void onFinanceStatusSuccess(SecurityResult result, int requestType) {
                super.onRequestSuccess(result, requestType);
                // A null result or null user info leaves rows and SecureManager untouched and
                // skips the redraw.
                if (result != null && result.getSecurityUserInfo() != null) {
                    final SecurityResult.SecurityUserInfo status = result.getSecurityUserInfo();
                    if (mPasswordItem != null) {
                        mPasswordItem.checked = status.isChangedPassword();
                        SecureManager.INSTANCE.setChangedPassword(status.isChangedPassword());
                    }

                    if (mPayItem != null) {
                        mPayItem.checked = status.isSetPayPassword();
                        SecureManager.INSTANCE.setSetPayPassword(status.isSetPayPassword());
                    }

                    if (mRealNameItem != null) {
                        mRealNameItem.checked = status.isRealNameAuth();
                        SecureManager.INSTANCE.setRealNameAuth(status.isRealNameAuth());
                    }
                    refresh();
                }
            }

            public boolean onFinanceStatusFail(SecurityResult result, int requestType) {
                // Failure gets only the superclass's default handling; rows keep their current
                // values.
                return super.onRequestFail(result, requestType);
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        // Flags first, then rows, then adapter; the status request comes last so its callback
        // finds mAdapter and the row fields already set.
        handleIntentData();
        initListData();

        ListView listView = (ListView) this.findViewById(R.id.secure_setting_list_view);
        mAdapter = new ItemAdapter(this, mData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        requestFinanceStatus();
    }

    /**
     * 初始化List数据
     */
    private void initListData() {
        // 登录密码
        mPasswordItem = new SettingItem(ID_LOGIN, this.getString(R.string.login_password), SecureManager.INSTANCE.isChangedPassword(), "account_password");
        // Rows land in mData as login, pay, real name, hidden rows omitted, so list positions map
        // directly to mData indexes.
        mData.add(mPasswordItem);
        // 支付密码
        if (mIsPayPasswordVisible) {
            mPayItem = new SettingItem(ID_PAY, this.getString(R.string.pay_password), SecureManager.INSTANCE.isSetPayPassword(), "paypw_click");
            mData.add(mPayItem);
        }
        // 实名认证
        if (mIsRealNameVisible) {
            mRealNameItem = new SettingItem(ID_REAL_NAME, this.getString(R.string.real_name_authentication), SecureManager.INSTANCE.isRealNameAuth(), "certification_click");
            mData.add(mRealNameItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in the creation body, so neither singleton keeps a reference
        // to a destroyed activity.
        JsEventDispatcher.getInstance().removeListener(this);
        SecureManager.INSTANCE.unRegisterListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes mData directly because the adapter was built over that same list.
        if (mData != null) {
            SettingItem item = mData.get(pos);
            if (item != null) {
                int viewId = item.id;

                // One config, with the loading indicator off, shared by every page opened below.
                final BrowserConfig config = new BrowserConfig.BrowserConfigBuilder()
                        .setShowLoading(false)
                        .build();

                //登录的id=0
                if (viewId == ID_LOGIN) {
                    // Not cancelable, so the back key and outside touches do not dismiss it.
                    RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                    dialog.setCancelable(false);
                    dialog.prepare()
                            .setTitleText(getString(R.string.dialog_register_phone_title_with_changepsd))
                            .setDescriptionText(getString(R.string.dialog_register_phone_description))
                            .setBindButtonText(getString(R.string.dialog_register_phone_bind_phone))
                            .setResultListener(new RegisterPhoneDialog.OnResultListener() {
                                @Override
                                public void onResult(int type) {
                                    // 结果为 2、10、3 时不进入密码修改界面
                                    if (type != 2 && type != 10 && type != 3) {
                                        // Started as a cascade child, so returning code 100 from
                                        // it finishes this screen too.
                                        startCascadeActivity(new Intent(SecureSettingActivity.this, ModifyPasswordActivity.class));
                                    }
                                }
                            }).show();
                } else if (viewId == ID_PAY) {// 支付的id=1
                    //有支付密码就跳修改url
                    if (item.checked) {
                        BrowserManager.getInstance().openUrl(this, getUrl(MODIFY_PAY_URL), new ServiceJSEvent(), config);
                    } else {
                        BrowserManager.getInstance().openUrl(this, getUrl(BIND_PAY_URL), new ServiceJSEvent(), config);
                    }

                } else if (viewId == ID_REAL_NAME) {// 实名认证的id=2
                    //已拓金，跳修改验证的url
                    if (item.checked) {
                        BrowserManager.getInstance().openUrl(this, getUrl(MODIFY_IDENTITY_VERIFY_URL), new ServiceJSEvent(), config);
                    } else {
                        BrowserManager.getInstance().openUrl(this, getUrl(BIND_IDENTITY_VERIFY_URL), new ServiceJSEvent(), config);
                    }

                }
                // Tracking fires for every tapped row, whatever branch ran, using that row's
                // trackEvent name.
                BIUtils.getInstance().start(this, item.trackEvent).send();
            }
        }
    }


    /**
     * Stored as the row view's tag so bindView reuses the looked-up views instead of searching
     * again.
     */
    class ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView arrowView;
    }

    /**
     * 安全设置项实体类
     */
    public class SettingItem {
        /**
         * checked is mutable: status responses and SecureManager callbacks overwrite it before a
         * redraw.
         */
        int id;
        String title;
        boolean checked;
        String trackEvent;

        public SettingItem(int id, String title, boolean checked, String trackEvent) {
            this.id = id;
            this.title = title;
            this.checked = checked;
            this.trackEvent = trackEvent;
        }
    }

    /**
     * Adapter
     */
    public class ItemAdapter extends BaseDropDownAdapter<SettingItem> {

        ItemAdapter(Context context, List<SettingItem> datalist) {
            super(context, datalist);
        }

        @Override
        protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            ViewHolder holder = new ViewHolder();
            // Inflated without a parent, so the root's XML layout params are not applied.
            View view = layoutInflater.inflate(R.layout.my_account_list_text_item, null, false);
            holder.titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
            holder.descView = (TextView) view.findViewById(R.id.my_account_list_item_des);
            holder.arrowView = (ImageView) view.findViewById(R.id.my_account_list_item_arrow);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, SettingItem item, int position, ViewGroup viewGroup) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.titleView.setText(item.title);
            // The real-name row (id 2) uses authorized/unauthorized wording; other rows use
            // set/not set.
            holder.descView.setText(item.checked ? (item.id == 2 ? getString(R.string.authorized) : getString(R.string.already_setted)) :
                    (item.id == 2 ? getString(R.string.unauthorized) : getString(R.string.not_setted)));
            holder.titleView.setTextColor(ThemeColors.mainNormalColor);
            holder.descView.setTextColor(ThemeColors.mainThinColor);
        }

    }

    @Override
    public void onJSEmitEvent(EventEmitResult result, String eventName, JSCallbackContext jsCallbackContext) {
        if (result != null) {
            // Takes the name from the result, not from the eventName parameter.
            String event = result.getEventName();

            if(TextUtils.equals(event, PAY_PWD_CHANGE_SUCCESS)||TextUtils.equals(event, AUTH_IDENTITY_CHANGE_SUCCESS)) {
                // 更新安全设置
                requestFinanceStatus();
            }
        }
    }

    private void refresh() {
        // Null until initView has built the adapter; the redraw is then skipped.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPasswordChanged(boolean isSuccess) {
        // XOR passes only when the shown value differs from isSuccess: checked false with
        // isSuccess true reloads from SecureManager and redraws, while equal values skip the
        // redraw. The new value comes from SecureManager, not from isSuccess.
        if (mPasswordItem != null && (mPasswordItem.checked ^ isSuccess)) {
            mPasswordItem.checked = SecureManager.INSTANCE.isChangedPassword();
            refresh();
        }
    }

    @Override
    public void onPayPasswordChanged(boolean isSuccess) {
        // Same XOR check as onPasswordChanged, for the pay row, which is null when hidden.
        if (mPayItem != null && (mPayItem.checked ^ isSuccess)) {
            mPayItem.checked = SecureManager.INSTANCE.isSetPayPassword();
            refresh();
        }
    }

    @Override
    public void onRealNameAuthChanged(boolean isSuccess) {
        // Same XOR check as onPasswordChanged, for the real-name row, which is null when hidden.
        if (mRealNameItem != null && (mRealNameItem.checked ^ isSuccess)) {
            mRealNameItem.checked = SecureManager.INSTANCE.isRealNameAuth();
            refresh();
        }
    }

    /**
     * Same unchecked rethrow as in BaseActivity2.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Routes to BaseActivity2.onCreate, so the base creation, aspect included, runs before this
     * class's body continues.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
