/*
 * Declares a static prepare method whose body does nothing when called.
 */
package com.quavivik.js;

public class Placeholder{
    public static void prepare(){
    }
}
