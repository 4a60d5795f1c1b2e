/*
 * AspectJ AroundClosure whose run calls TaskDetailGradeCommentsActivity.onCreate_aroundBody0 with
 * the activity, Bundle and JoinPoint held in the state array given at construction.
 */
package com.quavivik.hstaskcomment;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskDetailGradeCommentsOnCreateInvoker extends AroundClosure {
  public TaskDetailGradeCommentsOnCreateInvoker(Object[] args) {
    super(args);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    TaskDetailGradeCommentsActivity.onCreate_aroundBody0((TaskDetailGradeCommentsActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }
}
