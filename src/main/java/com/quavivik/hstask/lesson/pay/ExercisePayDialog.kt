/*
 * Shows a dialog for paying for exercises by single lesson, by bundle, or by pay code, and hands
 * each choice to a callback set by the host. onCreate applies a no-title, half-transparent style.
 * onCreateView inflates the layout, stores the views in nullable fields, wires the buttons and
 * then calls renderUI. renderUI fills in the prices and count and chooses which sections show. The
 * callbacks default to no-ops, so the host must assign them before the user taps.
 */
package com.quavivik.hstask.lesson.pay

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hsutils.KCommonUtils
import com.quavivik.hsutils.formatNumber
import com.quavivik.hsview.MoneyView
import com.lordario.andex.view.find

/**
 * 练习支付弹窗
 * 支持单课支付、批量支付以及支付码支付
 *
 * @param onePrice 单课价格
 * @param allPrice 多课价格
 * @param cardCount 课程数量
 */
class ExercisePayDialog(val onePrice : Double, val allPrice : Double, val cardCount : Int) : DialogFragment() {
    var priceView : MoneyView? = null  // 单课价格组件
    var priceAllView : MoneyView? = null  // 多课价格组件
    var classCountView : TextView? = null  // 课程数量文本
    var payAllLayout : View? = null  // 多课支付布局
    var payByCodeView: View? = null  // 支付码支付按钮
    var payByCodeView2:View? = null  // 支付码支付按钮(只有1个时)

    var onPayCallback : () -> Unit = {}  // 单课支付回调
    var onPayAllCallback : () -> Unit = {}  // 批量支付回调
    var onPayByCodeCallback : () -> Unit = {}  // 支付码支付回调

    /**
     * The framework uses this no-argument constructor when it re-creates the fragment, so after
     * re-creation both prices and the count are zero, because nothing is kept in arguments.
     */
    constructor() : this(0.0, 0.0, 0)

    /**
     * 渲染组件数据
     */
    fun renderUI() {
        priceView?.setText(formatNumber(onePrice.toFloat(), 2).toString())
        priceAllView?.setText(formatNumber(allPrice.toFloat(), 2).toString())
        // getString needs the fragment to be attached, so calling renderUI on a detached dialog
        // throws.
        classCountView?.text = getString(R.string.exercise_pay_buy_all, cardCount)

        // With a count of 3, the bundle layout shows and the second code button hides; with 1 or
        // 0, the bundle layout hides and the second code button shows.
        if (cardCount > 1) {
            payAllLayout?.visibility = View.VISIBLE
            payByCodeView2?.visibility = View.GONE
        } else {
            payAllLayout?.visibility = View.GONE
            payByCodeView2?.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.HalfTransparentDialog)
    }

    override fun onCreateView(inflater : LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.view_exercise_pay, container)
        classCountView = view?.find<TextView>(R.id.exercise_pay_class_count)
        val payButton = view?.find<View>(R.id.exercise_pay_confirm)
        val payAllButton = view?.find<View>(R.id.exercise_pay_all_confirm)
        val payCloseButton = view?.find<View>(R.id.exercise_pay_close)
        priceView = view?.find<MoneyView>(R.id.exercise_pay_one_price)
        priceAllView = view?.find<MoneyView>(R.id.exercise_pay_all_price)
        payAllLayout = view?.find<View>(R.id.exercise_pay_all_layout)
        payByCodeView = view?.find<View>(R.id.exercise_pay_by_code)
        payByCodeView2 = view?.find<View>(R.id.exercise_pay_by_code2)

        payByCodeView?.setOnClickListener { onPayByCodeCallback() }  // 支付码支付
        payByCodeView2?.setOnClickListener { onPayByCodeCallback() }  // 支付码支付
        payButton?.setOnClickListener { KCommonUtils.disableRepeatClick(payButton); onPayCallback() }  // 单课支付
        payAllButton?.setOnClickListener { KCommonUtils.disableRepeatClick(payAllButton); onPayAllCallback() }  // 批量支付
        payCloseButton?.setOnClickListener { dismiss() }  // 关闭按钮

        // This runs last because it reads the view fields assigned above; run earlier, the safe
        // calls would skip every update.
        this.renderUI()
        return view
    }

    /**
     * Returns the default dialog unchanged; title and look come from setStyle in onCreate.
     */
    override fun onCreateDialog(savedInstanceState : Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }
}
