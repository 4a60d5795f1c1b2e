/*
 * AspectJ around-closure for an onCreate call: run unpacks the activity, Bundle and JoinPoint kept
 * in its state array, hands them to DailySentenceActivity.onCreate_aroundBody0 and returns null.
 */
package com.quavivik.normandy.app.daily;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
    public OnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DailySentenceActivity.onCreate_aroundBody0((DailySentenceActivity)state[0],
                (Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }


}
