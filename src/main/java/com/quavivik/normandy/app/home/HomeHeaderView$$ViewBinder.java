/*
 * Wires a HomeHeaderView to its layout: bind looks up each view by id in source through the
 * Finder, casts it to the field's type and stores it on target. Three of those views also get a
 * click listener that forwards to target.performClick. unbind clears the same ten fields. bind
 * must run before target reads any of these fields.
 */
package com.quavivik.normandy.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.hsview.textview.AutoResizeTextView;
import com.quavivik.normandy.R;

/**
 * The clickable views get the same performClick handler, which tells them apart by id.
 */
public class HomeHeaderView$$ViewBinder<T extends HomeHeaderView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted text only describes the field in the error that findRequiredView raises when
        // the id is absent from source; it is not a lookup key.
        target.mAvatarParentView = (View) finder.findRequiredView(source, R.id.home_avatar_parent, "field 'mAvatarParentView'");
        // castView checks the found view against the field's type, so a layout element of another
        // class fails here at bind time rather than at first use.
        target.mSideView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.home_side, "field 'mSideView'"), R.id.home_side, "field 'mSideView'");
        target.mAvatarView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.home_avatar, "field 'mAvatarView'"), R.id.home_avatar, "field 'mAvatarView'");
        target.mStudyLayout = (View) finder.findRequiredView(source, R.id.study_layout, "field 'mStudyLayout'");
        target.mHomeUsernameView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.home_username, "field 'mHomeUsernameView'"), R.id.home_username, "field 'mHomeUsernameView'");
        View view;
        // The found view is kept in view so that the same instance receives both the field
        // assignment and the click listener.
        view = (View) finder.findRequiredView(source, R.id.home_daily_origin, "field 'mSentenceView' and method 'performClick'");
        target.mSentenceView = (AutoResizeTextView) finder.castView(view, R.id.home_daily_origin, "field 'mSentenceView'");
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // released on the main thread, so rapid taps reach performClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.performClick(p0);
            }
        });
        target.mSmallBulbsView = (SmallBulbView) finder.castView((View) finder.findRequiredView(source, R.id.home_bell, "field 'mSmallBulbsView'"), R.id.home_bell, "field 'mSmallBulbsView'");
        view = (View) finder.findRequiredView(source, R.id.home_message_notify, "field 'mMessageNotifyView' and method 'performClick'");
        target.mMessageNotifyView = (ImageView) finder.castView(view, R.id.home_message_notify, "field 'mMessageNotifyView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.performClick(p0);
            }
        });
        target.mWrapperView = (View) finder.findRequiredView(source, R.id.home_head_wrapper_view, "field 'mWrapperView'");
        view = (View) finder.findRequiredView(source, R.id.home_header_plan_layout, "field 'mPlanHomeCircleView' and method 'performClick'");
        target.mPlanHomeCircleView = (PlanHomeCircleView) finder.castView(view, R.id.home_header_plan_layout, "field 'mPlanHomeCircleView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.performClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners installed in bind stay attached to their
        // views.
        target.mAvatarParentView = null;
        target.mSideView = null;
        target.mAvatarView = null;
        target.mStudyLayout = null;
        target.mHomeUsernameView = null;
        target.mSentenceView = null;
        target.mSmallBulbsView = null;
        target.mMessageNotifyView = null;
        target.mWrapperView = null;
        target.mPlanHomeCircleView = null;
    }
}
