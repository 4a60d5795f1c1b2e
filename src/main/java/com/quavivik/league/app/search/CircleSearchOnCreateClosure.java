/*
 * Carries an activity, its saved-state Bundle and a JoinPoint for around advice. run unpacks them
 * in that order and calls the activity's static onCreate body, returning null.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CircleSearchOnCreateClosure extends AroundClosure {


    public CircleSearchOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CircleSearchActivity.onCreate_aroundBody0((CircleSearchActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
