/*
 * Wraps BasePageListActivity's onCreate for around advice: run disregards its argument, casts the
 * three captured state entries back to activity, Bundle and JoinPoint, and calls
 * onCreate_aroundBody0.
 */
package com.quavivik.hsbase.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BasePageListActivityOnCreateClosure extends AroundClosure
{
    public BasePageListActivityOnCreateClosure(Object[] args){super(args);}

    @Override
    public java.lang.Object run(Object[] args)
    {
        Object[] state=this.state;
        BasePageListActivity.onCreate_aroundBody0((BasePageListActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
