package com.quavivik.normandy.app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavivik.ads.module.bulb.BulbConfig;
import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.jsbridge.ExerciseJsBridge;
import com.quavivik.hsutils.ViewAlphaHelper;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.ads.AdConstants;
import com.quavivik.normandy.app.ads.BulbSettings;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.me.ListenerRegistry;
import com.quavivik.normandy.app.message.MessageNotifyListener;
import com.quavivik.normandy.app.message.MessageNotifyManager;

/**
 * Action bar shared by the main tabs. It listens to account, drawer, registry and message events
 * to keep the avatar, the title alpha and the unread dot in step.
 */
public class MainActionbarView extends RelativeLayout implements AccountListener,
        OnDrawerEventListener, ListenerRegistry.Listener, MessageNotifyListener {
    @Bind(R.id.action_bar_root_view)
    View mRootView;

    @Bind(R.id.action_bar_side)
    ImageView mSlideView;

    @Bind(R.id.action_bar_avatar_parent)
    View mAvatarParentView;

    @Bind(R.id.action_bar_avatar)
    RoundRectImageView mAvatarView;

    @Bind(R.id.action_bar_title)
    TextView mActionBarTitleView;

    @Bind(R.id.home_action_bar_bell)
    SmallBulbView mSmallBulbsView;

    @Bind(R.id.action_bar_message_notify)
    ImageView mActionBarMessageNotifyView;

    @Bind(R.id.action_bar_search)
    ImageView mActionBarSearch;

    private ViewType viewType;

    public static enum ViewType {
        HOME, DISCOVER, LEAGUE;
    }

    public MainActionbarView(Context context) {
        this(context, null);
    }

    public MainActionbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainActionbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views must be inflated and bound before the listeners are registered, because every
        // callback touches bound fields.
        initView(attrs, defStyleAttr);
        registerListeners(context);
    }

    @OnClick({R.id.action_bar_avatar_parent, R.id.action_bar_search})
    void performClick(View v) {
        // The tracking source defaults to the subscribe tab title, which covers HOME and a
        // viewType that was never set.
        if (v.getId() == R.id.action_bar_avatar_parent) {
            String source = getContext().getString(R.string.tab_title_subscribe);

            if (viewType == ViewType.DISCOVER) {
                source = getContext().getString(R.string.tab_title_discover);
            } else if (viewType == ViewType.LEAGUE) {
                source = getContext().getString(R.string.tab_title_circle);
            }

            EventTracker.INSTANCE
                    .start(getContext(), "main_user")
                    .put("source", source)
                    .commit();
            // The clicked view is passed as the only event argument.
            MainEventDispatcher.getInstance().dispatch(0, new Object[]{v});
        } else if (v.getId() == R.id.action_bar_search) {
            LeagueSearchActivity.start(getContext(), 3);
            EventTracker.INSTANCE.start(getContext(), "navibar_search").commit();
        }
    }

    private void registerListeners(Context context) {
        AccountManager.INSTANCE.addListener(this);
        ListenerRegistry.getInstance().addListener(this);

        ActionbarListenerHub.getInstance().addListener(this);

        MessageNotifyManager.getInstance().addListener(this);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_actionbar_layout, this);

        // Binding must follow inflation, since the binder looks up every bound id in the inflated
        // layout and throws if one is absent.
        ButterKnife.bind(this, this);

        // initBulbView casts the context to Activity, so this view must be created with an
        // Activity context or construction throws ClassCastException.
        initBulbView();
        // The bell and the search icon start hidden, and setViewType decides which one appears.
        mSmallBulbsView.setVisibility(GONE);
        mActionBarSearch.setVisibility(GONE);
        refreshAvatar();

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MainActionbarView, defStyleAttr, 0);
        if (ta != null) {
            int N = ta.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    // first attribute of MainActionbarView: the title text
                    case 0:
                        setTitle(ta.getString(attr));
                        break;
                }
            }

            // The TypedArray must not be read after recycle.
            ta.recycle();

            // An empty listener makes the bar clickable, so taps on it are consumed instead of
            // reaching views underneath.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        }
    }

    private void initBulbView() {
        BulbConfig config = new BulbConfig();
        config.showRedPoint = true;
        config.showBulb = true;
        config.animateBulb = true;
        config.needLogin = false;
        config.jsHandler = new ExerciseJsBridge();
        config.clickCallback = BulbSettings.INSTANCE;
        config.bulbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bell_light_white);
        mSmallBulbsView.setConfig(config);

        BulbSettings.INSTANCE.bind(mSmallBulbsView);
        mSmallBulbsView.loadAd(AdConstants.Companion.getAdKeyBell(), (Activity) getContext());
    }

    /**
     * Runs on construction and on every account change. It shows the user's avatar when logged in,
     * otherwise the default picture.
     */
    public void refreshAvatar() {
        if (AccountManager.INSTANCE.isLoggedIn(false)) {
            HJImageLoaderHammer.INSTANCE.display(AccountManager.INSTANCE.getUserInfo().getAvatar(),
                    mAvatarView, HJImageLoaderOption.Companion.avatarOption());
        } else {
            mAvatarView.setImageResource(R.drawable.pic_avatar_default);
        }
    }

    public void setTitle(String title) {
        mActionBarTitleView.setText(title);
    }

    public ImageView getSlideView() {
        return mSlideView;
    }

    public View getAvatarParentView() {
        return mAvatarParentView;
    }

    public View getSmallBulbsView() {
        return mSmallBulbsView;
    }

    public RoundRectImageView getAvatarView() {
        return mAvatarView;
    }

    public TextView getTitleView() {
        return mActionBarTitleView;
    }

    /**
     * viewType must not be null, since switching on a null enum throws NullPointerException. Only
     * HOME sets the background, title colour and side icon, and the other types leave those as
     * they were.
     */
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;

        switch (viewType){
            case HOME:
                mSmallBulbsView.setVisibility(VISIBLE);
                mActionBarSearch.setVisibility(GONE);
                mRootView.setBackgroundResource(R.drawable.bg_header);
                mActionBarTitleView.setTextColor(getContext().getResources().getColor(R.color.white));
                mSlideView.setImageResource(R.drawable.sidebar_white);
                break;
            case DISCOVER:
                mSmallBulbsView.setVisibility(GONE);
                mActionBarSearch.setVisibility(GONE);
                break;
            case LEAGUE:
                mSmallBulbsView.setVisibility(GONE);
                mActionBarSearch.setVisibility(VISIBLE);
            break;
        }
    }


    //AccountListener
    @Override
    public void onLogin(UserInfo userInfo) {
        refreshAvatar();
    }

    @Override
    public void onLogout() {
        refreshAvatar();
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onUserAvatarUpdate() {
        refreshAvatar();
    }

    @Override
    public void onUserInfoUpdate() {
        refreshAvatar();
    }

    //OnDrawerEventListener
    @Override
    public void onViewSlide(View drawerView, float percentOpen) {
        // The avatar and title fade as the drawer opens. For example, percentOpen 0.25 gives alpha
        // 0.75, and fully open gives 0.
        ViewAlphaHelper.setAlpha(mAvatarParentView, 1.0f - percentOpen);
        ViewAlphaHelper.setAlpha(mActionBarTitleView, 1.0f - percentOpen);
    }

    @Override
    public void onViewClick(View drawerView) {
        // A drawer click hides the avatar and title at once, without waiting for slide progress.
        ViewAlphaHelper.setAlpha(mAvatarParentView, 0.0f);
        ViewAlphaHelper.setAlpha(mActionBarTitleView, 0.0f);
    }

    @Override
    public void onViewClosed(View drawerView) {
        // Full opacity is restored when the drawer closes.
        ViewAlphaHelper.setAlpha(mAvatarParentView, 1.0f);
        ViewAlphaHelper.setAlpha(mActionBarTitleView, 1.0f);
    }

    @Override
    public void onTabSelected(int id) {
    }

    //MessageNotifyListener
    @Override
    public void showMessageNotifyView(boolean isShow) {
        // INVISIBLE keeps the dot's space, so hiding it does not shift neighbouring views.
        mActionBarMessageNotifyView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }
}
