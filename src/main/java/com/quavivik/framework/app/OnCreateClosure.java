/*
 * Around-advice closure that carries the activity, saved-state bundle and join point captured in
 * AbsActionBarActivity.onCreate. When run, it unpacks them by position and calls
 * onCreateAroundBody; the args passed to run are ignored, and it returns null.
 */
package com.quavivik.framework.app;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure  extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AbsActionBarActivity.onCreateAroundBody(((AbsActionBarActivity)state[0]), (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
