/*
 * Adapts the activity's create body to an around closure: run takes the activity, the bundle and
 * the join point out of the stored state by position, ignores its own argument, and calls
 * onCreateBody.
 */
package com.quavivik.comment.input;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectImagesClosure extends AroundClosure {

    public SelectImagesClosure(Object[] states) {
        super(states);
    }

    @Override
    public Object run(Object[] state) {
        Object[] states = this.state;
        SelectImagesActivity.onCreateBody((SelectImagesActivity) states[0], (Bundle) states[1], (JoinPoint) states[2]);
        return null;
    }
}
