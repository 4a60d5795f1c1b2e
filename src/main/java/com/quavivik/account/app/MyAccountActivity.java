/*
 * Shows the account settings screen as one list of rows: spacer rows, avatar, user name, security
 * settings, phone binding, WeChat, Weibo and QQ bindings, and a logout button. Intent extras
 * choose which optional rows appear, and initData rebuilds the row list whenever an intent
 * arrives. AccountInfoAdapter picks one of four layouts for each row by its id. Network callbacks,
 * account listener events and JS events change shared state (the bind flags, row descriptions and
 * modifiable flags) and then call updateBindInfo or refreshUserInfo, which edit rows in place and
 * redraw the list. The listeners registered in onCreate are removed again in onDestroy.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountManager.AccountListener;
import com.quavivik.account.AccountManager.UserInfoCallback;
import com.quavivik.account.AccountManager.ValidationCallback;
import com.quavivik.account.AccountSecurityHelper;
import com.quavivik.account.BIUtils;
import com.quavivik.account.BindListener;
import com.quavivik.account.PhoneFormatter;
import com.quavivik.account.R;
import com.quavivik.account.SelectAvatarActivity;
import com.quavivik.account.ThemeColors;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.ThirdPartUserInfo;
import com.quavivik.account.api.model.ThirdPartUserInfoListResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.social.QQLoginListener;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.utils.LoginOptionHelper;
import com.quavivik.account.view.CommonAlertDialog;
import com.quavivik.account.view.RegisterPhoneDialog;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsEventDispatcher;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdk;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * "我的账号"页面
 *
 */
@SuppressWarnings("deprecation")
public class MyAccountActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, AccountListener, BindListener, JsEventDispatcher.JsEventListener {
    /**
     * 是否显示头像模块
     */
    public static final String EXTRA_IS_AVATAR_VISIBLE = "extra_is_avatar_visible";
    /**
     * 是否显示用户名模块
     */
    public static final String EXTRA_IS_USER_NAME_VISIBLE = "extra_is_user_name_visible";

    /**
     * 是否显示安全设置模块
     */
    public static final String EXTRA_IS_SECURE_SETTING_VISIBLE = "extra_is_secure_setting_visible";
    /**
     * 是否显示退出登录按钮
     */
    public static final String EXTRA_IS_LOGOUT_VISIBLE = "extra_is_logout_visible";
    
     /**
     * 是否显示支付密码模块
     */
    public static final String EXTRA_IS_PAY_PASSWORD_VISIBLE = "extra_is_pay_password_visible";

    /**
     * 是否显示实名认证模块
     */
    public static final String EXTRA_IS_REAL_NAME_VISIBLE = "extra_is_real_name_visible";
    
    /**
     * 手机号码修改成功，H5主动通知客户端，H5返回的事件名称
     */
    public static final String MOBILE_CHANGE_SUCCESS = "mobileChangeSuccess";

    /**
     * Row ids. They are kept in each AccountInfoItem, used by getItemById to find rows, and mapped
     * to view types by the adapter. ID_DEFAULT marks spacer rows and can appear more than once, so
     * getItemById only ever returns the first spacer.
     */
    private static final int ID_DEFAULT = 0;
    private static final int ID_AVATAR = 1;
    private static final int ID_USER_NAME = 2;
    private static final int ID_SECURITY = 3;
    private static final int ID_BIND_PHONE = 4;
    private static final int ID_BIND_WX = 5;
    private static final int ID_BIND_SINA = 6;
    private static final int ID_BIND_QQ = 7;
    private static final int ID_LOGOUT = 8;

    private SocialLoginManager mSocialLoginManager;

