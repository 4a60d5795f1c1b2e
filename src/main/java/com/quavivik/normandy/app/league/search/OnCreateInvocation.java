/*
 * Closure that AspectJ around advice uses to proceed into the activity's onCreate body. run
 * unpacks the activity, the Bundle and the JoinPoint, held in that order in state, and returns
 * null.
 */
package com.quavivik.normandy.app.league.search;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateInvocation extends AroundClosure {

    public OnCreateInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LeagueSearchActivity.onCreateBody((LeagueSearchActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
