package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of network_reachability (none are read).
 */
public class NetworkReachability implements BaseJSModelData
{
}
