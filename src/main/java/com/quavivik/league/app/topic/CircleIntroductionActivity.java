/*
 * Shows the introduction page of one circle. The circle id arrives as a String intent extra, is
 * parsed to a long, and drives a detail request whose result fills the header, the intro rows and
 * the join/leave button. Membership status comes separately from CircleStatusCache and is kept in
 * mCircleStatus, which the button's click handler reads to choose between the leave dialog, the
 * apply screen and a direct join. Join and leave calls set that status locally, rebind the button,
 * reload status while ignoring cached replies, and notify LifecycleNotifier. onCreate runs its
 * real body only through PermissionManager's around advice, using a join point part built in the
 * static initializer.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imagerequest.HJImageLoadingListener;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.LoadingRequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.MasterInfo;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.utils.BlurUtil;
import com.quavivik.league.utils.LifecycleNotifier;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Meant to be opened with startForResult, because join and leave failures report RESULT_CANCELED
 * back to the caller.
 */
public class CircleIntroductionActivity extends BaseActivity {

    private ImageView mCircleCover;
    private ImageView mCircleAvatar;
    private TextView mCircleTitle;
    private Button mCircleActionButton;
    private TextView mCircleType;
    private TextView mCircleMemberCount;

    private DataRequestView mDataRequestView;

    /**
     * Stays null until a detail response carries circle info. The request callbacks use null to
     * tell a first load, which shows loading and error states, from a refresh, which stays silent.
     */
    private CircleInfo mCircleInfo;
    /**
     * Set only from CircleStatusCache callbacks and changed in place after a join or leave. The
     * button binding treats 1 as member, 2 as under review and any other value as not a member.
     */
    private CircleStatus mCircleStatus;
    /**
     * Each of these row views holds an item_label and an item_content TextView, which
     * bindIntroItem fills.
     */
    private View mOwner;
    private View mMananger;
    private View mTopicNumber;
    private View mLabel;
    private View mBrief;


    /**
     * Passed to ApplyJoiningCircleActivity; onActivityResult matches on it to reload the
     * membership status.
     */
    private static final int REQUEST_CODE_APPLY_CIRCLE = 1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            // Builds the runtime join point from the static part ajc$tjp_0, with this as both this
            // and target and the bundle as the only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // The closure carries the activity, bundle and join point so the advice can proceed
            // into onCreate_aroundBody0. Under AspectJ around semantics, if the advice does not
            // proceed, onCreateBody never runs and no views are bound.
            PermissionManager.aspectOf().aroundOnCreate(new CircleIntroductionOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked throwables from the advice are rethrown unchanged rather than wrapped, since
            // onCreate cannot declare them.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Target the closure calls back into when the advice proceeds; it only forwards the bundle to
     * onCreateBody.
     */
    static final void onCreate_aroundBody0(CircleIntroductionActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    private void onCreateBody(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or they would find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_introduction_activity);


        mCircleCover = (ImageView) findViewById(R.id.circle_cover);
        mCircleAvatar = (ImageView) findViewById(R.id.circle_avatar);
        mCircleTitle = (TextView) findViewById(R.id.circle_title);
        mCircleActionButton = (Button) findViewById(R.id.circle_action_button);
        mCircleType = (TextView) findViewById(R.id.circle_category);
        mCircleMemberCount = (TextView) findViewById(R.id.circle_member_count);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mOwner = findViewById(R.id.owner);
        mMananger = findViewById(R.id.manager);
        mTopicNumber = findViewById(R.id.topic_number);
        mLabel = findViewById(R.id.label);
        mBrief = findViewById(R.id.brief);

        // Views are bound before the request starts, because its callbacks write into them.
        handleIntent(getIntent());
    }

    /**
     * The id travels as a String extra under "circleid"; handleIntent parses it back with
     * NumberUtils.parseLong, so callers must use this same key.
     */
    public static void startForResult(Activity activity, String circleId, int requestCode) {
        Intent intent = new Intent(activity, CircleIntroductionActivity.class);
        intent.putExtra("circleid", circleId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mCircleInfo still holds the previous circle here, so a reload for a new intent acts as a
        // refresh: no loading view, and failures are silent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Whatever long parseLong returns for a missing or malformed extra is requested as-is.
            long circleId = NumberUtils.parseLong(intent.getStringExtra("circleid"));
            requestCircleInfo(circleId);
        }
    }

    private void requestCircleInfo(long circleId) {
        // LoadingRequestCallback drives mDataRequestView's loading, error and success states; the
        // overrides below call through to it only while nothing has been shown yet.
        CircleTopicApi.getCircleDetail(circleId, new LoadingRequestCallback<CircleResult>(this, mDataRequestView) {
            @Override
            public void onRequestStart() {
                // only show the loading state on the first load
                if (mCircleInfo == null) {
                    super.onRequestStart();
                }
            }

            @Override
            public void onRequestSuccessFromCache(CircleResult data, int httpCode, boolean isFromCache) {
                super.onRequestSuccessFromCache(data, httpCode, isFromCache);
                // Overwritten even with null, so a response without circle info makes the next
                // refresh behave like a first load again.
                mCircleInfo = data.getCircleInfo();
                if (mCircleInfo == null) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    setTitle(mCircleInfo.getName());
                    bindCircleInfo(mCircleInfo);
                    // the owner of the circle cannot join or leave it
                    mCircleActionButton.setVisibility(mCircleInfo.getProprieter().getId() ==
                            AccountManager.LoginChecker.getUserId() ? View.GONE : View.VISIBLE);
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                }
            }

            @Override
            public boolean onRequestFail(CircleResult result, int httpCode) {
                // A failed refresh leaves the already bound content untouched; the base failure
                // handling runs only when no circle has loaded.
                if (mCircleInfo == null) {
                    super.onRequestFail(result, httpCode);
                }
                return true;
            }
        });

    }


