/*
 * AspectJ around-closure for SelectHeadActivity. When PermissionManager proceeds, it unpacks state
 * as the activity, the Bundle and the join point, runs onCreateAroundBody, and returns null
 * because onCreate is void.
 */
package com.quavivik.normandy.app.me;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectHeadOnCreateClosure extends AroundClosure
{

	public SelectHeadOnCreateClosure(Object[] state)
	{
		super(state);
	}

	@Override
	public Object run(Object[] ajcArgs)
	{
		SelectHeadActivity.onCreateAroundBody((SelectHeadActivity) state[0], (Bundle) state[1],
		        (JoinPoint) state[2]);
		return null;
	}

}
