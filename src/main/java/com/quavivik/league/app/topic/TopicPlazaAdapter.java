/*
 * Binds topic list rows to a CircleCardView: poster, time, title, summary, pictures, audio, source
 * circle, like and comment counts and latest comments. Taps on parts of the card route to like
 * toggling, topic detail, the reply flow or the circle's home page. toggleLike calls the like or
 * unlike API depending on the topic's current state. On success it updates the TopicInfo in place
 * and rebinds the list. setSummary cuts long HTML content to a plain-text preview with a styled
 * read-more suffix.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.ContentExtAudio;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.league.utils.SchemeUrlBuilder;
import com.quavivik.league.utils.SocietyRefreshManager;
import com.quavivik.league.utils.TopicChangeNotifier;
import com.quavivik.league.utils.TopicPermissionUtil;
import com.quavivik.league.view.CircleCardView;

public class TopicPlazaAdapter extends BaseListAdapter<TopicInfo> {
    /**
     * This context is cast to Activity when topic detail is opened, so those taps need an Activity
     * context.
     */
    private Context mContext;

    public TopicPlazaAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // 找到唯一一个CircleCardView，提到最外层
        View contentView = inflater.inflate(R.layout.circle_plaza_item_layout, null, false);
        contentView.setTag(contentView.findViewById(R.id.circle_card_view));
        // The view's tag ends up as the root view itself, which bindView reads back to find the
        // card.
        contentView.setTag(contentView);
        return contentView;
    }

    @Override
    protected void bindView(View view, final TopicInfo topic, int position, ViewGroup parent) {
        // Looks up the card from the tagged view on each bind.
        CircleCardView cardView = (CircleCardView) ((View) view.getTag()).findViewById(R.id.circle_card_view);

        // When the current user posted the topic, the avatar comes from the account rather than
        // from the topic's poster data.
        if (TopicPermissionUtil.isTopicPoster(topic)) {
            cardView.setAvatar(AccountManager.INSTANCE.getUserInfo().getAvatar());
        } else {
            cardView.setAvatar(topic.getPoster().getAvatarUrl());
        }
        cardView.setNickname(topic.getPoster().getName());
        cardView.setTime(topic.getLastReplyTime());
        cardView.setTitle(topic.getTitle());
        cardView.getFavCountView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.INSTANCE.checkLogin(mContext, true, false)) {
                    toggleLike(topic);
                }
            }
        });

        // The like icon follows topic.isLike(), which toggleLike flips on success before
        // rebinding.
        cardView.getFavCountView().setCompoundDrawablesWithIntrinsicBounds(topic.isLike() ? R.drawable.icon_like_active : R.drawable.icon_like_999, 0, 0, 0);


        // Each bind builds a fresh AudioItemModel from the topic's audio path. It is marked
        // offline, with the audio URL as the local path and the topic detail scheme URL as its
        // URL.
        ContentExtAudio audio = ContentExtAudio.from(topic.getAudioPath());
        AudioItemModel model = new AudioItemModel();
        model.setOnline(false);
        model.setLocalPath(audio.getAudioUrl());
        model.setDuration(audio.getTimeInSeconds());
        model.setUrl(SchemeUrlBuilder.buildTopicDetailUrl(mContext, topic.getId()));
        model.setName(topic.getTitle());
        cardView.setAudio(model);
        cardView.getCommentCountView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the page SocietyRefreshManager reports as current, the comment tap opens
                // topic detail for result with REQUEST_CODE_TOPIC_DETAIL. Elsewhere it goes through login
                // and the reply flow.
                if (SocietyRefreshManager.getInstance().getCurrentPage() != null && mContext != null &&
                        mContext.getClass().getSimpleName().equals(SocietyRefreshManager.getInstance().getCurrentPage().getPageName())) {
                    TopicDetailActivity.startForResult((Activity) mContext, topic.getId(), TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL,
                            false, true, true, "society_main_hottopic");
                    EventTracker.INSTANCE.start(mContext, "society_topic_replyall")
                            .addParam("source", " all_reply")
                            .commitEvent();
                } else {
                    if (AccountManager.INSTANCE.checkLogin(mContext, true, false)) {
                        EventTracker.INSTANCE.start(mContext, "society_topic_reply")
                                .addParam("source", "reply")
                                .addParam("type", "circle")
                                .commitEvent();
                        // When the app config requires a bound phone for replies, the topic-change
                        // notice waits until the bind dialog is dismissed, whatever its result
                        // code. Otherwise it is sent at once.
                        if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isReplyTopic()) {

                            BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(mContext, new BindPhoneDialogListener() {
                                @Override
                                public void onDismiss(int i) {
                                    TopicChangeNotifier.getInstance().notifyTopicChanged(TopicPlazaAdapter.this, topic);
                                }
                            });
                        } else {
                            TopicChangeNotifier.getInstance().notifyTopicChanged(TopicPlazaAdapter.this, topic);
                        }
                    }
                }
            }
        });
        setSummary(topic, cardView);
        cardView.setPictures(topic.getThumbImages(), topic.getImages());
        cardView.setFrom(topic.getCircleInfo().getName());
        cardView.getFromView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home page of the circle the topic was posted in.
                CircleHomeActivity.start(mContext, topic.getCircleInfo().getId());
            }
        });
        cardView.setFavCount(String.valueOf(topic.getLikeCount()));
        cardView.setCommentCount(topic.getReplyCount());
        cardView.getLatestCommentGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The latest-comment area always opens topic detail with the shorter
                // startForResult overload, whatever the current page is.
                TopicDetailActivity.startForResult((Activity) mContext, topic.getId(), TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL, false, true, "society_main_hottopic");
                EventTracker.INSTANCE.start(mContext, "society_topic_replyall")
                        .addParam("source", " all_reply")
                        .commitEvent();
            }
        });
        cardView.setComments(topic.getCommentInfos());

    }

    /**
     * Converts the HTML content to text. Content over 100 characters keeps the first 100, then
     * adds the ellipsis string and the read-original-post postfix, which is coloured green and
     * sized at 14dp. For example, 250 characters of text become 100 characters plus the ellipsis
     * and postfix, with both spans covering exactly the postfix's characters at the end.
     */
    private void setSummary(TopicInfo topic, CircleCardView cardView) {
        Spanned html = Html.fromHtml(topic.getContent());
        String content = html.toString();
        SpannableString spannableString;
        if (content.length() > 100) {
            String postfix = mContext.getString(R.string.read_original_post);
            String summary = content.substring(0, 100) + mContext.getString(R.string.ellipsize) + postfix;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.default_text_green_color));
            spannableString = new SpannableString(summary);
            if (spannableString.length() >= postfix.length()) {
                spannableString.setSpan(foregroundColorSpan, spannableString.length() - postfix.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(mContext, 14f)), spannableString.length() - postfix.length(),
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Short content keeps the Spanned from fromHtml, so its HTML styling survives. The
            // long branch uses plain text and loses it.
            spannableString = new SpannableString(html);
        }
        cardView.setContent(spannableString);
    }

    private void toggleLike(final TopicInfo topic) {
        // Without network only a toast is shown; no event is tracked and no request is made.
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
            ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.no_network);
            return;
        }
        // The event name is chosen from the state before the request, so it records the intended
        // action even if the request later fails.
        EventTracker.INSTANCE.start(mContext, topic.isLike() ? "society_topic_dislike" : "society_topic_like").commitEvent();
        // A topic not yet liked calls addLike, and a liked one calls removeLike, both with the
        // circleTopic type.
        if (!topic.isLike()) {

            UserApi.addLike(topic.getId(), "circleTopic", AccountManager.INSTANCE.getUserToken(), new RequestCallback(mContext) {

                @Override
                public void onRequestSuccess(AbsRequestData absRequestData, int status) {
                    // Casts the generic result to BooleanRequestData, the type this callback
                    // reads.
                    onLikeResponse((BooleanRequestData) absRequestData, status);
                }

                public void onLikeResponse(BooleanRequestData respone, int status) {
                    // Only a successful response changes the topic. On failure the count and like
                    // state stay as they were, and nothing is shown from here.
                    if (respone.isSuccess()) {
                        topic.setLikeCount(topic.getLikeCount() + 1);
                        topic.setLike(true);
                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.like_success), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            UserApi.removeLike(topic.getId(), "circleTopic", AccountManager.INSTANCE.getUserToken(), new RequestCallback(mContext) {
                @Override
                public void onRequestSuccess(AbsRequestData absRequestData, int status) {
                    onCancelLikeResponse((BooleanRequestData) absRequestData, status);
                }

                public void onCancelLikeResponse(BooleanRequestData respone, int status) {
                    if (respone.isSuccess()) {
                        // The local count drops by one, mirroring the +1 on like, and the list is
                        // rebound so the icon and count update.
                        topic.setLikeCount(topic.getLikeCount() - 1);
                        topic.setLike(false);

                        notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.cancel_like_success), Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }
}
