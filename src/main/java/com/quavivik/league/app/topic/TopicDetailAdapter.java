/*
 * Drives a two-level list for a topic page: group 0 holds the topic itself and every later group
 * holds one top-level comment. Each group's children are its rich items followed by one trailing
 * row. getChildrenCount adds that trailing row, and getChildType turns it into a comments header
 * for group 0 or a comment footer elsewhere; the create and bind methods then inflate and fill
 * rows by that type. User actions are forwarded to one optional TopicDetailItemListener. Group
 * menus share one DropdownPopup, whose chosen entry is matched back to its group through
 * selectedGroupPosition. A comment whose visibility flag is 1 collapses to just its footer for
 * viewers who are neither its author nor the topic poster.
 */
package com.quavivik.league.app.topic;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import com.quavivik.league.api.model.RichTextItemModel.RICH_TYPE;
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

/**
 * 话题详情数据适配器
 */
public class TopicDetailAdapter extends BaseLevelAdapter<TopicDetailModel, RichTextItemModel>
    implements AdapterView.OnItemClickListener, RichTextView.OnRichTextClickListener{

    private static final String TAG = "TopicDetailAdapter";

    /**
     * Child row type ids run from 0 to 4 in this chain; getChildTypeCount relies on
     * TYPE_RICH_IMAGE being the largest.
     */
    private static final int TYPE_TOPIC_HEADER = 0x00;

    private static final int TYPE_COMMENTS_HEADER = TYPE_TOPIC_HEADER + 0x01;

    private static final int TYPE_RICH_TEXT = TYPE_COMMENTS_HEADER + 0x01;

    private static final int TYPE_COMMENT_BOTTOM = TYPE_RICH_TEXT + 0x01;

    private static final int TYPE_RICH_IMAGE = TYPE_COMMENT_BOTTOM + 0x01;

    /**
     * Optional receiver for clicks, long-clicks and menu actions; the dispatches in this adapter
     * check it for null before calling it.
     */
    private TopicDetailItemListener itemListener;

    private static final int TYPE_EMPTY = 0x01;

    /**
     * One popup shared by all group rows; its items are replaced on each "more" tap with the menu
     * built for the tapped row.
     */
    private DropdownPopup popupMenu;

    /**
     * Group of the row whose "more" button was tapped last, read in onItemClick to tell the
     * listener which topic or comment to act on.
     */
    private int selectedGroupPosition;

    /**
     * Built with item id 0, which onItemClick maps to the delete callback; reportMenuItem uses id
     * 1 for report.
     */
    private ActionItem deleteMenuItem;

    private ActionItem reportMenuItem;

    /**
     * Cached header views of one group row, created in createGroupView and kept in the view's tag.
     */
    class GroupViewHolder{
        private ImageView avatarView;
        private TextView nameView;
        private View signView;
        private TextView levelView;
        private TextView createTimeView;
        private View moreView;
    }

    class RichTextViewHolder{
        private RichTextView richTextView;
    }

    /**
     * Cached views of the footer row under a comment: the restricted notice, up to three secondary
     * comment rows, the "more" link and the reply and like counts.
     */
    class BottomItemViewHolder{

        private View louzhuOnlyView;
       private View gradeContainerView;
        private View gradeItem1View;
        private View gradeItem2View;
        private View gradeItem3View;
        private View dividerView;
        private TextView moreCommentsView;

        private TextView commentCountView;
        private TextView likeCountView;
    }

    /**
     * Registers this adapter as the popup's item listener and creates the two menu items with the
     * ids 0 and 1 that onItemClick switches on.
     */
    public TopicDetailAdapter(Context ctx, List<TopicDetailModel> list) {
        super(ctx, list);
        popupMenu = new DropdownPopup(ctx);
        popupMenu.setOnItemClickListener(this);
        deleteMenuItem = new ActionItem(ctx, 0, 0, R.string.delete);
        reportMenuItem = new ActionItem(ctx, 1, 0, R.string.report);
    }

    /**
     * Adds one trailing child to the group's rich items. Group 0 keeps its items plus the comments
     * header. A comment group for which isCommentVisible is true drops its rich items and keeps
     * only the footer; for example, a comment with 4 items shows 5 children normally but 1 when
     * restricted.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0 || !isCommentVisible(groupPosition)) {
            return super.getChildrenCount(groupPosition) + 1;
        } else {
            return 1;
        }
    }

    /**
     * Topic and comment groups use the same header layout; bindGroupItem decides what it shows.
     */
    @Override
    protected View createGroupView(LayoutInflater layoutInflater, int groupPosition, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.topic_detail_group_header, null);
        GroupViewHolder groupViewHolder = new GroupViewHolder();
        groupViewHolder.avatarView = (ImageView) view.findViewById(R.id.topic_detail_group_avatar);
        groupViewHolder.nameView = (TextView) view.findViewById(R.id.topic_detail_group_name);
        groupViewHolder.signView = view.findViewById(R.id.topic_detail_group_sign);
        groupViewHolder.levelView = (TextView) view.findViewById(R.id.topic_detail_user_level);
        groupViewHolder.createTimeView = (TextView) view.findViewById(R.id.topic_detail_group_create_time);
        groupViewHolder.moreView = view.findViewById(R.id.topic_detail_group_more);

        view.setTag(groupViewHolder);
        return view;
    }

    @Override
    protected void bindGroupItem(final View view, TopicDetailModel topicDetail, final int groupPosition, ViewGroup viewGroup) {
        // menuItems is built fresh on each bind and captured by the click listener below, so the
        // popup shows the menu of the row that was tapped rather than the last row bound.
        GroupViewHolder groupViewHolder = (GroupViewHolder) view.getTag();
        final List<ActionItem> menuItems = new ArrayList<>();
        BaseCircleUserInfo topicAuthor;
        
        // Group 0 is filled from the topic info. The avatar comes from the logged-in account when
        // the viewer posted the topic, otherwise from the poster record.
        if (groupPosition == 0) {
            final TopicInfo topicInfo = topicDetail.getTopicInfo();
            groupViewHolder.createTimeView.setText(TimeFormatUtils.formatTimeAgo(topicInfo.getCreatedTime(), false));
            if (TopicPermissionUtil.isTopicPoster(topicInfo)) {
                HJImageLoaderHammer.INSTANCE.displayImage(
                        AccountManager.INSTANCE.getUserInfo().getAvatar(),
                        groupViewHolder.avatarView, HJImageLoaderOption.Companion.avatarOption(), null);
            } else {
                HJImageLoaderHammer.INSTANCE.displayImage(topicInfo.getPoster().getAvatarUrl(), groupViewHolder.avatarView,
                        HJImageLoaderOption.Companion.avatarOption(), null);
            }

            // The poster gets a delete entry and anyone else a report entry; onItemClick maps them
            // back by item id.
            if (TopicPermissionUtil.isTopicPoster(topicInfo)) {
                menuItems.add(deleteMenuItem);
            } else {
                menuItems.add(reportMenuItem);
            }
            topicAuthor = topicInfo.getPoster();

            // The topic header always shows the sign view.
            groupViewHolder.signView.setVisibility(View.VISIBLE);
        } else {
            final TopicComment commentItem = topicDetail.getTopicComment();

            // Comment headers show the relative time, a space, then the floor number with a fixed
            // suffix character.
            groupViewHolder.createTimeView.setText(TimeFormatUtils.formatTimeAgo(commentItem.getMainComment().getTime(), false) + " " + commentItem.getFloor() + "楼");
            if (TopicPermissionUtil.isCommentAuthor(commentItem))  {
                HJImageLoaderHammer.INSTANCE.displayImage(
                        AccountManager.INSTANCE.getUserInfo().getAvatar(),
                        groupViewHolder.avatarView, HJImageLoaderOption.Companion.avatarOption(), null);
            } else {
                HJImageLoaderHammer.INSTANCE.displayImage(commentItem.getMainComment().getUser().getAvatarUrl(), groupViewHolder.avatarView,
                        HJImageLoaderOption.Companion.avatarOption(), null);
            }

            if (TopicPermissionUtil.isCommentAuthor(commentItem)) {
                menuItems.add(deleteMenuItem);
            } else {
                menuItems.add(reportMenuItem);
            }

            topicAuthor = commentItem.getMainComment().getUser();

            // In comment rows the sign view appears only when the comment was written by the
            // topic's poster, checked against group 0's topic info.
            groupViewHolder.signView.setVisibility(TopicPermissionUtil.isCommentByPoster(commentItem, getLevelItem(0).getTopicInfo()) ? View.VISIBLE : View.GONE);
        }

        // Without a nickname only the name is shown. Otherwise the text is the name followed by
        // the nickname in parentheses, and the part from the end of the name to the end of the
        // text is tinted and set to 14dp. For example, "Ann" with nickname "Bo" gives "Ann(Bo)",
        // with both spans covering indexes 3 to 7.
        if (TextUtils.isEmpty(topicAuthor.getNickName())) {
            groupViewHolder.nameView.setText(topicAuthor.getName());
        } else {
            Spannable name = new SpannableString(new StringBuilder(topicAuthor.getName()).append("(").append(topicAuthor.getNickName()).append(")"));
            name.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), topicAuthor.getName().length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setSpan(new AbsoluteSizeSpan(14, true), topicAuthor.getName().length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            groupViewHolder.nameView.setText(name);
        }
        // The badge background is chosen by level id: up to 9 is primary, 10 to 17 is medium and
        // above 17 is senior, so level 12 gets the medium background. With no circle level the
        // badge is hidden.
        if (topicAuthor.getCircleLevel() != null) {
            groupViewHolder.levelView.setVisibility(View.VISIBLE);
            groupViewHolder.levelView.setText("Lv" + topicAuthor.getCircleLevel().getLevelID());
            if (topicAuthor.getCircleLevel().getLevelID() <= 9) {
                groupViewHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
            } else if (topicAuthor.getCircleLevel().getLevelID() <= 17) {
                groupViewHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
            } else {
                groupViewHolder.levelView.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
            }
        } else {
            groupViewHolder.levelView.setVisibility(View.GONE);
        }
        
        
        // Toggles the shared popup, so a tap while it is open closes it. selectedGroupPosition is
        // updated in both cases, before any entry can be chosen.
        groupViewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupMenu.setItems(menuItems);
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    // Screen coordinates of the tapped button; the popup's y is the button's top
                    // plus its height.
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    DensityUtils.dpToPx(context, 8.0F);
                    // the popup is anchored to the group view, below the clicked "more" button
                    popupMenu.showAtLocation(view, 0, locations[0], locations[1] + v.getHeight());
                }
                selectedGroupPosition = groupPosition;
            }
        });
    }

    /**
     * Debug log of this adapter instance and its group count.
     */
    private void logListSize(String tag) {
        Logger.d(tag, ": " + this + " list = " + getLevelItems().size());
    }

    /**
     * Inflates one layout per child type and attaches the matching holder. The comments header
     * gets no holder because bindChildView does not fill it. Rich text and rich image rows share a
     * layout but are kept as separate types by getChildType.
     */
    @Override
    protected View createChildView(LayoutInflater layoutInflater, int groupPosition, int childPosition, boolean isLast, ViewGroup viewGroup) {
        View view = null;
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_COMMENTS_HEADER:
                view = layoutInflater.inflate(R.layout.topic_detail_comments_header, null);
                break;
            case TYPE_RICH_TEXT:
                view = layoutInflater.inflate(R.layout.topic_detail_rich_item, null);
                RichTextViewHolder richTextViewHolder = new RichTextViewHolder();
                richTextViewHolder.richTextView = (RichTextView) view.findViewById(R.id.topic_detail_item_rich_view);
                view.setTag(richTextViewHolder);
                break;
            case TYPE_COMMENT_BOTTOM:
                view = layoutInflater.inflate(R.layout.topic_detail_comment_bottom_item, null);
                BottomItemViewHolder bottomItemViewHolder = new BottomItemViewHolder();
                bottomItemViewHolder.louzhuOnlyView = view.findViewById(R.id.topic_detail_comment_only_for_louzhu);
                bottomItemViewHolder.gradeContainerView = view.findViewById(R.id.topic_detail_grade_comments_container_wrap);
                bottomItemViewHolder.gradeItem1View = view.findViewById(R.id.topic_detail_grade_comment_item_1);
                bottomItemViewHolder.gradeItem2View = view.findViewById(R.id.topic_detail_grade_comment_item_2);
                bottomItemViewHolder.gradeItem3View = view.findViewById(R.id.topic_detail_grade_comment_item_3);
                bottomItemViewHolder.dividerView = view.findViewById(R.id.opic_detail_grade_comment_devicer);
                bottomItemViewHolder.moreCommentsView = (TextView) view.findViewById(R.id.topic_detail_grade_comments_more);
                bottomItemViewHolder.commentCountView = (TextView) view.findViewById(R.id.topic_detail_item_commment);
                bottomItemViewHolder.likeCountView = (TextView) view.findViewById(R.id.topic_detail_item_fav);
                view.setTag(bottomItemViewHolder);

                break;
            case TYPE_RICH_IMAGE:
                view = layoutInflater.inflate(R.layout.topic_detail_rich_item, null);
                richTextViewHolder = new RichTextViewHolder();
                richTextViewHolder.richTextView = (RichTextView) view.findViewById(R.id.topic_detail_item_rich_view);
                view.setTag(richTextViewHolder);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    protected void bindChildView(View view, final RichTextItemModel item, final int groupPosition, final int childPosition, boolean isLast, final ViewGroup viewGroup) {
        // The type is computed the same way as in createChildView, so the tag cast matches the
        // holder created there.
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_RICH_TEXT:
                RichTextViewHolder holder = (RichTextViewHolder)view.getTag();
                // 如果是音频, 需要设置标题和链接
                if (item.getType() == RICH_TYPE.AUDIO && item.getAudio() != null) {
                    if (groupPosition == 0) {
                        item.getAudio().setTitle(getLevelItem(0).getTopicInfo().getTitle());
                        item.getAudio().setLinkUrl(SchemeUrlBuilder.buildTopicDetailUrl(context, getLevelItem(groupPosition).getTopicInfo().getId()));
                    } else {
                        item.getAudio().setTitle(getLevelItem(0).getTopicInfo().getTitle());
                        item.getAudio().setLinkUrl(SchemeUrlBuilder.buildCommentDetailUrl(context, 
                                getLevelItem(0).getTopicInfo().getId(),
                                getLevelItem(groupPosition).getTopicComment().getMainComment().getId()));
                    }
                }
                holder.richTextView.setItem(item);
                // Taps on links or images inside the rich view go to onRichTextClick; taps on the
                // view as a whole report only the group position.
                holder.richTextView.setOnRichTextClickListener(this);
                holder.richTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            itemListener.OnTopicDetailItemClick(groupPosition, view, viewGroup);
                        }
                    }
                });

                // Long presses are always consumed by returning true, but only text items are
                // forwarded, with their group and child position.
                holder.richTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // 只有文本能够长按
                        if (item.getType() == RICH_TYPE.TEXT && itemListener != null) {
                            itemListener.OnTopicDetailLongItemClick(groupPosition, childPosition, v, viewGroup);
                        }
                        return true;
                    }
                });
                break;
            case TYPE_COMMENT_BOTTOM:
                BottomItemViewHolder commentHolder = (BottomItemViewHolder) view.getTag();
                // The restricted notice shows exactly when getChildrenCount collapsed this group
                // to the footer alone.
                commentHolder.louzhuOnlyView.setVisibility(isCommentVisible(groupPosition) ? View.VISIBLE : View.GONE);
                // The reply and like counts come from the group's main comment.
                CommentInfo praiseCountItem = getLevelItem(groupPosition).getTopicComment().getMainComment();
                commentHolder.commentCountView.setText(String.valueOf(praiseCountItem.getReplyCount()));
                commentHolder.likeCountView.setText(String.valueOf(praiseCountItem.getLikeCount()));
                List<CommentInfo> gradeList = getLevelItem(groupPosition).getTopicComment().getSecondaryComments();
                // Up to three secondary comments are shown, and rows 2 and 3 are hidden when the
                // list is shorter. For example, two replies show rows 1 and 2 and hide row 3.
                if (gradeList != null && gradeList.size() > 0) {
                    commentHolder.gradeContainerView.setVisibility(View.VISIBLE);
                    commentHolder.gradeItem2View.setVisibility(gradeList.size() > 1 ? View.VISIBLE : View.GONE);
                    commentHolder.gradeItem3View.setVisibility(gradeList.size() > 2 ? View.VISIBLE : View.GONE);
                    int pos = 0;
                    for (CommentInfo gradeItem : gradeList) {
                        // Stops after the third entry, leaving pos equal to the number of rows
                        // filled.
                        if (pos >= 3) {
                            break;
                        }
                        View itemView = null;
                        switch (pos) {
                            case 0:
                                itemView = commentHolder.gradeItem1View;
                                break;
                            case 1:
                                itemView = commentHolder.gradeItem2View;
                                break;
                            case 2:
                                itemView = commentHolder.gradeItem3View;
                                break;
                            default:
                                break;
                        }

                        TextView commentView = (TextView) itemView.findViewById(R.id.topic_detail_grade_comment_text);
                        ImageView deleteView = (ImageView) itemView.findViewById(R.id.topic_detail_grade_comment_delete);
                        // The delete icon shows only on the logged-in user's own secondary
                        // comments, compared by user id.
                        deleteView.setVisibility(AccountManager.INSTANCE.getUserId().longValue() == gradeItem.getUser().getId() ? View.VISIBLE : View.GONE);
                        commentView.setText(gradeItem.getUser().getName());
                        // When the secondary comment's author is the topic poster, a host tag is
                        // appended. The span covers index 1 to the end, so the leading space stays
                        // as a gap and the rest is drawn as the tag_host drawable.
                        if (getLevelItem(0).getTopicInfo().getPoster().getId() == gradeItem.getUser().getId()) {
                            Spannable louzhuTag = new SpannableString(" 大楼主");
                            louzhuTag.setSpan(new CenterImageSpan(context, R.drawable.tag_host, 1), 1, louzhuTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            commentView.append(louzhuTag);
                        }
                        commentView.append(": ");
                      // The comment body becomes linked HTML wrapped in a fixed dark colour. It is
                      // parsed with an image getter tied to this TextView and a tag handler
                      // sharing that getter, then appended after the name and colon.
                      String html = "<font color=\"" + "#333333" + "\">" + CircleRichTextParser.toLinkedHtml(gradeItem) + "</font>";
                        UrlSizeImageGetter imageGetter = new UrlSizeImageGetter(commentView, context);
                        Spanned spanned = Html.fromHtml(html, imageGetter, new HtmlTagHandler(imageGetter));
                        SpannableString stringContent = new SpannableString(spanned);

                        commentView.append(stringContent);
                        // The relative time is appended in the hint colour, preceded by two
                        // spaces.
                        Spannable time = new SpannableString("  " + TimeFormatUtils.formatTimeAgo(gradeItem.getTime(), true));
                        time.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentView.append(time);

                        // One listener serves both the row and its delete icon;
                        // SubItemClickListener tells them apart by view id. pos is the secondary
                        // comment's index.
                        SubItemClickListener listener = new SubItemClickListener(groupPosition, pos);
                        // Lets links inside the appended HTML respond to taps.
                        commentView.setMovementMethod(LocalLinkMovementMethod.sharedInstance());
                        itemView.setOnClickListener(listener);
                        itemView.setOnLongClickListener(new SubItemLongClickListener(groupPosition, pos));

                        deleteView.setOnClickListener(listener);
                        pos++;
                    }

                    // The "more" link shows only when the main comment's reply count exceeds the
                    // three rows, with the count in its text; for example, 8 replies gives a link
                    // quoting 8.
                    if (praiseCountItem.getReplyCount() > 3) {
                        commentHolder.moreCommentsView.setVisibility(View.VISIBLE);
                        commentHolder.moreCommentsView.setText(context.getResources().getString(R.string.read_all_comment, praiseCountItem.getReplyCount()));
                        commentHolder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        commentHolder.moreCommentsView.setVisibility(View.GONE);
                        commentHolder.dividerView.setVisibility(View.GONE);
                    }
                    // The "more" link reports pos after the loop as its sub position. That is the
                    // number of rows shown, for example 3 when three or more replies exist.
                    commentHolder.moreCommentsView.setOnClickListener(new SubItemClickListener(groupPosition, pos));
                } else {
                    commentHolder.gradeContainerView.setVisibility(View.GONE);
                }

                commentHolder.commentCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Commenting requires login; the action continues only when
                        // checkLoginWithRedirect returns true.
                        if (AccountManager.INSTANCE.checkLoginWithRedirect(context, true, false)) {
                            // When the app config requires a bound phone to reply, the bind dialog
                            // is shown first, and the comment callback runs when it closes
                            // whatever its status.
                            if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isReplyTopic()) {
                                BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(context, new BindPhoneDialogListener() {
                                    @Override
                                    public void onDismiss(int status) {
                                        if (itemListener != null) {
                                            itemListener.OnTopicDetailItemComment(groupPosition, view, viewGroup);
                                        }
                                    }
                                });
                            } else {
                                if (itemListener != null) {
                                    itemListener.OnTopicDetailItemComment(groupPosition, view, viewGroup);
                                }
                            }
                        }

                    }
                });
                commentHolder.likeCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemListener != null) {
                            itemListener.OnTopicDetailItemLike(groupPosition, view, viewGroup);
                        }
                    }
                });
                break;
            case TYPE_RICH_IMAGE:
                // Image rows only bind the item and route image taps to onRichTextClick; they get
                // no row click or long-click handlers.
                holder = (RichTextViewHolder)view.getTag();
                holder.richTextView.setItem(item);
                holder.richTextView.setOnRichTextClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Type ids 0 to 4 give a count of 5.
     */
    @Override
    public int getChildTypeCount() {
        return TYPE_RICH_IMAGE + 1;
    }
    
    public void setItemListener(TopicDetailItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The last child of group 0 is the comments header and the last child of any other group is
     * the comment footer; earlier children are image or text rows by item type. For example, group
     * 0 with 2 items has 3 children, and child 2 is the header. A restricted comment has a single
     * child, so position 0 is the footer and getChild is never reached.
     */
    @Override
    public int getChildType(int parent, int childPosition) {
        if (parent == 0 && childPosition == (getChildrenCount(parent) - 1)) {
            return TYPE_COMMENTS_HEADER;
        } else if (childPosition == (getChildrenCount(parent) - 1)) {
            return TYPE_COMMENT_BOTTOM;
        } else if (getChild(parent, childPosition).getType() == RICH_TYPE.IMG) {
            return TYPE_RICH_IMAGE;
        } else {
            return TYPE_RICH_TEXT;
        }
    }

    /**
     * Callbacks raised by this adapter, where postion is the group position. Sub item callbacks
     * pass null as parent, and popup menu callbacks pass the popup's AdapterView.
     */
    public interface TopicDetailItemListener {
        void OnTopicDetailItemClick(int postion, View view, View parent);
        void OnTopicDetailItemReport(int postion, View view, View parent);
        void OnTopicDetailItemDelete(int postion, View view, View parent);
        void OnTopicDetailItemComment(int postion, View view, View parent);
        void OnTopicDetailItemLike(int postion, View view, View parent);

        void onRichTextImageClick(RichTextItemModel item);

        void OnTopicDetailLongItemClick(int groupPosition, int childrenPosition, View view, View parent);


        void OnTopicDetailSubItemClick(int groupPosition, int childPosition, View view, View parent);

        void OnTopicDetailSubItemDelete(int groupPosition, int childPosition, View view, View parent);

        void OnTopicDetailSubItemLongClick(int groupPosition, int childPosition, View view, View parent);
    }

    @Override
    public void onRichTextClick(RichTextItemModel item) {
        if (itemListener != null) {
            itemListener.onRichTextImageClick(item);
        }
    }

    /**
     * Maps the popup position to its ActionItem and its item id to a callback, 0 for delete and 1
     * for report, for the group saved in selectedGroupPosition.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (itemListener != null) {
            ActionItem menuItem = popupMenu.getItem(i);
            switch (menuItem.getItemId()) {
                case 0:
                    itemListener.OnTopicDetailItemDelete(selectedGroupPosition, view, adapterView);
                    break;
                case 1:
                    itemListener.OnTopicDetailItemReport(selectedGroupPosition, view, adapterView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the group and secondary comment index for one footer row. The delete icon's id selects
     * the delete callback; any other view selects the click callback.
     */
    private class SubItemClickListener implements View.OnClickListener {

        private int groupPosition;

        private int subPosition;

        SubItemClickListener(int groupPos, int childPos) {
            groupPosition = groupPos;
            subPosition = childPos;
        }

        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                if (view.getId() == R.id.topic_detail_grade_comment_delete) {
                    itemListener.OnTopicDetailSubItemDelete(groupPosition, subPosition, view, null);
                } else {
                    itemListener.OnTopicDetailSubItemClick(groupPosition, subPosition, view, null);
                }
            }
        }
    }

    /**
     * Returns false when no listener is set, leaving the long press unconsumed.
     */
    private class SubItemLongClickListener implements View.OnLongClickListener {

        private int groupPosition;

        private int subPosition;

        SubItemLongClickListener(int groupPos, int childPos) {
            groupPosition = groupPos;
            subPosition = childPos;
        }

        @Override
        public boolean onLongClick(View view) {
            if (itemListener == null) {
                return false;
            } else {
                itemListener.OnTopicDetailSubItemLongClick(groupPosition, subPosition, view, null);
                return true;
            }
        }
    }

    /**
     * True when the comment's visibility flag is 1 and the viewer is neither its author nor the
     * topic poster; callers then hide its rich items and show the restricted notice.
     */
    private boolean isCommentVisible(int index) {
        return getLevelItem(index).getTopicComment().getMainComment().getVisibility() == 1
                && !TopicPermissionUtil.isCommentAuthor(getLevelItem(index).getTopicComment())
                && !TopicPermissionUtil.isTopicPoster(getLevelItem(0).getTopicInfo());
    }
}
