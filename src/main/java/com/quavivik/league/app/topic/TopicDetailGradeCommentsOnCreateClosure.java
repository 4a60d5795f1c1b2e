/*
 * AspectJ around-closure for TopicDetailGradeCommentsActivity's onCreate. run casts state entries
 * 0, 1 and 2 to the activity, Bundle and JoinPoint and calls onCreate_aroundBody0 with them,
 * returning null.
 */
package com.quavivik.league.app.topic;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TopicDetailGradeCommentsOnCreateClosure extends AroundClosure {
    public TopicDetailGradeCommentsOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TopicDetailGradeCommentsActivity.onCreate_aroundBody0((TopicDetailGradeCommentsActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
