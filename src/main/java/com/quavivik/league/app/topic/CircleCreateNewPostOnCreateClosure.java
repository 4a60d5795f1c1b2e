/*
 * When the around advice proceeds, run unpacks the activity, saved-state Bundle and JoinPoint from
 * state and calls CircleCreateNewPostActivity's real onCreate body, returning null.
 */
package com.quavivik.league.app.topic;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CircleCreateNewPostOnCreateClosure extends AroundClosure {
    public CircleCreateNewPostOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] state = this.state;
        CircleCreateNewPostActivity.onCreate_aroundBody0((CircleCreateNewPostActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
