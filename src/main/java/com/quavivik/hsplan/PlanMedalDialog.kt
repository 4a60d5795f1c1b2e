package com.quavivik.hsplan

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView

/**
 * One medal up close: its picture (lit when earned) and what it stands for.
 */
object PlanMedalDialog {

    /**
     * @param medal the medal's day threshold (1, 7, 30, 100 or 365)
     * @param got whether the user's plan days have reached it
     * @param theme the dialog theme, 0 for the default one
     */
    fun show(activity: Activity, medal: Int, got: Boolean, theme: Int) {
        val dialog = Dialog(activity, theme)
        dialog.setContentView(R.layout.dialog_plan_medal)
        (dialog.findViewById<ImageView>(R.id.plan_medal_dialog_image)).setImageResource(medalDrawable(medal, got))
        (dialog.findViewById<TextView>(R.id.plan_medal_dialog_title)).text = activity.getString(
                if (got) R.string.plan_medal_dialog_got else R.string.plan_medal_dialog_not_got, medal)
        dialog.findViewById<TextView>(R.id.plan_medal_dialog_close).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    private fun medalDrawable(medal: Int, got: Boolean): Int = when (medal) {
        1 -> if (got) R.drawable.hsplan_medal_1_get else R.drawable.hsplan_medal_1
        7 -> if (got) R.drawable.hsplan_medal_7_get else R.drawable.hsplan_medal_7
        30 -> if (got) R.drawable.hsplan_medal_30_get else R.drawable.hsplan_medal_30
        100 -> if (got) R.drawable.hsplan_medal_100_get else R.drawable.hsplan_medal_100
        else -> if (got) R.drawable.hsplan_medal_365_get else R.drawable.hsplan_medal_365
    }
}
