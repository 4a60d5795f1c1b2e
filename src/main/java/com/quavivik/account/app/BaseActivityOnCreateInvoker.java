/*
 * Adapts BaseActivity2's creation body to an AspectJ AroundClosure: the constructor stores
 * activity, Bundle and JoinPoint as state, and run ignores its argument, passing that state in
 * this order and returning null.
 */
package com.quavivik.account.app;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseActivityOnCreateInvoker extends AroundClosure {
    public BaseActivityOnCreateInvoker(Object[] args){
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseActivity2.onCreate_aroundBody0((BaseActivity2) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
