package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.card.CardSlidePanel;
import com.quavivik.content.slide.view.LessonSlideStackView;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.content.news.NewsDetailView;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.hjaudioplayer.MusicIntentReceiver;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.util.CacheFiles;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.app.setting.SettingActivity;
import com.quavivik.hsdownload.ui.DownloadManagerActivity;
import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity;
import com.quavivik.hssubtask.exercise.ExerciseH5ResultActivity;
import com.quavivik.hssubtask.exercise.ExerciseListeningActivity;
import com.quavivik.hssubtask.jsbridge.ExerciseJsBridge;
import com.quavivik.hssubtask.listening.IntensiveListeningActivity;
import com.quavivik.hssubtask.listening.view.IntensiveListeningAudioUI;
import com.quavivik.hssubtask.news.NewsDetailActivity;
import com.quavivik.hssubtask.slide.LessonSlideActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.menu.TaskMenuActivity;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

/**
 * Each kind of subtask opened from a lesson's rows (the lesson menu), from the app's start against the server
 * stand-in: it plays, scores or shows its content.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtaskOnServerTest extends OnServer {

    private MainActivity main;
    /** The lesson menu openRow opened last. */
    private TaskMenuActivity menu;

    /** alice signed in; the launcher's splash opens the main screen. The device plays any sound for 3 s. */
    @Before
    public void startApp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        signInAlice();
        main = open(MainActivity.class, launch());
    }

    @After
    public void stopPlayer() {
        PlayControl.getInstance().stop();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Waits with the app's clock keeping pace with real time, for what runs on threads of its own and times
     * itself by the app's clock (the speech scorer's client).
     */
    private static void waitLive(Callable<Boolean> done) throws Exception {
        long giveUp = System.currentTimeMillis() + 10_000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < giveUp);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The name of the item the listening player holds, null before its subtask has loaded. */
    private static String playing() {
        return PlayerController.getInstance().getCurrentItem() == null ? null : PlayerController.getInstance().getCurrentItem().getName();
    }

    /** The texts a view shows, itself and inside. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Opens a lesson's menu and taps a row of one of its units; the screen the row starts, opened. */
    private <T extends Activity> T openRow(String taskId, int unit, int row, Class<T> screen) throws Exception {
        menu = open(TaskMenuActivity.class, new Intent(main, TaskMenuActivity.class).putExtra("taskid", taskId));
        ExpandableListView rows = (ExpandableListView) ((SwipeRefreshTouchExpandableListView)
                menu.findViewById(com.quavivik.hstask.R.id.task_menu_listView)).getListView();
        waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > unit);
        rows.expandGroup(unit);
        rows.performItemClick(null, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(unit, row)), 0);
        return open(screen, started(screen));
    }

    @Test
    public void anExtensiveListeningRowPlaysItsSectionsPlayList() throws Exception {
        ExtensiveListeningActivity player = openRow("t-listen", 0, 1, ExtensiveListeningActivity.class);

        // The row's subtask, from the unit's play list, plays from the stand-in's media; the play button pauses it.
        waitFor(() -> PlayControl.getInstance().isPlaying());
        assertEquals("Ordering coffee", PlayerController.getInstance().getCurrentItem().getName());
        player.findViewById(R.id.play).performClick();
        waitFor(() -> !PlayControl.getInstance().isPlaying());

        // The play list's first row plays that subtask, from its own media.
        String coffee = PlayControl.getInstance().getCurrentAudioItem().getLocalPath();
        player.findViewById(R.id.play_list_bt).performClick();
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "At the station".equals(PlayControl.getInstance().getCurrentAudioItem().getName()) && PlayControl.getInstance().isPlaying());
        assertTrue(!coffee.equals(PlayControl.getInstance().getCurrentAudioItem().getLocalPath()));
    }

    @Test
    public void aNewsRowShowsTheArticleWithItsTranslationAndAudioAndItsWordsInTheDictionary() throws Exception {
        NewsDetailActivity news = openRow("t-read", 0, 0, NewsDetailActivity.class);

        ListView list = ((NewsDetailView) news.findViewById(R.id.news_detail)).getNewsDetailListView().getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<Long> kinds = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ParagraphInfo) {
                kinds.add(((ParagraphInfo) list.getAdapter().getItem(i)).getType());
            }
        }
        assertEquals(List.of(4L, 1L, 2L, 3L, 1L, 2L), kinds);
        assertEquals(View.VISIBLE, news.findViewById(R.id.bar_translate_layout).getVisibility());

        // A word of each paragraph, looked up through the paragraph's own view as a tap on it does (the tap's offset
        // needs real text metrics, which Robolectric lacks): its dictionary entry shows.
        List<WordSearchTextView> paragraphs = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            WordSearchTextView text = list.getChildAt(i).findViewById(R.id.original_text_view);
            if (text != null && text.isShown()) {
                paragraphs.add(text);
            }
        }
        assertEquals(2, paragraphs.size());
        for (WordSearchTextView paragraph : paragraphs) {
            String word = paragraph.getText().toString().split("[^A-Za-z]+")[1].toLowerCase();
            paragraph.search(word, null);
            waitFor(() -> {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                TextView shown = popup == null ? null : popup.getContentView().findViewById(R.id.word);
                return popup.isShowing() && shown != null && word.equals(shown.getText().toString());
            });
            // The reader closes the entry before the next word.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aSlideRowShowsItsCards() throws Exception {
        LessonSlideActivity slides = openRow("t-words", 0, 0, LessonSlideActivity.class);

        TextView progress = slides.findViewById(R.id.lesson_slide_progress_text);
        waitFor(() -> "1/4".equals(progress.getText().toString()));
        assertTrue(texts(slides.findViewById(R.id.lesson_slide_card_panel)).contains("こんにちは (konnichiwa): hello"));
        // The card's <hs-audio>: its play control shows and plays.
        View play = slides.findViewById(R.id.lesson_slide_card_panel).findViewById(R.id.audio_play_icon);
        shown(play, null);
        play.performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying());
    }

    @Test
    public void theLessonsLastSubtaskFinishedShowsTheTaskCompleteDialogAndTheProgressFollows() throws Exception {
        // alice took the speaking course's quiz on another device; its slides are left.
        asAlice("PATCH", "/api/v1/tasks/t-speak/subscribe");
        asAlice("PATCH", "/api/v1/tasks/t-speak/subtasks/st2/completev2");
        MainActivity home = open(MainActivity.class, null);
        ListView lessons = ((SwipeRefreshPageListView<?>) home.findViewById(com.quavivik.normandy.R.id.listview)).getListView();
        waitFor(() -> "50%".equals(homeProgress(lessons)));
        LessonSlideActivity slides = openRow("t-speak", 0, 0, LessonSlideActivity.class);
        TextView header = menu.findViewById(com.quavivik.hstask.R.id.task_menu_header_sub_progress_text);
        assertTrue(header.getText().toString(), header.getText().toString().startsWith("1/2 done"));

        // Through its cards to the end: the lesson is done.
        TextView progress = slides.findViewById(R.id.lesson_slide_progress_text);
        waitFor(() -> "1/4".equals(progress.getText().toString()));
        CardSlidePanel cards = ((LessonSlideStackView) slides.findViewById(R.id.lesson_slide_card_panel)).card();
        waitFor(() -> {
            cards.animateCardOut(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.task_complete_gold_txt) != null;
        });
        assertTrue(header.getText().toString(), header.getText().toString().startsWith("2/2 done"));
        assertEquals("Done", homeProgress(lessons));
    }

    /** The progress the home shows for the speaking course. */
    private static String homeProgress(ListView lessons) {
        for (int i = 0; i < lessons.getAdapter().getCount(); i++) {
            if (lessons.getAdapter().getItem(i) instanceof Task && ((Task) lessons.getAdapter().getItem(i)).getID().equals("t-speak")) {
                return ((TextView) lessons.getAdapter().getView(i, null, lessons)
                        .findViewById(com.quavivik.normandy.R.id.home_item_progress_text)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void anIntensiveListeningRowPlaysAndItsDictationIsScored() throws Exception {
        IntensiveListeningActivity listening = openRow("t-listen", 1, 0, IntensiveListeningActivity.class);
        IntensiveListeningAudioUI ui = listening.findViewById(R.id.play_ui);
        waitFor(() -> "Asking the way".equals(playing()));
        assertEquals("00:03", ui.getTotalTimeView().getText().toString());
        // The lines stay under the lock until the dictation is done.
        shown(listening.findViewById(R.id.listening_lrc_lock_view), null);

        ui.getActionButton().performClick();
        ExerciseListeningActivity dictation = open(ExerciseListeningActivity.class, started(ExerciseListeningActivity.class));
        ViewGroup words = dictation.findViewById(R.id.flow_layout);
        waitFor(() -> words.getChildCount() > 0);
        // Each sentence plays from its own time (the first from the start, the second from its tag, 1.5 s), the first
        // one on opening. Every blank of each sentence gets its right word, then the next sentence; the last one hands it in.
        String[][] answers = {{"museum"}, {"left", "bank"}};
        int[] from = {0, 1500}, to = {1500, 3000};
        for (int s = 0; s < answers.length; s++) {
            waitLive(() -> PlayControl.getInstance().isPlaying());
            int at = PlayControl.getInstance().getCurrentPosition();
            assertTrue(at + " ms", at >= from[s] && at < to[s]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (String word : answers[s]) {
                for (int i = 0; i < words.getChildCount(); i++) {
                    if (word.equals(((TextView) words.getChildAt(i)).getText().toString())) {
                        Thread.sleep(60); // the buttons take no second tap within 50 ms
                        words.getChildAt(i).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
            assertEquals(View.VISIBLE, dictation.findViewById(R.id.next_sentence_layout).getVisibility());
            dictation.findViewById(R.id.next_sentence_wrap_layout).performClick();
        }
        String result = started(ExerciseH5ResultActivity.class).getStringExtra("js_web_view_url");
        assertTrue(result, result.contains("score=100"));

        // The lesson's row again: the stand-in kept the score, and the lines are open.
        IntensiveListeningActivity again = openRow("t-listen", 1, 0, IntensiveListeningActivity.class);
        TextView action = ((IntensiveListeningAudioUI) again.findViewById(R.id.play_ui)).getActionButton();
        waitFor(() -> "Last score: 100%".equals(action.getText().toString()));
        assertTrue(!again.findViewById(R.id.listening_lrc_lock_view).isShown());
    }

    @Test
    public void anOpenIntensiveListeningPausesAndResumesPlaysTheCentreLineAndLooksUpALinesWord() throws Exception {
        asAlice("PATCH", "/api/v1/tasks/t-listen/subtasks/st3/completev2"); // the dictation done on another device
        IntensiveListeningActivity listening = openRow("t-listen", 1, 0, IntensiveListeningActivity.class);
        RecyclerView lines = listening.findViewById(R.id.listening_lrc_rev);
        waitFor(() -> lines.getChildCount() > 2 && "Asking the way".equals(playing()));

        // Play, then pause after a second: it stays where it was (it stopped and played again from the start); play
        // again plays.
        View play = listening.findViewById(R.id.play);
        play.performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int paused = PlayControl.getInstance().getCurrentPosition();
        assertTrue(paused + " ms", !PlayControl.getInstance().isPlaying() && paused >= 1000);
        play.performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying());

        // A drag of the lines: the centre line shows the time of the second line (1.5 s), under it; its play plays from there.
        long down = SystemClock.uptimeMillis();
        float x = lines.getWidth() / 2f;
        lines.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int y = 280; y > 100; y -= 20) {
            lines.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        shown(listening.findViewById(R.id.listening_lrc_center_time), "00:01");
        listening.findViewById(R.id.listening_lrc_center_play).performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying() && PlayControl.getInstance().getCurrentPosition() >= 1500);
        // The first line too: a drag down to the lines' top and back up a little brings it under the centre line (0 s);
        // its play plays from the start again.
        down = SystemClock.uptimeMillis();
        lines.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y : new int[] {120, 300, 270}) {
            lines.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        shown(listening.findViewById(R.id.listening_lrc_center_time), "00:00");
        listening.findViewById(R.id.listening_lrc_center_play).performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying() && PlayControl.getInstance().getCurrentPosition() < 1500);

        // A tap on the first line's first word shows its entry.
        WordSearchTextView line = null;
        for (int i = 0; i < lines.getChildCount(); i++) {
            View text = lines.getChildAt(i).findViewById(R.id.original_text_view);
            line = text != null && texts(text).contains("Where is the museum?") ? (WordSearchTextView) text : line;
        }
        long tap = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 1, line.getHeight() / 2f, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 1, line.getHeight() / 2f, 0));
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView shown = popup == null ? null : popup.getContentView().findViewById(R.id.word);
            return popup != null && popup.isShowing() && shown != null && "where".equals(shown.getText().toString());
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // the reader closes the entry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void clearCacheEmptiesAPlayedLessonsAudioAndItsRowShowsTheSizeOnDisk() throws Exception {
        IntensiveListeningActivity listening = openRow("t-listen", 1, 0, IntensiveListeningActivity.class);
        waitFor(() -> "Asking the way".equals(playing()));
        listening.findViewById(R.id.play).performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying());
        PlayControl.getInstance().stop();
        String audio = PlayerController.getInstance().getCurrentItem().getLocalPath();
        assertTrue(CacheFiles.isCached(main, audio));

        // The row counts each file of the image, audio and API caches once.
        Set<File> files = new HashSet<>();
        for (File folder : List.of(HJImageLoader.getDiskCacheDir(), new File(CacheFiles.getCacheDirectory()), new File(HSHttpHammer.INSTANCE.getCachePath()))) {
            Files.walk(folder.toPath()).map(Path::toFile).filter(File::isFile).forEach(files::add);
        }
        String onDisk = new DecimalFormat("##0.0").format(files.stream().mapToLong(File::length).sum() / 1024.0) + "KB";
        SettingActivity settings = open(SettingActivity.class, new Intent(main, SettingActivity.class));
        ListView rows = settings.findViewById(com.quavivik.normandy.R.id.me_list);
        View row = clearCacheRow(rows);
        assertTrue(texts(row).toString(), texts(row).contains(onDisk));

        // Cleared: the audio is gone too, and the row shows nothing left.
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(com.quavivik.normandy.R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!CacheFiles.isCached(main, audio) && texts(clearCacheRow(rows)).contains("0KB"));
    }

    /** The settings' Clear cache row: its title and the size it shows. */
    private static View clearCacheRow(ListView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("Clear cache")) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no Clear cache row");
    }


    /** The microphone hears a steady voice, its samples swinging by the high byte given (0x20: -12 dBFS). */
    private static void hearVoice(int high) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(20_000_000); // real time: SystemClock.sleep would move the app's clock instead
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    data[i + 1] = (byte) (i % 4 == 0 ? high : -high);
                }
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The reading lesson's quiz: its choice answered right, then its spoken card recorded for 1.5 s and sent. */
    private View answerTheQuizAloud() throws Exception {
        ExerciseChoiceActivity quiz = openRow("t-read", 0, 1, ExerciseChoiceActivity.class);
        ViewPager cards = quiz.findViewById(R.id.exercise_choice_view);
        waitFor(() -> cards.findViewWithTag(0) != null);

        // The question shows above its card, with its picture (the stand-in's 64 px cover), and its audio plays at a tap.
        View question = (View) cards.findViewWithTag(0).getParent();
        assertTrue(texts(question).contains("What will the afternoon be like?"));
        ImageView picture = question.findViewById(R.id.exercise_choice_question_body_image);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
        question.findViewById(R.id.exercise_choice_question_body_audio).performClick();
        waitFor(() -> PlayControl.getInstance().isPlaying());

        // The choice: the right option; the quiz goes on to the spoken question.
        RecyclerView options = cards.findViewWithTag(0).findViewById(R.id.exercise_choice_question_options);
        waitFor(() -> options.findViewHolderForAdapterPosition(0) != null);
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, cards.getCurrentItem());

        // The spoken answer: record, stop; the stand-in's scorer scores it. (The scorer's client gives a connection
        // 1 s, which a cold JVM's first HttpURLConnection can take, so one has been made here before.)
        new URL(HSHttpHammer.INSTANCE.getApiUrl("node") + "api/v1/configs").openStream().close();
        View spoken = cards.findViewWithTag(1);
        ArrayList<View> record = new ArrayList<>();
        spoken.findViewsWithText(record, quiz.getString(R.string.exercise_choice_card_bottom_upload), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        record.get(0).performClick();
        long started = System.currentTimeMillis();
        waitLive(() -> System.currentTimeMillis() - started > 1500);
        record.get(0).performClick();
        return spoken;
    }

    @Test
    public void aQuizRowTakesAChoiceAndASpokenAnswerAndIsScored() throws Exception {
        hearVoice(0x20);
        View spoken = answerTheQuizAloud();
        waitLive(() -> {
            ArrayList<View> score = new ArrayList<>();
            spoken.findViewsWithText(score, "100", View.FIND_VIEWS_WITH_TEXT);
            return score.stream().anyMatch(View::isShown);
        });

        // The last answer right too: the answers go in by themselves, and the stand-in scores them all right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent score = started(ExerciseH5ResultActivity.class);
        assertTrue(score.getStringExtra("js_web_view_url"), score.getStringExtra("js_web_view_url").contains("score=100"));

        // The score page's analysis: the answers again, where next and previous move between them and the solution
        // shows the explanation; nothing is handed in again.
        WebView page = open(ExerciseH5ResultActivity.class, score).findViewById(R.id.web_view);
        ((ExerciseJsBridge) shadowOf(page).getJavascriptInterface("HJApp")).exercise_analysis("st2", "");
        ViewPager answers = opened(ExerciseChoiceActivity.class).findViewById(R.id.exercise_choice_view);
        waitFor(() -> answers.findViewWithTag(1) != null);
        answers.findViewWithTag(0).findViewById(R.id.exercise_choice_results_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, answers.getCurrentItem());
        shown(answers.findViewWithTag(1).findViewById(R.id.exercise_choice_results_pre), "Previous");
        answers.findViewWithTag(1).findViewById(R.id.exercise_choice_results_pre).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, answers.getCurrentItem());
        Thread.sleep(1000); // a card's bar takes no second tap within 1 s
        shown(answers.findViewWithTag(0).findViewById(R.id.exercise_choice_results_solution), "Show the explanation");
        answers.findViewWithTag(0).findViewById(R.id.exercise_choice_results_solution).performClick();
        assertTrue(explanationShows("The report says the afternoon will be sunny."));
        String records = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(HSHttpHammer.INSTANCE.getApiUrl("node")
                + "api/v1/tasks/t-read/subtasks/st2/records")).header("pragma-token", "tok-alice").build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(records, records.contains("\"totalCount\":1"));
    }

    @Test
    public void aWrongChoiceShowsItsExplanationAndTheQuizGoesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ExerciseChoiceActivity quiz = openRow("t-read", 0, 1, ExerciseChoiceActivity.class);
        ViewPager cards = quiz.findViewById(R.id.exercise_choice_view);
        waitFor(() -> cards.findViewWithTag(0) != null);
        RecyclerView options = cards.findViewWithTag(0).findViewById(R.id.exercise_choice_question_options);
        waitFor(() -> options.findViewHolderForAdapterPosition(1) != null);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The solution shows the explanation on the same question; next goes on to the second.
        shown(cards.findViewWithTag(0).findViewById(R.id.exercise_choice_after_answer_solution), "Show the explanation");
        cards.findViewWithTag(0).findViewById(R.id.exercise_choice_after_answer_solution).performClick();
        assertTrue(explanationShows("The report says the afternoon will be sunny."));
        assertEquals(0, cards.getCurrentItem());
        Thread.sleep(1000); // the bar takes no second tap within 1 s
        cards.findViewWithTag(0).findViewById(R.id.exercise_choice_after_answer_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2/2", ((TextView) quiz.findViewById(R.id.exercise_choice_progress_text)).getText().toString());
    }

    /** The popup last shown is on screen and shows the text. */
    private static boolean explanationShows(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && texts(popup.getContentView()).contains(text);
    }

    @Test
    public void aSpokenAnswerTooQuietShowsTheAnswerAndOffersPractice() throws Exception {
        hearVoice(0x04);
        View spoken = answerTheQuizAloud();
        View practice = spoken.findViewById(R.id.exercise_train_record_view);
        waitLive(practice::isShown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        shown(practice, null);
        shown(spoken.findViewById(R.id.exercise_record_answer_text_view), "The rain will stop by noon");
        shown(spoken.findViewById(R.id.exercise_record_voice_answer_text), "Hear the answer");
    }

    @Test
    public void aListenedRowIsDownloadedAndShowsInTheDownloadManager() throws Exception {
        ExtensiveListeningActivity player = openRow("t-listen", 0, 0, ExtensiveListeningActivity.class);
        View download = player.findViewById(R.id.bar_download);
        // The download button acts on the subtask once its play list has loaded (it takes taps from the start).
        waitFor(() -> PlayControl.getInstance().isPlaying());
        waitFor(download::isClickable);

        download.performClick();
        waitFor(() -> HSDownloadHammer.INSTANCE.queryDownloadItem("t-listen", "st1") != null
                && HSDownloadHammer.INSTANCE.queryDownloadItem("t-listen", "st1").getDownloadStatus() == DownloadItem.DownloadStatus.COMPLETED);

        DownloadManagerActivity downloads = open(DownloadManagerActivity.class, new Intent(main, DownloadManagerActivity.class));
        waitFor(() -> texts(downloads.getWindow().getDecorView()).contains("Everyday English Listening"));
        String audio = PlayerController.getInstance().getCurrentItem().getLocalPath();
        assertTrue(new File(HSDownloadHammer.INSTANCE.getDownloadFilePath("t-listen", "st1", audio)).length() > 44);
    }


    @Test
    public void aPlayListThatFailsShowsOnTheListeningPages() throws Exception {
        // An old link to a unit the lesson no longer has: its play list fails.
        open(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "quavivik://com.quavivik.normandy/extensive_listening2?taskid=t-listen&subtaskid=st1&sectionid=gone")));
        ExtensiveListeningActivity player = open(ExtensiveListeningActivity.class, started(ExtensiveListeningActivity.class));

        waitFor(() -> !loadingViews(player.getWindow().getDecorView()).isEmpty()
                && loadingViews(player.getWindow().getDecorView()).stream().allMatch(v -> v.getStatus() == LoadingStatus.STATUS_ERROR));
    }

    private static List<LoadingView> loadingViews(View view) {
        List<LoadingView> found = new ArrayList<>();
        if (view instanceof LoadingView && view.isShown()) {
            found.add((LoadingView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(loadingViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }


    @Test
    public void theHeadsetsNextKeyPlaysTheNextSubtaskOfThePlayList() throws Exception {
        openRow("t-listen", 0, 0, ExtensiveListeningActivity.class);
        waitFor(() -> PlayControl.getInstance().isPlaying());

        KeyEvent next = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setClass(RuntimeEnvironment.getApplication(), MusicIntentReceiver.class).putExtra(Intent.EXTRA_KEY_EVENT, next));
        waitFor(() -> "Ordering coffee".equals(PlayControl.getInstance().getCurrentAudioItem().getName())
                && PlayControl.getInstance().isPlaying());
    }
}
