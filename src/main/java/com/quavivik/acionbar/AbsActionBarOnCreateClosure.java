/*
 * Carries the arguments of an AbsActionBarActivity onCreate call into the permission aspect. run
 * unpacks the state as activity, bundle and join point, calls onCreateBody, and returns null
 * because onCreate is void.
 */
package com.quavivik.acionbar;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbsActionBarOnCreateClosure extends AroundClosure {
	public AbsActionBarOnCreateClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		AbsActionBarActivity activity = (AbsActionBarActivity) state[0];
		Bundle savedInstanceState = (Bundle) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		activity.onCreateBody(activity, savedInstanceState, joinPoint);
		return null;
	}
}
