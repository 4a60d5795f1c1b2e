/*
 * Subinterface of HSEventBusListener that adds no members of its own.
 */
package com.quavivik.hsinterface.eventbus

interface HSCurrentThreadEventBusListener : HSEventBusListener {
}
