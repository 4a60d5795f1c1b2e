/*
 * UI tests that walk the app's screens the way a user reaches them, against the AppServer started
 * by OnServer, asserting that each control is laid out with a non-zero size and shows the expected
 * words. Most tests sign in alice, run the splash through splashThen, then open each following
 * screen from the intent the previous screen started, found with next, so a screen is only tested
 * after it has been laid out by open. Server answers come back on HTTP threads, so steps that
 * depend on them use waitFor or advance the main looper's clock before asserting. The private
 * helpers scroll lists (row, tap), find views by their text (textView) and draw frames for
 * animations (drawFrames).
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.comment.input.SelectImagesActivity;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsplan.PlanActivity;
import com.quavivik.imageselector.ImageSelectorKeys;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;
import com.quavivik.js.JsBridge;
import com.quavivik.hsplan.modify.PlanModifyActivity;
import com.quavivik.hstask.search.SearchActivity;
import com.quavivik.hstask.menu.TaskMenuActivity;
import com.quavivik.hstask.store.TaskStoreActivity;
import com.quavivik.hsview.SlideSwitch;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.normandy.app.daily.DailySentenceActivity;
import com.quavivik.normandy.app.guide.GuideActivity;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.me.remind.RemindActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.app.setting.AboutActivity;
import com.quavivik.normandy.app.setting.SettingActivity;
import com.quavivik.normandy.constants.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Screens as a user meets them from the app's start, against the server stand-in: once laid out,
 * each control the user taps has a size and shows its words.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends OnServer {

    @Test
    public void aNewUserSeesTheWaysInAndRegisters() throws Exception {
        // With the welcome flag set and nobody signed in, the splash goes to WelcomeActivity;
        // signIn in OnServer clears this flag, which is why the other tests skip the welcome.
        PreferenceStore.INSTANCE.putBoolean(PreferenceKeys.WELCOME_SHOW, true, true);
        // splashThen fails the test if the launcher started any screen other than WelcomeActivity;
        // open then sets it up so its views have sizes to check.
        WelcomeActivity welcome = open(WelcomeActivity.class, splashThen(WelcomeActivity.class));

        shown(welcome.findViewById(R.id.login), "Sign in");
        shown(welcome.findViewById(R.id.try_use), "Try it first");
        View register = welcome.findViewById(R.id.register);
        shown(register, "Register");
        register.performClick();
        // Only checks that Register started some screen, not which one.
        assertTrue(shadowOf(welcome).getNextStartedActivity() != null);
    }

    @Test
    public void anEmptyHomeShowsItsHeaderAndOpensTheGuideWhoseLanguagesFillTheGrid() throws Exception {
        signInAlice();
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class));
        // The home starts the guide by itself once alice's empty lesson list has loaded; next only
        // peeks, so the same intent is still there to open below.
        waitFor(() -> next(main, GuideActivity.class) != null);
        shown(main.findViewById(R.id.home_avatar_parent), null);
        shown(main.findViewById(R.id.home_username), "alice");
        shown(main.findViewById(R.id.home_header_plan_layout), null);
        shown(main.findViewById(R.id.add_task_layout), "Add lessons");

        GuideActivity guide = open(GuideActivity.class, next(main, GuideActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) guide.findViewById(R.id.gridView);
        View english = grid.getChildAt(0);
        assertTrue(grid.getHeight() > 0);
        // Each language cell is a third of the grid's height, in integer division: a 900 px grid
        // needs 300 px cells, and a 901 px grid also needs 300 px.
        assertEquals(grid.getHeight() / 3, english.getHeight());
        shown(english.findViewById(R.id.circleColorView), null);
        shown(english.findViewById(R.id.langName), "English");
        // On the guide's first page, back is invisible rather than gone, so it still takes up its
        // space.
        assertEquals(View.INVISIBLE, guide.findViewById(R.id.guide_back).getVisibility());
        // Skip has no id here, so it is found by searching the window's whole view tree for the
        // text.
        TextView skip = textView(guide.getWindow().getDecorView(), "Skip");
        shown(skip, "Skip");

        // English: its interests come, and back shows.
        english.findViewById(R.id.circleColorView).performClick();
        // Back becoming shown marks that the English interests have arrived from the server and
        // the guide has moved to its second page.
        waitFor(() -> guide.findViewById(R.id.guide_back).isShown());
        shown(guide.findViewById(R.id.guide_back), null);
        // Advancing the clock two seconds lets delayed main-looper work run before the interest
        // views are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shown(guide.findViewById(R.id.category), null);
        // Under the interests, the footer that ends the guide on all the lessons.
        RecyclerView interests = (RecyclerView) guide.findViewById(R.id.category).getParent().getParent();
        // Scrolling to the last item makes the footer a laid-out child; without it the footer
        // would not be in the view tree for findViewById.
        interests.scrollToPosition(interests.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shown(guide.findViewById(R.id.guide_footer_text), "See all lessons");

        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Skip ends the guide: after a second of clock time the activity is finishing.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theDrawerOpensTheSettingsWhoseRowsAllShowAndOpen() throws Exception {
        signInAlice();
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class));
        main.findViewById(R.id.home_avatar_parent).performClick();
        // The drawer's slide advances only as the screen draws, so without these frames
        // isDrawerOpen would still be false.
        drawFrames(main);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        shown(main.findViewById(R.id.left_menu_username), "alice");
        ListView menu = (ListView) main.findViewById(R.id.leftmenu_list);
        // The Settings row is the menu's last; getChildAt with position count - 1 matches only
        // while the whole menu fits on screen, so the first visible position is 0.
        View settingsRow = menu.getChildAt(menu.getCount() - 1);
        shown(settingsRow.findViewById(R.id.setting_list_item_title), "Settings");
        menu.performItemClick(settingsRow, menu.getCount() - 1, 0);

        SettingActivity settings = open(SettingActivity.class, next(main, SettingActivity.class));
        barShowsBack(settings);
        ListView rows = (ListView) settings.findViewById(R.id.me_list);
        shown(settings.findViewById(R.id.avatar_item), null);
        shown(settings.findViewById(R.id.me_username), "alice");
        List<String> titles = new ArrayList<>();
        // Each position is scrolled into view with row so that rows below the fold are laid out
        // and measured too; rows without a title view are left out of the list of titles.
        for (int position = 0; position < rows.getCount(); position++) {
            View row = row(rows, position);
            TextView title = row.findViewById(R.id.setting_list_item_title);
            if (title != null) {
                shown(title, null);
                titles.add(title.getText().toString());
            }
            // A row without a title is compared as an empty string, so it never matches and never
            // reaches the switch check.
            if ("Open on the subscribe tab".contentEquals(title == null ? "" : title.getText())) {
                assertTrue(row.findViewById(R.id.slide_switch) instanceof SlideSwitch);
                shown(row.findViewById(R.id.slide_switch), null);
            }
        }
        // containsAll accepts the titles in any order and alongside other rows.
        assertTrue(titles.toString(), titles.containsAll(List.of("Study reminder", "Open on the subscribe tab", "Feedback", "About")));

        // Clear cache asks first: its question and both buttons show.
        tap(rows, "Clear cache");
        Dialog clear = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out before its views' sizes are checked.
        shadowOf(Looper.getMainLooper()).idle();
        shown(clear.findViewById(R.id.title), "Clear the cache?");
        shown(clear.findViewById(R.id.left_button), "Cancel");
        shown(clear.findViewById(R.id.right_button), "OK");
        // touch goes through the root view at the button's centre, so a view drawn over the button
        // would take the tap and the dialog would stay open.
        touch(clear.findViewById(R.id.left_button));
        assertFalse(clear.isShowing());

        // rows still belongs to the settings screen, so Study reminder and About are both started
        // from settings.
        tap(rows, "Study reminder");
        RemindActivity remind = open(RemindActivity.class, next(settings, RemindActivity.class));
        shown(remind.findViewById(R.id.slide_switch), null);
        barShowsBack(remind);
        tap(rows, "About");
        AboutActivity about = open(AboutActivity.class, next(settings, AboutActivity.class));
        barShowsBack(about);
        ListView aboutRows = (ListView) about.findViewById(R.id.about_quavivik_listview);
        // The expected title comes from the app's own string resource, so the check holds in
        // whatever language the resources resolve to.
        shown(row(aboutRows, 0).findViewById(R.id.setting_list_item_title), about.getString(R.string.check_new_version));
    }

    @Test
    public void theDiscoverShelfShowsItsListAndGrid() throws Exception {
        signInAlice();
        // The tab extra is added to the intent the splash started, so the main screen opens on the
        // discover tab.
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class).putExtra("tab", "discover"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The tofu item appears only once the shelf's data has come from the server.
        waitFor(() -> main.findViewById(R.id.component_tofu_item_title) != null);
        shown(main.findViewById(R.id.component_header_title), "New lessons");
        shown(main.findViewById(R.id.component_header_desc), "All lessons");
        shown(main.findViewById(R.id.component_header_disclosure_indicator), null);
        shown(main.findViewById(R.id.view_component_list_item_title), "Everyday English Listening");
        shown(main.findViewById(R.id.view_component_list_item_img), null);
        shown(main.findViewById(R.id.component_tofu_item_title), "Listening");
        shown(main.findViewById(R.id.component_tofu_item_image), null);
    }

    @Test
    public void aSearchFromTheDiscoverTabShowsItsLessonAndTeacherTabs() throws Exception {
        signInAlice();
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class).putExtra("tab", "discover"));
        main.findViewById(R.id.discover_search).performClick();
        SearchActivity search = open(SearchActivity.class, next(main, SearchActivity.class));
        TextView keyword = (TextView) search.findViewById(R.id.search_edit);
        shown(keyword, null);
        shown(search.findViewById(R.id.cancel), "Cancel");
        keyword.setText("news");
        // Sending the search editor action fires the search the same way the keyboard's search key
        // does.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shown(search.findViewById(R.id.tab_lesson), "Lessons");
        TextView teachers = (TextView) search.findViewById(R.id.tab_teacher);
        shown(teachers, "Teachers");
        teachers.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Teachers tab marks itself selected when clicked, and its indicator is shown.
        assertTrue(teachers.isSelected());
        shown(search.findViewById(R.id.tab_teacher_indicator), null);
    }

    @Test
    public void theDailySentencesLanguageSwitchListsTheLanguages() throws Exception {
        signInAlice();
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class));
        main.findViewById(R.id.home_daily_origin).performClick();
        DailySentenceActivity daily = open(DailySentenceActivity.class, next(main, DailySentenceActivity.class));
        View language = daily.findViewById(R.id.lang_span);
        shown(language, null);
        language.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The language list is shown in a PopupWindow, which is reached through the application's
        // latest popup rather than the activity's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView languages = popup.findViewById(R.id.listView);
        shown(languages, null);
        // More than one row means more than one language is offered.
        assertTrue(languages.getChildCount() > 1);
        shown(languages.getChildAt(0).findViewById(R.id.popup_text), "English");
    }

    @Test
    public void aTopicsReplyBoxShowsItsToolsAndPicksPictures() throws Exception {
        signInAlice();
        // The topic link is built by hand and handed to SchemeActivity, which routes it to the
        // topic screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/topicdetail?topicid=9001"));
        SchemeActivity router = open(SchemeActivity.class, link);
        TopicDetailActivity topic = open(TopicDetailActivity.class, next(router, TopicDetailActivity.class));
        // A second of clock time lets the topic load before its comment button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        topic.findViewById(R.id.topic_detail_comment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shown(topic.findViewById(R.id.content), null);
        shown(topic.findViewById(R.id.send_replay), "Send");
        shown(topic.findViewById(R.id.collection_button_big_view), null);
        View emoticons = topic.findViewById(R.id.face_big_view);
        shown(emoticons, null);
        emoticons.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shown(topic.findViewById(R.id.face_view), null);

        // More, then Record: the record pad shows its words and takes a press (one too short to keep says so).
        topic.findViewById(R.id.collection_button_big_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((View) textView(topic.findViewById(R.id.collection_view), topic.getString(R.string.record)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View pad = topic.findViewById(R.id.record_relative_layout);
        shown(pad, null);
        shown(topic.findViewById(R.id.tx_bottom_prompt), null);
        // touch sends down and up only 50 ms apart, a press too short to keep, which makes the
        // countdown show.
        touch(pad);
        shown(topic.findViewById(R.id.tx_countdown), null);

        // More, then Pictures: the picture panel, whose add button shows while none is chosen.
        topic.findViewById(R.id.collection_button_big_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        String pictures = topic.getString(R.string.picture);
        ((View) textView(topic.findViewById(R.id.collection_view), pictures).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shown(topic.findViewById(R.id.photo_select_view), null);
        View addPicture = topic.findViewById(R.id.first_add_view);
        shown(addPicture, null);

        // Add, then the gallery: the picker's album choice and OK show.
        addPicture.performClick();
        // The add button opens a dialog with a gallery choice, and that choice starts the comment
        // module's SelectImagesActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
        SelectImagesActivity picker = open(SelectImagesActivity.class, next(topic, SelectImagesActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(picker.findViewById(R.id.my_album_view), null);
        shown(picker.findViewById(R.id.select_ok_button), "OK");
        picker.findViewById(R.id.my_album_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(albums.isShowing());
        // The album popup is closed here because stopServer tears down only the activities in
        // screens.
        albums.dismiss();
    }

    @Test
    public void aWebPageLinkShowsThePageUnderItsBarAndBackClosesIt() throws Exception {
        // Resolving an absolute path against the API URL keeps the server's host and port, so the
        // web view loads a page from the test server.
        String page = URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")).resolve("/ads/media/page.html").toString();
        // URLEncoder escapes the page URL's colon and slashes so that it travels as a single url
        // query value of the web link.
        JSWebViewActivity web = open(JSWebViewActivity.class, link("web?url=" + URLEncoder.encode(page, "UTF-8")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(web.findViewById(R.id.base_content), null);
        View back = web.findViewById(R.id.base_action_bar_back_icon);
        shown(back, null);
        touch(back);
        // Tapping back in the bar finishes the web screen.
        assertTrue(web.isFinishing());
    }

    @Test
    public void aWebPagesChooseImageOpensTheAlbumWhoseSwitchGridAndDoneEachTakeTheirTap() throws Exception {
        // The phone's album holds two pictures.
        for (String name : List.of("a", "b")) {
            ContentValues picture = new ContentValues();
            picture.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
            picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Each insert adds one row to the media store, so the album has exactly two pictures
            // for the grid to list.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        }
        // Granting storage and camera lets the picker pass its permission checks without
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        String page = URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")).resolve("/ads/media/page.html").toString();
        JSWebViewActivity web = open(JSWebViewActivity.class, link("web?url=" + URLEncoder.encode(page, "UTF-8")));
        ((JsBridge) shadowOf(web.getWebView()).getJavascriptInterface("HJApp")).file_chooseImage("{\"count\":2}", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge first starts the blank camera-or-album screen, which in turn starts the image
        // selector; opened waits for each start and opens it in turn.
        opened(SelectCameraOrAlbumBlankActivity.class);
        com.quavivik.imageselector.SelectImagesActivity picker = opened(com.quavivik.imageselector.SelectImagesActivity.class);
        barShowsBack(picker);
        GridView grid = picker.findViewById(R.id.select_picture_girdview);
        // Two grid children means both inserted pictures were loaded.
        waitFor(() -> grid.getChildCount() == 2);
        TextView done = picker.findViewById(R.id.select_ok_button);
        // The Done label counts chosen pictures against the limit of two passed through the
        // bridge.
        shown(done, "Done 0/2");

        touch(grid.getChildAt(0));
        // Tapping one picture moves the count from 0/2 to 1/2.
        assertEquals("Done 1/2", done.getText().toString());
        touch(picker.findViewById(R.id.my_album_view));
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(albums != null && albums.isShowing());
        // An album's row: its cover, name and count, in a row of its own height; the chosen one has its check mark.
        ListView folders = albums.getContentView().findViewById(R.id.select_picture_folder_listview);
        // The folder list fills after the popup shows, so the test waits until its first row has
        // been measured.
        waitFor(() -> folders.getChildCount() > 0 && folders.getChildAt(0).getHeight() > 0);
        View row = folders.getChildAt(0);
        shown(row.findViewById(R.id.images_folder_bg), null);
        shown(row.findViewById(R.id.name), null);
        // The album's count, in parentheses, matches the two pictures inserted above.
        shown(row.findViewById(R.id.image_number), "(2)");
        // Converted to pixels with the screen density: at density 1.5 the row must stay below 150
        // px.
        assertTrue(row.getHeight() + " px", row.getHeight() < 100 * picker.getResources().getDisplayMetrics().density);
        ImageView check = row.findViewById(R.id.checked_image_view);
        shown(check, null);
        assertTrue(check.getDrawable() != null);
        albums.dismiss();
        touch(done);
        // Done closes the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theAlbumKeepsItsPickWhenTheScreenTurns() throws Exception {
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        // The selector is built directly with a maximum of two, without going through a web page.
        ActivityController<com.quavivik.imageselector.SelectImagesActivity> picker = Robolectric.buildActivity(com.quavivik.imageselector.SelectImagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.quavivik.imageselector.SelectImagesActivity.class)
                        .putExtra(ImageSelectorKeys.EXTRA_SELECT_IMAGE_MAX_COUNT, 2)).setup();
        // Added to screens so stopServer destroys it after the test.
        screens.add(picker);
        GridView grid = picker.get().findViewById(R.id.select_picture_girdview);
        // Only one picture was inserted, so the grid ends with one child.
        waitFor(() -> grid.getChildCount() == 1);
        touch(grid.getChildAt(0));

        // recreate rebuilds the activity as a configuration change does; picker.get() now returns
        // the new instance, so views are looked up again.
        picker.recreate();
        // The new grid gets its adapter only after the rebuilt screen has loaded its pictures.
        waitFor(() -> ((GridView) picker.get().findViewById(R.id.select_picture_girdview)).getAdapter() != null);
        // Still 1/2 means the pick made before the rebuild was kept.
        assertEquals("Done 1/2", ((TextView) picker.get().findViewById(R.id.select_ok_button)).getText().toString());
    }

    @Test
    public void thePlanOpensFromTheHomeAndOffersItsEdit() throws Exception {
        signInAlice();
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class));
        main.findViewById(R.id.home_header_plan_layout).performClick();
        PlanActivity plan = open(PlanActivity.class, next(main, PlanActivity.class));

        shown(plan.findViewById(R.id.plan_close_view), "Close");
        shown(plan.findViewById(R.id.plan_total_days), null);
        View edit = plan.findViewById(R.id.plan_modify_view);
        shown(edit, "Edit plan");
        edit.performClick();
        // Edit plan is only checked to start PlanModifyActivity; that screen is not opened.
        assertTrue(next(plan, PlanModifyActivity.class) != null);
    }

    @Test
    public void aSubscribedLessonShowsOnTheHomeAndIsMarkedInTheStore() throws Exception {
        // The subscription is made over HTTP before sign-in, as from another device, so the server
        // already lists the lesson when the home loads.
        asAlice("PATCH", "/api/v1/tasks/t-listen/subscribe");
        signInAlice();
        MainActivity main = open(MainActivity.class, splashThen(MainActivity.class));
        // The home's rows live in the ListView inside SwipeRefreshPageListView.
        ListView home = ((SwipeRefreshPageListView<?>) main.findViewById(R.id.listview)).getListView();
        waitFor(() -> textView(home, "Everyday English Listening") != null);
        shown(textView(home, "Everyday English Listening"), null);
        shown(home.findViewById(R.id.home_item_progress_text), null);

        // "Add lessons" under the list opens the discover shelf, whose "All lessons" opens the store.
        View addLessons = main.findViewById(R.id.main_list_add_cards);
        shown(addLessons, "Add lessons");
        addLessons.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The discover shelf's header appears only once its data has loaded; its description view
        // is the All lessons link.
        waitFor(() -> main.findViewById(R.id.component_header_desc) != null);
        main.findViewById(R.id.component_header_desc).performClick();
        // getNextStartedActivity consumes the started intent: a scheme link that SchemeActivity
        // then routes to the store.
        Intent link = shadowOf(main).getNextStartedActivity();
        SchemeActivity router = open(SchemeActivity.class, link);
        TaskStoreActivity store = open(TaskStoreActivity.class, next(router, TaskStoreActivity.class));
        ListView list = ((SwipeRefreshPageListView<?>) store.findViewById(R.id.card_store_listview)).getListView();
        waitFor(() -> textView(list, "News Reading for Beginners") != null);

        // Three parents up from the title is taken to be the store row, so its status view is
        // searched within that row only.
        View listening = (View) textView(list, "Everyday English Listening").getParent().getParent().getParent();
        shown(listening.findViewById(R.id.task_store_list_item_add_status), "Subscribed");
        View reading = (View) textView(list, "News Reading for Beginners").getParent().getParent().getParent();
        // An unsubscribed lesson's status is gone, not merely empty.
        assertEquals(View.GONE, reading.findViewById(R.id.task_store_list_item_add_status).getVisibility());
    }

    @Test
    public void aLessonsMenuShowsItsHeaderSectionsAndToolsAndStartSubscribes() throws Exception {
        signInAlice();
        // The lesson menu is reached through a scheme link for task t-listen.
        TaskMenuActivity menu = open(TaskMenuActivity.class, link("taskmenu?taskid=t-listen"));
        View more = menu.findViewById(R.id.bar_more);
        // The More button shows only once the lesson has loaded from the server.
        waitFor(more::isShown);
        shown(menu.findViewById(R.id.back_unsub), "Back");
        shown(menu.findViewById(R.id.normal_bar_title), "Everyday English Listening");
        shown(more, "More");
        shown(menu.findViewById(R.id.task_start_bt), "Start");
        shown(menu.findViewById(R.id.task_menu_header_unsub_title), "Everyday English Listening");
        shown(menu.findViewById(R.id.task_menu_header_unsub_summary), "Ten minutes of listening a day.");

        // A section's header: its title and count in one row, not a row's empty views as well.
        ListView sections = ((SwipeRefreshTouchExpandableListView) menu.findViewById(R.id.task_menu_listView)).getListView();
        TextView week1 = textView(sections, "Week 1");
        shown(week1, "Week 1");
        // Two parents up from the title is the section header row.
        View header = (View) week1.getParent().getParent();
        shown(header.findViewById(R.id.view_new_contents_group_item_count), "2");
        // A header taller than 60 dp would mean it also holds a row's empty views; at density 2
        // the limit is 120 px.
        assertTrue(header.getHeight() + " px", header.getHeight() < 60 * menu.getResources().getDisplayMetrics().density);

        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // More opens a popup menu, which is then dismissed so it does not outlive the test.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Start subscribes her: the subscribed bar's Back and the progress show, Start goes.
        menu.findViewById(R.id.task_start_bt).performClick();
        // The subscribed bar's Back appears once the server has answered the subscribe request.
        waitFor(() -> menu.findViewById(R.id.back_sub).isShown());
        shown(menu.findViewById(R.id.back_sub), "Back");
        shown(menu.findViewById(R.id.task_menu_header_sub_progress_text), null);
        // After subscribing, Start is gone from the layout.
        assertEquals(View.GONE, menu.findViewById(R.id.task_start_bt).getVisibility());
    }

    /** Runs the launcher until its time is up; the screen it opens must be the one given. */
    private Intent splashThen(Class<?> screen) {
        // launch advances the clock four seconds so the splash starts its next screen; a missing
        // next screen fails here with a null intent.
        Intent next = launch();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The latest screen started from this one, if it is the one given. */
    private static Intent next(android.app.Activity from, Class<?> screen) {
        // Peeking leaves the intent queued, so a test may call this several times, as in waitFor,
        // and still open the screen it returns.
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    /** Draws frames for a while: the drawer slides as the screen draws. */
    private static void drawFrames(android.app.Activity screen) {
        // Frames are drawn into a 480 by 800 bitmap; thirty 20 ms steps advance the clock 600 ms
        // in all.
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.getWindow().getDecorView().draw(frame);
        }
    }

    /** Scrolls the list to a position and returns its laid-out row. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the position into view, and idling lays out the rows before a child
        // is read.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Children are indexed from the first visible row: position 12 with row 9 first visible is
        // child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Scrolls through the list row by row and performs an item click on the first row whose title
     * matches exactly; rows without a title view are passed over.
     */
    private static void tap(ListView list, String title) {
        for (int position = 0; position < list.getCount(); position++) {
            View row = row(list, position);
            TextView text = row.findViewById(R.id.setting_list_item_title);
            if (text != null && title.contentEquals(text.getText())) {
                list.performItemClick(row, position, 0);
                return;
            }
        }
        // Reaching the end without a match fails the test and names the missing title.
        throw new AssertionError("no row " + title);
    }

    /**
     * Searches depth first, in child order, and returns the first TextView whose text equals the
     * given string, or null if none does; contentEquals also matches styled text.
     */
    private static TextView textView(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        // The instanceof check in the loop condition stops the search at views that have no
        // children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
