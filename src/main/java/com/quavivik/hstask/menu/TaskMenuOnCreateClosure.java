/*
 * Closure for AspectJ around advice on TaskMenuActivity.onCreate: run ignores its arguments and
 * calls onCreate_aroundBody0 with the activity, the Bundle and the JoinPoint held in state slots 0
 * to 2, returning null.
 */
package com.quavivik.hstask.menu;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskMenuOnCreateClosure extends AroundClosure {
    public TaskMenuOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TaskMenuActivity.onCreate_aroundBody0((TaskMenuActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}
