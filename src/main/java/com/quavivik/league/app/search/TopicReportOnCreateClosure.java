/*
 * Holds an activity, its saved-state Bundle and a JoinPoint for the permission around advice on
 * TopicReportActivity.onCreate. run casts them in that order and calls the static onCreate body.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopicReportOnCreateClosure extends AroundClosure {


    public TopicReportOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicReportActivity.onCreate_aroundBody0((TopicReportActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
