/*
 * Empty marker interface that IMVPView extends and that declares no members.
 */
package com.quavivik.hsbase.mvp

interface DataUpdateListener {

}
