package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of file_pausePlay (none are read).
 */
public class FilePausePlayData implements BaseJSModelData
{
}
