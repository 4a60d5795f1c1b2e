package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of device_info (none are read).
 */
public class DeviceInfo implements BaseJSModelData
{
}
