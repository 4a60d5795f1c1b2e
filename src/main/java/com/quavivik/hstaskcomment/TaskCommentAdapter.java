/*
 * Builds an expandable comment list in which each TaskCommentItem group shows a header with
 * avatar, name, level badge, date and a more button. The group's children are the rich-text and
 * image items counted by the base class, plus one extra bottom row with reply and like counts and
 * up to three secondary replies. getChildType decides each child's layout, and both
 * createChildView and bindChildView consult it, so the last child index is always the bottom row.
 * User actions go to the OnTopicDetailListener set through setOnTopicDetailListener; while it is
 * null, taps do nothing. The group more button opens a shared DropdownPopup, stores the group
 * index in clickedPosition, and onItemClick reads that index back.
 */
package com.quavivik.hstaskcomment;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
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
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hsutils.HJTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：任务评论列表的显示及各种交互填充<br/>
 */
public class TaskCommentAdapter extends BaseLevelAdapter<TaskCommentItem, RichTextItemModel> implements AdapterView.OnItemClickListener,RichTextView.RichTextClickListener {

    private static final String LOG_TAG = "TaskCommentAdapter";


    /**
     * Set as the tag of the read-all-replies view in bindChildView.
     */
    public static final String MORE_TAG = "CommentMore";
    /**
     * These view-type ids must stay below getChildTypeCount, which returns 5, because Android
     * requires each child type to be in the range 0 to count minus 1.
     */
    private static final int TYPE_RICH_TEXT = 2;

    private static final int TYPE_COMMENT_BOTTOM = 3;

    private static final int TYPE_IMAGE = 4;

    /**
     * onItemClick matches the chosen popup item's id against these values; deleteAction is the
     * only ActionItem built in this class.
     */
    private static final int ACTION_DELETE = 0;
    private static final int ACTION_REPORT = 1;

    /**
     * Sub-item callbacks receive null as parentView because SubItemClickListener and
     * SubItemLongClickListener pass null. Group-level callbacks receive the group position.
     */
    public interface OnTopicDetailListener {
        /**
         * 点击评论项
         *
         * @param position    被点击位置
         * @param clickedView 被点击View
         * @param parentView  被点击View的父
         */
        void OnTopicDetailItemClick(int position, View clickedView, View parentView);
        /**
         * Called from onRichTextClick with whatever item the RichTextView reports. Both text rows
         * and image rows register this adapter as their click listener.
         */
        void onRichTextImageClick(RichTextItemModel model);

        /**
         * 长按评论项
         *
         * @param groupPosition 被点击父位置
         * @param childPosition 被点击子位置
         * @param clickedView   被点击View
         * @param parentView    被点击View的父
         */
        void OnTopicDetailLongItemClick(int groupPosition, int childPosition, View clickedView, View parentView);

        /**
         * 点击评论项的二级评论项
         *
         * @param groupPosition 被点击父位置
         * @param childPosition 被点击子位置
         * @param clickedView   被点击View
         * @param parentView    被点击View的父
         */
        void OnTopicDetailSubItemClick(int groupPosition, int childPosition, View clickedView, View parentView);

        /**
         * 长按评论项的二级评论项
         *
         * @param groupPosition 被点击父位置
         * @param childPosition 被点击子位置
         * @param clickedView   被点击View
         * @param parentView    被点击View的父
         */
        void OnTopicDetailSubItemLongClick(int groupPosition, int childPosition, View clickedView, View parentView);

        /**
         * 删除评论项的二级评论项
         *
         * @param groupPosition 被点击父位置
         * @param childPosition 被点击子位置
         * @param clickedView   被点击View
         * @param parentView    被点击View的父
         */
        void OnTopicDetailSubItemDelete(int groupPosition, int childPosition, View clickedView, View parentView);

        /**
         * 点击评论的评论按钮
         *
         * @param groupPosition 被点击父位置
         * @param clickedView   被点击View
         * @param parentView    被点击View的父
         */
        void OnTopicDetailItemComment(int groupPosition, View clickedView, View parentView);

        /**
         * 点击评论项的点赞按钮
         *
         * @param position    被点击位置
         * @param clickedView 被点击View
         * @param parentView  被点击View的父
         */
        void OnTopicDetailItemLike(int position, View clickedView, View parentView);

        /**
         * 点击评论项允许删除按钮，通常是作者点击
         *
         * @param position    被点击位置
         * @param clickedView 被点击View
         * @param parentView  被点击View的父
         */
        void OnTopicDetailItemDelete(int position, View clickedView, View parentView);

