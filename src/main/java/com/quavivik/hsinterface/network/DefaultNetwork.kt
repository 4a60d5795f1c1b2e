package com.quavivik.hsinterface.network

/**
 * The INetwork that asks the system whether a network is connected.
 */
open class DefaultNetwork : INetwork
