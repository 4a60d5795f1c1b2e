package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.state.CircleStatusCache;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 申请加入圈子: the user writes why he wants to join a circle that reviews its members, and the
 * application goes to /User/Circle/Add with that reason. Once it is sent the circle's status is
 * "in review", and the screen closes with RESULT_OK.
 */
public class ApplyJoiningCircleActivity extends BaseActivity {

    private static final String EXTRA_CIRCLE_ID = "circleid";

    private long mCircleId;

    private EditText mReasonEdit;

    public static void startForResult(Activity activity, long circleId, int requestCode) {
        Intent intent = new Intent(activity, ApplyJoiningCircleActivity.class);
        intent.putExtra(EXTRA_CIRCLE_ID, circleId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(new ApplyJoiningCircleOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    static final void onCreate_aroundBody0(ApplyJoiningCircleActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);

        activity.setContentView(R.layout.activity_apply_joining_circle);
        activity.setTitle(R.string.apply_join_circle);
        activity.setActionTxt(R.string.send);
        activity.mCircleId = activity.getIntent().getLongExtra(EXTRA_CIRCLE_ID, 0);
        activity.mReasonEdit = (EditText) activity.findViewById(R.id.apply_joining_reason);
    }

    @Override
    protected void onActionClicked() {
        String reason = mReasonEdit.getText().toString().trim();
        if (reason.length() == 0) {
            Toast.makeText(this, R.string.apply_join_need_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        UserApi.addCircle(mCircleId, reason, AccountManager.INSTANCE.getToken(),
                new RequestCallback<BooleanRequestData>(this) {
                    @Override
                    public void onRequestSuccess(BooleanRequestData data, int httpStatus) {
                        CircleStatus status = new CircleStatus(CircleStatus.STATUS_IN_REVIEW);
                        status.setCircleID(mCircleId);
                        CircleStatusCache.getInstance().putStatus(mCircleId, status);
                        Toast.makeText(ApplyJoiningCircleActivity.this, R.string.apply_join_sent, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate body call the base class onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ApplyJoiningCircleActivity.java", ApplyJoiningCircleActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.ApplyJoiningCircleActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 40);
    }
}
