/*
 * Shows a dialog where the user picks a star rating, writes a comment and toggles tags, then
 * passes them to mOnSubmitCallback. onCreate restores rating and mTagList from the Bundle that
 * onSaveInstanceState fills. onViewCreated uses those values to fill the views and wire the
 * listeners. Each star change runs renderDialog, which sets tag visibility, the description text
 * and the input hint from the whole-star count. submit checks the inputs and calls the callback
 * only when every check passes.
 */
package com.quavivik.hsrating.create

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RatingBar
import android.widget.TextView
import com.quavivik.common.util.ToastUtils
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsrating.R
import com.quavivik.hsrating.RatingEvents
import com.quavivik.hsrating.action.UserNameClickAction
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.select
import com.lordario.andex.support.findColor
import com.lordario.andex.support.findView
import com.ohmerhe.flowlayout.ExpandableFlowLayout
import com.rengwuxian.materialedittext.validation.METValidator
import com.rengwuxian.materialedittext.MaterialEditText

/**
 * A non-null rating means an existing rating is being edited. It prefills the stars, comment and
 * tag selection, and it switches the submit label to the update text.
 */
internal class RatingViewDialog @JvmOverloads constructor(var rating: Rating? = null,
                                                          var mTagList: ArrayList<RatingTag> = arrayListOf(),
                                                          val title: String? = getResString(R.string.rating_title)) : DialogFragment() {
    val mRatingBarView by lazy {
        findView(R.id.ratingBar) as RatingBar
    }


    val mRatingBarDescView by lazy {
        findView(R.id.rating_bar_desc) as TextView
    }

    val mTagsLayout by lazy {
        findView(R.id.ratingTags) as ExpandableFlowLayout
    }

    val mSubmitView by lazy {
        findView(R.id.submit) as TextView
    }

    private val ratingContentET by lazy {
        findView(R.id.ratingContentET) as MaterialEditText
    }

    private val ratingDialogTitleTV by lazy {
        findView(R.id.ratingDialogTitleTV) as TextView
    }

    /**
     * Starts with the tags that rating already has, added in renderTagsLayout, and then follows
     * the user's tag clicks.
     */
    val selectedTags: MutableList<RatingTag> = ArrayList()

    val SAVE_STATE_RATING_KEY = "save_state_rating_key"
    val SAVE_STATE_RATING_TAG_KEY = "save_state_rating_tag_key"


    /**
     * Defaults to a no-op, so submitting has no effect until a caller assigns this.
     */
    var mOnSubmitCallback: (content: String, rating: Float, selectedTags: List<RatingTag>) -> Unit = { _, _, _ ->
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RatingDialogStyle)
        savedInstanceState?.let {
            // Restored values replace the constructor arguments, because a recreated fragment is
            // built with the defaults.
            rating = savedInstanceState.getSerializable(SAVE_STATE_RATING_KEY) as Rating?
            mTagList = savedInstanceState.getSerializable(SAVE_STATE_RATING_TAG_KEY) as ArrayList<RatingTag>? ?: arrayListOf()
        }
    }


    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable(SAVE_STATE_RATING_KEY, rating)
        outState?.putSerializable(SAVE_STATE_RATING_TAG_KEY, mTagList)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.view_reating_view_dialog, container)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no existing rating the bar starts at 5 stars, so tags are visible and the
        // higher-rating hint is shown.
        mRatingBarView.rating = this.rating?.star ?: 5F
        this.rating?.let {
            ratingContentET.setText(it.comment)
        }
        ratingDialogTitleTV.text = this.title ?: getString(R.string.rating_title)
        ratingContentET.setAutoValidate(true)
        ratingContentET.addValidator(
                NumLimitedMETValidator(getString(R.string.rating_dialog_content_limit_msg))
        )
        ratingContentET.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        ratingContentET.setRawInputType(InputType.TYPE_CLASS_TEXT)
        // toInt truncates, so 3.5 stars would render as 3.
        renderDialog(mRatingBarView.rating.toInt())
        renderTagsLayout()
        mSubmitView.text = if (rating == null) getString(R.string.rating_submit) else getString(R.string.rating_submit_update)

        mRatingBarView.setOnRatingBarChangeListener { ratingBar, r, fromUser ->
            val rating = (r + 0.5f).toInt()
            if (fromUser) {
                ratingBar.rating = rating.toFloat()
            }
            renderDialog(rating)
        }

        findView<View>(R.id.close).setOnClickListener {
            // The dialog dismisses itself only when handleClose returns false.
            if (!UserNameClickAction.handleClose(this@RatingViewDialog)) {
                dismissAllowingStateLoss()
            }
        }

        findView<View>(R.id.submit).setOnClickListener {
            submit()
        }
    }

    private fun renderDialog(rating: Int) {
        showOrHideTags(rating)
        renderRatingTips(rating)
        ratingContentET.hint = getString(if (rating > 3) R.string.rating_dialog_input_tip_2 else R.string.rating_dialog_input_tip_1)
    }

    private fun renderRatingTips(rating: Int) {
        // For 0 to 2 stars, tips2 becomes a themed clickable span running from tips1.length to the
        // end. Clicking it dismisses the dialog, records an event and launches
        // UserNameClickAction. LinkMovementMethod is what delivers the click, and the transparent
        // highlight hides the press background.
        if (rating in 0..2) {
            val tips1 = "${getString(R.string.rating_desc_tips1)}  "
            val tips2 = getString(R.string.rating_desc_tips2)
            val ssb = SpannableString("$tips1$tips2")
            val spannableString = ColorClickableSpan(findColor(R.color.theme_color)) {
                dismissAllowingStateLoss()
                EventTracker.INSTANCE.start(context, RatingEvents.tipsClickEvent).commitEvent()
                UserNameClickAction.launch(context)
            }
            ssb.setSpan(spannableString, tips1.length, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mRatingBarDescView.text = ssb
            mRatingBarDescView.movementMethod = LinkMovementMethod.getInstance()
            mRatingBarDescView.highlightColor = Color.TRANSPARENT

        } else if (rating == 3) {
            mRatingBarDescView.text = getString(R.string.rating_desc_just_so_so)
        } else if (rating == 4) {
            mRatingBarDescView.text = getString(R.string.rating_desc_good)
        } else if (rating == 5) {
            mRatingBarDescView.text = getString(R.string.rating_desc_perfect)
        }
    }

    private fun showOrHideTags(rating: Int) {
        // Tags show only above 3 stars; at 3 or fewer they are hidden.
        mTagsLayout.visibility = if (rating > 3) View.VISIBLE else View.GONE
    }

    private fun renderTagsLayout() {
        val activity: FragmentActivity? = getActivity()
        // Clears the old children first so the tags are not inflated twice.
        mTagsLayout.removeAllViews()
        this.mTagList.forEach { ratingTag ->
            val inflate = LayoutInflater.from(activity).inflate(R.layout.view_rating_tag, null, false)
            val tagView = (inflate as TextView).apply {
                text = ratingTag.title
                textSize = 13F
                // Tags can be toggled only when the existing rating has no tags. With no existing
                // rating, null counts as empty, so the tags stay enabled. Here rating is the
                // dialog's field.
                isEnabled = rating?.tags.isNullOrEmpty()
                if (rating?.tags != null) {
                    isSelected = rating?.tags?.firstOrNull { it.id == ratingTag.id } != null
                    // The contains check keeps a preselected tag from being added twice if this
                    // method runs again.
                    if (isSelected && !selectedTags.contains(ratingTag)) {
                        selectedTags.add(ratingTag)
                    }
                }
            }
            tagView.setOnClickListener {
                tagView.isSelected = !tagView.isSelected
                if (tagView.isSelected) {
                    selectedTags.add(ratingTag)
                } else {
                    selectedTags.remove(ratingTag)
                }
            }

            mTagsLayout.addView(tagView)
        }
    }

    private fun submit() {
        val content = ratingContentET.text.toString().trim()
        val ratingValue = mRatingBarView.rating

        when {
            // A zero-star rating is rejected before any comment check.
            ratingValue <= 0 -> {
                ToastUtils.show(context, getString(R.string.rating_input_empty_star))
            }
            // A comment is required at 3 stars or fewer.
            TextUtils.isEmpty(content) && ratingValue <= 3 -> {
                ToastUtils.show(context, getString(R.string.rating_input_empty_tips))
            }

            // When editing a rating that already had a comment, that comment cannot be cleared to
            // empty.
            TextUtils.isEmpty(content) && !TextUtils.isEmpty(this.rating?.comment) -> {
                ToastUtils.show(context, getString(R.string.rating_input_empty_tips))
            }

            else -> {

                // The text is read again and trimmed the same way as content, so both give the
                // same value.
                mOnSubmitCallback(
                        ratingContentET.text.toString().trim(),
                        mRatingBarView.rating, (ratingValue <= 3).select(listOf(), selectedTags))
            }
        }
    }

    internal class NumLimitedMETValidator(errorMessage: String) : METValidator(errorMessage) {

        /**
         * Text is valid only below 140 characters: 139 passes and 140 fails. Because
         * auto-validation is on, the error message appears while typing.
         */
        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
            return text.length < 140
        }
    }
}
