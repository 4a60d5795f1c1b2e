/*
 * Has the same fields as ContentExtImage, but is a separate type so emotion markers resolve
 * against their own list.
 */
package com.quavivik.hstaskcomment.api.model;

public class ContentExtEmotion extends ContentExtImage {

}
