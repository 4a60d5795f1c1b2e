/*
 * Contract shared by the key enums: a short alias and a full name.
 */
package com.quavivik.bisdk.model.keys;

public interface KeyAlias {

	public String getAlias();

	public String getName();

}
