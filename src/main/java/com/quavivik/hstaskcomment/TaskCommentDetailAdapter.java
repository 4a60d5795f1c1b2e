/*
 * Builds the rows of a two-level expandable list for a task comment detail screen. Group 0 is the
 * main comment header with avatar, name, date, level badge and a more menu, and every later group
 * is a single-line comment rendered from an HTML summary. Children are rich-text pieces, and group
 * 0 gets one extra bottom row showing reply and like counts. createGroupView and createChildView
 * inflate layouts and store view holders as tags, which bindGroupItem and bindChildView read back.
 * No data changes here: user actions go to the TaskCommentActionListener given to setListener,
 * through one shared DropdownPopup whose item clicks come back to this adapter.
 */
package com.quavivik.hstaskcomment;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsview.htmltextview.HtmlTagHandler;
import com.quavivik.hsview.htmltextview.LocalLinkMovementMethod;
import com.quavivik.hsview.htmltextview.UrlSizeImageGetter;
import com.quavivik.hsview.popup.DropdownPopup;
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;
import com.quavivik.hstaskcomment.api.model.BaseCircleUserInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;
import com.quavivik.hstaskcomment.richtext.CircleDetailRichTextUtil;
import com.quavivik.hstaskcomment.richtext.TopicDetailBuilder;
import com.quavivik.hstaskcomment.view.RichTextView;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsutils.HJTimeUtils;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务评论详情适配器
 */
public class TaskCommentDetailAdapter extends BaseLevelAdapter<TaskCommentItem, RichTextItemModel> implements AdapterView.OnItemClickListener, RichTextView.RichTextClickListener {

    /**
     * 主评论
     */
    private static final int TYPE_GROUP_HEADER = 1;
    /**
     * 富文本评论
     */
    private static final int TYPE_RICH_TEXT = 2;
    /**
     * 楼主 评论统计
     */
    private static final int TYPE_BOTTOM = 3;

    /**
     * 主评论 评论子项
     */
    private static final int TYPE_GRADE_COMMENT = 2;

    /**
     * One popup instance serves every header row; its items are replaced on each click of the more
     * button, and this adapter receives its selections through onItemClick.
     */
    private DropdownPopup popupMenu;
    /**
     * ACTION_DELETE and ACTION_REPORT are the item ids given to the ActionItems built in the
     * constructor and matched again in onItemClick, so they must stay distinct.
     */
    private static final int ACTION_DELETE = 0;
    private static final int ACTION_REPORT = 1;
    private ActionItem deleteItem;
    private ActionItem reportItem;
    /**
     * Receiver of every user action; it is null until setListener is called, and each forwarding
     * site checks it, so events are dropped while it is unset.
     */
    private TaskCommentActionListener listener;

