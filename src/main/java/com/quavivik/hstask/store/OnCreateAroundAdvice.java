/*
 * Holds the activity, saved-state bundle and join point in the closure state, in that order, and
 * when run hands them to the activity's static woven onCreate body.
 */
package com.quavivik.hstask.store;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure that runs the woven body of {@link TaskStoreActivity#onCreate}.
 */
public class OnCreateAroundAdvice extends AroundClosure {

    public OnCreateAroundAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] arguments) {
        Object[] state = this.state;
        TaskStoreActivity.onCreate_aroundBody0((TaskStoreActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        // The woven onCreate body returns nothing, so the closure yields null.
        return null;
    }
}
