/*
 * Shows message wrappers as three row kinds: a divider line, a rating without replies, or a rating
 * with a teacher reply. getItemViewType picks the kind from the wrapper's data type and reply
 * list. createViewForPosition inflates the matching layout, and bindView fills it through the two
 * render methods; line rows get no binding.
 */
package com.quavivik.normandy.app.message

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import com.quavivik.framework.adapter.BaseListAdapter
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsview.ViewHolder
import com.quavivik.normandy.R
import com.quavivik.normandy.app.message.model.MessageItem
import com.quavivik.normandy.app.message.model.MessageItemWrapper

/**
 *内容适配器
 */
public class MessageAdapter(context: Context, list: List<MessageItemWrapper>) : BaseListAdapter<MessageItemWrapper>(context, list) {

    /**
     * These ids must stay 0, 1 and 2 so every value from getItemViewType lies below the count of 3
     * from getViewTypeCount.
     */
    private val viewTypeSingle: Int = 0
    private val viewTypeReply: Int = 1
    private val viewTypeLine: Int = 2

    /**
     * Returns early when the view, item or messageItem is null. Line rows match no branch, since
     * their layout needs no data.
     */
    protected override fun bindView(contentView: View?, item: MessageItemWrapper?, position: Int, parent: ViewGroup?) {
        contentView?:return
        item?:return
        item.messageItem?:return
        when (getItemViewType(position)) {
            viewTypeSingle -> renderMessageSingle(contentView,item)
            viewTypeReply -> renderMessageRep(contentView,item)

        }
    }

    /**
     * Uses the same getItemViewType result as bindView, so the inflated layout matches the render
     * method chosen for that position. attachToRoot is false, and a null inflater throws.
     */
    override fun createViewForPosition(inflater: LayoutInflater?, position: Int, parent: ViewGroup?): View {
        val layoutId =
                when (getItemViewType(position)) {
                // 对应 getItemViewType - viewTypeSingle
                viewTypeSingle ->
                R.layout.view_message_item_single
                //对应 getItemViewType - viewTypeReply
                viewTypeReply ->
                R.layout.view_message_item_rep
                //默认 与 对应 getItemViewType - viewTypeLine

                else ->
                R.layout.view_message_item_line
        }

        //生成条目布局view
        return inflater!!.inflate(layoutId, parent, false)
    }

    /**
     * 重写
     */
    override fun getItemViewType(position: Int): Int {
        // A data wrapper becomes a reply row only when its rating's replies are non-empty per
        // CollectionUtils; a null rating passes null to that check. Unknown types fall back to a
        // line.
        var wrapper = getItem(position)

        //类型
        var type = wrapper.dataType

        return when {

        //线条
            type == MessageItemWrapper.MESSAGE_ITEM_DATA_TYPE_LINE ->
                viewTypeLine
        //评论数据
            type == MessageItemWrapper.MESSAGE_ITEM_DATA_TYPE_DATA ->
                if (CollectionUtils.isEmpty(wrapper.messageItem.rating?.replies)) viewTypeSingle else viewTypeReply
        //其它数据无需展示直接线条
        else ->
        viewTypeLine
        }
    }

    /**
     * 本条目可显示狀態
     */
    override fun getViewTypeCount(): Int {
        return 3
    }


    /**
     * The title is " 评价了  " plus the task title, all at 14sp. The part before " 评价了 ".length is
     * _666 and the rest is _999. For title "Essay" the text has length 11, so the spans are [0,5)
     * and [5,11).
     */
    fun renderMessageSingle(view:View,messageItemWrapper:MessageItemWrapper){
        try {
            val messageItem = messageItemWrapper.messageItem
            val creatorName = messageItem.rating?.creator?.name
            var title = " 评价了  " + messageItem.title
            val spanTitle = SpannableString(StringBuilder(title))
            spanTitle.setSpan(ForegroundColorSpan(view.context.resources.getColor(R.color._666)),0," 评价了 ".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanTitle.setSpan(ForegroundColorSpan(view.context.resources.getColor(R.color._999)),
                    " 评价了 ".length,
                    spanTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //字体大小
            spanTitle.setSpan(AbsoluteSizeSpan(DensityUtils.sp2px(view.context,14f)),0,spanTitle.length,31)

            val tvTitle = ViewHolder.getTextView(view,R.id.view_message_title)
            tvTitle.text = spanTitle
            //发布者
            ViewHolder.getTextView(view,R.id.view_message_creator).text = creatorName

            //评价星级
            val rating = ViewHolder.get(view,R.id.view_message_ratings_item_star) as RatingBar
            rating.numStars = 5
            // A null rating shows zero of the five stars.
            rating.rating = messageItem.rating?.star ?: 0f
            //评论
            ViewHolder.getTextView(view,R.id.view_message_ratings_comment).text = messageItem.rating?.comment

            //显示时间
            ViewHolder.getTextView(view,R.id.view_message_time).text = MessageTimeUtil.formatTime(messageItem.createdAt)

            //底部线条
            ViewHolder.get<View>(view,R.id.view_message_bottom_line).visibility = when{
                // Only the row flagged as the last unread item hides its bottom line.
                messageItemWrapper.isLastUnreadItem ->
                    View.GONE
                else ->
                    View.VISIBLE
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, leaving the row with whatever fields were
            // already set.
            e.printStackTrace()
        }
    }

    /**
     * Only chosen when getItemViewType saw a non-empty replies list, so replies.get(0) exists. The
     * first reply's content forms the title, and the task title goes to its own view.
     */
    fun renderMessageRep(view:View,messageItemWrapper:MessageItemWrapper){
        try {
            val messageItem = messageItemWrapper.messageItem
            val repTitle = "收到老师回复:  " + (messageItem.rating.replies.get(0) as MessageItem.RatingEntity.RepliesEntity).content
            val spanTitle = SpannableString(StringBuilder(repTitle))
            // For content "Good" the text has length 13. The prefix span [0,7) is _999, and [7,13)
            // is _333, including the two spaces.
            spanTitle.setSpan(
                    ForegroundColorSpan(view.context.resources.getColor(R.color._999)),
                    0 ,
                    "收到老师回复:".length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanTitle.setSpan(
                    ForegroundColorSpan(view.context.resources.getColor(R.color._333)),
                    "收到老师回复:".length,
                    spanTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            //字体大小
            spanTitle.setSpan(AbsoluteSizeSpan(DensityUtils.sp2px(view.context,14f)),0,spanTitle.length,31)

            ViewHolder.getTextView(view,R.id.view_message_title)
                    .text = spanTitle

            //评价星级
            val rating = ViewHolder.get(view,R.id.view_message_ratings_item_star) as RatingBar
            rating.numStars = 5
            rating.rating = messageItem.rating.star
            //评论
            ViewHolder.getTextView(view,R.id.view_message_ratings_comment).text = messageItem.rating.comment

            //任务题目
           ViewHolder.getTextView(view,R.id.view_message_task_name).text = messageItem.title

            //显示时间
            ViewHolder.getTextView(view,R.id.view_message_time).text = MessageTimeUtil.formatTime(messageItem.createdAt)

                //底部线条
                ViewHolder.get<View>(view,R.id.view_message_bottom_line).visibility =
                    when{
                        // Same rule as the single row: the line is hidden only for the last unread
                        // item.
                        messageItemWrapper.isLastUnreadItem ->
                            View.GONE
                        else ->
                            View.VISIBLE
                    }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
