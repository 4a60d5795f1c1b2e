/*
 * Drives the app in Robolectric against a server reached over HTTP, using helpers inherited from
 * OnServer such as signInAlice, waitFor, open and launch. Each test signs alice in and reaches a
 * screen in one of two ways: by following an app link through SchemeActivity (follow), or by
 * launching the main screen and tapping its left menu (fromLeftMenu). It then taps views and
 * checks what they show. Loads are awaited through conditions handed to waitFor, and the main
 * looper is idled where a list must lay out first. Process-wide state a test changes (stored app
 * config, default time zone, audio playback) is put back in finally blocks.
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.league.view.UrlImageView;
import com.quavivik.league.api.model.FavoriteInfo;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.app.search.TopicReportActivity;
import com.quavivik.league.app.topic.CircleCreateNewPostActivity;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;

import com.quavivik.hsibusiness.appconfig.AppConfig;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.magazine.MagazineItem;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.league.app.me.MyTopicsActivity;
import com.quavivik.normandy.app.card.magazine.MagazineDetailActivity;
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.me.MyFavoritesActivity;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.hssubtask.model.FavSubTask;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailAdapter;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.model.ShareModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;

import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The league's topics and the magazine, from the app's start (its links, the main screen) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopicsOnServerTest extends OnServer {

    @Test
    public void aTopicLinkShowsTheTopicAndItsFloors() throws Exception {
        signInAlice();
        // The link carries only a topicid, and follow asserts that SchemeActivity routes it to
        // TopicDetailActivity before the screen is opened.
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9001", TopicDetailActivity.class);

        // floors counts the topic itself as item 0, so a size of 3 means the topic plus two
        // floors; checking before this would race the load.
        waitFor(() -> floors(topic).size() == 3);
        assertEquals("What did you listen to today?", ((TextView) topic.findViewById(R.id.topic_detail_title)).getText().toString());
        // skip(1) drops the topic entry so that only the reply floors' numbers are compared,
        // expected in list order as 1 then 2.
        assertEquals(List.of(1, 2), floors(topic).stream().skip(1).map(f -> f.getTopicComment().getFloor()).collect(Collectors.toList()));
        // Item 1 is the first floor; its secondary comments are the nested replies under it,
        // compared in the order the list holds them.
        assertEquals(List.of("Nice one, ben.", "Same podcast here!"), floors(topic).get(1).getTopicComment().getSecondaryComments()
                .stream().map(r -> r.getContent()).collect(Collectors.toList()));
        // The comment button's label is read as text, so the count must match the string exactly.
        assertEquals("4", ((TextView) topic.findViewById(R.id.topic_detail_comment)).getText().toString());
        // The topic's voice carries the app's link back to the topic.
        String back = floors(topic).get(0).getSubList().stream().filter(i -> i.getAudio() != null).findFirst().get().getAudio().getLinkUrl();
        // Following the audio's link must land on the same topic, checked through the topicid
        // extra that SchemeActivity passes on.
        assertEquals("9001", follow(back, TopicDetailActivity.class).getIntent().getStringExtra("topicid"));
        // Its share (the action bar's button) hands the topic's link to the other app (QQ).
        topic.getHJActionBar().getActionIcon().performClick();
        // The share sheet is a dialog, so the test waits until one exists before looking up its QQ
        // item in it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.share.R.id.item_qq_friend).performClick();
        // The share model is read from the DummyActivity intent under that class's extra key; the
        // cast fails the test if the extra is of another type.
        ShareModel shared = (ShareModel) started(DummyActivity.class).getSerializableExtra(DummyActivity.EXTRA_KEY_SHARE_MODEL);
        // Only the prefix is checked, so the query part of the link may vary; the link itself is
        // the failure message.
        assertTrue(shared.link, shared.link.startsWith("http://127.0.0.1:8089/default/share/topic/9001?"));
        // The magazine's toolbar is not on a plain topic; its like button counts alice's like.
        assertEquals(View.GONE, topic.findViewById(R.id.topic_detail_tools_view).getVisibility());
        TextView like = topic.findViewById(R.id.topic_detail_like);
        assertEquals("3", like.getText().toString());
        // One click raises the count from 3 to 4; the new text is awaited rather than asserted at
        // once.
        like.performClick();
        waitFor(() -> like.getText().toString().equals("4"));
    }

    @Test
    public void aTopicOpensWhenTheServersConfigTurnsSharingOff() throws Exception {
        // The server's config as an earlier start's sync kept it, with sharing off; this start reads it.
        AppConfig remote = JSONHammer.INSTANCE.fromJsonString(JSONHammer.INSTANCE.toJsonString(AppConfigHarmmer.INSTANCE.getAppConfig()), AppConfig.class);
        remote.setSharable(false);
        // The copy is stored under the same key that the finally block removes.
        PreferenceStore.INSTANCE.putObject("key_app_config", remote, false);
        // initConfig runs after the store so that the changed config is read before the topic
        // screen opens.
        AppConfigHarmmer.INSTANCE.initConfig();
        try {
            signInAlice();
            TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9001", TopicDetailActivity.class);
            waitFor(() -> floors(topic).size() == 3);
            // The sort button, in the first action slot, is back once the floors are in.
            assertEquals(View.VISIBLE, topic.findViewById(R.id.base_action_bar_action_icon).getVisibility());
            // No empty second slot beside it.
            assertTrue(!topic.findViewById(R.id.base_action_bar_action_icon_2).isShown());
        } finally {
            // Removing the key and calling initConfig again means later tests in this process run
            // with the default config.
            PreferenceStore.INSTANCE.remove("key_app_config", false);
            AppConfigHarmmer.INSTANCE.initConfig();
        }
    }

    @Test
    public void aFloorLinkShowsTheFloorAndItsReplies() throws Exception {
        signInAlice();
        // A commentdetail link names both the topic and the floor, and routes to
        // TopicDetailGradeCommentsActivity rather than the topic screen.
        TopicDetailGradeCommentsActivity floor = follow("quavivik://com.quavivik.normandy/commentdetail?topicid=9001&commentid=70001",
                TopicDetailGradeCommentsActivity.class);
        PageExpandableListView<?, ?> list = floor.findViewById(R.id.topic_detail_grade_comment_listview);
        // Three items: the floor itself and its two replies.
        waitFor(() -> list.getItems().size() == 3);
        // The ids show the order: the floor first, then its replies in order.
        assertEquals(List.of(70001L, 70101L, 70102L), list.getItems().stream()
                .map(m -> ((TopicDetailModel) m).getTopicComment().getMainComment().getId()).collect(Collectors.toList()));

        // Each reply she posts there shows at once under the others.
        CustomInputView input = floor.findViewById(R.id.topic_detail_grade_reply_post_view);
        // Each pass types and sends one reply. Its condition compares the last item with the words
        // just sent, so the second pass waits for its own reply, not the first.
        for (String words : List.of("Which episode?", "Found it")) {
            ((EditText) input.findViewById(R.id.content)).setText(words);
            input.findViewById(R.id.send_replay).performClick();
            // words is the loop variable and is effectively final, so the lambda can read it.
            waitFor(() -> words.equals(((TopicDetailModel) list.getItems().get(list.getItems().size() - 1)).getTopicComment().getMainComment().getContent()));
        }
        // 3 loaded items plus 2 sent replies gives 5.
        assertEquals(5, list.getItems().size());
    }

    @Test
    public void aReplyWithAnEmoticonAPictureAndAVoiceBecomesTheNextFloor() throws Exception {
        signInAlice();
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9002", TopicDetailActivity.class);
        waitFor(() -> floors(topic).size() == 3);

        // Reply: a few words, a face (as the face panel hands it over), a picture (as the album picker hands it back).
        topic.findViewById(R.id.topic_detail_comment).performClick();
        CustomInputView input = topic.findViewById(R.id.topic_detail_reply_post_view);
        EditText words = input.findViewById(R.id.content);
        words.setText("Mine too ");
        // The cursor goes to the end so the emoticon is inserted after the words, which the later
        // regex relies on.
        words.setSelection(words.length());
        // The face panel is skipped; the emoticon code is handed straight to the input view.
        input.onEmoticonSelected("[cat_smile]");
        input.onAddClicked();
        // The gallery choice in the dialog starts the album picker, whose intent is then answered
        // directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        // receiveResult answers the picker's started intent with RESULT_OK and a list holding one
        // picture under the extra key the input reads.
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bundle_fragment_search_circle_history", new ArrayList<>(List.of(picture("album-1.jpg")))));
        // A voice, as the record pad hands it over.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        // The file starts with the AMR header text, so it carries that signature.
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes());
        // ShadowMediaPlayer does not decode files, so every source is given a 3000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        input.onRecordFinished(voice.getPath());
        input.findViewById(R.id.send_replay).performClick();

        // Four items: the topic, its two floors and the new reply.
        waitFor(() -> floors(topic).size() == 4);
        TopicComment reply = floors(topic).get(3).getTopicComment();
        // The new floor follows floors 1 and 2, so it is numbered 3.
        assertEquals(3, reply.getFloor());
        List<RichTextItemModel> shown = floors(topic).get(3).getSubList();
        // The first rich row must hold the words followed by a bsimg tag that mentions cat_smile,
        // which shows the emoticon became markup.
        assertTrue(shown.get(0).getText(), shown.get(0).getText().matches("Mine too <bsimg .*cat_smile.*"));
        assertEquals(RichTextItemModel.RICH_TYPE.IMG, shown.get(1).getType());
        // The picture row's URL must equal the first image URL on the stored comment, so what is
        // shown is the uploaded copy, not the local file.
        assertEquals(reply.getMainComment().getImages().get(0), shown.get(1).getImg().getImageUrl());
        assertEquals("4", ((TextView) topic.findViewById(R.id.topic_detail_comment)).getText().toString());
        // Its voice plays, fetched from where the stand-in kept it.
        assertEquals(RichTextItemModel.RICH_TYPE.AUDIO, shown.get(2).getType());
        try {
            // row scrolls floor 3's third rich row (index 2, the audio row) into view so its play
            // control can be clicked.
            row(topic, 3, 2).findViewById(R.id.richtext_item_audio).performClick();
            waitFor(() -> PlayControl.getInstance().isPlaying());
        } finally {
            // Playback is stopped even if the wait fails, so it does not carry over into later
            // tests.
            PlayControl.getInstance().stop();
        }
    }

    @Test
    public void aCommentAfterAnUnsentFloorReplyBecomesTheNextFloor() throws Exception {
        signInAlice();
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9002", TopicDetailActivity.class);
        waitFor(() -> floors(topic).size() == 3);

        // She starts a reply to the first floor, leaves it, and comments on the topic instead.
        topic.OnTopicDetailItemComment(1, null, null);
        // Tapping the topic's comment button afterwards must retarget the input, so the sent text
        // becomes a new floor rather than a reply to floor 1.
        topic.findViewById(R.id.topic_detail_comment).performClick();
        CustomInputView input = topic.findViewById(R.id.topic_detail_reply_post_view);
        ((EditText) input.findViewById(R.id.content)).setText("Mine is a flat white");
        input.findViewById(R.id.send_replay).performClick();

        waitFor(() -> floors(topic).size() == 4);
        // Item 3 is the new floor after the topic and two existing floors.
        assertEquals("Mine is a flat white", floors(topic).get(3).getTopicComment().getMainComment().getContent());
    }

    @Test
    public void aTopicWithAnEmoticonAndTwoPicturesIsPostedFromHerCircle() throws Exception {
        signInAlice();
        // Circle 501 is the one she belongs to; its page hosts the send-topic button used below.
        CircleHomeActivity home = follow("quavivik://com.quavivik.normandy/circle?circleid=501", CircleHomeActivity.class);
        TextView action = home.findViewById(R.id.page_list_view).findViewById(R.id.circle_action_button);
        // The header's action button must show this label before the send button is used, which
        // ties the tap to a loaded circle page.
        waitFor(() -> "签到".contentEquals(action.getText()));
        home.findViewById(R.id.page_list_view).findViewById(R.id.send_topic_button).performClick();
        // open takes the intent the circle page started, so the post screen gets whatever extras
        // the circle passed.
        CircleCreateNewPostActivity post = open(CircleCreateNewPostActivity.class, shadowOf(home).getNextStartedActivity());
        CustomInputView input = post.findViewById(R.id.circle_reply_post_view);

        ((EditText) post.findViewById(R.id.title)).setText("My listening diary");
        EditText content = post.findViewById(R.id.content);
        content.setText("Ten minutes of news every morning ");
        // Focus goes to the content box so the emoticon lands in the body and not in the title.
        content.requestFocus();
        content.setSelection(content.length());
        input.onEmoticonSelected("[cat_smile]");
        input.onAddClicked();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        // The picker's answer carries two pictures this time, and both must appear in the posted
        // topic.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bundle_fragment_search_circle_history", new ArrayList<>(List.of(picture("album-1.jpg"), picture("album-2.jpg")))));
        // The action bar's text button submits the post.
        post.findViewById(R.id.base_action_bar_action_txt).performClick();

        // The new topic opens.
        waitFor(post::isFinishing);
        TopicDetailActivity topic = open(TopicDetailActivity.class, shadowOf(post).getNextStartedActivity());
        // One item: the new topic with no floors yet.
        waitFor(() -> floors(topic).size() == 1);
        assertEquals("My listening diary", ((TextView) topic.findViewById(R.id.topic_detail_title)).getText().toString());
        List<RichTextItemModel> shown = floors(topic).get(0).getSubList();
        assertTrue(shown.get(0).getText(), shown.get(0).getText().matches("Ten minutes of news every morning <bsimg .*cat_smile.*"));
        // Both pictures show, each the uploaded one (40x30) from the address the stand-in answered for it.
        for (int i = 1; i <= 2; i++) {
            String url = shown.get(i).getImg().getImageUrl();
            // at copies i, because the lambda needs an effectively final value.
            int at = i;
            waitFor(() -> {
                UrlImageView image = row(topic, 0, at).findViewById(R.id.richtext_item_imageview);
                // A width of 40 matches the bitmap that picture() wrote, so the image loaded is
                // the uploaded picture and not a placeholder.
                return url.equals(image.getUrl()) && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40;
            });
        }
    }

    @Test
    public void aReplyIsReportedFromItsMenu() throws Exception {
        signInAlice();
        TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9001", TopicDetailActivity.class);
        waitFor(() -> floors(topic).size() == 3);

        // The second floor's "more" menu (carol's reply) offers Report.
        ExpandableListView list = (ExpandableListView) ((PageExpandableListView<?, ?>) topic.findViewById(R.id.topic_detail_list)).getListView();
        // Selecting group 2 scrolls the second floor into view; idling the looper lets the list
        // lay out its rows.
        list.setSelectedGroup(2);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the rows on screen, so the flat position is reduced by
        // the first visible position.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)) - list.getFirstVisiblePosition();
        list.getChildAt(row).findViewById(R.id.topic_detail_group_more).performClick();
        // The more menu is a popup window, found as the application's latest one.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(topic.getString(R.string.report), ((ActionItem) menu.getAdapter().getItem(0)).getText().toString());
        // Item 0 is Report, as the line above asserts.
        menu.performItemClick(null, 0, 0);

        Intent next = shadowOf(topic).getNextStartedActivity();
        // contentId in the report intent is the id of carol's reply, which is the second floor.
        assertEquals(70002L, next.getLongExtra("contentId", 0));
        TopicReportActivity report = open(TopicReportActivity.class, next);
        ListView reasons = report.findViewById(R.id.topic_report_listview);
        // The first reason is picked so the submit below has a type.
        reasons.performItemClick(null, 0, 0);
        report.findViewById(R.id.base_action_bar_action_txt).performClick();
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapBesideTheReportsTextBoxPicksNoReason() throws Exception {
        signInAlice();
        // The report screen is opened directly with a content id and a type key, without going
        // through a topic.
        TopicReportActivity report = open(TopicReportActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicReportActivity.class).putExtra("contentId", 70002L).putExtra("typeKey", "topicComment"));
        ListView reasons = report.findViewById(R.id.topic_report_listview);
        // The text box is the list's footer row, after the reasons.
        reasons.performItemClick(null, reasons.getCount() - 1, 0);
        report.findViewById(R.id.base_action_bar_action_txt).performClick();
        // Without a reason, submitting gives the toast that asks for a type instead of sending.
        assertEquals(report.getString(R.string.report_need_type), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPostsAndRepliesOpenFromTheLeftMenu() throws Exception {
        // Earlier, on another device, alice posted in a circle and replied to a topic.
        write("/Circle/Topic/Add", "circleId=502&title=Katakana+next&content=Which+one+comes+first%3F");
        write("/User/Topic/Comment/add", "commentID=0&topicId=9002&parentId=0&content=Cappuccino.");
        signInAlice();
        // Opens the screen behind the my-posts-and-replies entry in the main screen's left menu.
        MyTopicsActivity mine = fromLeftMenu(launchMain(), R.string.my_posts_and_replies, MyTopicsActivity.class);
        // idleFor runs tasks posted to the main looper within the next 100 ms, letting the pager's
        // first page start its load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The titles must equal the one-item list exactly, so any extra or missing post fails.
        waitFor(() -> rows(mine.getWindow().getDecorView(), TopicInfo.class).stream().map(TopicInfo::getTitle)
                .collect(Collectors.toList()).equals(List.of("Katakana next")));

        // The second page: her replies.
        ((ViewPager) mine.findViewById(R.id.fragment_channel_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> rows(mine.getWindow().getDecorView(), CircleRelation.class).stream().map(CircleRelation::getContent)
                .collect(Collectors.toList()).equals(List.of("Cappuccino.")));
    }

    @Test
    public void theMagazineMenuLinkListsTheIssuesAndOneIsReadTurningToTheNext() throws Exception {
        signInAlice();
        // The magazinemenu link carries only the card id, here card 3001.
        MagazineMenuActivity menu = follow("quavivik://com.quavivik.normandy/magazinemenu?cardid=3001", MagazineMenuActivity.class);
        waitFor(() -> rows(menu.getWindow().getDecorView(), SubMagazine.class).size() == 2);
        assertEquals(List.of("Small talk", "Greetings"), rows(menu.getWindow().getDecorView(), SubMagazine.class).stream()
                .map(SubMagazine::getTitle).collect(Collectors.toList()));
        // Each row: the issue's number leads its title.
        ListView issues = ((SwipeRefreshPageListView<?>) menu.findViewById(R.id.news_listView)).getListView();
        // The first data row comes after the header rows; subtracting the first visible position
        // turns that into an index among the rows on screen.
        View row = issues.getChildAt(issues.getHeaderViewsCount() - issues.getFirstVisiblePosition());
        // Number and title are joined with a space, so the issue number and its title are checked
        // as one string.
        assertEquals("2. Small talk", ((TextView) row.findViewById(R.id.news_id_text_view)).getText() + " "
                + ((TextView) row.findViewById(R.id.news_title_text_view)).getText());
        // The header: the card's update (the stand-in's updatedTime, in seconds: 2026-11-21 09:00 UTC) and its issue.
        shown(menu.findViewById(R.id.update_time), null);
        String updated = ((TextView) menu.findViewById(R.id.update_time)).getText().toString().trim();
        // The pattern admits any hour and a small range of days, so the check holds in whatever
        // zone the device clock uses.
        assertTrue(updated, updated.matches("2026-11-2[012] \\d\\d:\\d\\d Updated to issue 2"));

        // The first issue, then the next one from the magazine's toolbar.
        issues.performItemClick(null, issues.getHeaderViewsCount() + 1, 0);
        MagazineDetailActivity issue = open(MagazineDetailActivity.class, shadowOf(menu).getNextStartedActivity());
        TextView title = issue.findViewById(R.id.topic_detail_title);
        View next = issue.findViewById(R.id.toolsview_next);
        // It also waits until next is clickable, so the tap below is not lost on a toolbar still
        // loading.
        waitFor(() -> title.getText().toString().equals("English Corner Weekly, issue 1: greetings") && next.isClickable());
        // Unlike a plain topic, a magazine issue shows the toolbar.
        assertEquals(View.VISIBLE, issue.findViewById(R.id.topic_detail_tools_view).getVisibility());
        next.performClick();
        waitFor(() -> title.getText().toString().equals("English Corner Weekly, issue 2: small talk"));
    }

    @Test
    public void herCirclesMagazineOpensFromItsTagAndAnIssueIsRead() throws Exception {
        signInAlice();
        CircleHomeActivity home = follow("quavivik://com.quavivik.normandy/circle?circleid=501", CircleHomeActivity.class);
        // The tag group's first child is the container whose children are the tag views.
        ViewGroup tags = (ViewGroup) ((ViewGroup) home.findViewById(R.id.page_list_view).findViewById(R.id.circle_tab_group)).getChildAt(0);
        // The circle has four tags once loaded; the search below needs them all present.
        waitFor(() -> tags.getChildCount() == 4);
        // The tag is found by its text; get() fails the test if no tag reads Magazine.
        IntStream.range(0, tags.getChildCount()).mapToObj(i -> (TextView) tags.getChildAt(i))
                .filter(tag -> "Magazine".contentEquals(tag.getText())).findFirst().get().performClick();
        SwipeRefreshPageListView<?> list = home.findViewById(R.id.page_list_view);
        waitFor(() -> rows(list, MagazineItem.class).size() == 1);
        // Position headerViewsCount is the first data row, the single magazine item.
        list.getListView().performItemClick(null, list.getListView().getHeaderViewsCount(), 0);

        // The magazine's menu, through the app's link, and its first issue read.
        MagazineMenuActivity menu = follow(shadowOf(home).getNextStartedActivity().getDataString(), MagazineMenuActivity.class);
        waitFor(() -> rows(menu.getWindow().getDecorView(), SubMagazine.class).size() == 2);
        ListView issues = ((SwipeRefreshPageListView<?>) menu.findViewById(R.id.news_listView)).getListView();
        // As in the menu test, the second data row is issue 1.
        issues.performItemClick(null, issues.getHeaderViewsCount() + 1, 0);
        MagazineDetailActivity issue = open(MagazineDetailActivity.class, shadowOf(menu).getNextStartedActivity());
        TextView title = issue.findViewById(R.id.topic_detail_title);
        waitFor(() -> title.getText().toString().equals("English Corner Weekly, issue 1: greetings"));
    }

    @Test
    public void aMagazineIssueLinkOpensItsReading() throws Exception {
        signInAlice();
        // A topicdetail link that also has a cardid routes to MagazineDetailActivity, not to
        // TopicDetailActivity.
        MagazineDetailActivity issue = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9202&cardid=3001"
                + "&cardtitle=English%20Corner%20Weekly", MagazineDetailActivity.class);
        TextView title = issue.findViewById(R.id.topic_detail_title);
        waitFor(() -> title.getText().toString().equals("English Corner Weekly, issue 2: small talk"));
        // The card label is checked only for its end, so any prefix before the card title is
        // allowed.
        assertTrue(((TextView) issue.findViewById(R.id.topic_detail_card)).getText().toString().endsWith("English Corner Weekly"));
    }

    @Test
    public void aTopicKeptAsFavouriteIsListedInFavourites() throws Exception {
        // A device not on UTC; the stand-in, on the same clock, writes its local times.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            signInAlice();
            // A lesson subtask is marked as a favourite on the server before the main screen
            // loads.
            asAlice("PATCH", "/api/v1/tasks/t-listen/subtasks/st1/favorite");
            // The main screen is launched first, so its left menu is there after the topic screen
            // is used.
            MainActivity main = launchMain();
            TopicDetailActivity topic = follow("quavivik://com.quavivik.normandy/topicdetail?topicid=9002", TopicDetailActivity.class);
            TextView keep = topic.findViewById(R.id.topic_detail_fav);
            waitFor(() -> floors(topic).size() == 3);
            keep.performClick();
            // The keep button's text turns into the already-favourited string once the favourite
            // is stored.
            waitFor(() -> keep.getText().toString().equals(topic.getString(R.string.already_favorited)));

            // The left menu's favourites: first the lesson kept, at the time the stand-in wrote.
            MyFavoritesActivity favourites = fromLeftMenu(main, R.string.my_favs, MyFavoritesActivity.class);
            barShowsBack(favourites);
            // 200 ms of looper time lets the favourites pager start its first page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitFor(() -> lessons(favourites.getWindow().getDecorView()) != null);
            SwipeRefreshPageListView<?> lessons = lessons(favourites.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idle();
            // The first 16 characters of the lesson's create date must match the shown time, with
            // both written in the device zone.
            assertEquals(((FavSubTask) lessons.getItems().get(0)).getCreateDate().substring(0, 16),
                    ((TextView) lessons.findViewById(R.id.time)).getText().toString());
            // Its second page: the topics.
            ((ViewPager) favourites.findViewById(R.id.fragment_channel_viewpager)).setCurrentItem(1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // After switching to page 1, only the kept topic's title may be listed.
            waitFor(() -> rows(favourites.getWindow().getDecorView(), FavoriteInfo.class).stream().map(FavoriteInfo::getTitle)
                    .collect(Collectors.toList()).equals(List.of("Coffee words")));
        } finally {
            // Restoring the zone keeps Tokyo time out of later tests.
            TimeZone.setDefault(zone);
        }
    }

    /** The launcher: the splash, then the main screen when its time is up. */
    private MainActivity launchMain() {
        // launch supplies the starting intent, which open turns into the main screen.
        return open(MainActivity.class, launch());
    }

    /** Taps the main screen's left-menu item with this text and opens the screen it starts. */
    private <T extends Activity> T fromLeftMenu(MainActivity main, int text, Class<T> screen) {
        ListView menu = main.findViewById(R.id.leftmenu_list);
        // Finds the first menu index whose item text equals the resource string; getAsInt throws
        // if no item matches.
        int at = IntStream.range(0, menu.getCount()).filter(i -> main.getString(text)
                .equals(String.valueOf(((ActionItem) menu.getAdapter().getItem(i)).getText()))).findFirst().getAsInt();
        // The found index is used both as position and as id.
        menu.performItemClick(null, at, at);
        // The screen is opened from the intent the main screen started, so any extras the menu set
        // are kept.
        return open(screen, shadowOf(main).getNextStartedActivity());
    }

    /** The rows of a kind that the screen's paged lists hold. */
    private static <T> List<T> rows(View view, Class<T> kind) {
        // Depth first: a paged list adds its own items of that kind and its children are not
        // searched; any other ViewGroup is searched child by child.
        List<T> found = new ArrayList<>();
        if (view instanceof SwipeRefreshPageListView) {
            ((SwipeRefreshPageListView<?>) view).getItems().stream().filter(kind::isInstance).map(kind::cast).forEach(found::add);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(rows(((ViewGroup) view).getChildAt(i), kind));
            }
        }
        return found;
    }

    /** The paged list that holds the favourite lessons (null before they come). */
    private static SwipeRefreshPageListView<?> lessons(View view) {
        // A paged list counts only once it holds at least one FavSubTask, which tells the lessons
        // list apart from the topics list.
        if (view instanceof SwipeRefreshPageListView && !rows(view, FavSubTask.class).isEmpty()) {
            return (SwipeRefreshPageListView<?>) view;
        }
        // The ViewGroup check is in the loop condition, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeRefreshPageListView<?> found = lessons(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A write alice made on the stand-in beforehand (a PATCH form on the default host). */
    private static void write(String path, String form) throws Exception {
        // The address is the default host's API base plus the path; the token header signs the
        // write as alice, and the response body is discarded.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("default") + path))
                .header("pragma-token", "tok-alice").header("Content-Type", "application/x-www-form-urlencoded")
                .method("PATCH", HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.discarding());
    }

    /** A picture in the phone's album, as the album picker hands it back. */
    private static ImageItem picture(String name) throws Exception {
        // Writes a 40x30 JPEG at quality 80 into the cache directory; the tests later check width
        // 40 on the loaded image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ImageItem item = new ImageItem();
        // Only originPath is set, which is enough for the input to upload the file.
        item.originPath = file.getPath();
        return item;
    }

    /** Follows an app link through SchemeActivity and opens the screen it starts. */
    private <T extends Activity> T follow(String link, Class<T> screen) {
        // SchemeActivity is opened with a VIEW intent for the link, as the system would deliver
        // it.
        SchemeActivity router = open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Intent target = shadowOf(router).getNextStartedActivity();
        // A wrong route fails here, naming the class that was started instead.
        assertEquals(screen.getName(), target.getComponent().getClassName());
        return open(screen, target);
    }

    /** A floor's (group's) rich row, scrolled to on the topic screen. */
    private static View row(TopicDetailActivity topic, int group, int child) {
        ExpandableListView list = (ExpandableListView) ((PageExpandableListView<?, ?>) topic.findViewById(R.id.topic_detail_list)).getListView();
        // The true flag expands the group, so the child row exists before the list scrolls to it.
        list.setSelectedChild(group, child, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The packed child position becomes a flat position, then an index among the rows on
        // screen.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)) - list.getFirstVisiblePosition());
    }

    /** The topic (group 0) and its floors as the topic screen lists them. */
    private static List<TopicDetailModel> floors(TopicDetailActivity topic) {
        PageExpandableListView<?, ?> list = topic.findViewById(R.id.topic_detail_list);
        // The adapter is read from the inner ExpandableListView, which holds the loaded items.
        TopicDetailAdapter adapter = (TopicDetailAdapter) ((ExpandableListView) list.getListView()).getExpandableListAdapter();
        // Before the first load there is no adapter, so conditions see an empty list instead of
        // failing.
        return adapter == null ? List.of() : adapter.getLevelItems();
    }
}
