package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of device_volume (none are read).
 */
public class DeviceVolumeData implements BaseJSModelData
{
}
