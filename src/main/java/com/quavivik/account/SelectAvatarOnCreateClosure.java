/*
 * AspectJ around-closure for SelectAvatarActivity.onCreate: run ignores its argument and replays
 * the call from the state captured at construction.
 */
package com.quavivik.account;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
  * AspectJ 闭包，用于执行 SelectAvatarActivity 的 onCreate。
  */
public class SelectAvatarOnCreateClosure extends AroundClosure {

    public SelectAvatarOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order is fixed: activity, Bundle, join point.
        SelectAvatarActivity.onCreate_aroundBody0((SelectAvatarActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}
