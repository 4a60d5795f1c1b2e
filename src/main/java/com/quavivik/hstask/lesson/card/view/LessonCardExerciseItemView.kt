/*
 * A tile for one exercise on a lesson card. The constructor inflates the tile's layout and binds
 * its icon, title and read-only rating bar. setup then fills them from a SubTask and shrinks the
 * icon as the number of tiles grows. Clicks are routed to the inner layout.
 */
package com.quavivik.hstask.lesson.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.common.util.Logger
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.helper.KImageUtils
import com.quavivik.hsutils.DensityUtils

class LessonCardExerciseItemView : LinearLayout {

    lateinit var layout: View
    lateinit var imageView: ImageView
    lateinit var typeName: TextView
    lateinit var scoreBar: RatingBar

    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER
        // attachToRoot is true, so the returned view is this tile and each lookup searches its
        // newly added children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_lesson_card_exercise_item, this, true)
        layout = view.findViewById(R.id.view_exercise_layout) as View
        imageView = view.findViewById(R.id.view_exercise_item_image) as ImageView
        typeName = view.findViewById(R.id.view_exercise_item_title) as TextView
        scoreBar = view.findViewById(R.id.view_exercise_item_score) as RatingBar
        // Disabled so the rating bar shows the score without letting users change it.
        scoreBar.setEnabled(false)
    }

    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, -1) {
    }

    fun setup(subTask: SubTask<Any>, size: Int) {
        // A missing type gives an empty icon string and an empty title, not null.
        val icon = subTask.type?.icon ?: String()
        KImageUtils.loadTaskTypeIcon(icon, imageView)
        val name = subTask.type?.title ?: ""
        typeName.text = name
        renderScore(subTask.best_score)

        // dp32 becomes the icon's width and height. For example, size 4 gives 24dp, 3 or fewer
        // give 30dp, and 5 or more give 20dp.
        val dp56: Int
        val dp32: Int
        //3个及以下任务，尺寸最大
        if (size <= 3) {
            dp56 = DensityUtils.dp2px(context, 56F)
            dp32 = DensityUtils.dp2px(context, 30F)
        }//大于3个任务，只有4个任务，尺寸次之
        else if (size == 4) {
            dp56 = DensityUtils.dp2px(context, 44F)
            dp32 = DensityUtils.dp2px(context, 24F)

        }//大于4个任务，尺寸最小
        else {
            dp56 = DensityUtils.dp2px(context, 36F)
            dp32 = DensityUtils.dp2px(context, 20F)
        }


        // The logged time covers only the two layout-param assignments.
        var busyTime = System.currentTimeMillis()
        imageView.layoutParams.width = dp32
        imageView.layoutParams.height = dp32
        Logger.debug("busy setup55 cost time-->[%sms]".format(System.currentTimeMillis() - busyTime));
    }

    /**
     * Maps a score onto 0 to 3 stars at thresholds 0.6, 0.75 and 0.9. For example, 0.8 is at least
     * 0.75 but below 0.9, so it shows 2 stars.
     */
    fun renderScore(score: Float) {
        if (score < 0.6F) {
            scoreBar.rating = 0F
        } else if (score < 0.75F) {
            scoreBar.rating = 1F
        } else if (score < 0.9F) {
            scoreBar.rating = 2F
        } else {
            scoreBar.rating = 3F
        }
    }

    /**
     * Taps on the inner layout reach the listener; the tile's own listener stays unset.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        layout.setOnClickListener(l)
    }
}
