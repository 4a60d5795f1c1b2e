/*
 * Runs AbsActionBarActivity's creation body with the activity, saved state and join point packed
 * into the closure state when PermissionManager's advice invokes it.
 */
package com.quavivik.league.base.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbsActionBarOnCreateClosure extends AroundClosure {
    public AbsActionBarOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AbsActionBarActivity.onCreateBody((AbsActionBarActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
