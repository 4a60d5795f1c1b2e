/*
 * Proceeds into MoreCircleActivity's real onCreate body, casting state slots 0, 1 and 2 to
 * activity, Bundle and JoinPoint.
 */
package com.quavivik.league.app.topic;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MoreCircleOnCreateClosure extends AroundClosure {
	public MoreCircleOnCreateClosure(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] paramArrayOfObject) {
		Object[] state = this.state;
		MoreCircleActivity.onCreate_aroundBody0((MoreCircleActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
