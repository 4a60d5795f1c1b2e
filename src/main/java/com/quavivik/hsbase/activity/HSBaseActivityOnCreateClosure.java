package com.quavivik.hsbase.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HSBaseActivityOnCreateClosure extends AroundClosure
{
    public HSBaseActivityOnCreateClosure(Object[] args){super(args);}

    @Override
    public java.lang.Object run(Object[] args)
    {
        // State order must match HSBaseActivity.onCreate: activity, bundle, join point.
        Object[] state=this.state;
        HSBaseActivity.onCreate_aroundBody0((HSBaseActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