        /**
         * 点击评论项允许举报按钮
         *
         * @param position    被点击位置
         * @param clickedView 被点击View
         * @param parentView  被点击View的父
         */
        void OnTopicDetailItemReport(int position, View clickedView, View parentView);
    }

    /**
     * Null until setOnTopicDetailListener is called; every place that invokes a callback checks
     * for null first.
     */
    private OnTopicDetailListener listener;

    /**
     * One popup is shared by all groups, and its items are replaced on each more-button tap.
     */
    private DropdownPopup popupMenu;
    /**
     * A single ActionItem instance is reused for every group the user owns.
     */
    private ActionItem deleteAction;

    /**
     * Holds the group index of the most recent more-button tap. It is written even when that tap
     * only dismisses the popup.
     */
    private int clickedPosition;

    /**
     * Registers the adapter as the popup's item listener, so choosing a popup entry reaches
     * onItemClick.
     */
    protected TaskCommentAdapter(Context context, List<TaskCommentItem> items) {
        super(context, items);
        popupMenu = new DropdownPopup(context);
        popupMenu.setOnItemClickListener(this);
        deleteAction = new ActionItem(context, ACTION_DELETE, 0, R.string.delete);
    }
    /**
     * Adds one slot for the bottom row. For example, 3 content items give 4 children, and index 3
     * is the bottom row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return super.getChildrenCount(groupPosition) + 1;
    }
    /**
     * The holder stored as the view's tag lets bindGroupItem reach the child views without calling
     * findViewById again.
     */
    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        View result = inflater.inflate(R.layout.view_task_comment_detail_group_header, null);
        GroupHeaderHolder holder = new GroupHeaderHolder();
        holder.avatarView = (ImageView) result.findViewById(R.id.topic_detail_group_avatar);
        holder.nameView = (TextView) result.findViewById(R.id.topic_detail_group_name);
        holder.signView = result.findViewById(R.id.topic_detail_group_sign);
        holder.levelView = (TextView) result.findViewById(R.id.topic_detail_user_level);
        holder.timeView = (TextView) result.findViewById(R.id.topic_detail_group_create_time);
        holder.moreView = result.findViewById(R.id.topic_detail_group_more);
        result.setTag(holder);
        return result;
    }

    @Override
    protected void bindGroupItem(final View groupView, final TaskCommentItem item, final int position, ViewGroup parent) {
        GroupHeaderHolder holder = (GroupHeaderHolder) groupView.getTag();
        // A new list is built on every bind, and the more-button closure captures it, so each
        // recycled header sees only its current group's actions.
        final List<ActionItem> actions = new ArrayList<ActionItem>();
        TaskComment data = item.getTaskComment();
        // The comment time is converted to milliseconds by HJTimeUtils and then shown as a date
        // only.
        holder.timeView.setText(TimeUtils.formatMillis(HJTimeUtils.getTimesToLong(data.getMainComment().getTime()), "yyyy-MM-dd"));
        holder.signView.setVisibility(View.GONE);
        // For the user's own comment, the avatar comes from the logged-in account rather than from
        // the comment's user data.
        if (TopicDetailBuilder.isOwnComment(data)) {
            HJImageLoaderHammer.instance.displayImage(AccountManager.LoginChecker.getUserInfo().getAvatar(), holder.avatarView, HJImageLoaderOption.Companion.defaultOption());
        } else {
            HJImageLoaderHammer.instance.displayImage(data.getMainComment().getUser().getAvatarUrl(), holder.avatarView, HJImageLoaderOption.Companion.defaultOption());
        }
        //自己的评论显示更多按钮，否则隐藏
        if (TopicDetailBuilder.isOwnComment(data)) {
            actions.add(deleteAction);
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space so the header layout does not shift
            // between own and other comments.
            holder.moreView.setVisibility(View.INVISIBLE);
        }

        BaseCircleUserInfo user = data.getMainComment().getUser();
        if (TextUtils.isEmpty(user.getNickName())) {
            holder.nameView.setText(user.getName());
        } else {
            // Builds a string of the form name(nickname). For a name "abc" and nickname "de", the
            // text is "abc(de)", and both spans cover indexes 3 to 7, the "(de)" part, which gets
            // a new color and 14dp text.
            Spannable span = new SpannableString(new StringBuilder(user.getName()).append("(").append(user.getNickName()).append(")"));
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), user.getName().length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(14, true), user.getName().length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(span);
        }

        // Badge tiers are level 9 or below for primary, 10 to 17 for medium, and 18 or above for
        // senior. For example, level 12 shows "Lv12" on the medium background.
        if (user.getCircleLevel() != null) {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText("Lv" + user.getCircleLevel().getLevelID());
            if (user.getCircleLevel().getLevelID() <= 9) {
                holder.levelView.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
            } else if (user.getCircleLevel().getLevelID() <= 17) {
                holder.levelView.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
            } else {
                holder.levelView.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
            }
        } else {
            holder.levelView.setVisibility(View.GONE);
        }


        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other users' comments have an empty actions list, so the tap is ignored.
                if(actions.size()==0){
                    return ;
                }
                popupMenu.setItems(actions);
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    // The popup is placed with screen coordinates at the button's left edge,
                    // directly below it (top plus height).
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popupMenu.showAtLocation(groupView, Gravity.NO_GRAVITY, location[0], location[1] + v.getHeight());
                }
                clickedPosition = position;
            }
        });
    }

    /**
     * Writes a debug line with this adapter and the current number of groups.
     */
    private void logState(String prefix) {
        Logger.debug(prefix, ": " + this +" list = " + getLevelItems().size());
    }

    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        View result = null;
        int childType = getChildType(groupPosition, childPosition);
        switch (childType) {
            case TYPE_RICH_TEXT:
                result = inflater.inflate(R.layout.view_task_comment_detail_rich_item, null);
                RichTextHolder richTextHolder = new RichTextHolder();
                richTextHolder.richView = (RichTextView) result.findViewById(R.id.topic_detail_item_rich_view);
                result.setTag(richTextHolder);
                break;
            case TYPE_COMMENT_BOTTOM:
                result = inflater.inflate(R.layout.view_task_comment_detail_comment_bottom_item, null);
                CommentBottomHolder holder = new CommentBottomHolder();
                holder.louzhuOnlyView = result.findViewById(R.id.topic_detail_comment_only_for_louzhu);
                holder.commentsContainer = result.findViewById(R.id.topic_detail_grade_comments_container_wrap);
                holder.firstComment = result.findViewById(R.id.topic_detail_grade_comment_item_1);
                holder.secondComment = result.findViewById(R.id.topic_detail_grade_comment_item_2);
                holder.thirdComment = result.findViewById(R.id.topic_detail_grade_comment_item_3);

                holder.divider = result.findViewById(R.id.opic_detail_grade_comment_devicer);
                holder.moreComments = (TextView) result.findViewById(R.id.topic_detail_grade_comments_more);

                holder.commentCountView = (TextView) result.findViewById(R.id.topic_detail_item_commment);
                holder.likeCountView = (TextView) result.findViewById(R.id.topic_detail_item_fav);
                result.setTag(holder);
                break;
            // Image rows use the same layout and holder as text rows. A separate type still
            // matters because Android recycles views per type, so an image row never inherits a
            // text row's click listeners.
            case TYPE_IMAGE:
                result = inflater.inflate(R.layout.view_task_comment_detail_rich_item, null);
                RichTextHolder richTextImage = new RichTextHolder();
                richTextImage.richView = (RichTextView) result.findViewById(R.id.topic_detail_item_rich_view);
                result.setTag(richTextImage);
                break;
        }
        return result;
    }

    @Override
    protected void bindChildView(View view, final RichTextItemModel item, final int groupPosition, final int childPosition, boolean isLastChild, final ViewGroup parent) {
        // Recomputes the type the same way createChildView did, so the cast of the view's tag
        // matches its holder class.
        int childType = getChildType(groupPosition, childPosition);
        switch (childType) {
            case TYPE_RICH_TEXT:
                RichTextHolder richTextHolder = (RichTextHolder) view.getTag();
                richTextHolder.richView.setItem(item);
                richTextHolder.richView.setClickListener(this);
                richTextHolder.richView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicDetailItemClick(groupPosition, v, parent);
                        }
                    }
                });
                richTextHolder.richView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long-press is reported only for TEXT items, but the method returns true
                        // in every case, so the long press is always consumed.
                        if (item.getType() == RichTextItemModel.RICH_TYPE.TEXT && listener != null) {
                            listener.OnTopicDetailLongItemClick(groupPosition, childPosition, v, parent);
                        }
                        return true;
                    }
                });
                break;
            case TYPE_IMAGE:
                RichTextHolder richTextImageHolder = (RichTextHolder) view.getTag();
                richTextImageHolder.richView.setItem(item);
                // Image rows get only the rich-text click listener, with no whole-view click or
                // long-click handler.
                richTextImageHolder.richView.setClickListener(this);
                break;
            case TYPE_COMMENT_BOTTOM:
                CommentBottomHolder bottomHolder = (CommentBottomHolder) view.getTag();
                // shouldShowBottom always returns false, so this view is always GONE.
                bottomHolder.louzhuOnlyView.setVisibility(shouldShowBottom(groupPosition) ? View.VISIBLE : View.GONE);
                CommentInfo currentComment = getLevelItem(groupPosition).getTaskComment().getMainComment();
                bottomHolder.commentCountView.setText(String.valueOf(currentComment.getReplyCount()));
                bottomHolder.likeCountView.setText(String.valueOf(currentComment.getLikeCount()));
                //设置二级评论
                View subView = null;
                // With more than 3 replies, the container shows while all three slots start
                // hidden, and the block below re-shows slots to match the secondary list. For
                // example, 5 replies with 2 secondary comments show slots 1 and 2 and the "more"
                // link.
                if (currentComment.getReplyCount() > 3) {
                    bottomHolder.commentsContainer.setVisibility(View.VISIBLE);
                    bottomHolder.firstComment.setVisibility(View.GONE);
                    bottomHolder.secondComment.setVisibility(View.GONE);
                    bottomHolder.thirdComment.setVisibility(View.GONE);
                } else {
                    bottomHolder.commentsContainer.setVisibility(View.GONE);
                }
                List<CommentInfo> secondaryComments = getLevelItem(groupPosition).getTaskComment().getSecondaryComments();
                // A non-empty secondary list shows the container even when the reply count is 3 or
                // below.
                if (!CollectionUtils.isEmpty(secondaryComments)) {
                    //设置可见
                    bottomHolder.commentsContainer.setVisibility(View.VISIBLE);
                    bottomHolder.firstComment.setVisibility(View.VISIBLE);
                    bottomHolder.secondComment.setVisibility(secondaryComments.size() > 1 ? View.VISIBLE : View.GONE);
                    bottomHolder.thirdComment.setVisibility(secondaryComments.size() > 2 ? View.VISIBLE : View.GONE);

                    //绑定数据
                    int count = 0;//最多显示3条
                    // count chooses the slot (0, 1 or 2) and stops the loop after three, which
                    // matches the three slots in the holder.
                    for (CommentInfo info : secondaryComments) {
                        if (count >= 3) {
                            break;
                        }
                        switch (count) {
                            case 0:
                                subView = bottomHolder.firstComment;
                                break;
                            case 1:
                                subView = bottomHolder.secondComment;
                                break;
                            case 2:
                                subView = bottomHolder.thirdComment;
                                break;
                        }
                        TextView textView = (TextView) subView.findViewById(R.id.topic_detail_grade_comment_text);
                        ImageView delete = (ImageView) subView.findViewById(R.id.topic_detail_grade_comment_delete);
                        // The delete icon shows only when the logged-in user's id equals the reply
                        // author's id.
                        delete.setVisibility(AccountManager.LoginChecker.getUserId().longValue() == info.getUser().getId() ? View.VISIBLE : View.GONE);
                        // setText followed by appends rebuilds the whole line on each bind, so a
                        // recycled slot does not keep earlier text. The finished line reads name,
                        // then ": ", then the summary, then the date.
                        textView.setText(info.getUser().getName());
                        textView.append(": ");
                        // The summary is wrapped in a font tag and parsed with Html.fromHtml,
                        // using UrlSizeImageGetter for images and HtmlTagHandler for custom tags.
                        String html = "<font color=\"#333333\">" + CircleDetailRichTextUtil.getSummaryText(info) + "</font>";
                        UrlSizeImageGetter imageGetter = new UrlSizeImageGetter(textView, context);
                        SpannableString span = new SpannableString(Html.fromHtml(html, imageGetter, new HtmlTagHandler(imageGetter)));
                        textView.append(span);
                        span = new SpannableString("  " + TimeUtils.formatMillis(HJTimeUtils.getTimesToLong(info.getTime()), "yyyy-MM-dd"));
                        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.append(span);
                        //绑定事件
                        final int position = count;
                        final SubItemClickListener subListener = new SubItemClickListener(groupPosition, position);
                        textView.setMovementMethod(LocalLinkMovementMethod.sharedInstance());
                        subView.setOnClickListener(subListener);
                        subView.setOnLongClickListener(new SubItemLongClickListener(groupPosition, position));
                        delete.setOnClickListener(subListener);
                        count++;
                    }
                    // The more link reports the number of replies shown as its child position. For
                    // example, 2 shown replies give position 2, and an empty list gives 0.
                    bottomHolder.moreComments.setOnClickListener(new SubItemClickListener(groupPosition, count));
                } else {
                    bottomHolder.moreComments.setOnClickListener(new SubItemClickListener(groupPosition, 0));
                }
                //二级更多
                bottomHolder.moreComments.setTag(MORE_TAG);
                // The link text and the divider both follow the same more-than-3 rule, and the
                // full reply count is passed into the string resource.
                if (currentComment.getReplyCount() > 3) {
                    bottomHolder.moreComments.setVisibility(View.VISIBLE);
                    bottomHolder.moreComments.setText(context.getResources().getString(R.string.read_all_comment, currentComment.getReplyCount()));
                    bottomHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    bottomHolder.moreComments.setVisibility(View.GONE);
                    bottomHolder.divider.setVisibility(View.GONE);
                }
                //绑定事件
                bottomHolder.commentCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // If the user is not logged in, the tap stops here after the login check.
                        boolean isLogin = AccountManager.LoginChecker.checkLoginWithRedirect(context, true, false);
                        if (!isLogin) {
                            return;
                        }
                        // When the app config asks for phone binding before commenting, the
                        // callback fires once the bind dialog is dismissed, whatever resultCode it
                        // reports.
                        if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isCreateComment()) {
                            BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(context, new BindPhoneDialogListener() {
                                @Override
                                public void onDismiss(int resultCode) {
                                    if (listener != null) {
                                        listener.OnTopicDetailItemComment(groupPosition, v, parent);
                                    }
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.OnTopicDetailItemComment(groupPosition, v, parent);
                            }
                        }

                    }
                });
                // Likes are forwarded without a login check, unlike the comment button.
                bottomHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicDetailItemLike(groupPosition, v, parent);
                        }
                    }
                });
                break;

        }
    }

    @Override
    public int getChildTypeCount() {
        return 5;
    }

    public void setOnTopicDetailListener(OnTopicDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a group with 2 content items has children 0 and 1 as text or image and child 2 as
     * TYPE_COMMENT_BOTTOM. The last-index test runs first, so getChild is not called for the
     * bottom row here.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return TYPE_COMMENT_BOTTOM;
        } else if (getChild(groupPosition, childPosition).getType() == RichTextItemModel.RICH_TYPE.IMG) {
            return TYPE_IMAGE;
        }
        return TYPE_RICH_TEXT;
    }
    @Override
    public void onRichTextClick(RichTextItemModel item) {
        if(listener!=null){
            listener.onRichTextImageClick(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The id comes from the popup entry at the tapped position, and the group index comes
            // from clickedPosition. An id that matches neither case is ignored.
            switch (popupMenu.getItem(position).getItemId()) {
                case ACTION_DELETE:
                    listener.OnTopicDetailItemDelete(clickedPosition, view, parent);
                    break;
                case ACTION_REPORT:
                    listener.OnTopicDetailItemReport(clickedPosition, view, parent);
                    break;
            }
        }
    }

    class GroupHeaderHolder {
        private ImageView avatarView;
        private TextView nameView;
        private View signView;
        private TextView levelView;
        private TextView timeView;
        private View moreView;
    }

    /**
     * The three reply slots match the maximum of three replies bound in bindChildView.
     */
    class CommentBottomHolder {
        private View louzhuOnlyView;

        private View commentsContainer;
        private View firstComment;
        private View secondComment;
        private View thirdComment;

        private View divider;
        private TextView moreComments;

        private TextView commentCountView;
        private TextView likeCountView;
    }

    class RichTextHolder {
        private RichTextView richView;
    }

    /**
     * Always returns false, so the bottom row keeps that view hidden.
     */
    private boolean shouldShowBottom(int groupPosition){
        return false;
    }

    /**
     * The same class handles a reply row, its delete icon and the read-all link. Only a view with
     * the delete icon's id triggers OnTopicDetailSubItemDelete; every other view triggers
     * OnTopicDetailSubItemClick.
     */
    private class SubItemClickListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;

        SubItemClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                if(v.getId()== R.id.topic_detail_grade_comment_delete){
                    listener.OnTopicDetailSubItemDelete(groupPosition, childPosition, v, null);
                }else{
                    listener.OnTopicDetailSubItemClick(groupPosition, childPosition, v, null);
                }
            }
        }
    }

    private class SubItemLongClickListener implements View.OnLongClickListener {
        private int groupPosition;
        private int childPosition;

        SubItemLongClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public boolean onLongClick(View v) {
            // It returns false when no listener is set, so the long press is left unconsumed.
            if (listener != null) {
                listener.OnTopicDetailSubItemLongClick(groupPosition, childPosition, v, null);
                return true;
            }
            return false;
        }
    }

}
