/*
 * Shows the account and settings page: a ListView whose header holds the avatar and user name,
 * whose rows are ActionItems built from stored settings and remote config switches, and whose
 * footer is a blank spacer. onCreateView inflates the layout and builds the header. Then
 * setupAdapter creates the adapter and calls onAccountChanged, which loads the avatar and name and
 * refills the rows. Account broadcasts from AccountFragment run onAccountChanged again. Row clicks
 * and switch toggles are dispatched by item id, and "qr_type" event-bus messages are handled in
 * onReceiveMsg.
 */
package com.quavivik.normandy.app.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.util.CacheFiles;
import com.quavivik.hsbase.adapter.SettingListAdapter;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserCenterConfig;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.setting.SettingHammer;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hssubtask.listening.ListeningNetworkHelper;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.eventbus.HSEventBusListener;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.qr.QREngineHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.PermissionsHelper;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.account.LoginHints;
import com.quavivik.normandy.app.me.remind.RemindActivity;
import com.quavivik.normandy.app.setting.AboutActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Handles header clicks, row clicks, event-bus messages and ListenerRegistry user updates;
 * onAccountChanged comes from AccountFragment.
 */
public class MeFragment extends AccountFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HSEventBusListener, ListenerRegistry.Listener {

    /**
     * Item ids given to each ActionItem and matched in onItemClick and in the switch listener;
     * TYPE_DIVIDER marks separator rows.
     */
    static final int TYPE_DIVIDER = 0;
    static final int TYPE_AVATAR = 1;
    static final int TYPE_RESERVED_4 = 4;
    static final int TYPE_REMIND = 5;
    static final int TYPE_FEEDBACK = 6;
    static final int TYPE_SHARE = 8;
    static final int TYPE_TOPIC = 9;
    static final String TOPIC_URL = "quavivik://com.quavivik.normandy/topicdetail?topicid=163422478000";
    static final int TYPE_LISTENING = 14;
    static final int TYPE_DOWNLOAD = 15;
    static final int TYPE_EXERCISE_SOUND = 16;
    static final int TYPE_SUBSCRIBE_TAB = 17;
    /**
     * 清除缓存
     */
    private static final int TYPE_CLEAR_CACHE = 10;
    private static final int TYPE_ABOUT = 11;
    private static final int TYPE_RESERVED_12 = 12;
    private static final int TYPE_QRCODE = 13;

    private static final String TAG = "MeFragment";
    /**
     * Row list that setupAdapter hands to the adapter; buildItems clears it and refills it.
     */
    List<ActionItem> items;
    private RoundRectImageView avatarView;
    private TextView usernameView;
    private ListView listView;
    private MeAdapter adapter;
    private boolean pending;
    /**
     * 清除缓存对话框
     */
    private CommonAlertDialog clearCacheDialog;
    private View headerView;
    /**
     * avatar_item
     */
    private View avatarItemView;

