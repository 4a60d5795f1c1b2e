/*
 * Header row for a shelf component that inflates a layout with a title, an optional description
 * and a disclosure indicator, then fills and colors them from a header model and theme. setupData
 * is the entry point: it applies theme colors, sets the texts and wires the indicator and the
 * description to one click path. A click goes first to an external element listener; only when
 * that listener is absent or returns false does the view report a BI event and dispatch the
 * header's action itself.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes.Template
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.isEmptyString
import com.quavivik.cshelf.view.listener.ElementClickListener

open class ComponentHeaderView : RelativeLayout {

    private var descTextView: TextView? = null
    private var titleTextView: TextView? = null

    private var disclosureIndicatorView: ImageView? = null

    var mCShelfBIEventListener: CShelfBIEventListener? = null

    /**
     * Gets first say on header clicks; returning true skips the BI event and the default action
     * dispatch.
     */
    var mElementClickListener: ElementClickListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflates the header layout into this view and caches its children; an id not found leaves
     * its field null, and every later use goes through safe calls.
     */
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_header, this, true)
        titleTextView = findViewById(R.id.component_header_title)
        descTextView = findViewById(R.id.component_header_desc)
        disclosureIndicatorView = findViewById(R.id.component_header_disclosure_indicator)
    }

    open fun setupData(frameModel : BaseModel<*>,model: ElementHeaderModel?, themeData: BaseActionMetadata?) {
        updateComponentTheme(themeData)
        titleTextView?.text = model?.metadata?.title

        descTextView?.text = model?.metadata?.moreDesc
        // The description is hidden whenever isEmptyString reports moreDesc empty, including when
        // the model or its metadata is null.
        descTextView?.visibility = if (isEmptyString(model?.metadata?.moreDesc)) GONE else VISIBLE

        // The indicator and the description share the same click handling; the title gets no
        // listener.
        bindViewClickListener(disclosureIndicatorView, frameModel, model)
        bindViewClickListener(descTextView, frameModel, model)

    }

    open fun bindViewClickListener(clickView: View?, frameModel: BaseModel<*>, model: ElementHeaderModel?) {
        clickView?.setOnClickListener {
            // A missing listener counts as not handled, so the default BI event and dispatch run.
            val isClickHandled = mElementClickListener?.onElementClick(it,model,Template.templateElementHeader)?:false
            // is Click Handled
            if (!isClickHandled) {
                mCShelfBIEventListener?.onBIEventCommit(CShelfBIKey.discoverMore,
                        BIExtData.create()
                                .addExtData(CShelfBIKey.frameId,      frameModel.id)
                                .addExtData(CShelfBIKey.url ,model?.metadata?.actionValue)
                                .build())
                // The action comes from the header model's metadata, not from the theme data.
                CShelfActionHelper.dispatchAction(clickView,model?.metadata)
            }


        }
    }

    /**
     * Title and description take the same theme text color but different alpha constants.
     */
    private fun updateComponentTheme(themeData: BaseActionMetadata?) {
        titleTextView?.setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.colorConfigAlphaTofuTitle))
        descTextView?.setTextColor(getAlphaColor(themeData?.textColor, CShelfConstants.colorConfigAlphaTofuDesc))
    }

}
