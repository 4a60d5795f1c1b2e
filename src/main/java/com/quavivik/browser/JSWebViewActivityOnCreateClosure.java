/*
 * Around-advice closure for JSWebViewActivity.onCreate. run casts the saved state array (activity,
 * Bundle, JoinPoint, in that order) and calls onCreate_aroundBody0.
 */
package com.quavivik.browser;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class JSWebViewActivityOnCreateClosure extends AroundClosure {

	public JSWebViewActivityOnCreateClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		JSWebViewActivity.onCreate_aroundBody0((JSWebViewActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}
