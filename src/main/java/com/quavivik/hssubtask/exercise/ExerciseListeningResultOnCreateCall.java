/*
 * The constructor keeps a state array of an ExerciseListeningResultActivity, a Bundle and a
 * JoinPoint, and run discards its argument, casts those entries in that order, passes them to
 * ExerciseListeningResultActivity.onCreate_aroundBody0 and always returns null.
 */
package com.quavivik.hssubtask.exercise;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the original onCreate body for the around advice.
public class ExerciseListeningResultOnCreateCall extends AroundClosure {
    public ExerciseListeningResultOnCreateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] stateTempVar = this.state;
        ExerciseListeningResultActivity.onCreate_aroundBody0((ExerciseListeningResultActivity)
                stateTempVar[0], (Bundle)
                stateTempVar[1], (JoinPoint) stateTempVar[2]);
        return null;
    }
}
