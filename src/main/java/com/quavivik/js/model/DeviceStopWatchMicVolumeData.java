package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of device_stopWatchMicVolume (none are read).
 */
public class DeviceStopWatchMicVolumeData implements BaseJSModelData
{
}