    /**
     * Only calls super, which registers the account receiver from AccountFragment.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the event-bus registration made in onCreateView.
        HSEventBusHammer.instance.unregister("qr_type", this);
    }

    @Override
    public void onDestroyView() {

        // Removes the listener added in onCreateView before the view is destroyed.
        ListenerRegistry.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.me_fragment, container, false);

        ListenerRegistry.getInstance().addListener(this);
        // initHeader must run before setupAdapter, because setupAdapter sets the adapter on
        // listView and onAccountChanged writes to avatarView and usernameView, all of which
        // initHeader finds.
        initHeader(view);
        setupAdapter();

        HSEventBusHammer.instance.register("qr_type", this);

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A tap on the header row opens the user center. A tap on the avatar image goes to
            // head selection, but only when checkLogin returns true.
            case R.id.avatar_item:
                //头像设置
                openProfile();

                break;
            case R.id.me_avatar:
                //点击头像
                if (AccountManager.INSTANCE.checkLogin(getActivity(), true, false)) {
                    showHeadSelector();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Logger.debug(TAG, "onItemClick position = " + position);

        // The header and footer were added without data objects, so getItem returns null at their
        // positions and they are skipped. Divider rows fall through to default.
        if (adapterView.getAdapter().getItem(position) != null) {

            switch (((ActionItem) adapterView.getAdapter().getItem(position)).getItemId()) {
                case TYPE_AVATAR:
                    //头像设置
                    openProfile();
                    break;
                case TYPE_REMIND:
                    EventTracker.instance.event(getActivity(), "settings_study_inform").commit();
                    RemindActivity.Companion.start(getContext());
                    break;
                case TYPE_CLEAR_CACHE:
                    //清除缓存
                    EventTracker.instance.event(getActivity(), "setting_clear_cache").commit();
                    // Built once. Confirm clears the image disk cache, resumes the image loader,
                    // and clears the API and audio caches. Then setupAdapter rebuilds the rows so
                    // the cache subtitle shows the new size.
                    if (clearCacheDialog == null) {
                        clearCacheDialog = new CommonAlertDialog(getActivity());
                        //初始化清除缓存对话框
                        clearCacheDialog.setTitle(R.string.confirm_clear_cache);
                        clearCacheDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        clearCacheDialog.dismiss();
                                    }
                                }
                        );
                        clearCacheDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        HJImageLoader.pruneDiskCache();
                                        HJImageLoaderHammer.instance.resumeLoader(getActivity());
                                        HSHttpHammer.instance.clearApiCache();
                                        PlayControl.getInstance().clearCacheFiles();
                                        Toast.makeText(getActivity(), R.string.clear_cache_complete, Toast.LENGTH_SHORT).show();
                                        // Creates a fresh adapter and item list; buildItems
                                        // measures the cache size again for the subtitle.
                                        setupAdapter();
                                        clearCacheDialog.dismiss();
                                        EventTracker.instance.event(getActivity(), "setting_clear_cache_confirm").commit();

                                    }
                                }
                        );
                    }

                    //点击显示
                    clearCacheDialog.show();

                    break;
                case TYPE_SHARE:
                    //分享
                    String shareUrl = getString(R.string.share_quavivik_url);

                    // Title and content come from separate random indexes, so any title can pair
                    // with any content. An empty array makes nextInt throw
                    // IllegalArgumentException.
                    String[] titleArray = getResources().getStringArray(R.array.share_app_title_array);
                    String[] contentArray = getResources().getStringArray(R.array.share_app_content_array);

                    HSShareHammer.instance.shareText(getActivity(),
                            "0",
                            "hjapp",
                            titleArray[new Random().nextInt(titleArray.length)],
                            contentArray[new Random().nextInt(contentArray.length)],
                            "http://cdn.example/logo.jpg",
                            shareUrl);
                    break;

                case TYPE_FEEDBACK:
                    //意见反馈
                    EventTracker.instance.event(getActivity(), "setting_feedback").commit();
                    // The tracking event is sent either way; feedback opens only when checkLogin
                    // returns true.
                    if (AccountManager.INSTANCE.checkLogin(getActivity(), true, false)) {
                        FeedbackHelper.INSTANCE.startFeedback(getActivity());
                    }

                    break;

                case TYPE_ABOUT:
                    //关于
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent);
                    EventTracker.instance.event(getActivity(), "setting_quavivik").commit();
                    break;
                case TYPE_QRCODE:
                    //二维码扫描图
                    QREngineHammer.INSTANCE.startQRView(getActivity(), null);
                    PermissionsHelper.INSTANCE.loadQRCodePermissions();
                    break;
                case TYPE_TOPIC:
                    //跳转topic详情
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TOPIC_URL)));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 初始化头部与列表
     */
    private void initHeader(View view) {

        // The header is inflated without a parent and added as the list header, so it scrolls with
        // the rows.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.me_avator_item, null);

        avatarItemView = headerView.findViewById(R.id.avatar_item);
        avatarView = (RoundRectImageView) headerView.findViewById(R.id.me_avatar);
        usernameView = (TextView) headerView.findViewById(R.id.me_username);
        listView = (ListView) view.findViewById(R.id.me_list);
        listView.addHeaderView(headerView);
        // The footer is a transparent spacer as tall as defalut_margin_middle. Header and footer
        // are both added before setupAdapter calls setAdapter.
        View footerView = new View(getActivity());
        footerView.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) getActivity().getResources().getDimension(R.dimen.defalut_margin_middle)));
        footerView.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        listView.addFooterView(footerView);
        // Header views route to onClick and list rows to onItemClick.
        avatarItemView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        listView.setOnItemClickListener(this);

    }

    /**
     * 适配器
     */
    private void setupAdapter() {

        // Each call replaces both the row list and the adapter, so the switch listener below is
        // attached to the new adapter every time.
        items = new ArrayList<>();
        adapter = new MeAdapter(getActivity());
        adapter.setListener(new SettingListAdapter.SettingItemListener() {
            @Override
            public void onSwitchOn(
                    ActionItem item
            ) {

                // The item's enabled flag is set first so the row shows the new state. Then the
                // setting that matches the item id is saved. Ids other than the four switch types
                // change only the flag.
                item.setEnabled(true);
                if (item.getItemId() == TYPE_LISTENING) {
                    ListeningNetworkHelper.Companion.changeMobileNetworkOption(true);
                } else if (TYPE_DOWNLOAD == item.getItemId()) {
                    DownloadNetworkHelper.changeDownloadMobileNetworkOption(true);
                } else if (TYPE_EXERCISE_SOUND == item.getItemId()) {
                    SettingHammer.instance.switchExerciseSound(true);
                } else if (TYPE_SUBSCRIBE_TAB == item.getItemId()) {
                    // Only the launch-subscribe switch sends a tracking event, with value on here
                    // and off in onSwitchOff.
                    EventTracker.instance.event(getActivity(), "setting_open").put("value", "on").commit();
                    SettingHammer.instance.switchLaunchSubscribeTab(true);
                }
            }

            @Override
            public void onSwitchOff(
                    ActionItem item
            ) {

                item.setEnabled(false);
                if (item.getItemId() == TYPE_LISTENING) {
                    ListeningNetworkHelper.Companion.changeMobileNetworkOption(false);
                } else if (TYPE_DOWNLOAD == item.getItemId()) {
                    DownloadNetworkHelper.changeDownloadMobileNetworkOption(false);
                } else if (TYPE_EXERCISE_SOUND == item.getItemId()) {
                    SettingHammer.instance.switchExerciseSound(false);
                } else if (TYPE_SUBSCRIBE_TAB == item.getItemId()) {
                    EventTracker.instance.event(getActivity(), "setting_open")
                            .put("value", "off").commit();
                    SettingHammer.instance.switchLaunchSubscribeTab(false);
                }
            }
        });
        adapter.setItems(items);
        listView.setAdapter(adapter);

        // Fills the new list and notifies the adapter, the same path that account broadcasts take.
        onAccountChanged();
    }

    /**
     * 初始化条目
     */
    private void buildItems() {

        // Rows are rebuilt from scratch in this order: divider, remind, clear cache, divider,
        // listening, download, exercise sound, optional subscribe, feedback, divider, optional
        // share, QR code, optional about.
        items.clear();

        ActionItem divider1 = new ActionItem(getActivity(), TYPE_DIVIDER, 0, R.string.divider);
        items.add(divider1);

        //提醒
        ActionItem remindItem = new ActionItem(getActivity(), TYPE_REMIND, 0, R.string.me_remind_notification);
        items.add(remindItem);

        ActionItem clearCacheItem = new ActionItem(getActivity(), TYPE_CLEAR_CACHE, 0, R.string.self_clear_cache);
        // The subtitle measures the cache folders again on each rebuild; for example, 1536 bytes
        // shows as 1.5KB.
        clearCacheItem.setSubtitle(getCacheSizeText());
        items.add(clearCacheItem);

        //清除缓存下分隔线
        ActionItem divider2 = new ActionItem(getActivity(), TYPE_DIVIDER, 0, R.string.divider);
        items.add(divider2);

        ActionItem options = new ActionItem(getActivity(), TYPE_LISTENING, 0, R.string.me_listening_mobile_option);
        options.setEnabled(ListeningNetworkHelper.Companion.isMobileNetworkOptionEnable());
        items.add(options);

        ActionItem downloadItem = new ActionItem(getActivity(), TYPE_DOWNLOAD, 0, R.string.me_download_mobile_option);
        downloadItem.setEnabled(DownloadNetworkHelper.isDownloadMobileNetworkOptionEnable());
        items.add(downloadItem);

        ActionItem exerciseSoundOfItem =
                new ActionItem(getActivity(), TYPE_EXERCISE_SOUND, 0, R.string.me_exercise_sound_switch);
        exerciseSoundOfItem.setEnabled(SettingHammer.instance.getExerciseSoundSwitch());
        items.add(exerciseSoundOfItem);

        // Added only when the KEY_TAB_DISCOVERY switch is open. Its state reads the stored
        // launch-subscribe setting and passes it the value of the
        // KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE switch.
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_TAB_DISCOVERY)) {
            //启动订阅开关
            ActionItem subscribe = new ActionItem(getActivity(), TYPE_SUBSCRIBE_TAB, 0,
                    R.string.me_launcher_subscribe_tab_switch);
            subscribe.setSubtitleRes(getActivity(), R.string.me_launcher_subscribe_tab_switch_desc);
            subscribe.setEnabled(
                    SettingHammer.instance
                            .getLaunchSubscribeTabSwitch(AppConfigHarmmer.INSTANCE
                                    .isSwitchOpen(AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE)));
            items.add(subscribe);
        }


        //意见反馈
        ActionItem feedbackItem = new ActionItem(getActivity(), TYPE_FEEDBACK, 0, R.string.feedback);
        items.add(feedbackItem);

        //反馈下方分隔线
        ActionItem divider4 = new ActionItem(getActivity(), TYPE_DIVIDER, 0, R.string.divider);
        items.add(divider4);

        // The share row appears only when the KEY_SHARE switch is open.
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            //分享
            ActionItem share = new ActionItem(getActivity(), TYPE_SHARE, 0, R.string.app_share_to_firends);
            items.add(share);
        }

        //二维码
        ActionItem qrcode = new ActionItem(getActivity(), TYPE_QRCODE, 0, R.string.app_qrcode);
        items.add(qrcode);

        // The about row appears only when KEY_SETTING_ABOUT is open, with the app's versionName as
        // subtitle. If the package lookup fails, the row is still added without a subtitle.
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SETTING_ABOUT)) {
            //关于
            ActionItem about = new ActionItem(getActivity(), TYPE_ABOUT, 0, R.string.about_quavivik);
            about.setGravity(0);
            //设置文字
            try {
                about.setSubtitle(getActivity().getPackageManager().getPackageInfo(getActivity()
                        .getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            items.add(about);
        }

    }

    /**
     * 显示头像选择框
     */
    private void showHeadSelector() {

        // Head selection starts when the bind-phone dialog is dismissed, whatever its resultCode.
        BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(getActivity(), new BindPhoneDialogListener() {
            @Override
            public void onDismiss(
                    int resultCode
            ) {

                startActivity(new Intent(getActivity(), SelectHeadActivity.class));
            }
        });
    }

    /**
     * 打开详情
     */
    private void openProfile() {

        // The user center opens only when checkLogin returns true.
        if (AccountManager.INSTANCE.checkLogin(getActivity(), true, false)) {

            UserCenterConfig cfg = new UserCenterConfig.Builder()
                    .setShowUserName(false)
                    .setAvatarClickable(true)
                    .setShowBindPhone(true)
                    .setShowBindEmail(true)
                    .setShowNickName(true)
                    .setShowGender(true)
                    .build();
            //点击去用户中心
            AccountManager.INSTANCE.showUserCenter(getActivity());
        }
    }

    @Override
    protected void onAccountChanged() {

        // A logged-in user gets the remote avatar; otherwise the default drawable is set. The name
        // line and the rows are refreshed in both cases.
        if (AccountManager.INSTANCE.isLoggedIn(false)) {
            //加载头像
            HJImageLoaderHammer.instance.displayImage(AccountManager.INSTANCE.getUserInfo()
                            .getAvatar(),
                    avatarView, HJImageLoaderOption.Companion.avatarOption());
        } else {
            avatarView.setImageResource(R.drawable.pic_avatar_default);
        }

        //加载用户名
        usernameView.setText(LoginHints.getLoginHint(getActivity()));

        // Rebuilds the rows in the list the adapter holds, then tells the adapter to redraw.
        buildItems();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUserAvatarUpdate() {

    }

    @Override
    public void onUserInfoUpdate() {

        //加载头像
        HJImageLoaderHammer.instance.displayImage(AccountManager.INSTANCE.getUserInfo()
                        .getAvatar(),
                avatarView, HJImageLoaderOption.Companion.avatarOption());
    }

    /**
     * 获取缓存大小的文本
     */
    private String getCacheSizeText() {

        // Feeds the total byte count of all caches into formatSize for the clear-cache subtitle.
        return formatSize(calculateCacheSize());
    }

    /**
     * 计算缓存大小
     */
    private long calculateCacheSize() {

        // Sum of four caches; the two image loaders share one folder, counted once. A failure
        // reading the first or second folder leaves that folder out of the total. The audio folder
        // is not guarded, so its exceptions propagate to the caller.
        long size = 0;

        File cacheDir = HJImageLoader.getDiskCacheDir();
        if (cacheDir != null) {
            try {
                size = FileUtil.getFolderSize(cacheDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File imageLoaderDir = HJImageLoaderHammer.instance.getDirectory(QuavivikApplication.getInstance()
                .getApplicationContext());
        if (imageLoaderDir != null && !imageLoaderDir.equals(cacheDir)) {
            try {
                size += FileUtil.getFolderSize(imageLoaderDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        File audioCacheDir = new File(CacheFiles.getCacheDirectory(QuavivikApplication.getInstance()));
        size += FileUtil.getFolderSize(audioCacheDir);


        //http cache
        long httpCacheSize = HSHttpHammer.instance.getCacheSize();
        size += httpCacheSize;

        return size;
    }

    /**
     * 计算单位
     */
    private String formatSize(
            long size
    ) {

        String strSize = "0KB";

        // Below 100 bytes shows 0KB. From 100 to 1023 bytes shows tenths of a KB, so 512 gives
        // 0.5KB.
        if (size < 100) {
            strSize = "0KB";
        } else if (size < 1024) {
            strSize = new DecimalFormat("##0.0").format(((size * 1.0) / 1024)) + "KB";
        } else {
            // From 1024 up, digitGroups is the floor of the base-1024 logarithm. For example,
            // 5242880 gives 2 and "5.0MB", and 1536 gives 1 and "1.5KB".
            String[] units = {"B", "KB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            strSize = new DecimalFormat("##0.0").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
        }
        return strSize;
    }

    @Override
    public void onReceiveMsg(
            String type, String action, Map<String, String> params
    ) {

        // Handles only qr_type messages. A success passes the qr_par_result parameter to
        // QRResultHelper, a cancel is only logged, and other actions are ignored.
        if (TextUtils.equals("qr_type", type)) {
            if (TextUtils.equals("qr_action_success", action)) {
                Log.i("onReceiveMsg", "Action_success: " + params.get("qr_par_result"));
                QRResultHelper.INSTANCE.handleCaptureResult(getContext(), params.get("qr_par_result"));
            }
            if (TextUtils.equals("qr_action_cancel", action)) {
                Log.i("onReceiveMsg", "Action_cancel");
            }
        }

    }
}
