package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of file_stopPlay (none are read).
 */
public class FileStopPlayData implements BaseJSModelData
{
}
