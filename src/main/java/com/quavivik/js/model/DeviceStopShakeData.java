package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of device_stopShake (none are read).
 */
public class DeviceStopShakeData implements BaseJSModelData
{
}
