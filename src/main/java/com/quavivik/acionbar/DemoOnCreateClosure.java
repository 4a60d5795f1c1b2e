/*
 * Carries DemoActivity onCreate arguments into the permission aspect. run reads the state as
 * activity, bundle and join point, calls DemoActivity's onCreateBody, and returns null.
 */
package com.quavivik.acionbar;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DemoOnCreateClosure extends AroundClosure {
	public DemoOnCreateClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		DemoActivity activity = (DemoActivity) state[0];
		Bundle savedInstanceState = (Bundle) state[1];
		JoinPoint joinPoint = (JoinPoint) state[2];
		activity.onCreateBody(activity, savedInstanceState, joinPoint);
		return null;
	}
}
