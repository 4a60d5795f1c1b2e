/*
 * Adapts a stored call for an AspectJ around advice: state holds an ExerciseListeningActivity, its
 * Bundle and the JoinPoint in that order, and run ignores its own argument, casts those three
 * entries for ExerciseListeningActivity.onCreate_aroundBody0 and returns null.
 */
package com.quavivik.hssubtask.exercise;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the original onCreate body for the around advice.
public class ExerciseListeningOnCreateCall extends AroundClosure {
    public ExerciseListeningOnCreateCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] stateTempVar = this.state;
        ExerciseListeningActivity.onCreate_aroundBody0((ExerciseListeningActivity)
                stateTempVar[0], (Bundle) stateTempVar[1], (JoinPoint) stateTempVar[2]);
        return null;
    }
}
