/*
 * Adapts CropImageActivity's creation body to an AspectJ AroundClosure: run ignores its own
 * argument and passes the stored state as activity, Bundle and JoinPoint, in that order, returning
 * null.
 */
package com.quavivik.account.app;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CropImageActivityOnCreateInvoker extends AroundClosure {
    public CropImageActivityOnCreateInvoker(Object[] args){
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CropImageActivity.onCreate_aroundBody0((CropImageActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
