/*
 * Shows an amount next to a unit symbol from its own inflated layout, and styles both text views
 * from MoneyView XML attributes at construction. Afterwards, setText can change only the amount.
 */
package com.quavivik.hsview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.lordario.andex.view.find

class MoneyView : LinearLayout {
    var mMoneyUnitView: TextView? = null
    var mMoneyTextView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LinearLayout.inflate(context, R.layout.view_money, this)
        mMoneyUnitView = find(R.id.money_char) as TextView?
        mMoneyTextView = find(R.id.money_text) as TextView?
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.MoneyView).let { array ->
                mMoneyTextView?.let {
                    // A missing colour falls back to -1, which as an ARGB int is opaque white.
                    it.setTextColor(array.getColor(R.styleable.MoneyView_MoneyView_textColor, -1))
                    // An absent text attribute yields null, which clears the inflated text.
                    it.text = array.getString(R.styleable.MoneyView_MoneyView_text)
                    // The size is read as whole pixels, 32 when absent, and applied in px units,
                    // so no further density scaling happens.
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.MoneyView_MoneyView_textSize, 32).toFloat())
                }
                mMoneyUnitView?.let {
                    it.setTextColor(array.getColor(R.styleable.MoneyView_MoneyView_unitColor, -1))
                    it.text = array.getString(R.styleable.MoneyView_MoneyView_unitText)
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimensionPixelSize(R.styleable.MoneyView_MoneyView_unitSize, 24).toFloat())
                }
                // Recycled only after both views have read their values.
                array.recycle()
            }
        }
    }

    public fun setText(strId: Int) {
        mMoneyTextView?.text = context.getString(strId)
    }

    public fun setText(str: String) {
        mMoneyTextView?.text = str
    }


}
