/*
 * Drives PlayerController against a real AudioPlayService created by Robolectric and bound to the
 * application, with ShadowMediaPlayer doing the playback. setUp clears the PlayControl,
 * HJAudioPlayer and PlayerController singletons, builds and binds the service, and writes a small
 * local file to play; tearDown undoes this so no player carries into the next test. Each step that
 * posts work to the main looper is followed by idle() before anything is asserted. The tests cover
 * toggling play and pause, reaching the end of a track, looping a lyric line, and replaying an
 * ended item.
 */
package com.quavivik.content.listening.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.quavivik.content.listening.model.LRCContent;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsinterface.network.DefaultNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The listening screens' player: PlayerController drives the app-wide PlayControl and turns the
 * player's events into PlayerEvents for the screen's views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControllerTest {

    /**
     * The service controller; setUp hands its binder to bindService, and tearDown destroys the
     * service.
     */
    private ServiceController<AudioPlayService> service;
    private AudioItemModel item;
    /**
     * Counts clearPlayer calls; it is added to PlayerEvents in setUp and removed in tearDown.
     */
    private final ClearListener clearListener = new ClearListener();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        // Every data source reports a 30,000 ms duration and prepares with no delay, so the loop
        // test's line start at 20 s lies inside the track.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The singletons are cleared by reflection so each test builds its controller and player
        // against this test's service, not one destroyed earlier.
        clearStatic(PlayControl.class, "sInstance");
        clearStatic(HJAudioPlayer.class, "instance");
        clearStatic(PlayerController.class, "instance");
        service = Robolectric.buildService(AudioPlayService.class).create();
        // Makes the application's bindService for AudioPlayService return the created service's
        // binder, so the player connects to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class),
                service.get().onBind(new Intent(app, AudioPlayService.class)));
        // A three-byte file gives the item a local file URI to load; the duration comes from the
        // media info provider, not from the bytes.
        File file = new File(app.getCacheDir(), "lesson.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        item = new AudioItemModel();
        item.setName("lesson");
        item.setLocalPath(android.net.Uri.fromFile(file).toString());
        PlayerEvents.getInstance().addListener(clearListener);
    }

    @After
    public void tearDown() throws Exception {
        PlayerEvents.getInstance().removeListener(clearListener);
        service.destroy();
        clearStatic(PlayControl.class, "sInstance");
        clearStatic(HJAudioPlayer.class, "instance");
        clearStatic(PlayerController.class, "instance");
    }

    @Test
    public void theLoadedLessonTogglesBetweenPlayAndPause() {
        PlayerController controller = PlayerController.getInstance();
        controller.playItem(item);
        idle();
        // playItem only loads the item; the first toggle starts playback and the second pauses it,
        // leaving the state at PAUSE.
        assertTrue(controller.isCurrentItemLoaded());

        controller.togglePlayPause();
        idle();
        assertTrue(controller.isPlaying());

        controller.togglePlayPause();
        idle();
        assertFalse(controller.isPlaying());
        assertEquals(IHJAudioPlayerControl.PlayState.PAUSE, controller.getPlayState());
    }

    @Test
    public void theEndOfTheLessonClearsThePlayerViews() throws Exception {
        PlayerController controller = PlayerController.getInstance();
        controller.playItem(item);
        idle();
        controller.togglePlayPause();
        idle();

        // Reaches the MediaPlayer inside the service's player by reflection so its shadow can fire
        // the completion listener, as if the track had run to its end.
        Field field = Class.forName("com.quavivik.hjaudioplayer.MediaAudioPlayer").getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        shadowOf((MediaPlayer) field.get(service.get().getPlayer())).invokeCompletionListener();
        idle();

        assertFalse(controller.isPlaying());
        // The end of the track must stop playback and send clearPlayer exactly once.
        assertEquals(1, clearListener.cleared);
    }

    @Test
    public void theLastLinePlaysInALoopFromItsStart() throws Exception {
        PlayerController controller = PlayerController.getInstance();
        controller.playItem(item);
        idle();
        controller.enableLoop();
        idle();

        // A line starting at 00:20.00 with no end given; with loop on, playback must still be
        // running after the sleep, at a position of at least 20,000 ms.
        controller.playBetween(new LRCContent("00:20.00", "The last line", null), null);
        idle();
        // The player checks the range on its progress ticks, about every 100 ms.
        Thread.sleep(300);
        idle();

        assertTrue(controller.isPlaying());
        assertTrue(controller.getCurrentPosition() >= 20000);
    }

    @Test
    public void afterSwitchingToSingleLoopTheEndedItemPlaysAgain() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson2.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        AudioItemModel next = new AudioItemModel();
        next.setName("lesson 2");
        next.setLocalPath(android.net.Uri.fromFile(file).toString());
        PlayerController controller = PlayerController.getInstance();
        controller.playList(new ArrayList<>(Arrays.asList(item, next)), item, true, 2, null, new DefaultNetwork());
        idle();

        // The test expects that after this call the ended first item, lesson, plays again instead
        // of advancing to lesson 2.
        controller.setCurrentIndex(3);
        Field field = Class.forName("com.quavivik.hjaudioplayer.MediaAudioPlayer").getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        shadowOf((MediaPlayer) field.get(service.get().getPlayer())).invokeCompletionListener();
        idle();

        assertEquals("lesson", PlayControl.getInstance().getCurrentAudioItem().getName());
    }

    /**
     * Runs the tasks queued on the Robolectric main looper so posted player callbacks take effect
     * before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets a private static field to null; used to reset the singletons around each test.
     */
    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Ignores every player command except clearPlayer, which it counts.
     */
    private static final class ClearListener implements PlayerEvents.PlayerControlListener {
        int cleared;

        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void seekWhilePlaying(int msec) {
        }

        @Override
        public void setLoopEnabled(boolean enable) {
        }

        @Override
        public void seekProgress(int progress) {
        }

        @Override
        public void clearPlayer() {
            cleared++;
        }
    }
}
