/*
 * Carries a captured activity, bundle and join point so that an around advice can later run
 * WelcomeActivity's onCreate body through run. The order of the state array built in onCreate must
 * match the casts here.
 */
package com.quavivik.normandy;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WelcomeActivity.onCreate_aroundBody0((WelcomeActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
