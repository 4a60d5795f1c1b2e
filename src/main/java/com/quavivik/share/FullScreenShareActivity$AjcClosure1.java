/*
 * Wraps the FullScreenShareActivity onCreate body in an AroundClosure so
 * PermissionManager.aroundOnCreate can run it; run unpacks the stored activity, bundle and join
 * point and calls onCreate_aroundBody0.
 */
package com.quavivik.share;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FullScreenShareActivity$AjcClosure1 extends AroundClosure {
    public FullScreenShareActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FullScreenShareActivity.onCreate_aroundBody0((FullScreenShareActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
