/*
 * AspectJ around-closure whose run takes the activity, its saved-instance Bundle and the join
 * point from state slots 0, 1 and 2 and calls ModifyHJUserNameActivity.onCreate_aroundBody0 with
 * them, returning null.
 */
package com.quavivik.account.app;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ModifyHJUserNameOnCreateClosure extends AroundClosure {
  public ModifyHJUserNameOnCreateClosure(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    ModifyHJUserNameActivity activity = (ModifyHJUserNameActivity) state[0];
    Bundle savedInstanceState = (Bundle) state[1];
    JoinPoint joinPoint = (JoinPoint) state[2];

    ModifyHJUserNameActivity.onCreate_aroundBody0(activity, savedInstanceState, joinPoint);
    return null;
  }
}