    private void setHeaderBlurBackground(CircleInfo circleInfo) {
        // A null or empty cover URL uses the default background image with no network load.
        if (TextUtils.isEmpty(circleInfo.getCoverUrl())) {
            mCircleCover.setImageResource(R.drawable.pic_default_bg);
        } else {
            HJImageLoader.loadImage(circleInfo.getCoverUrl(), new HJImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    // The sharp bitmap is shown as the background at once, so the header is not
                    // blank while the blur runs.
                    mCircleCover.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    // blur the cover off the main thread, then swap it in
                    TaskExecutor.execute(new TaskExecutor.Task<Void, Drawable>(null) {

                        @Override
                        protected Drawable onDoInBackground(Void params) {
                            // A null drawable from BlurUtil falls back to the default background
                            // in onPostExecuteForeground below.
                            return BlurUtil.blurBitmap(bitmap);
                        }

                        @Override
                        protected void onPostExecuteForeground(Drawable object) {
                            if (object == null) {
                                mCircleCover.setBackgroundResource(R.drawable.pic_default_bg);
                            } else {
                                mCircleCover.setBackgroundDrawable(object);
                            }

                        }
                    });
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }

                @Override
                public void onLoadFailed(String imageUri, View view) {
                    // On failure the default goes in as the image source, while the success path
                    // only ever sets the background.
                    mCircleCover.setImageResource(R.drawable.pic_default_bg);
                }
            });
        }
    }

    private void bindCircleInfo(final CircleInfo circleInfo) {

        setHeaderBlurBackground(circleInfo);
        mCircleTitle.setText(circleInfo.getName());
        HJImageLoaderHammer.instance.displayImage(circleInfo.getAvatarUrl(), mCircleAvatar, HJImageLoaderOption.Companion.avatarOption(), null);
        // Prefixes the board name and member count; for example, a count of 128 renders as "成员
        // 128".
        mCircleType.setText(String.format("分类 %s", circleInfo.getCircleBoard().getName()));
        mCircleMemberCount.setText(String.format("成员 %d", circleInfo.getMemberCount()));

        // Appending "" makes a null owner name render as the text "null".
        bindIntroItem(mOwner, "社长", circleInfo.getProprieter().getName() + "");
        StringBuilder managerString = new StringBuilder();
        // Names are joined with a trailing space, so A and B give "A B ". bindIntroItem trims
        // before its emptiness check, so an empty master list hides the row.
        for (MasterInfo masterInfo : circleInfo.getMasters()) {
            managerString.append(masterInfo.getName()).append(" ");
        }
        bindIntroItem(mMananger, "管理员", managerString.toString());
        bindIntroItem(mTopicNumber, "总帖数", String.valueOf(circleInfo.getTopicCount()));
        StringBuilder labelString = new StringBuilder();
        for (String s : circleInfo.getLabels()) {
            labelString.append(s).append(" ");
        }
        bindIntroItem(mLabel, "标签", labelString.toString());
        bindIntroItem(mBrief, "简介", circleInfo.getSummary());

        // Called with refresh true, so even a cached status is applied and the button is bound on
        // every bind.
        requestCircleStatus(circleInfo);


        // Replaced on each bind; the listener captures this circleInfo and reads mCircleStatus at
        // click time, so clicks before any status loads do nothing.
        mCircleActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing below runs unless checkLogin returns true.
                if (AccountManager.LoginChecker.checkLogin(CircleIntroductionActivity.this, true, false)) {
                    // status 1: already a member
                    if (mCircleStatus != null && 1 == mCircleStatus.getStatus()) {
                        EventTracker.INSTANCE.start(CircleIntroductionActivity.this, "society_quit").commitEvent();
                        final CommonAlertDialog dialog = new CommonAlertDialog(CircleIntroductionActivity.this);
                        dialog.setTitleText(getString(R.string.confirm_exit_circle));
                        dialog.setRightButton(getString(R.string.exit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog closes right away; the button changes only when the
                                // server replies in leaveCircle.
                                leaveCircle(circleInfo);
                                dialog.dismiss();
                            }
                        });
                        dialog.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                EventTracker.INSTANCE.start(CircleIntroductionActivity.this, "society_quit_cancel")
                                        .addParam("societyid", String.valueOf(circleInfo.getId())).commitEvent();
                            }
                        });
                        dialog.show();
                    } else if (mCircleStatus != null && mCircleStatus.getStatus() == 0) {
                        // status 0: not a member yet
                        if (circleInfo.isNeedReview()) {
                            // Circles that need review go through the apply screen; its result
                            // returns to onActivityResult, which reloads the status.
                            ApplyJoiningCircleActivity.startForResult(CircleIntroductionActivity.this,
                                    mCircleInfo.getId(), REQUEST_CODE_APPLY_CIRCLE);
                        } else {
                            // A direct join sends an empty second argument along with the user
                            // token.
                            UserApi.addCircle(circleInfo.getId(), "", AccountManager.LoginChecker.getUserToken(), new HSAPICallback<BooleanRequestData>() {
                                @Override
                                public boolean onRequestFail(BooleanRequestData data, int errCode) {
                                    super.onRequestFail(data, errCode);
                                    // Reports failure to whoever started this screen for a result.
                                    setResult(RESULT_CANCELED);
                                    EventTracker.INSTANCE.start(CircleIntroductionActivity.this, "society_join_confirm")
                                            .addParam("type", "direct").addParam("result", "fail")
                                            .addParam("societyid", String.valueOf(circleInfo.getId()))
                                            .addParam("return_code", String.valueOf(errCode)).commitEvent();

                                    return true;
                                }

                                @Override
                                public void onRequestSuccess(BooleanRequestData data, int errCode) {
                                    // Setting status 1 locally flips the button to leave at once.
                                    // The follow-up reload uses refresh false, so a cached reply
                                    // cannot put the old status back; only a non-cached reply
                                    // replaces it.
                                    mCircleStatus.setStatus(1);
                                    bindActionButton(circleInfo);
                                    requestCircleStatus(circleInfo, false);
                                    // Paired with notifyStop in leaveCircle, so a join and a leave
                                    // send matching notifications.
                                    LifecycleNotifier.getInstance().notifyStart();
                                    EventTracker.INSTANCE.start(CircleIntroductionActivity.this, "society_join_confirm")
                                            .addParam("societyid", String.valueOf(circleInfo.getId()))
                                            .addParam("type", "direct").addParam("result", "success").commitEvent();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void leaveCircle(final CircleInfo circleInfo) {
        // Mirrors the direct join: local status 0, rebind, a reload that ignores cached replies,
        // and RESULT_CANCELED on failure.
        UserApi.removeCircle(circleInfo.getId(), AccountManager.LoginChecker.getUserToken(), new HSAPICallback<BooleanRequestData>() {
            @Override
            public boolean onRequestFail(BooleanRequestData data, int errCode) {
                super.onRequestFail(data, errCode);
                setResult(RESULT_CANCELED);

                return true;
            }

            @Override
            public void onRequestSuccess(BooleanRequestData data, int errCode) {
                mCircleStatus.setStatus(0);
                bindActionButton(circleInfo);
                requestCircleStatus(circleInfo, false);
                LifecycleNotifier.getInstance().notifyStop();
            }
        });
    }

    private void requestCircleStatus(final CircleInfo circleInfo) {
        // The default overload applies every reply, including cached ones.
        requestCircleStatus(circleInfo, true);
    }

    private void requestCircleStatus(final CircleInfo circleInfo, final boolean refresh) {
        CircleStatusCache.getInstance().loadStatus(circleInfo.getId(), new CircleStatusCache.StatusCallback() {
            @Override
            public void onStatusLoaded(CircleStatus status, boolean fromCache) {
                // Example: with refresh false, a reply with fromCache true is ignored and one with
                // fromCache false is applied; with refresh true, both are applied.
                if (refresh || !fromCache) {
                    mCircleStatus = status;
                    bindActionButton(circleInfo);
                }
            }
        });
    }

    private void bindActionButton(final CircleInfo circleInfo) {
        // 1: member, 2: application under review, otherwise not a member
        if (1 == mCircleStatus.getStatus()) {
            mCircleActionButton.setBackgroundResource(R.drawable.bg_leave_circle);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_leave_circle));
            mCircleActionButton.setText("退出社团");
        } else if (2 == mCircleStatus.getStatus()) {
            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_reviewing);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_reviewing));
            mCircleActionButton.setText("审核中...");
        } else {
            // Both branches share the join styling and differ only in the text: apply versus join
            // directly.
            if (circleInfo.isNeedReview()) {
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("申请加入");
            } else {
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("加入社团");
            }
        }
    }

    /**
     * A row is made visible only when its content is non-blank. Blank content hides the manager or
     * label row, matched by label text, and leaves the visibility of any other row as the layout
     * set it.
     */
    private void bindIntroItem(View itemView, CharSequence label, CharSequence content) {
        TextView itemLabel = (TextView) itemView.findViewById(R.id.item_label);
        TextView itemContent = (TextView) itemView.findViewById(R.id.item_content);
        // Content such as "   " trims to empty, so it counts as blank too.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.toString().trim())) {
            // hide the manager and label rows when they have no content
            if (TextUtils.equals(label, "管理员")) {
                mMananger.setVisibility(View.GONE);
            } else if (TextUtils.equals(label, "标签")) {
                mLabel.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.VISIBLE);
            itemLabel.setText(label);
            itemContent.setText(content);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Status is reloaded whatever the resultCode, as long as a circle has loaded.
        if (REQUEST_CODE_APPLY_CIRCLE == requestCode && mCircleInfo != null) {
            requestCircleStatus(mCircleInfo);
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the return type
        // only lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }

    /**
     * Filled in by ajc$preClinit when the class initializes, before any onCreate can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Must run before any instance is created, since onCreate dereferences ajc$tjp_0.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CircleIntroductionActivity.java", CircleIntroductionActivity.class);
        // Describes onCreate as a method execution taking a Bundle named savedInstanceState and
        // returning void; onCreate passes it to Factory.makeJP.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.CircleIntroductionActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 69);
    }
}
