package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of file_startRecord (none are read).
 */
public class FileStartRecordData implements BaseJSModelData
{
}
