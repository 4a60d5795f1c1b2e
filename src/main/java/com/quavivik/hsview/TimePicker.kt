/*
 * Shows an hour wheel and a minute wheel with a separator between them, and keeps the chosen time
 * as two-digit strings. The constructor inflates the layout and fills the wheels with "00"–"23"
 * and "00"–"59". It also hooks each wheel's selection so the matching string is updated and both
 * values are reported as ints to the listener. Each public setter stores its value and then calls
 * refreshViewStyle, which pushes colors and the stored selection back into the wheels.
 */
package com.quavivik.hsview

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.normandy.calendar.hourOfDay
import com.quavivik.normandy.calendar.minute
import java.util.Calendar

/**
 * des: 时间选择控件
 */
class TimePicker : FrameLayout {

    /**
     * These defaults stay in use until setTextColor or setLineColor replaces them. The hex
     * literals are Long values above Int range, so toInt keeps the ARGB bits.
     */
    private var textColorNormal = 0xffbbbbbb.toInt()
    private var textColorFocus = 0xff0288ce.toInt()
    private var lineColor = 0xff83cde6.toInt()

    /**
     * Pads single digits so values match the wheel items. For example, 7 gives "07" and 15 gives
     * "15".
     */
    val doubleFigureString: (Int) -> String = {
        if (it < 10) "0$it" else it.toString()
    }

    /**
     * Wraps the lambda in a listener object and replaces any listener already set.
     */
    fun setTimeOnTimeChanged(onTimeChanged: (Int, Int) -> Unit) {
        timePickerListener = object : OnTimePickerListener {
            override fun onTimePickerChanged(hour: Int, minute: Int) {
                onTimeChanged.invoke(hour, minute)
            }
        }
    }

    constructor(
            context: Context,
            attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // With no primary constructor, all property initializers have already run at this point.
        // So the current time is stored before refreshViewStyle reads it.
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    private var hourView: WheelView? = null
    private var minuteView: WheelView? = null
    private var semicolon: TextView? = null

    /**
     * 返回选择时间小时
     */
    private var selectedHour = doubleFigureString(Calendar.getInstance().hourOfDay())
    /**
     * 返回选择时间分钟
     */
    private var selectedMinute = doubleFigureString(Calendar.getInstance().minute())

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_time_picker, this)

        hourView = findViewById<WheelView>(R.id.view_time_picker_hour)
        hourView?.setItems((0..23).map { doubleFigureString(it) }.toMutableList())
        hourView?.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(flag: Boolean, index: Int, item: String) {
                selectedHour = item
                notifyTimeChanged()
            }
        })

        minuteView = findViewById<WheelView>(R.id.view_time_picker_minute)
        minuteView?.setItems((0..59).map { doubleFigureString(it) }.toMutableList())
        minuteView?.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(flag: Boolean, index: Int, item: String) {
                selectedMinute = item
                notifyTimeChanged()
            }
        })
        semicolon = findViewById(R.id.view_time_picker_semicolon) as TextView?
        refreshViewStyle()
    }

    var timePickerListener: OnTimePickerListener? = null

    private fun notifyTimeChanged() {
        // Converts the strings back to ints, so "07" becomes 7. The other wheel's last stored
        // value is sent along with it.
        timePickerListener?.onTimePickerChanged(selectedHour.toInt(), selectedMinute.toInt())
    }

    /**
     * 刷新颜色
     */
    fun refreshViewStyle() {
        hourView?.setLineColor(lineColor)
        hourView?.setTextColor(textColorNormal, textColorFocus)
        // The selection is matched by string, so it must be in the padded form used for the items.
        hourView?.setSelectedItem(selectedHour)

        minuteView?.setLineColor(lineColor)
        minuteView?.setTextColor(textColorNormal, textColorFocus)
        minuteView?.setSelectedItem(selectedMinute)

        semicolon?.setTextColor(textColorFocus)
    }

    /**
     * 设置文本颜色
     */
    fun setTextColor(@ColorInt textColorFocus: Int, @ColorInt textColorNormal: Int) {
        // The parameters come focus first, then normal, which is the reverse of the argument order
        // passed to the wheels in refreshViewStyle.
        this.textColorFocus = textColorFocus
        this.textColorNormal = textColorNormal
        refreshViewStyle()
    }

    /**
     * 设置选中数据
     */
    fun setSelectedItem(hour: Int, minute: Int) {
        // The values are padded so the refresh can match wheel items. For example, (9, 30) becomes
        // "09" and "30".
        selectedHour = doubleFigureString(hour)
        selectedMinute = doubleFigureString(minute)
        refreshViewStyle()
    }

    /**
     * 设置选中线颜色
     */
    fun setLineColor(@ColorInt lineColor: Int) {
        this.lineColor = lineColor
        refreshViewStyle()
    }
}
