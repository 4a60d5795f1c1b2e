/*
 * Inflates a layout holding a top FrameLayout and a bottom RelativeLayout into this exercise view,
 * then passes each container to an abstract hook that subclasses fill during construction.
 */
package com.quavivik.content.exercise.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.quavivik.content.exercise.R

/**
 * @hide
 * 提供上下分布的容器布局进行分组
 */

abstract class BaseExerciseTopBottomContainerView constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseExerciseBodyContainerView(context, attrs, defStyleAttr) {
    /**
     * 顶部容器布局
     */
    lateinit var topContainerView: FrameLayout

    /**
     * 底部容器布局
     */
    lateinit var bottomContainerView: RelativeLayout

    init {
        // Attaching the inflated layout to this view lets the findViewById calls below find both
        // containers.
        LayoutInflater.from(context).inflate(R.layout.view_exercise_base_tb, this)

        topContainerView = findViewById<FrameLayout>(R.id.exercise_top_container)!!
        bottomContainerView = findViewById<RelativeLayout>(R.id.exercise_bottom_container)!!

        // These hooks run inside the base constructor, before any subclass property initializers,
        // so subclass fields are still unset when they are called.
        initTopContainerView(topContainerView)
        initBottomContainerView(bottomContainerView)
    }

    /**
     * 给子类初始化顶部容器布局
     */
    abstract fun initTopContainerView(parentContainer: FrameLayout)

    /**
     * 给子类初始化底部容器布局
     */
    abstract fun initBottomContainerView(parentContainer: RelativeLayout)
}