    private List<AccountInfoItem> mAccountInfos = new ArrayList<AccountInfoItem>();
    private CommonAlertDialog mDialog;
    private AccountInfoAdapter mAdapter;
    /**
     * Bind state for the three social platforms. Rows are built from these flags and
     * updateBindInfo copies them back into rows. They start false and are raised by the bind-info
     * request or changed by the bind and unbind callbacks.
     */
    private boolean isBindWeixin;
    private boolean isBindWeiBo;
    private boolean isBindQQ;
    /**
     * True only after the latest bind-info request succeeded. The social rows refuse to bind or
     * unbind until it is true, so a stale false flag cannot start a second bind of an account that
     * is already bound.
     */
    private boolean mIsBindInfoRefreshed;
    /**
     * Visibility switches for the optional rows. onNewIntent sets them from the extras, and a
     * missing extra counts as true.
     */
    private boolean mIsAvatarVisible = true;
    private boolean mIsUserNameVisible = true;
    private boolean mIsSecureSettingVisible = true;
    private boolean mIsLogoutVisible = true;
    private boolean mIsPayPasswordVisible = true;
    private boolean mIsRealNameVisible = true;
    private CommonAlertDialog mLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The social login manager is created before onNewIntent runs because the bind, unbind and
        // onActivityResult paths all use it. The three checks that follow each start their own
        // asynchronous request.
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);
        mSocialLoginManager = new SocialLoginManager(this);
        // The launch intent goes through the same path as later intents, so the visibility flags
        // are read and the rows are built in one place.
        onNewIntent(getIntent());
        AccountManager.getInstance().addListener(this);

        // The avatar row loads its image through the shared ImageLoader, so the loader gets a
        // default setup here if nothing else has set it up yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(config);
        }

        checkModifyNameEnable();
        checkTokenInValid();
        syncUserInfo();
        JsEventDispatcher.getInstance().addListener(this);
    }

    @Override
    protected int onLoadContentViewResId() {
        return R.layout.my_account_activity;
    }

    @Override
    protected void onInitView() {
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each extra defaults to true, so the plain start(Context) overload shows every optional
        // row.
        mIsAvatarVisible = intent.getBooleanExtra(EXTRA_IS_AVATAR_VISIBLE, true);
        mIsUserNameVisible = intent.getBooleanExtra(EXTRA_IS_USER_NAME_VISIBLE, true);
        mIsSecureSettingVisible = intent.getBooleanExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, true);
        mIsLogoutVisible = intent.getBooleanExtra(EXTRA_IS_LOGOUT_VISIBLE, true);
        mIsPayPasswordVisible = intent.getBooleanExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, true);
        mIsRealNameVisible = intent.getBooleanExtra(EXTRA_IS_REAL_NAME_VISIBLE, true);
        // Rebuilding the rows here means a new intent can add or drop rows on a screen that is
        // already open.
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int index, long id) {
        // Clicks are dispatched by the row's id, not by its position, because which rows exist
        // depends on the visibility flags and on the installed apps.
        AccountInfoItem item = mAdapter.getAccountInfo(index);
        if (item.getId() == ID_AVATAR) {
            RegisterPhoneDialog registerPhoneDialog = new RegisterPhoneDialog(this);
            registerPhoneDialog.setCancelable(false);
            // Changing the avatar first goes through the register-phone dialog. Results 2, 3 and
            // 10 close it without further action, and any other result opens SelectAvatarActivity.
            registerPhoneDialog.prepare().setTitleText(getString(R.string.dialog_register_phone_title)).setDescriptionText(getString(R.string.dialog_register_phone_description)).setBindButtonText(getString(R.string.dialog_register_phone_bind_phone)).setResultListener(new RegisterPhoneDialog.OnResultListener() {
                @Override
                public void onResult(int result) {
                    switch (result) {
                        case 2:
                        case 10:
                        case 3:
                            return;
					default:
						SelectAvatarActivity.start(MyAccountActivity.this);
                            return;
                    }
                }
            }).show();
        } else if (item.getId() == ID_USER_NAME) {
            // modifiable starts false for this row and becomes the server's answer once
            // checkModifyNameEnable returns. Until then a click only shows the unmodifiable toast.
            if (item.isModifiable()) {
                RegisterPhoneDialog registerPhoneDialog = new RegisterPhoneDialog(this);
                registerPhoneDialog.setCancelable(false);
                registerPhoneDialog.prepare().setTitleText(getString(R.string.dialog_register_phone_title)).setDescriptionText(getString(R.string.dialog_register_phone_description)).setBindButtonText(getString(R.string.dialog_register_phone_bind_phone)).setResultListener(new RegisterPhoneDialog.OnResultListener() {
                    @Override
                    public void onResult(int result) {
                        switch (result) {
                            case 2:
                            case 10:
                            case 3:
                                return;
					default:
						ModifyHJUserNameActivity.start(MyAccountActivity.this, AccountManager.getInstance().getUserName());
                                BIUtils.getInstance().start(MyAccountActivity.this, "account_modify_username").send();
						return;
                        }
                    }
                }).show();
            } else {
                ToastUtils.show(this, getString(R.string.msg_username_unmodifable));
            }
        } else if (item.getId() == ID_SECURITY) {
            AccountSecurityHelper.getInstance().startSecureSetting(this, mIsPayPasswordVisible, mIsRealNameVisible);
            BIUtils.getInstance().start(this, "security_setting_click").send();
        } else if (item.getId() == ID_BIND_PHONE) {
            // handleMobileClick only acts when no phone number is stored. Clicking a bound phone
            // row does nothing.
            handleMobileClick();
        } else if (item.getId() == ID_BIND_WX) {
            // Bind state that never loaded successfully is fetched again instead of being acted
            // on. The user has to click again after the new request finishes.
            if (mIsBindInfoRefreshed) {
                handleWeixinClick();
            } else {
                ToastUtils.show(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
            }
        } else if (item.getId() == ID_BIND_SINA) {
            if (mIsBindInfoRefreshed) {
                handleWeiBoClick();
            } else {
                ToastUtils.show(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
            }
        } else if (item.getId() == ID_BIND_QQ) {
            if (mIsBindInfoRefreshed) {
                handleQQClick();
            } else {
                ToastUtils.show(this, R.string.regetting_bind_info);
                requestThirdPartyBindInfo();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one handleMobileClick uses to start BindPhoneActivity. On
        // success the phone row shows the new number in masked form.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            AccountInfoItem item = getItemById(ID_BIND_PHONE);
            if (item != null) {
                item.setDescription(PhoneFormatter.maskPhone(AccountManager.getInstance().getUserInfo().getMobile()));
                mAdapter.notifyDataSetChanged();
            }
        }
        // Every result is also passed to the Weibo SSO handler when one exists, so a Weibo
        // authorization started by bind() can finish.
        SsoHandler ssoHandler = mSocialLoginManager.getWeiboAuth();
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ 登录结果
        if (requestCode == 11101 && resultCode == RESULT_OK) {
            // Results for request code 11101 go to the Tencent SDK, which reports them through
            // QQLoginListener to the login manager's callback.
            SocialSdk.getTencent(this).handleLoginData(data, new QQLoginListener(this, mSocialLoginManager.getLoginCallback()));
        }
    }

    @Override
    public void onUnbindSuccess(int platformId) {
        // Ids for other platforms leave all flags unchanged, but the rows are still redrawn.
        switch (SocialPlatform.valueOf(platformId)) {
            case PLATFORM_WEIXIN:
                isBindWeixin = false;
                break;
            case PLATFORM_SINA:
                isBindWeiBo = false;
                break;
            case PLATFORM_QQ:
                isBindQQ = false;
                break;
        }
        updateBindInfo();
    }

    @Override
    public void onUnbindFail(int platformId) {
    }

    @Override
    public void onBindSuccess(int platformId) {
        // Mirrors onUnbindSuccess. Only the flag for the bound platform is raised, and then the
        // three social rows are rewritten from the flags.
        switch (SocialPlatform.valueOf(platformId)) {
            case PLATFORM_WEIXIN:
                isBindWeixin = true;
                break;
            case PLATFORM_SINA:
                isBindWeiBo = true;
                break;
            case PLATFORM_QQ:
                isBindQQ = true;
                break;
        }
        updateBindInfo();
    }

    @Override
    public void onBindFail(int platformId) {
        ToastUtils.show(this, R.string.bindfail_tryagain);
    }

    @Override
    public void onLogin( UserInfo user) {
        // After a new login, the profile rows and the bind state are loaded again for the new
        // user.
        refreshUserInfo();
        requestThirdPartyBindInfo();
    }

    @Override
    public void onLogout() {
        // Without a logged-in user this screen has nothing to show, so it closes.
        finish();
    }

    @Override
    public void onModifyAccount( UserInfo user) {
        refreshUserInfo();
        checkModifyNameEnable();
    }

    @Override
    public void onJSEmitEvent( EventEmitResult eventEmitResult, String arg1, JSCallbackContext jsCallbackContext) {
        // The page reports a successful phone change with this event name. Any other event, or a
        // null result, is ignored.
        if (eventEmitResult != null && TextUtils.equals(eventEmitResult.getEventName(), MOBILE_CHANGE_SUCCESS)) {
            syncUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // The listeners are removed so that the singleton AccountManager and JsEventDispatcher do
        // not keep calling back into a finished activity. The WX auth callback is cleared as well.
        super.onDestroy();
        AccountManager.getInstance().removeListener((AccountListener) this);
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);
        JsEventDispatcher.getInstance().removeListener(this);
    }

    private void initView() {
        // The dialog is created once and reused by unbindThird for every unbind confirmation.
        mDialog = new CommonAlertDialog(this);
        mAdapter = new AccountInfoAdapter();
        ListView listview = (ListView) findViewById(R.id.my_account_listview);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(this);
    }

    private void syncUserInfo() {
        // Once the visible user info is loaded, refreshUserInfo rewrites the avatar, name and
        // phone rows from AccountManager.
        AccountManager.getInstance().refreshVisibleUserInfo(new UserInfoCallback() {

            @Override
            public void onUserInfoLoaded( UserInfo userInfo) {
                refreshUserInfo();
            }
        });
    }

    private void checkTokenInValid() {
        // If the token is not valid, the user is logged out, sent to login, and this screen is
        // closed.
        AccountManager.getInstance().validateUser(this, new ValidationCallback() {

            @Override
            public void onResult(boolean isVaild) {
                if (!isVaild) {
                    ToastUtils.show(MyAccountActivity.this, getString(R.string.account_info_invalid_please_login_again));
                    AccountManager.getInstance().logout((Context)MyAccountActivity.this);
                    AccountSecurityHelper.startLogin(MyAccountActivity.this);
                    finish();
                }
            }
        });
    }

    /**
     * Returns the dialog icon for a social row id. Any other id gets 0.
     */
    private int getThirdPartyIconResId(int id) {
        int iconResId = 0;
        switch (id) {
            case ID_BIND_WX:
                iconResId = R.drawable.pic_wechat;
                break;
            case ID_BIND_SINA:
                iconResId = R.drawable.pic_weibo;
                break;
            case ID_BIND_QQ:
                iconResId = R.drawable.pic_qq;
                break;
        }
        return iconResId;
    }
    
    /**
     * View holders, one per view type. getView tells rows apart by which holder class sits in the
     * view's tag.
     */
    class LogoutViewHolder {
        Button logoutButton;
    }

    class AvatarViewHolder {
        TextView titleView;
        ImageView avatarView;
    }

    class TextViewHolder {
        TextView titleView;
        TextView descriptionView;
        ImageView arrowView;
    }

    /**
     * Spacer rows have no child views, so their holder only marks the view type.
     */
    class DumpViewHolder {

    }

    /**
     * Adapts mAccountInfos to the list. The view type depends only on the row id, so recycled
     * views always match their row's layout.
     */
    private class AccountInfoAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_AVATAR = 1;
        private static final int VIEW_TYPE_TEXT = 0;
        private static final int VIEW_TYPE_LOGOUT = 3;
        private static final int VIEW_TYPE_DUMP = 2;
        private static final int ID_PHONE = 4;

        @Override
        public int getCount() {
            return mAccountInfos.size();
        }

        public AccountInfoItem getAccountInfo(int position) {
            return mAccountInfos.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getAccountInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return mAccountInfos.get(position).id;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover all four view type values 0 to 3, or the ListView could hand back a
            // recycled view of the wrong layout.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: id 0 gives the spacer type 2, ids 2 to 7 give the text type 0, id 8 gives
            // the logout type 3, and id 1 or any unknown id gives the avatar type 1.
            int viewType = VIEW_TYPE_AVATAR;// default
            switch (getAccountInfo(position).id) {
                case ID_AVATAR:
                default:
                    viewType = VIEW_TYPE_AVATAR;
                    break;
                case ID_DEFAULT:
                    viewType = VIEW_TYPE_DUMP;
                    break;
                case ID_USER_NAME:
                case ID_SECURITY:
                case ID_BIND_PHONE:
                case ID_BIND_WX:
                case ID_BIND_SINA:
                case ID_BIND_QQ:
                    viewType = VIEW_TYPE_TEXT;
                    break;
                case ID_LOGOUT:
                	viewType = VIEW_TYPE_LOGOUT;
                    break;
            }
            return viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            View view = convertView;

            // A layout is inflated only when there is no recycled view. A recycled view keeps its
            // holder in its tag and only gets new data bound.
            if (view == null) {
                int viewType = getItemViewType(position);
                if (viewType == VIEW_TYPE_AVATAR) {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_avatar_item, null, false);
                    AvatarViewHolder holder = new AvatarViewHolder();
                    holder.avatarView = (ImageView) view.findViewById(R.id.my_account_list_item_avatar);
                    holder.titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
                    view.setTag(holder);
                } else if (viewType == VIEW_TYPE_TEXT) {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_text_item, null, false);
                    TextViewHolder holder = new TextViewHolder();
                    holder.titleView = (TextView) view.findViewById(R.id.my_account_list_item_title);
                    holder.descriptionView = (TextView) view.findViewById(R.id.my_account_list_item_des);
                    holder.arrowView = (ImageView) view.findViewById(R.id.my_account_list_item_arrow);
                    view.setTag(holder);
                } else if (viewType == VIEW_TYPE_LOGOUT){
                	view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.myaccount_list_logout_item, null, false);
                	LogoutViewHolder holder = new LogoutViewHolder();
                	holder.logoutButton = (Button) view.findViewById(R.id.logout_bt);
                	view.setTag(holder);
                } else {
                    view = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_dump_item, null, false);
                    view.setTag(new DumpViewHolder());
                }
            }
            AccountInfoItem item = getAccountInfo(position);
            Object viewHolder = view.getTag();
            if (viewHolder instanceof AvatarViewHolder) {
                AvatarViewHolder holder = (AvatarViewHolder) viewHolder;
                holder.titleView.setTextColor(ThemeColors.mainNormalColor);
                holder.titleView.setText(item.title);
                // The image always comes from AccountManager's current user info, not from the
                // row's avatar field.
                ImageLoader.getInstance().displayImage(AccountManager.getInstance().getUserInfo().getAvatar(), holder.avatarView);
            } else if (viewHolder instanceof TextViewHolder) {
                TextViewHolder holder = (TextViewHolder) viewHolder;
                holder.titleView.setTextColor(ThemeColors.mainNormalColor);
                holder.titleView.setText(item.title);
                if (item instanceof BindableAccountInfoItem) {
                    // A bound social or phone row shows its description in the highlight color,
                    // and an unbound one in the thin color.
                    holder.descriptionView.setTextColor(((BindableAccountInfoItem) item).isBound() ? ThemeColors.mainHighlightColor : ThemeColors.mainThinColor);
                } else {
                    holder.descriptionView.setTextColor(ThemeColors.mainThinColor);
                }
                holder.descriptionView.setText(item.description);
                // The arrow shows whether the row can be acted on. For the phone row that is only
                // the case while no number is bound.
                holder.arrowView.setVisibility(item.isModifiable() ? View.VISIBLE : View.GONE);
            } else if (viewHolder instanceof LogoutViewHolder) {
                LogoutViewHolder holder = (LogoutViewHolder) viewHolder;
                holder.logoutButton.setBackgroundResource(ThemeColors.warningButtonBackground);
                // A new listener replaces the old one each time the view is bound. Pressing the
                // button opens the logout confirmation.
                holder.logoutButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						//退出登录
						logoutEvent();
					}
                });
			} else if (viewHolder instanceof DumpViewHolder) {

            }
            return view;
        }
    }

    /**
     * Linear search in list order. It returns the first row with the id, or null when that row was
     * not added because its flag was off or its app is missing.
     */
    private AccountInfoItem getItemById(int id) {
        Iterator<AccountInfoItem> itemIte = mAccountInfos.iterator();
        while (itemIte.hasNext()) {
            AccountInfoItem item = itemIte.next();
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * One list row. title and description are shown in text rows. avatar is stored but not read by
     * getView. modifiable drives the arrow and the user-name click check.
     */
    private class AccountInfoItem {
        private int id;
        private String title;
        private String description;
        private boolean modifiable;
        private String avatar;

        public AccountInfoItem(int id, String title, String description, String avatar, boolean modifiable) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.modifiable = modifiable;
            this.avatar = avatar;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public boolean isModifiable() {
            return modifiable;
        }

        public void setId(final int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this .avatar = avatar;
        }

        public void setModifiable(final boolean modifiable) {
            this.modifiable = modifiable;
        }
    }

    /**
     * A row with a bound state, used for the phone and social rows. updateBindInfo casts the rows
     * found by those ids to this type, so initData must always create them as this class.
     */
    private class BindableAccountInfoItem extends AccountInfoItem {
        private boolean bound;

        public BindableAccountInfoItem(int id, String title, String description, String avatar, boolean modifiable, boolean isBound) {
            super(id, title, description, avatar, modifiable);
            this.bound = isBound;
        }

        public void setBound(boolean isBound) {
            this.bound = isBound;
        }

        public boolean isBound() {
            return bound;
        }
    }

    private void initData() {
        // The bind request starts before the rows exist. Its callback finds the rows through
        // getItemById when it returns.
        requestThirdPartyBindInfo();
        mAccountInfos.clear();
        // The list always starts with a spacer row.
        mAccountInfos.add(new AccountInfoItem(ID_DEFAULT, null, null, null, false));
        if (mIsAvatarVisible)
            mAccountInfos.add(new AccountInfoItem(ID_AVATAR, getString(R.string.my_account_label_avatar),
                    "",AccountManager.getInstance().getUserInfo().getAvatar(), true));
        if (mIsUserNameVisible)
            mAccountInfos.add(new AccountInfoItem(ID_USER_NAME, getString(R.string.my_account_label_username),
                   AccountManager.getInstance().getUserName(),null, false));
        // At this point the list holds at least the leading spacer and the security row, so the
        // size check always passes and a spacer always follows the security row.
        if (mIsSecureSettingVisible) {
            mAccountInfos.add(new AccountInfoItem(ID_SECURITY, getString(R.string.my_account_secure_setting), "", null, true));
            if (mAccountInfos.size() > 1)
                mAccountInfos.add(new AccountInfoItem(ID_DEFAULT, null, null, null, false));
        }

        String phoneNum = AccountManager.getInstance().getUserInfo().getMobile();
        String displayNumber = PhoneFormatter.maskPhone(phoneNum);
		// Example: with an empty mobile the row reads as not bound, is modifiable (arrow shown,
		// click starts binding) and is drawn unbound. With a number it shows the masked number and
		// is drawn bound without an arrow.
		boolean bunbound = TextUtils.isEmpty(phoneNum);
		if (bunbound) {
			displayNumber = getString(R.string.notBinding);
		}
		mAccountInfos.add(new BindableAccountInfoItem(ID_BIND_PHONE, getString(R.string.my_account_label_phone), displayNumber, null, bunbound, !bunbound));
        AccountManager.getInstance().getAccountOption();
        AccountSecurityHelper securityHelper = AccountSecurityHelper.getInstance();
        securityHelper.init();

        // The WX and Weibo rows need both an installed package and a visible login option. The QQ
        // row only needs its option. The flags may still be false here and are corrected by
        // updateBindInfo when the request returns.
        if (LoginOptionHelper.isPackageInstalled(this, "com.tencent.mm") && LoginOptionHelper.isLoginOptionVisible("wechat")) 
        	mAccountInfos.add(new BindableAccountInfoItem(ID_BIND_WX, getString(R.string.my_account_label_wx), 
        			isBindWeixin ? getString(R.string.binding) : getString(R.string.notBinding), null, true, isBindWeixin));
        if (LoginOptionHelper.isPackageInstalled(this, "com.sina.weibo") && LoginOptionHelper.isLoginOptionVisible("weibo")) 
        	mAccountInfos.add(new BindableAccountInfoItem(ID_BIND_SINA, getString(R.string.my_account_label_sina), 
        			isBindWeiBo ? getString(R.string.binding) : getString(R.string.notBinding), null, true, isBindWeiBo));
        if (LoginOptionHelper.isLoginOptionVisible("qq")) 
        	mAccountInfos.add(new BindableAccountInfoItem(ID_BIND_QQ, getString(R.string.my_account_label_qq), 
        			isBindQQ ? getString(R.string.binding) : getString(R.string.notBinding), null, true, isBindQQ));
        // The logout row comes last and is drawn as a button, not as a text row.
        if (mIsLogoutVisible)
        	mAccountInfos.add(new AccountInfoItem(ID_LOGOUT, null, null, null, true));
     }

    private void requestThirdPartyBindInfo() {
        AccountAPI.getThirdPartUserInfoList(AccountManager.getInstance().getAccessToken(), new HJAPICallback() {

            @Override
            public boolean onRequestFail(AbsRequestData data, int httpStatus) {
                return handleBindInfoFailure((ThirdPartUserInfoListResult) data, httpStatus);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpStatus) {
                handleBindInfo((ThirdPartUserInfoListResult) data, httpStatus);
            }

            public void handleBindInfo(ThirdPartUserInfoListResult result, int statusCode) {
                // On success, each platform listed in the reply raises its flag. Flags are never
                // lowered here. Example: a reply listing only QQ sets isBindQQ and leaves the
                // other two flags as they were.
                mIsBindInfoRefreshed = true;
                for (ThirdPartUserInfo info : result.getThirdPartUserInfo()) {
                    if (info.getThirdParty() == SocialPlatform.PLATFORM_QQ.getValue()) {
                        isBindQQ = true;
                    } else if (info.getThirdParty() == SocialPlatform.PLATFORM_SINA.getValue()) {
                        isBindWeiBo = true;
                    } else if (info.getThirdParty() == SocialPlatform.PLATFORM_WEIXIN.getValue()) {
                        isBindWeixin = true;
                    }
                }
                updateBindInfo();
            }

            public boolean handleBindInfoFailure(ThirdPartUserInfoListResult arg0, int arg1) {
                // On failure the user sees a toast and the flag stays false, so a later click on a
                // social row fetches the data again.
                ToastUtils.show(MyAccountActivity.this, R.string.get_bind_info_fialed);
                mIsBindInfoRefreshed = false;
                return true;
            }

        });
    }

    /**
     * Copies the three flags into their rows and redraws. Rows that were not added are skipped.
     */
    private void updateBindInfo() {
        BindableAccountInfoItem item = (BindableAccountInfoItem) getItemById(ID_BIND_WX);
        if (item != null) {
           item.setDescription(getString(isBindWeixin ? R.string.binding : R.string.notBinding));
            item.setBound(isBindWeixin);
        }
        item = (BindableAccountInfoItem) getItemById(ID_BIND_SINA);
        if (item != null) {
            item.setDescription(getString(isBindWeiBo ? R.string.binding : R.string.notBinding));
            item.setBound(isBindWeiBo);
        }
        item = (BindableAccountInfoItem) getItemById(ID_BIND_QQ);
        if (item != null) {
            item.setDescription(getString(!isBindQQ ? R.string.notBinding : R.string.binding));
            item.setBound(isBindQQ);
        }

        ((BaseAdapter) mAdapter).notifyDataSetChanged();
    }

    /**
     * Rewrites the avatar, name and phone rows from AccountManager's current data. An empty masked
     * number shows the bind-phone prompt text instead.
     */
    private void refreshUserInfo() {
        AccountInfoItem item = getItemById(ID_AVATAR);
        if (item != null) {
            item.setAvatar(AccountManager.getInstance().getUserInfo().getAvatar());
        }
        item = getItemById(ID_USER_NAME);
        if (item != null) {
            item.setDescription(AccountManager.getInstance().getUserName());
        }
        item = getItemById(ID_BIND_PHONE);
        if (item != null) {
        	String displayNum = PhoneFormatter.maskPhone(AccountManager.getInstance().getUserInfo().getMobile());
           item.setDescription(TextUtils.isEmpty(displayNum) ? getString(R.string.bind_phone_num) : displayNum);
        }
        ((BaseAdapter) mAdapter).notifyDataSetChanged();
    }
    
	//设置是否可以修改用户名
    private void checkModifyNameEnable() {
        // Asks the server whether the user name may be changed. On success the result's isValid
        // becomes the row's modifiable flag. A failed request leaves the row unmodifiable and
        // returns true to the callback.
        AccountAPI.checkAccountExists(AccountManager.getInstance().getAccessToken(), new HJAPICallback() {

            @Override
            public boolean onRequestFail(AbsRequestData data, int httpStatus) {
                return handleFailure((CheckResult) data, httpStatus);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpStatus) {
                handleResult((CheckResult) data, httpStatus);
            }

            public void handleResult(CheckResult result, int statusCode) {
                AccountInfoItem item = getItemById(ID_USER_NAME);
                if (item != null) {
                    // 更新条目置灰状态
                    item.setModifiable(result.isValid());
                }
                refreshUserInfo();
            }

            public boolean handleFailure(CheckResult result, int statusCode) {
                return true;
            }
        });

    }
	/**
	 * Builds a new confirmation dialog on each call. Cancel only closes it. Confirm logs out, sets
	 * RESULT_OK so the caller can react, and finishes the screen. Each button also sends its BI
	 * event.
	 */
	private void logoutEvent() {
		BIUtils.getInstance().start(this, "security_setting_click").send();
		
		mLogoutDialog = new CommonAlertDialog(this);
		mLogoutDialog.setTitle(R.string.logout_current_account);
		mLogoutDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
			public void onClick(View v) {
				mLogoutDialog.dismiss();
				BIUtils.getInstance().start(MyAccountActivity.this, "certification_click").send();
			}
		});
		mLogoutDialog.setRightButton(R.string.confirm_logout, new View.OnClickListener() {
			public void onClick(View v) {
				mLogoutDialog.dismiss();
				BIUtils.getInstance().start(MyAccountActivity.this, "paypw_click").send();
				AccountManager.getInstance().logout((Context)MyAccountActivity.this);
				setResult(RESULT_OK);
				finish();
			}
		});
		mLogoutDialog.show();
	}
	

	private void handleMobileClick() {
		// Binding starts only when no mobile is stored. The result returns through
		// onActivityResult with request code 101.
		if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile())) {
			this.startActivityForResult(new Intent(this, BindPhoneActivity.class), 101);
            BIUtils.getInstance().start(this, "account_mobile_bind").send();
		}
	}
	
	/**
	 * The same click toggles: a bound WX account asks to unbind, an unbound one starts a bind. The
	 * Weibo and QQ handlers below work the same way.
	 */
	private void handleWeixinClick() {
		if (isBindWeixin) {
			// 解绑
			unbindThird(ID_BIND_WX);
		} else {
			// 绑定
			bind(SocialPlatform.PLATFORM_WEIXIN.getValue());
		}
	}

	private void handleWeiBoClick() {
		if (isBindWeiBo) {
			// 解绑
			unbindThird(ID_BIND_SINA);
		} else {
			// 绑定
			bind(SocialPlatform.PLATFORM_SINA.getValue());
		}
	}

	private void handleQQClick() {
		if (isBindQQ) {
			// 解绑
			unbindThird(ID_BIND_QQ);
		} else {
			// 绑定
			bind(SocialPlatform.PLATFORM_QQ.getValue());
		}
	}
	
	private void bind(int platformId) {
		if (NetworkUtils.isNetworkAvailable(this)) {
		    // login returns false when the platform login could not start. Only WX reports that to
		    // the user. The bind listener set here receives onBindSuccess or onBindFail.
		    boolean flag = mSocialLoginManager.login(this, SocialPlatform.valueOf(platformId));
			mSocialLoginManager.setBindListener(this);
	        if(!flag && platformId == SocialPlatform.PLATFORM_WEIXIN.getValue()){
	            ToastUtils.show(this, R.string.no_webchat);
	        }
		} else {
			ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
		}
	}
	

	
	private void unbindThird(final int thirdId) {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The confirmation title is the confirm text followed by the row's title, or the
			// confirm text alone if the row is missing.
			String nameString = "";
			AccountInfoItem item = getItemById(thirdId);
			if (item != null) {
				nameString = item.getTitle();
			}
			mDialog.setTitleText(getString(R.string.confirm_unbind) + nameString);
			mDialog.setImageResource(getThirdPartyIconResId(thirdId));
			mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.setRightButton(R.string.confirm_unbind, new View.OnClickListener() {	
				public void onClick(View v) {
					mDialog.dismiss();
					// The row id is mapped to its platform. An id that is not one of the three
					// social rows falls back to PLATFORM_NULL.
					SocialPlatform socialPlatform = SocialPlatform.PLATFORM_NULL;
					if(thirdId == ID_BIND_QQ){
						socialPlatform = SocialPlatform.PLATFORM_QQ;
					}else if(thirdId == ID_BIND_SINA){
						socialPlatform = SocialPlatform.PLATFORM_SINA;
					}else if(thirdId == ID_BIND_WX){
						socialPlatform = SocialPlatform.PLATFORM_WEIXIN;
					}
					// The network is checked again on confirm because it may have dropped while
					// the dialog was open.
					if (NetworkUtils.isNetworkAvailable(MyAccountActivity.this)) {
						mSocialLoginManager.setBindListener(MyAccountActivity.this);
						mSocialLoginManager.unbind(MyAccountActivity.this, socialPlatform.getValue());
					} else {
						ToastUtils.show(MyAccountActivity.this, getResources().getString(R.string.networkIsUnavailable));
					}					
				}
			});
			mDialog.show();
		} else {
			ToastUtils.show(this, getResources().getString(R.string.networkIsUnavailable));
		}
	}
	
    /**
     * 启动"我的账号"页面
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }
    
    /**
     * Passes four visibility extras. The pay-password and real-name extras are left unset, so
     * onNewIntent treats them as true.
     */
    public static void start(Context context, boolean isAvatarVisibility, boolean isUserNameVisibility,
            boolean isSecureSettingVisibility, boolean isLogoutBtnVisibility) {
        context.startActivity(new Intent(context, MyAccountActivity.class)
            .putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisibility)
            .putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisibility)
            .putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, isSecureSettingVisibility)
            .putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutBtnVisibility));
    }

    /**
     * Also sets the pay-password and real-name extras. They do not change rows on this screen and
     * are only passed on to the security settings page when its row is clicked.
     */
    public static void start(Context context, boolean isAvatarVisibility, boolean isUserNameVisibility,
            boolean isSecureSettingVisibility, boolean isLogoutBtnVisibility, boolean isPayPasswordVisibility,
            boolean isRealNameVisibility) {
        context.startActivity(new Intent(context, MyAccountActivity.class)
            .putExtra(EXTRA_IS_AVATAR_VISIBLE, isAvatarVisibility)
            .putExtra(EXTRA_IS_USER_NAME_VISIBLE, isUserNameVisibility)
            .putExtra(EXTRA_IS_SECURE_SETTING_VISIBLE, isSecureSettingVisibility)
            .putExtra(EXTRA_IS_LOGOUT_VISIBLE, isLogoutBtnVisibility)
            .putExtra(EXTRA_IS_PAY_PASSWORD_VISIBLE, isPayPasswordVisibility)
            .putExtra(EXTRA_IS_REAL_NAME_VISIBLE, isRealNameVisibility));
    }
}