    /**
     * Builds the popup and both menu items once per adapter, so binding only chooses which
     * prebuilt items to show. Registering this adapter as the popup's item listener is what routes
     * menu taps to onItemClick.
     */
    protected TaskCommentDetailAdapter(Context context, List<TaskCommentItem> groupList) {
        super(context, groupList);
        popupMenu = new DropdownPopup(context);
        popupMenu.setOnItemClickListener(this);
        deleteItem = new ActionItem(context, ACTION_DELETE, 0, R.string.delete);
        reportItem = new ActionItem(context, ACTION_REPORT, 0, R.string.report);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Because isAuthorOnlyPosition returns false for every position, group 0 gets the base
        // child count plus one slot for the bottom row. For example, three rich-text children give
        // four, and getChildType treats index 3 as TYPE_BOTTOM. Other groups keep the base count.
        if (groupPosition == 0 && isAuthorOnlyPosition(0)) {
            return 1;
        } else if (groupPosition == 0) {
            return super.getChildrenCount(groupPosition) + 1;
        } else {
            return super.getChildrenCount(groupPosition);
        }
    }

    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        // Inflates the layout for the group type and caches its child views in a holder stored as
        // the view tag. bindGroupItem casts that tag back, so the holder class set here must match
        // the type bound there. A type matching neither case returns null.
        View view = null;
        switch (getGroupType(groupPosition)) {
            case TYPE_GROUP_HEADER:
                view = inflater.inflate(R.layout.view_task_comment_detail_group_header, parent, false);
                GroupHeaderViewHolder headerViewHolder = new GroupHeaderViewHolder();
                headerViewHolder.avatarView = (ImageView) view.findViewById(R.id.topic_detail_group_avatar);
                headerViewHolder.nameView = (TextView) view.findViewById(R.id.topic_detail_group_name);
                headerViewHolder.signView = view.findViewById(R.id.topic_detail_group_sign);
                headerViewHolder.levelView = (TextView) view.findViewById(R.id.topic_detail_user_level);
                headerViewHolder.createTimeView = (TextView) view.findViewById(R.id.topic_detail_group_create_time);
                headerViewHolder.moreView = view.findViewById(R.id.topic_detail_group_more);
                view.setTag(headerViewHolder);
                break;
            case TYPE_GRADE_COMMENT:
                view = inflater.inflate(R.layout.view_task_comment_detail_grade_comment_item, parent, false);
                GradeCommentViewHolder commentViewHolder = new GradeCommentViewHolder();
                commentViewHolder.commentText = (TextView) view.findViewById(R.id.topic_detail_grade_comment_text);
                commentViewHolder.deleteView = (ImageView) view.findViewById(R.id.topic_detail_grade_comment_delete);
                view.setTag(commentViewHolder);
                break;
        }
        return view;
    }

    @Override
    protected void bindGroupItem(final View itemView, TaskCommentItem groupModel, final int groupPosition, final ViewGroup parent) {
        switch (getGroupType(groupPosition)) {
            case TYPE_GROUP_HEADER:
                GroupHeaderViewHolder headerViewHolder = (GroupHeaderViewHolder) itemView.getTag();
                // The header shows the main comment of the task comment; its user supplies the
                // name, avatar, nickname and level.
                final TaskComment topic = groupModel.getTaskComment();
                // This plain name is overwritten further down by the nickname block, which sets
                // the text the row finally shows.
                headerViewHolder.nameView.setText(topic.getMainComment().getUser().getName());
                // The comment time is converted to milliseconds and shown as year-month-day only,
                // without the time of day.
                headerViewHolder.createTimeView.setText(TimeUtils.formatMillis(HJTimeUtils.getTimesToLong(topic.getMainComment().getTime()), "yyyy-MM-dd"));
                // 头像
                if (TopicDetailBuilder.isOwnComment(topic)) {
                    // For the viewer's own comment, the avatar comes from the logged-in account
                    // rather than from the comment's user record.
                    HJImageLoaderHammer.instance.displayImage(AccountManager.LoginChecker.getUserInfo().getAvatar(), headerViewHolder.avatarView, HJImageLoaderOption.Companion.avatarOption());
                } else {
                    HJImageLoaderHammer.instance.displayImage(topic.getMainComment().getUser().getAvatarUrl(), headerViewHolder.avatarView, HJImageLoaderOption.Companion.avatarOption());
                }
                // 更多
                final List<ActionItem> actions = new ArrayList<ActionItem>();
                // Only the viewer's own comment gets the delete item and a visible more button.
                // For other comments the list stays empty and the button is INVISIBLE, which keeps
                // its layout space.
                if (TopicDetailBuilder.isOwnComment(topic)) {
                    actions.add(deleteItem);
                    headerViewHolder.moreView.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.moreView.setVisibility(View.INVISIBLE);
                }
                // The click captures this row's actions list, so the popup shows the items of the
                // row that was tapped; an empty list returns at once without touching the popup.
                headerViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actions.size() == 0) {
                            return;
                        }
                        popupMenu.setItems(actions);
                        // Tapping the button while the popup is open closes it instead of
                        // reopening it.
                        if (popupMenu.isShowing()) {
                            popupMenu.dismiss();
                        } else {
                            // Places the popup just under the button in screen coordinates: a
                            // button at (600, 300) with height 48 opens it at (600, 348).
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            popupMenu.showAtLocation(itemView, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
                        }
                    }
                });
                // 用户昵称
                BaseCircleUserInfo userInfo = topic.getMainComment().getUser();
                // Without a nickname only the name is shown. Otherwise the text is the name
                // followed by the nickname in brackets, and the colour span starts at the name's
                // length so only the bracketed part is tinted; "Ann" and "Bo" give "Ann(Bo)" with
                // characters 3 to 7 coloured.
                if (TextUtils.isEmpty(userInfo.getNickName())) {
                    headerViewHolder.nameView.setText(userInfo.getName());
                } else {
                    Spannable span = new SpannableString(new StringBuilder(userInfo.getName()).append("(").append(userInfo.getNickName()).append(")"));
                    span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), userInfo.getName().length(), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    headerViewHolder.nameView.setText(span);
                }
                // 用户等级
                if (userInfo.getCircleLevel() != null) {
                    headerViewHolder.levelView.setVisibility(View.VISIBLE);
                    headerViewHolder.levelView.setText("Lv" + userInfo.getCircleLevel().getLevelID());
                    if (userInfo.getCircleLevel().getLevelID() <= 9) {
                        headerViewHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
                    } else if (userInfo.getCircleLevel().getLevelID() <= 17) {
                        headerViewHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
                    } else {
                        headerViewHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
                    }
                } else {
                    headerViewHolder.levelView.setVisibility(View.GONE);
                }
                break;
            case TYPE_GRADE_COMMENT:
                // Builds one line of text by appending in order: the user name and " :", the
                // comment summary rendered from HTML in a fixed dark colour, then two spaces and
                // the date in the hint colour. Any exception in these steps is printed, and the
                // row keeps whatever was set before it.
                try {
                    GradeCommentViewHolder commentViewHolder = (GradeCommentViewHolder) itemView.getTag();
                    CommentInfo comment = groupModel.getTaskComment().getMainComment();
                    commentViewHolder.commentText.setText(comment.getUser().getName());
                    commentViewHolder.commentText.append(" :");
                    String content = new StringBuilder().append("<font color=\"#333333\">").append(CircleDetailRichTextUtil.getSummaryText(comment)).append("</font>").toString();
                    // The image getter and tag handler let images and custom tags inside the
                    // summary HTML become spans within the same TextView.
                    UrlSizeImageGetter imgGetter = new UrlSizeImageGetter(commentViewHolder.commentText, context);
                    HtmlTagHandler tagHandler = new HtmlTagHandler(imgGetter);
                    Spanned cs = Html.fromHtml(content, imgGetter, tagHandler);
                    commentViewHolder.commentText.append(new SpannableString(cs));
                    // 加上时间日期
                    Spannable span = new SpannableString(new StringBuilder().append("  ").append(TimeUtils.formatMillis(HJTimeUtils.getTimesToLong(comment.getTime()), "yyyy-MM-dd")));
                    span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentViewHolder.commentText.append(span);
                    // The delete icon is shown only when the comment's user id equals the
                    // logged-in user id.
                    commentViewHolder.deleteView.setVisibility(comment.getUser().getId() == AccountManager.LoginChecker.getUserId().longValue() ? View.VISIBLE : View.GONE);
                    // The movement method lets links inside the appended spans respond to touches.
                    commentViewHolder.commentText.setMovementMethod(LocalLinkMovementMethod.sharedInstance());
                    commentViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Events from these rows always pass 0 as the child position,
                                // since the whole group is drawn as one row.
                                listener.OnTopicGradeCommentDelete(groupPosition, 0, v, parent);
                            }
                        }
                    });
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.OnTopicGradeCommentClick(groupPosition, 0, v, parent);
                            }
                        }
                    });
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.OnTopicGradeCommentLongClick(groupPosition, 0, v, parent);
                            }
                            // Returning false leaves the long press unconsumed, so the system does
                            // not count it as handled.
                            return false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // Mirrors createGroupView for children: rich-text rows get a RichTextView holder and the
        // bottom row gets a holder for its counters and containers. Any other type returns null.
        View view = null;
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_RICH_TEXT:
                view = inflater.inflate(R.layout.view_task_comment_detail_rich_item, parent, false);
                RichTextViewHolder viewHolder = new RichTextViewHolder();
                viewHolder.richTextView = (RichTextView) view.findViewById(R.id.topic_detail_item_rich_view);
                view.setTag(viewHolder);
                break;
            case TYPE_BOTTOM:
                view = inflater.inflate(R.layout.view_task_comment_detail_comment_bottom_item, parent, false);
                BottomViewHolder bottomViewHolder = new BottomViewHolder();
                bottomViewHolder.onlyAuthorView = view.findViewById(R.id.topic_detail_comment_only_for_louzhu);
                bottomViewHolder.gradeCommentsContainer = view.findViewById(R.id.topic_detail_grade_comments_container_wrap);
                bottomViewHolder.replyCountView = (TextView) view.findViewById(R.id.topic_detail_item_commment);
                bottomViewHolder.likeCountView = (TextView) view.findViewById(R.id.topic_detail_item_fav);
                bottomViewHolder.bottomLine = view.findViewById(R.id.topic_detail_comment_bottom_line);
                bottomViewHolder.gradeCommentHintView = view.findViewById(R.id.topic_detail_item_grade_comment_hint);
                view.setTag(bottomViewHolder);
                break;
        }
        return view;
    }

    @Override
    protected void bindChildView(View itemView, final RichTextItemModel item, final int groupPosition, final int childPosition, boolean isLastChild, final ViewGroup parent) {

        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_RICH_TEXT:
                RichTextViewHolder viewHolder = (RichTextViewHolder) itemView.getTag();
                viewHolder.richTextView.setItem(item);
                // Each rich-text row registers this adapter as its click listener, so its clicks
                // reach onRichTextClick and go out as onRichTextImageClick.
                viewHolder.richTextView.setClickListener(this);
                viewHolder.richTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long presses are forwarded only for text pieces; other piece types are
                        // ignored but still return false.
                        if (item.getType() == RichTextItemModel.RICH_TYPE.TEXT && listener != null) {
                            listener.OnCommentLongClick(groupPosition, childPosition, v, parent);
                        }
                        return false;
                    }
                });
                break;
            case TYPE_BOTTOM:
                BottomViewHolder bottomViewHolder = (BottomViewHolder) itemView.getTag();
                bottomViewHolder.onlyAuthorView.setVisibility(isAuthorOnlyPosition(groupPosition) ? View.VISIBLE : View.GONE);
                // The counts come from the group's main comment, not from the child item passed
                // in.
                bottomViewHolder.replyCountView.setText(String.valueOf(getLevelItem(groupPosition).getTaskComment().getMainComment().getReplyCount()));
                bottomViewHolder.likeCountView.setText(String.valueOf(getLevelItem(groupPosition).getTaskComment().getMainComment().getLikeCount()));
                // With canGradeComment fixed at false, the grade-comment container and its divider
                // are GONE and the hint view is VISIBLE.
                boolean canGradeComment = false;
                bottomViewHolder.gradeCommentsContainer.setVisibility(canGradeComment ? View.VISIBLE : View.GONE);
                bottomViewHolder.bottomLine.setVisibility(canGradeComment ? View.VISIBLE : View.GONE);
                bottomViewHolder.gradeCommentHintView.setVisibility(canGradeComment ? View.GONE : View.VISIBLE);
                bottomViewHolder.replyCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The reply callback runs only when checkLoginWithRedirect returns true.
                        if (AccountManager.LoginChecker.checkLoginWithRedirect(context, true, false)) {
                            // When the app config requires a bound phone to comment, the
                            // bind-phone dialog is shown first, and the reply callback runs from
                            // its onDismiss whatever the result code. Otherwise the callback runs
                            // directly.
                            if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isCreateComment()) {
                                BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(context, new BindPhoneDialogListener() {
                                    @Override
                                    public void onDismiss(int resultCode) {
                                        if (listener != null) {
                                            listener.OnTopicCommentComment(groupPosition, v, parent);
                                        }
                                    }
                                });
                            } else {
                                if (listener != null) {
                                    listener.OnTopicCommentComment(groupPosition, v, parent);
                                }
                            }
                        }
                    }
                });
                bottomViewHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Like taps are forwarded without the login check that the reply
                            // button performs.
                            listener.OnTopicCommentLike(groupPosition, v, parent);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getGroupTypeCount() {
        // Two group layouts: the header for group 0 and the single-line comment row for every
        // other group.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Only position 0 is the header; every later group is a comment row.
        return groupPosition == 0 ? TYPE_GROUP_HEADER : TYPE_GRADE_COMMENT;
    }

    @Override
    public int getChildTypeCount() {
        return 2 + 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The last child of group 0 is the bottom counter row, and all other children are
        // rich-text pieces. The index comes from getChildrenCount, so the two methods must change
        // together.
        return groupPosition == 0 && childPosition == getChildrenCount(groupPosition) - 1 ? TYPE_BOTTOM : TYPE_RICH_TEXT;
    }

    /**
     * Returns false for every position, which keeps the author-only label hidden and gives group 0
     * its extra bottom child.
     */
    private boolean isAuthorOnlyPosition(int groupPosition) {
        return false;
    }

    /**
     * 头部视图 ViewHolder
     */
    class GroupHeaderViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private View signView;
        private TextView levelView;
        private TextView createTimeView;
        private View moreView;
    }

    /**
     * 评论视图 ViewHolder
     */
    class GradeCommentViewHolder {
        TextView commentText;
        ImageView deleteView;
    }

    /**
     * 富文本视图 ViewHolder
     */
    class RichTextViewHolder {
        private RichTextView richTextView;
    }

    /**
     * 底部视图 ViewHolder
     */
    class BottomViewHolder {
        private View onlyAuthorView;
        private View gradeCommentsContainer;
        private TextView replyCountView;
        private TextView likeCountView;
        private View bottomLine;
        private View gradeCommentHintView;
    }

    @Override
    public void onRichTextClick(RichTextItemModel item) {
        // Called by each RichTextView this adapter bound, and forwarded to the listener as an
        // image click.
        if (listener != null) {
            listener.onRichTextImageClick(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        if (listener != null) {
            // The tapped position indexes the popup's current items, which the more button set
            // from the row that opened it. The item id, not the position, picks the callback, and
            // both callbacks receive group 0 with the popup's list view as parent.
            ActionItem itemInfo = popupMenu.getItem(pos);
            switch (itemInfo.getItemId()) {
                case ACTION_DELETE:
                    listener.OnTopicCommentDelete(0, view, adapterView);
                    break;
                case ACTION_REPORT:
                    listener.OnTopicCommentReport(0, view, adapterView);
                    break;
            }
        }
    }

    /**
     * 话题详情 事件监听器
     */
    public interface TaskCommentActionListener {
        /**
         * 删除主评论事件
         *
         * @param groupPosition
         * @param action
         */
        void OnTopicCommentDelete(int groupPosition, View action, View parent);

        /**
         * 举报主评论事件
         *
         * @param groupPosition
         * @param action
         */
        void OnTopicCommentReport(int groupPosition, View action, View parent);

        /**
         * 主评论 点赞事件
         *
         * @param groupPositon
         * @param action
         */
        void OnTopicCommentLike(int groupPositon, View action, View parent);

        /**
         * 主评论 回复事件
         *
         * @param groupPositon
         * @param action
         */
        void OnTopicCommentComment(int groupPositon, View action, View parent);

        /**
         * 富文本评论长按事件
         *
         * @param groupPosition
         * @param childPosition
         * @param action
         */
        void OnCommentLongClick(int groupPosition, int childPosition, View action, View parent);

        /**
         * 评论删除按钮 点击事件
         *
         * @param groupPosition
         * @param childPosition
         * @param action
         */
        void OnTopicGradeCommentDelete(int groupPosition, int childPosition, View action, View parent);

        /**
         * 评论 点击事件
         *
         * @param groupPosition
         * @param action
         */
        void OnTopicGradeCommentClick(int groupPosition, int childPosition, View action, View parent);

        /**
         * 评论 长按事件
         *
         * @param groupPosition
         * @param childPosition
         * @param action
         */
        void OnTopicGradeCommentLongClick(int groupPosition, int childPosition, View action, View parent);

        /**
         * 富文本里的图片点击事件
         *
         * @param item
         */
        void onRichTextImageClick(RichTextItemModel item);
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding, because every event site
     * checks for null.
     */
    public void setListener(TaskCommentActionListener listener) {
        this.listener = listener;
    }

}
