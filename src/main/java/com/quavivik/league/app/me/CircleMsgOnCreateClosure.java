/*
 * Serves as the AspectJ around-advice closure for CircleMsgActivity's onCreate. run ignores its
 * own arguments and calls onCreate_aroundBody0 with the activity, Bundle and JoinPoint held in
 * state.
 */
package com.quavivik.league.app.me;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CircleMsgOnCreateClosure extends AroundClosure {
    public CircleMsgOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        CircleMsgActivity.onCreate_aroundBody0((CircleMsgActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
