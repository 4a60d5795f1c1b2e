/*
 * AspectJ around-closure for TopicDetailActivity's onCreate. run passes state entries 0, 1 and 2,
 * cast to the activity, Bundle and JoinPoint, to onCreate_aroundBody0 and returns null.
 */
package com.quavivik.league.app.topic;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopicDetailOnCreateClosure extends AroundClosure {
    public TopicDetailOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicDetailActivity.onCreate_aroundBody0((TopicDetailActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
