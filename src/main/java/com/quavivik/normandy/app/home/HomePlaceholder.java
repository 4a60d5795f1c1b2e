package com.quavivik.normandy.app.home;

/**
 * Has no fields or methods, so it carries no state.
 */
public class HomePlaceholder {

}
