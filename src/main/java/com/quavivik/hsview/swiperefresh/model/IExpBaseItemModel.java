/*
 * Serializable child item that reports a type name string.
 */
package com.quavivik.hsview.swiperefresh.model;

import java.io.Serializable;

@Deprecated
public interface IExpBaseItemModel extends Serializable {
    String getItemTypeName();
}
