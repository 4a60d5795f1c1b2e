package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Parameters of navigator_closeWindow (none are read).
 */
public class CloseWindowData implements BaseJSModelData
{
}
