/*
 * Callbacks for refreshing a component's header, data and theme from one model, plus a default
 * that chains them.
 */
package com.quavivik.cshelf.view

import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseModel

interface ComponentDataUpdateListener<ThemeData : BaseActionMetadata, in Model : BaseModel<ThemeData>> {

    /**
     *  component update data
     */
    fun updateComponentData(model: Model?)


    /**
     *  component update theme
     */
    fun updateComponentTheme(themeData: ThemeData?)


    /**
     *  component update header
     */
    fun updateComponentHeaderView(model: Model?)

    /**
     * Runs header, then data, then theme from the model's metadata; a null model reaches each
     * callback as null.
     */
    fun updateComponentModel(model: Model?) {
        updateComponentHeaderView(model)
        updateComponentData(model)
        updateComponentTheme(model?.metadata)
    }

}
