/*
 * Empty interface that IMVPPresenter extends and that declares no methods.
 */
package com.quavivik.hsbase.mvp

interface UserActionListener {


}
