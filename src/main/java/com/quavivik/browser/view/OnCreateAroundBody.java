/*
 * Runs the body of HJWebViewActivity's onCreate as an AspectJ around-closure, so the advice that
 * wraps onCreate can trigger it.
 */
package com.quavivik.browser.view;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateAroundBody extends AroundClosure {

    public OnCreateAroundBody(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The args passed to run are ignored; state must hold the activity, the Bundle and the
        // JoinPoint at indexes 0, 1 and 2, in that order.
        Object[] state = this.state;
        HJWebViewActivity activity = (HJWebViewActivity) state[0];
        Bundle bundle = (Bundle) state[1];

        HJWebViewActivity.onCreate_aroundBody0(activity, bundle, (JoinPoint) state[2]);
        return null;
    }
}
