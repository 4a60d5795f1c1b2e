/*
 * Wires the welcome screen's three buttons to the activity's click handlers when ButterKnife.bind
 * runs from initViews. Each listener is debounced, so a rapid repeat tap is ignored.
 */
package com.quavivik.normandy;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names this binding in the error raised if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.login, "method 'onClickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.register, "method 'onClickRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.try_use, "method 'onClickTryUse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTryUse();
      }
    });
  }

  /**
   * Nothing is released here, so the listeners stay on the views for as long as the views exist.
   */
  @Override public void unbind(T target) {
  }
}
