/*
 * Fills MainActionbarView's view fields with views looked up by id in the source, and sends clicks
 * on the avatar area and the search view to the target's performClick. bind must run before those
 * fields are read. unbind sets every bound field back to null so the target drops its view
 * references.
 */
package com.quavivik.normandy.app.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavivik.ads.module.bulb.SmallBulbView;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.normandy.R;

public class MainActionbarView$$ViewBinder<T extends MainActionbarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup is required, and the description string names the field and method, so a missing
    // id reports which binding failed.
    view = finder.findRequiredView(source, R.id.action_bar_root_view, "field 'mRootView'");
    target.mRootView = view;
    view = finder.findRequiredView(source, R.id.action_bar_side, "field 'mSlideView'");
    // castView converts the found View to the declared type of the field it is assigned to.
    target.mSlideView = finder.castView(view, R.id.action_bar_side, "field 'mSlideView'");
    view = finder.findRequiredView(source, R.id.action_bar_avatar_parent, "field 'mAvatarParentView' and method 'performClick'");
    target.mAvatarParentView = view;
    // The debouncing listener filters rapid repeat clicks, and passes the tapped view as p0 so
    // that one handler can tell the avatar area from search.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.performClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_bar_avatar, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.action_bar_avatar, "field 'mAvatarView'");
    view = finder.findRequiredView(source, R.id.action_bar_title, "field 'mActionBarTitleView'");
    target.mActionBarTitleView = finder.castView(view, R.id.action_bar_title, "field 'mActionBarTitleView'");
    view = finder.findRequiredView(source, R.id.home_action_bar_bell, "field 'mSmallBulbsView'");
    target.mSmallBulbsView = finder.castView(view, R.id.home_action_bar_bell, "field 'mSmallBulbsView'");
    view = finder.findRequiredView(source, R.id.action_bar_message_notify, "field 'mActionBarMessageNotifyView'");
    target.mActionBarMessageNotifyView = finder.castView(view, R.id.action_bar_message_notify, "field 'mActionBarMessageNotifyView'");
    view = finder.findRequiredView(source, R.id.action_bar_search, "field 'mActionBarSearch' and method 'performClick'");
    // The listener goes on the same view object that was just cast into mActionBarSearch.
    target.mActionBarSearch = finder.castView(view, R.id.action_bar_search, "field 'mActionBarSearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.performClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay attached to their views.
    target.mRootView = null;
    target.mSlideView = null;
    target.mAvatarParentView = null;
    target.mAvatarView = null;
    target.mActionBarTitleView = null;
    target.mSmallBulbsView = null;
    target.mActionBarMessageNotifyView = null;
    target.mActionBarSearch = null;
  }
}
