/*
 * An Objenesis instantiator strategy for Kryo that creates objects by calling a type's no-arg
 * constructor through reflectasm's ConstructorAccess. It returns null instead of an instantiator
 * for non-static member classes and for any type where ConstructorAccess.get throws, and it leaves
 * the null for the caller to handle.
 */
package com.quavivik.storage;

import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.util.Util;
import com.esotericsoftware.reflectasm.ConstructorAccess;

import java.lang.reflect.Modifier;

import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.strategy.InstantiatorStrategy;

public class ConstructorAccessStrategy implements InstantiatorStrategy {
    @Override
    public <T> ObjectInstantiator<T> newInstantiatorOf(final Class<T> type) {
        boolean isNonStaticMemberClass = type.getEnclosingClass() != null && type.isMemberClass()
                && !Modifier.isStatic(type.getModifiers());
        // Non-static member classes need an enclosing instance, so they are skipped.
        if (!isNonStaticMemberClass) {
            try {
                // The accessor is looked up once, here, and reused by every newInstance call.
                final ConstructorAccess constructor = ConstructorAccess.get(type);
                return new ObjectInstantiator() {
                    @Override
                    public Object newInstance() {
                        try {
                            return constructor.newInstance();
                        } catch (Exception ex) {
                            // A failure while constructing an instance is rethrown as a
                            // KryoException that names the class.
                            throw new KryoException("Error constructing instance of class: " + Util.className(type), ex);
                        }
                    }
                };
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
