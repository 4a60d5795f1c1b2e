/*
 * Lets AspectJ advice proceed with an activity's onCreate. The constructor stores an array holding
 * the activity, the saved-state Bundle and the JoinPoint, in that order. run replays the call from
 * that stored array, ignores its own argument, and returns null.
 */
package com.quavivik.hssubtask.listening;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original onCreate body of IntensiveListeningActivity.
public class IntensiveListeningOnCreateBody extends AroundClosure {

    public IntensiveListeningOnCreateBody(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] closureState = this.state;
        IntensiveListeningActivity.onCreate_aroundBody0(((IntensiveListeningActivity) closureState[0]), ((Bundle) closureState[1]), ((JoinPoint) closureState[2]));
        return null;
    }
}
