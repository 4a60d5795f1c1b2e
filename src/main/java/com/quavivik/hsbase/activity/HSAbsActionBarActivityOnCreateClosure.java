/*
 * Closure for HSAbsActionBarActivity's onCreate: when advice runs it, the stored activity, Bundle
 * and JoinPoint, in that array order, go to onCreate_aroundBody0, and null is returned.
 */
package com.quavivik.hsbase.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HSAbsActionBarActivityOnCreateClosure extends AroundClosure
{
    public HSAbsActionBarActivityOnCreateClosure(Object[] args){super(args);}

    @Override
    public java.lang.Object run(Object[] args)
    {
        Object[] state=this.state;
        HSAbsActionBarActivity.onCreate_aroundBody0((HSAbsActionBarActivity)state[0],(Bundle)state[1],(JoinPoint)state[2]);
        return null;
    }
}
