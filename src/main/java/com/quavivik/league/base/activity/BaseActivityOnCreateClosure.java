/*
 * Runs BaseActivity's creation body with the activity, saved state and join point from the closure
 * state when PermissionManager's advice invokes it.
 */
package com.quavivik.league.base.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseActivityOnCreateClosure extends AroundClosure {
    public BaseActivityOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseActivity.onCreateBody((BaseActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
