/*
 * A card view that inflates circle_card_layout into itself and looks up its child views once in
 * the constructor. Setters then fill in the avatar, nickname, time, title, audio, body text, up to
 * three thumbnails, counts and up to two latest comments, and getters hand out the child views for
 * callers to adjust directly. Most setters that can hide a part set the visibility on both
 * branches, so calling them again with new data replaces what an earlier call showed.
 * setCommentCount and setComments work as a pair: the cards show at most two comments, and the
 * read-all link appears only when the total is above two.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.league.R;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.utils.ListUtils;
import com.quavivik.league.utils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleCardView extends RelativeLayout {
    /**
     * Kept for reading string resources in setPictures and setCommentCount.
     */
    private Context context;
    /**
     * Only looked up and returned by getDumpView; nothing else in this view touches it.
     */
    private View dumpView;

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private TextView titleView;
    private SimpleAudioPanel audioPanel;
    private TextView contentView;
    private View picPanel;
    private View picShadowPanel;
    /**
     * Parallel to picShadowViews: slot i of one array is shown or hidden together with slot i of
     * the other.
     */
    private ImageView[] picViews;
    private ImageView[] picShadowViews;
    private TextView totalPicCountView;
    private TextView fromView;
    private TextView favCountView;
    private TextView commentCountView;
    private View latestCommentGroup;
    private TextView comment1View;
    private TextView comment2View;
    private TextView readAllCommentView;
    private View splitLineView;

    /**
     * The constructor fills exactly three slots by id, so changing this number also needs matching
     * layout ids and lookups.
     */
    private static final int MAX_PICTURES = 3;

    public CircleCardView(Context context) {
        this(context, null);
    }

    public CircleCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.circle_card_layout, this, true);
        dumpView = findViewById(R.id.dump_view);

        avatarView = (ImageView) findViewById(R.id.card_user_avatar);
        nicknameView = (TextView) findViewById(R.id.card_user_nickname);
        timeView = (TextView) findViewById(R.id.card_time);
        titleView = (TextView) findViewById(R.id.circle_card_title);
        audioPanel = (SimpleAudioPanel) findViewById(R.id.circle_audio_panel);
        contentView = (TextView) findViewById(R.id.circle_card_content);
        picPanel = findViewById(R.id.circle_pic_panel);
        picShadowPanel = findViewById(R.id.circle_pic_shadow_panel);
        picViews = new ImageView[MAX_PICTURES];
        picShadowViews = new ImageView[MAX_PICTURES];
        picViews[0] = (ImageView) findViewById(R.id.card_pic1);
        picViews[1] = (ImageView) findViewById(R.id.card_pic2);
        picViews[2] = (ImageView) findViewById(R.id.card_pic3);
        picShadowViews[0] = (ImageView) findViewById(R.id.card_pic1_shadow);
        picShadowViews[1] = (ImageView) findViewById(R.id.card_pic2_shadow);
        picShadowViews[2] = (ImageView) findViewById(R.id.card_pic3_shadow);
        totalPicCountView = (TextView) findViewById(R.id.total_picture_count_text_view);
        fromView = (TextView) findViewById(R.id.card_from);
        favCountView = (TextView) findViewById(R.id.card_fav_count);
        commentCountView = (TextView) findViewById(R.id.card_comment_count);
        latestCommentGroup = findViewById(R.id.latest_comment_group);
        comment1View = (TextView)findViewById(R.id.comment1);
        comment2View = (TextView)findViewById(R.id.comment2);
        readAllCommentView = (TextView) findViewById(R.id.read_all_comment_text);
        splitLineView = findViewById(R.id.split_line_view);
    }

    public void setAvatar(String avatarUrl) {
        // The image is loaded through the shared loader with its avatar option and no completion
        // listener.
        HJImageLoaderHammer.INSTANCE.displayImage(avatarUrl, avatarView,
                HJImageLoaderOption.Companion.avatarOption(), null);
    }

    public void setNickname(CharSequence nickname) {
        nicknameView.setText(nickname);
    }

    public void setTime(long timestamp) {
        String postTime = TimeFormatUtils.formatTimeAgo(timestamp, false);
        timeView.setText(postTime);
    }

    public void setTitle(String title) {
        // The title is parsed as HTML, so markup in it is rendered as formatting rather than shown
        // as text.
        titleView.setText(Html.fromHtml(title));
    }

    /**
     * The panel is shown and bound only for a non-null, complete item; otherwise it is hidden and
     * the earlier binding is left in place.
     */
    public void setAudio(AudioItemModel audio) {
        if (audio != null && !audio.isIncomplete()) {
            audioPanel.setVisibility(View.VISIBLE);
            audioPanel.bindItem(audio);
        } else {
            audioPanel.setVisibility(View.GONE);
        }
    }

    public SimpleAudioPanel getAudioPanel() {
        return audioPanel;
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Null or empty content hides the view so it takes no space.
     */
    public void setContent(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows at most three thumbnails from the non-empty URLs and a total-count label when there
     * are more. Example: five URLs, one of them empty, give a display list of four, so slots 0 to
     * 2 are filled and the label shows 4. Taps open the zoom viewer over the preview list, not
     * over pictureUrls.
     */
    public void setPictures(final List<String> pictureUrls, List<String> previewUrls) {
        if (ListUtils.isEmpty(pictureUrls)) {
            picPanel.setVisibility(View.GONE);
            picShadowPanel.setVisibility(View.GONE);
            totalPicCountView.setVisibility(View.GONE);
        } else {
            // Empty URLs are dropped first, so counts and slot indexes refer to this filtered
            // list.
            List<String> displayList = new ArrayList<>();
            for (String picture : pictureUrls) {
                if (!TextUtils.isEmpty(picture)) {
                    displayList.add(picture);
                }
            }
            // A list made only of empty URLs is treated like an empty list.
            if (ListUtils.isEmpty(displayList)) {
                picPanel.setVisibility(View.GONE);
                picShadowPanel.setVisibility(View.GONE);
                totalPicCountView.setVisibility(View.GONE);
            } else {
                picPanel.setVisibility(View.VISIBLE);
                picShadowPanel.setVisibility(View.VISIBLE);
                // Final so the click listeners below can capture it; it is filtered for empty
                // entries separately from displayList.
                final ArrayList<ZoomImage> zoomImages = new ArrayList<>();
                if (!ListUtils.isEmpty(previewUrls)) {
                    for (String previewUrl : previewUrls) {
                        if (!TextUtils.isEmpty(previewUrl)) {
                            zoomImages.add(new ZoomImage(previewUrl));
                        }
                    }
                }
                // The bound keeps i within the three slots; picIndex is a final copy of i for the
                // listener.
                for (int i = 0; i < Math.min(displayList.size(), MAX_PICTURES); i++) {
                    final int picIndex = i;
                    HJImageLoaderHammer.INSTANCE.displayImage(displayList.get(i), picViews[i],
                            HJImageLoaderOption.Companion.defaultOption(), null);
                    picViews[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no preview URLs a tap does nothing.
                            if (!ListUtils.isEmpty(zoomImages)) {
                                ZoomImageActivity.start(getContext(), zoomImages, picIndex, true);
                            }
                        }
                    });
                }
                // Unused slots become INVISIBLE rather than GONE, so they keep their space in the
                // layout.
                for (int i = 0; i < MAX_PICTURES; i++) {
                    picViews[i].setVisibility(i < displayList.size() ? View.VISIBLE : View.INVISIBLE);
                    picShadowViews[i].setVisibility(i < displayList.size() ? View.VISIBLE : View.INVISIBLE);
                }
                // Exactly three pictures hide the label; four or more show it with the full count,
                // e.g. four.
                if (displayList.size() > MAX_PICTURES) {
                    totalPicCountView.setVisibility(View.VISIBLE);
                    totalPicCountView.setText(context.getString(R.string.total_picture_count, displayList.size()));
                } else {
                    totalPicCountView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setFrom(CharSequence from) {
        fromView.setText(from);
    }

    public void setFavCountWithIcon(int resId, CharSequence favCount) {
        // A resId of 0 or less keeps the current icon; a positive one is placed on the left of the
        // text.
        if (resId > 0) {
            favCountView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
        favCountView.setText(favCount);
    }

    /**
     * 使用默认的icon
     *
     * @param favCount 点赞数
     */
    public void setFavCount(CharSequence favCount) {
        // Keeps whatever icon the view already has, from the layout or from an earlier
        // setFavCountWithIcon.
        favCountView.setText(favCount);
    }

    public void setCommentCountWithIcon(int resId, CharSequence commentCount) {
        // Same icon rule as setFavCountWithIcon.
        if (resId > 0) {
            commentCountView.setCompoundDrawablesWithIntrinsicBounds(resId, 0,
                    0, 0);
        }
        commentCountView.setText(commentCount);
    }

    /**
     * 使用默认的icon
     *
     * @param commentCount 评论数
     */
    public void setCommentCount(int commentCount) {
        commentCountView.setText(String.valueOf(commentCount));
        // setComments shows at most two comments, so the read-all link and split line appear only
        // above two: with 3 the link shows and includes 3, with 2 both stay hidden.
        if (commentCount > 2) {
            readAllCommentView.setVisibility(VISIBLE);
            splitLineView.setVisibility(VISIBLE);
            readAllCommentView.setText(context.getString(R.string.read_all_comment, commentCount));
        } else {
            readAllCommentView.setVisibility(GONE);
            splitLineView.setVisibility(GONE);
        }
    }

    public void setFromVisible(boolean visible) {
        fromView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFavCountVisible(boolean visible) {
        favCountView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCommentCountVisible(boolean visible) {
        commentCountView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getDumpView() {
        return dumpView;
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public TextView getNicknameView() {
        return nicknameView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getFromView() {
        return fromView;
    }

    public TextView getFavCountView() {
        return favCountView;
    }

    public TextView getCommentCountView() {
        return commentCountView;
    }
    public View getLatestCommentGroup() {
        return latestCommentGroup;
    }

    /**
     * Returns the same view as getLatestCommentGroup.
     */
    public View getLatestCommentGroupView() {
        return latestCommentGroup;
    }

    /**
     * Only the first two comments are used; with a single comment the second line is hidden.
     */
    public void setComments(List<CommentInfo> comments) {
        if (ListUtils.isEmpty(comments)) {
            latestCommentGroup.setVisibility(GONE);
        }else{
            latestCommentGroup.setVisibility(VISIBLE);
            bindComment(comment1View, comments.get(0));
            comment1View.setVisibility(VISIBLE);
            if(comments.size() >= 2) {
                comment2View.setVisibility(VISIBLE);
                bindComment(comment2View,comments.get(1));
            }else {
                comment2View.setVisibility(GONE);
            }
        }
    }

    /**
     * Writes the user's name, a full-width colon and the content into one string and colours only
     * the name and colon. Example: the name "abc" gives a prefix of length 4, so the span covers
     * positions 0 to 4.
     */
    private void  bindComment(TextView textView, CommentInfo comment) {
        String nickUser = (comment.getUser().getName() + "：");
        String commentContent = comment.getContent();
        String result = nickUser + commentContent;
        SpannableString string = new SpannableString(result);
        string.setSpan(new ForegroundColorSpan(0xFF73B36B), 0, nickUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(string);
    }

}
