package com.quavivik.league.app.topic;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-closure that calls MyAllCirclesActivity.onCreate_aroundBody0 with the activity, Bundle
 * and JoinPoint that onCreate packed into state, in that order.
 */
public class MyAllCirclesOnCreateClosure extends AroundClosure {
	public MyAllCirclesOnCreateClosure(Object[] state) {
		super(state);
	}
	
	@Override
	public Object run(Object[] paramArrayOfObject) {
		Object[] state = this.state;
		MyAllCirclesActivity.onCreate_aroundBody0((MyAllCirclesActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
