/*
 * Builds a lesson menu header from a Task. Construction inflates the layout into this
 * RelativeLayout and binds each lateinit view field. Then setupData fills the title, level, type,
 * subscriber count, rating and category icon, and loads the background image. The host calls
 * updateAlphaView with its scroll position to fade the creator and bottom sections. Clicks go
 * through a private listener that onClick forwards to.
 */
package com.quavivik.hstask.lesson.menu.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsrating.RatingUtils
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.KImageUtils
import com.quavivik.hsutils.ImageUrlUtils
import com.quavivik.hsutils.select
import com.quavivik.hsview.RoundRectImageView

class LessonMenuHeaderView constructor(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {
    lateinit var mHeaderBlurView: ImageView
    lateinit var mHeaderAlphaView: View
    lateinit var mHeaderViewTitleTextView: TextView
    lateinit var mHeaderViewCategoryImageView: ImageView
    lateinit var mHeaderViewCategoryTextView: TextView
    lateinit var mHeaderViewCategoryTypeTextView: TextView
    lateinit var mHeaderViewCountTextView: TextView
    lateinit var mHeaderBottomView: View
    lateinit var mHeaderViewAvatarView: RoundRectImageView
    lateinit var mHeaderViewNameView: TextView
    lateinit var mHeaderCreatorView: View
    lateinit var mHeaderRatingBar: RatingBar

    /**
     * Target of onClick; it stays null until setOnClickListener is called, and while null, clicks
     * are dropped.
     */
    private var onClickListener: OnClickListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Attaching to this as root is what lets the findViewById calls below resolve; the fields
        // must be bound before setupData or updateAlphaView run.
        LayoutInflater.from(context).inflate(R.layout.view_leasson_menu_header_view, this)
        mHeaderBlurView = findViewById(R.id.lesson_menu_header_blur_image)
        mHeaderAlphaView = findViewById(R.id.lesson_menu_header_alpha_view)
        mHeaderViewTitleTextView = findViewById(R.id.lesson_menu_header_title)
        mHeaderViewCategoryImageView = findViewById(R.id.lesson_menu_header_category_sign_view)
        mHeaderViewCategoryTextView = findViewById(R.id.lesson_menu_header_category_text_view)
        mHeaderViewCountTextView = findViewById(R.id.lesson_menu_header_category_count)
        mHeaderBottomView = findViewById(R.id.lesson_menu_header_root_view)
        mHeaderViewAvatarView = findViewById(R.id.lesson_menu_header_avatar)
        mHeaderViewNameView = findViewById(R.id.lesson_menu_header_name)
        mHeaderCreatorView = findViewById(R.id.lesson_menu_header_creator_view)
        mHeaderViewCategoryTypeTextView = findViewById(R.id.lesson_menu_header_category_title)
        mHeaderRatingBar = findViewById(R.id.lesson_menu_header_star)
    }

    fun setupData(sourceTask: Task?) {
        // A null task leaves every view unchanged.
        sourceTask?.let { task ->
            loadBlurImage(task)
            mHeaderViewTitleTextView.text = task.title
            // A missing level or type shows empty text.
            mHeaderViewCategoryTextView.text = if (task.level != null) task.level?.title else ""
            mHeaderViewCategoryTypeTextView.text = if (task.type != null) task.type?.title else ""
            mHeaderRatingBar.rating = RatingUtils.roundStar(task.star)
            // The rating bar is shown only after at least five ratings.
            mHeaderRatingBar.visibility = (task.ratingTimes >= 5).select(View.VISIBLE, View.GONE)

            // Name and avatar are hidden on every call.
            mHeaderViewNameView.visibility = View.GONE
            mHeaderViewAvatarView.visibility = View.GONE
            mHeaderViewCountTextView.text = context.getString(R.string.lesson_menu_header_sub_count, task.subscribeCount)

            // The icon loads only when the type has a non-empty icon URL, with "?lesson" appended;
            // otherwise the view is GONE.
            if (task.type != null && !TextUtils.isEmpty(task.type?.icon)) {
                KImageUtils.loadLessonCardTaskTypeIcon("${task.type?.icon}?lesson", mHeaderViewCategoryImageView)
                mHeaderViewCategoryImageView.visibility = View.VISIBLE
            } else {
                mHeaderViewCategoryImageView.visibility = View.GONE
            }
        }
    }

    // Fades the creator and bottom views out as the header scrolls away
    fun updateAlphaView(scrollY: Int) {
        // Height 0 (before layout) or a scrollY of 40 or less keeps both views opaque. Otherwise
        // alpha is (height - scrollY - height/5.5) / height / 1.2: for height 550 and scrollY 100,
        // (450 - 100) / 550 / 1.2 is about 0.53.
        if (height == 0 || scrollY <= 40) {
            mHeaderCreatorView.alpha = 1f
            mHeaderBottomView.alpha = 1f
        } else {
            val offset = height - scrollY
            // Once scrollY reaches the height, alpha keeps its last value.
            if (offset > 0) {
                mHeaderCreatorView.alpha = (offset - height / 5.5f) * 1.0f / height / 1.2f
                mHeaderBottomView.alpha = (offset - height / 5.5f) * 1.0f / height / 1.2f
            }
        }
    }

    private fun loadBlurImage(task: Task?) {
        task?.let {
            // The imageUrl is resolved first, and one default drawable serves as both placeholder
            // and error image.
            val bgUrl = ImageUrlUtils.getImageUrl(context, it.imageUrl)
            HJImageLoaderHammer.displayImage(bgUrl, mHeaderBlurView,
                    HJImageLoaderOption.Builder()
                            .defaultImgResId(R.drawable.pic_default_bg)
                            .errorImgResId(R.drawable.pic_default_bg)
                            .build())
        }
    }

    override fun onClick(v: View?) {
        onClickListener?.onClick(v)
    }

    /**
     * Only stores the listener, without calling the superclass, so it is invoked solely through
     * onClick.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        onClickListener = l
    }
}
