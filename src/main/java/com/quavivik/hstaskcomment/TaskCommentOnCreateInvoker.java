/*
 * AspectJ AroundClosure whose run calls TaskCommentActivity.onCreate_aroundBody0 with the
 * activity, Bundle and JoinPoint held in the state array from construction.
 */
package com.quavivik.hstaskcomment;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TaskCommentOnCreateInvoker extends AroundClosure {
  public TaskCommentOnCreateInvoker(Object[] args) {
    super(args);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    TaskCommentActivity.onCreate_aroundBody0((TaskCommentActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }
}
