/*
 * Adapter for an expandable list that shows one topic comment thread. Group 0 is the main
 * comment's header: author, avatar, level badge, time and a more menu. Its children are rich-text
 * items followed by a bottom bar with reply and like counts. Every later group is a single-line
 * grade comment. Each createXView inflates a layout and stores a holder with setTag, and the
 * matching bindX reads that holder back using the same type. User actions go to the
 * TopicDetailListener, and topicInfo must be set before binding because the poster checks read it.
 */
package com.quavivik.league.app.topic;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsview.htmltextview.HtmlTagHandler;
import com.quavivik.hsview.htmltextview.LocalLinkMovementMethod;
import com.quavivik.hsview.htmltextview.UrlSizeImageGetter;
import com.quavivik.hsview.popup.DropdownPopup;
import com.quavivik.hsview.span.CenterImageSpan;
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;
import com.quavivik.league.R;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.utils.CircleRichTextParser;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.league.utils.SchemeUrlBuilder;
import com.quavivik.league.utils.TimeFormatUtils;
import com.quavivik.league.utils.TopicPermissionUtil;
import com.quavivik.league.view.RichTextView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter2 extends BaseLevelAdapter<TopicDetailModel, RichTextItemModel>
        implements AdapterView.OnItemClickListener, RichTextView.OnRichTextClickListener {

    /**
     * Group types come from position only: position 0 is the header and every other position is a
     * grade comment.
     */
    private static final int GROUP_TYPE_HEADER = 1;
    private static final int GROUP_TYPE_COMMENT = 2;

    /**
     * getChildType returns only the rich and bottom child types.
     */
    private static final int CHILD_TYPE_RICH = 2;
    private static final int CHILD_TYPE_BOTTOM = 3;

    /**
     * Used as the group index for header menu actions and as the child index passed for
     * grade-comment clicks.
     */
    private static final int DEFAULT_INDEX = 0;
    private static final int CHILD_TYPE_OTHER = 1;

    /**
     * Receives every user action from the rows, with the positions and views needed to find the
     * affected comment.
     */
    public interface TopicDetailListener {

        void OnTopicCommentDelete(int groupPosition, View parent, View childView);

        void OnTopicCommentReport(int groupPosition, View parent, View childView);

        void OnTopicCommentComment(int groupPosition, View parent, View childView);

        void OnTopicCommentLike(int groupPosition, View parent, View childView);

        void OnTopicGradeCommentDelete(int groupPosition, int childPosition, View parent, View childView);

        void OnTopicGradeCommentClick(int groupPosition, int childPosition, View parent, View childView);

        void OnTopicGradeCommentLongClick(int groupPosition, int childPosition, View parent, View childView);

        void OnCommentLongClick(int groupPosition, int childPosition, View parent, View childView);

        void onRichTextImageClick(RichTextItemModel item);
    }

    /**
     * May be null; every callback site checks it before calling, so actions are dropped until
     * setTopicDetailListener is called.
     */
    private TopicDetailListener listener;

    /**
     * One popup and two action items are shared by all header binds; each click on the more view
     * puts that row's one-item list into the popup.
     */
    private DropdownPopup popupMenu;
    private ActionItem deleteItem;
    private ActionItem reportItem;

    /**
     * Passed to the poster and permission checks; while it is unset, those checks receive null.
     */
    private TopicInfo topicInfo;

    /**
     * The action ids 0 and 1 given here are the values onItemClick switches on to choose delete or
     * report.
     */
    protected TopicDetailAdapter2(Context context, List<TopicDetailModel> models) {
        super(context, models);
        popupMenu = new DropdownPopup(context);
        popupMenu.setOnItemClickListener(this);

        deleteItem = new ActionItem(context, 0, 0, R.string.delete);
        reportItem = new ActionItem(context, 1, 0, R.string.report);
    }

    /**
     * When the main comment is hidden from this viewer, group 0 has only the bottom bar. Otherwise
     * the bottom bar is added after the base children: with 3 rich items the count is 4 and child
     * 3 is the bar. Other groups keep the base count.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 && isCommentVisible(0) ? 1
                : groupPosition == 0 ? super.getChildrenCount(groupPosition) + 1 : super.getChildrenCount(groupPosition);
    }

    /**
     * Inflates the layout for the group type and attaches a holder, so bindGroupItem can reuse
     * views without looking them up again.
     */
    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup container) {
        View v = null;
        switch (getGroupType(groupPosition)) {
            case GROUP_TYPE_HEADER:
                v = inflater.inflate(R.layout.topic_detail_group_header, container, false);

                GroupHeaderHolder headerHolder = new GroupHeaderHolder();
                headerHolder.avatarView = (ImageView) v.findViewById(R.id.topic_detail_group_avatar);
                headerHolder.nameView = (TextView) v.findViewById(R.id.topic_detail_group_name);
                headerHolder.signView = v.findViewById(R.id.topic_detail_group_sign);
                headerHolder.levelView = (TextView) v.findViewById(R.id.topic_detail_user_level);
                headerHolder.createTimeView = (TextView) v.findViewById(R.id.topic_detail_group_create_time);
                headerHolder.moreView = v.findViewById(R.id.topic_detail_group_more);
                v.setTag(headerHolder);
                break;
            case GROUP_TYPE_COMMENT:
                v = inflater.inflate(R.layout.topic_detail_grade_comment_item, container, false);
                final int padding = (int) context.getResources().getDimension(R.dimen.defalut_margin_middle);
                GradeCommentHolder gradeCommentHolder = new GradeCommentHolder();
                gradeCommentHolder.contentView = (TextView) v.findViewById(R.id.topic_detail_grade_comment_text);
                gradeCommentHolder.deleteView = (ImageView) v.findViewById(R.id.topic_detail_grade_comment_delete);
                v.setTag(gradeCommentHolder);

                break;
        }
        return v;
    }

    /**
     * Rows are recycled, so each branch resets every view it changes, including visibility and
     * listeners.
     */
    @Override
    protected void bindGroupItem(final View v, TopicDetailModel itemData, final int groupPosition, final ViewGroup container) {
        switch (getGroupType(groupPosition)) {
            case GROUP_TYPE_HEADER:
                GroupHeaderHolder headerHolder = (GroupHeaderHolder) v.getTag();
                final TopicComment topicComment = itemData.getTopicComment();

                // The name is set again below with an optional nickname suffix, which replaces
                // this value.
                headerHolder.nameView.setText(topicComment.getMainComment().getUser().getName());
                headerHolder.createTimeView.setText(TimeFormatUtils.formatTimeAgo(topicComment.getMainComment().getTime(),false));

                // When the viewer wrote the comment, the avatar comes from the logged-in account
                // rather than from the comment's user data.
                if (TopicPermissionUtil.isCommentAuthor(topicComment)) {
                    HJImageLoaderHammer.INSTANCE.displayImage(AccountManager.INSTANCE.getUserInfo().getAvatar(), headerHolder.avatarView, HJImageLoaderOption.Companion.avatarOption(), null);
                } else {
                    HJImageLoaderHammer.INSTANCE.displayImage(topicComment.getMainComment().getUser().getAvatarUrl(), headerHolder.avatarView, HJImageLoaderOption.Companion.avatarOption(), null);
                }

                // The list always holds one action: delete for the comment's author, report for
                // anyone else.
                final List<ActionItem> items = new ArrayList<>();
                if (TopicPermissionUtil.isCommentAuthor(topicComment)) {
                    items.add(deleteItem);
                } else {
                    items.add(reportItem);
                }

                headerHolder.signView.setVisibility(TopicPermissionUtil.isCommentByPoster(topicComment, topicInfo) ? View.VISIBLE:View.GONE );
                // Toggles the popup: a second tap while it is showing dismisses it. When shown, it
                // is placed at the more view's left screen x, just below its bottom edge.
                headerHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupMenu.setItems(items);
                        if (!popupMenu.isShowing()) {
                            int[] outLocation = new int[2];
                            view.getLocationOnScreen(outLocation);
                            DensityUtils.dip2px(context, 8.0F);

                            popupMenu.showAtLocation(v, 0, outLocation[0], outLocation[1] + view.getHeight());
                        } else {
                            popupMenu.dismiss();
                        }
                    }
                });
                BaseCircleUserInfo userInfo = topicComment.getMainComment().getUser();
                // With a nickname, the text becomes name(nickname) and only the parenthesised part
                // is coloured. For name "Ann" and nickname "Bo", the span covers indices 3 to 7,
                // "(Bo)".
                if (TextUtils.isEmpty(userInfo.getNickName())){
                    headerHolder.nameView.setText(userInfo.getName());
                }else {
                    SpannableString name = new SpannableString(new StringBuilder(userInfo.getName()).append("(").append(userInfo.getNickName()).append(")"));
                    name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), userInfo.getName().length(), name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    headerHolder.nameView.setText(name);
                }

                // The badge background follows the level id: 9 or lower is primary, 10 to 17 is
                // medium, and 18 or higher is senior. Level 12, for example, gets the medium
                // background. With no level, the badge is hidden.
                if(userInfo.getCircleLevel() != null){
                    headerHolder.levelView.setVisibility(View.VISIBLE);
                    headerHolder.levelView.setText("Lv"+ userInfo.getCircleLevel().getLevelID());
                    if(userInfo.getCircleLevel().getLevelID() <= 9){
                        headerHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
                    }else if(userInfo.getCircleLevel().getLevelID() <= 17){
                        headerHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
                    }else{
                        headerHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
                    }
                }else{
                    headerHolder.levelView.setVisibility(View.GONE);
                }
                break;
            // A grade comment is one TextView built by appending, in order: the name, an optional
            // host tag, " :", the HTML content, and then the relative time.
            case GROUP_TYPE_COMMENT:
                GradeCommentHolder holder = (GradeCommentHolder) v.getTag();
                CommentInfo gradeComment = itemData.getTopicComment().getMainComment();
                TextView contentView = holder.contentView;

                // 显示 用户名 大楼主
                contentView.setText(gradeComment.getUser().getName());
                // The span starts at index 1, so the leading space stays as a gap and the
                // remaining characters are drawn as the centred tag image.
                if (TopicPermissionUtil.isCommentByPoster(itemData.getTopicComment(), topicInfo)) {
                    SpannableString tagValue = new SpannableString(" 大楼主");
                    tagValue.setSpan(new CenterImageSpan(context, R.drawable.tag_host, 1), 1, tagValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.append(tagValue);
                }
                contentView.append(" :");

                // 显示 评论内容
                String richContent = CircleRichTextParser.toLinkedHtml(gradeComment);
                // The parsed HTML is wrapped in a font tag so the body text is coloured
                // differently from the name before it.
                richContent = "<font color=\"#333333\">" + richContent + "</font>";
                UrlSizeImageGetter imageGetter = new UrlSizeImageGetter(contentView, context);
                // The image getter is given to both Html.fromHtml and the tag handler, so inline
                // images load into this same TextView.
                SpannableString ss = new SpannableString(Html.fromHtml(richContent, imageGetter, new HtmlTagHandler(imageGetter)));
                contentView.append(ss);

                // 显示时间
                ss = new SpannableString("  " + TimeFormatUtils.formatTimeAgo(gradeComment.getTime(), true));
                ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.append(ss);

                //是否显示删除
                holder.deleteView.setVisibility(gradeComment.getUser().getId() == AccountManager.INSTANCE.getUserId().longValue() ? View.VISIBLE : View.GONE);

                // A movement method is needed for the links made by toLinkedHtml to respond to
                // taps.
                contentView.setMovementMethod(LocalLinkMovementMethod.sharedInstance());
                // Grade comments are group rows, so DEFAULT_INDEX is passed as the child position
                // in all three callbacks.
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicGradeCommentDelete(groupPosition, DEFAULT_INDEX, v, container);
                        }
                    }
                });
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.OnTopicGradeCommentClick(groupPosition, DEFAULT_INDEX, view, container);
                        }
                    }
                });
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.OnTopicGradeCommentLongClick(groupPosition, DEFAULT_INDEX, view, container);
                        }
                        // Returns false, so the long press is not reported as consumed.
                        return false;
                    }
                });
                break;
        }
    }

    /**
     * Creates the rich-item or bottom-bar layout chosen by getChildType and attaches its holder
     * for bindChildView.
     */
    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup container) {
        View v = null;
        switch (getChildType(groupPosition, childPosition)) {
            case CHILD_TYPE_RICH:
                v = inflater.inflate(R.layout.topic_detail_rich_item, container, false);

                RichTextHolder holder = new RichTextHolder();
                holder.richTextView = (RichTextView) v.findViewById(R.id.topic_detail_item_rich_view);

                v.setTag(holder);
                break;
            case CHILD_TYPE_BOTTOM:
                v = inflater.inflate(R.layout.topic_detail_comment_bottom_item, container, false);

                BottomItemHolder itemHolder = new BottomItemHolder();
                itemHolder.louzhuOnlyView = v.findViewById(R.id.topic_detail_comment_only_for_louzhu);
                itemHolder.gradeCommentsWrap = v.findViewById(R.id.topic_detail_grade_comments_container_wrap);
                itemHolder.replyCountView = (TextView) v.findViewById(R.id.topic_detail_item_commment);
                itemHolder.likeCountView = (TextView) v.findViewById(R.id.topic_detail_item_fav);
                itemHolder.bottomLine = v.findViewById(R.id.topic_detail_comment_bottom_line);
                itemHolder.gradeCommentHint = v.findViewById(R.id.topic_detail_item_grade_comment_hint);
                v.setTag(itemHolder);
                break;
        }
        return v;
    }

    /**
     * The bottom branch reads the group's main comment for its counts. Group 0 is the only group
     * that gets a bottom child.
     */
    @Override
    protected void bindChildView(View v, final RichTextItemModel item, final int groupPosition, final int childPosition, boolean isLastChild, final ViewGroup container) {
        switch (getChildType(groupPosition, childPosition)) {
            case CHILD_TYPE_RICH:
                RichTextHolder holder = (RichTextHolder) v.getTag();
                // Audio items are changed in place: they take the title from group 0's topic and a
                // link to its main comment's detail page, whatever group is being bound.
                if (item.getType() == RichTextItemModel.RICH_TYPE.AUDIO && item.getAudio()!=null) {
                    item.getAudio().setTitle(getLevelItem(0).getTopicInfo().getTitle());
                    item.getAudio().setLinkUrl(SchemeUrlBuilder.buildCommentDetailUrl(context,getLevelItem(0).getTopicInfo().getId(), getLevelItem(0).getTopicComment().getMainComment().getId()));
                }
                holder.richTextView.setItem(item);
                holder.richTextView.setOnRichTextClickListener(this);
                holder.richTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only text items report a long press to the listener.
                        if (item.getType() == RichTextItemModel.RICH_TYPE.TEXT && listener != null) {
                            listener.OnCommentLongClick(groupPosition, childPosition, v ,container);
                        }
                        return false;
                    }
                });
                break;
            case CHILD_TYPE_BOTTOM:
                BottomItemHolder itemHolder = (BottomItemHolder) v.getTag();
                // This view is shown only when the main comment is hidden from this viewer, the
                // same case in which group 0 has no rich children.
                itemHolder.louzhuOnlyView.setVisibility(isCommentVisible(groupPosition) ? View.VISIBLE : View.GONE);
                itemHolder.replyCountView.setText(String.valueOf(getLevelItem(groupPosition).getTopicComment().getMainComment().getReplyCount()));
                itemHolder.likeCountView.setText(String.valueOf(getLevelItem(groupPosition).getTopicComment().getMainComment().getLikeCount()));

                // The grade comments container and bottom line are always hidden here, and the
                // hint is always shown.
                itemHolder.gradeCommentsWrap.setVisibility(View.GONE);
                itemHolder.bottomLine.setVisibility(View.GONE);
                itemHolder.gradeCommentHint.setVisibility(View.VISIBLE);

                itemHolder.replyCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Replying requires a login. If the app config requires a bound phone for
                        // replies, the listener is called from the bind dialog's dismiss callback,
                        // whatever code that callback receives; otherwise it is called at once.
                        if (AccountManager.INSTANCE.checkLogin(context, true, false)) {
                            if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isReplyTopic()) {
                                BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(context, new BindPhoneDialogListener() {
                                    @Override
                                    public void onDismiss(int i) {
                                        if (listener != null) {
                                            listener.OnTopicCommentComment(groupPosition, v, container);
                                        }
                                    }
                                });
                            } else {
                                if (listener != null) {
                                    listener.OnTopicCommentComment(groupPosition, v, container);
                                }
                            }
                        }
                    }
                });

                // Liking is forwarded with no login check in this adapter.
                itemHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicCommentLike(groupPosition, v, container);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition == 0 ? GROUP_TYPE_HEADER : GROUP_TYPE_COMMENT;
    }

    /**
     * Reports four child types, so the ids 2 and 3 that getChildType returns stay below the count.
     */
    @Override
    public int getChildTypeCount() {
        return 4;
    }

    /**
     * The last child of group 0 is the bottom bar, and every other child is a rich-text item.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition == 0 && childPosition == getChildrenCount(groupPosition) - 1 ? CHILD_TYPE_BOTTOM : CHILD_TYPE_RICH;
    }

    /**
     * True only when the main comment's visibility field equals 1, the viewer is not the comment's
     * author, and the viewer is not the topic poster.
     */
    private boolean isCommentVisible(int groupPosition) {
        return getLevelItem(groupPosition).getTopicComment().getMainComment().getVisibility() == 1 && !TopicPermissionUtil.isCommentAuthor(getLevelItem(groupPosition).getTopicComment())
                && !TopicPermissionUtil.isTopicPoster(topicInfo);
    }

    /**
     * Holds the header row views looked up once in createGroupView.
     */
    class GroupHeaderHolder {
        private ImageView avatarView;
        private TextView nameView;
        private View signView;
        private TextView levelView;
        private TextView createTimeView;

        private View moreView;

    }

    /**
     * Fields are read directly by bindGroupItem, which fills contentView with all the grade
     * comment's text and toggles deleteView.
     */
    class GradeCommentHolder {
        TextView contentView;
        ImageView deleteView;
    }

    class RichTextHolder {
        private RichTextView richTextView;

    }

    /**
     * Holds the bottom-bar views, including the visibility toggles set on each bind.
     */
    class BottomItemHolder {
        private View louzhuOnlyView;
        private View gradeCommentsWrap;
        private TextView replyCountView;
        private TextView likeCountView;
        private View bottomLine;
        private View gradeCommentHint;

    }

    /**
     * Forwards rich-text clicks from every RichTextView bound by this adapter to the listener's
     * image callback.
     */
    @Override
    public void onRichTextClick(RichTextItemModel item) {
        if (listener != null) {
            listener.onRichTextImageClick(item);
        }
    }

    /**
     * The popup is opened only from the header, so both actions report DEFAULT_INDEX as the group.
     * The ids 0 and 1 come from the action items created in the constructor.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
        if (listener != null) {
            int itemId = popupMenu.getItem(position).getItemId();
            switch (itemId) {
                case 0:
                    listener.OnTopicCommentDelete(DEFAULT_INDEX, view, adapterView);
                    break;
                case 1:
                    listener.OnTopicCommentReport(DEFAULT_INDEX, view, adapterView);
                    break;
            }
        }
    }

    /**
     * Should be called before rows are bound, because the poster and visibility checks read this
     * value.
     */
    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public void setTopicDetailListener(TopicDetailListener listener) {
        this.listener = listener;
    }
}
