package com.quavivik.hjaudioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.service.AudioPlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The app-wide player: PlayControl bound to AudioPlayService, which plays through MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayControlTest {

    private ServiceController<AudioPlayService> serviceController;
    private AudioItemModel first;
    private AudioItemModel second;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().setApplication(app);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        clearStatic(PlayControl.class, "sInstance");
        clearStatic(HJAudioPlayer.class, "instance");
        clearStatic(PlayNotification.class, "instance");
        clearStatic(com.quavivik.hjaudioplayer.remote.AudioRemoteManager.class, "instance");

        serviceController = Robolectric.buildService(AudioPlayService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayService.class),
                serviceController.get().onBind(new Intent(app, AudioPlayService.class)));

        first = localItem(app, "first");
        second = localItem(app, "second");

        PlayControl.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        serviceController.destroy();
        clearStatic(PlayControl.class, "sInstance");
        clearStatic(HJAudioPlayer.class, "instance");
    }

    @Test
    public void playPauseAndNextThroughTheService() {
        PlayControl control = PlayControl.getInstance();
        control.setAudioInfo(Arrays.asList(first, second), first, false, 2);
        idle();
        assertEquals(IHJAudioPlayerControl.PlayState.PREPARED, control.getPlayState());

        control.start();
        idle();
        assertTrue(control.isPlaying());
        assertEquals(IHJAudioPlayerControl.PlayState.PLAYING, control.getPlayState());
        assertEquals(60000, control.getDuration());

        control.pause();
        idle();
        assertFalse(control.isPlaying());
        assertEquals(IHJAudioPlayerControl.PlayState.PAUSE, control.getPlayState());

        control.next();
        idle();
        assertSame(second, control.getCurrentAudioItem());
        assertTrue(control.isPlaying());
        assertEquals(second.getName(), currentServiceItemName());
    }

    @Test
    public void completionInListLoopModeMovesOnAndWrapsAround() {
        PlayControl control = PlayControl.getInstance();
        control.setAudioInfo(Arrays.asList(first, second), second, false, 2);
        control.start();
        idle();

        complete();
        assertSame(first, control.getCurrentAudioItem());
        assertTrue(control.isPlaying());
    }

    @Test
    public void completionOfASingleItemStops() {
        PlayControl control = PlayControl.getInstance();
        control.playAudioInfo(first);
        control.start();
        idle();

        complete();
        assertSame(first, control.getCurrentAudioItem());
        assertFalse(control.isPlaying());
        assertEquals(IHJAudioPlayerControl.PlayState.COMPLETION, control.getPlayState());
    }

    @Test
    public void anItemWhoseFileIsGoneIsNotStarted() {
        Application app = RuntimeEnvironment.getApplication();
        AudioItemModel gone = new AudioItemModel();
        gone.setName("gone");
        gone.setLocalPath(Uri(new File(app.getCacheDir(), "missing.mp3")));
        PlayControl control = PlayControl.getInstance();
        control.setAudioInfo(Arrays.asList(first, gone), first, false, 1);
        control.playAudioInfoInPlayList(1);
        idle();

        assertFalse(control.isPlaying());
        assertEquals(app.getString(R.string.audio_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsBeforeTheServiceIsBoundDoNothing() throws Exception {
        clearStatic(PlayControl.class, "sInstance");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioPlayService.class));
        PlayControl control = PlayControl.getInstance();
        idle();

        control.playAudioInfo(first);
        control.start();
        assertFalse(control.isPlaying());
        assertNull(control.getCurrentAudioItem());
    }

    @Test
    public void aStoppedItemPlaysAgainOnStart() {
        PlayControl control = PlayControl.getInstance();
        control.setAudioInfo(Arrays.asList(first, second), first, false, 2);
        control.start();
        idle();

        control.stop();
        control.start();
        idle();
        assertTrue(control.isPlaying());
        assertSame(first, control.getCurrentAudioItem());
    }

    @Test
    public void aPlaybackErrorMovesOnOneItem() {
        PlayControl control = PlayControl.getInstance();
        control.setAudioInfo(Arrays.asList(first, second), first, false, 2);
        control.start();
        idle();

        MediaAudioPlayer player = (MediaAudioPlayer) serviceController.get().getPlayer();
        shadowOf(player.mediaPlayer).invokeErrorListener(1, 1);
        idle();
        assertSame(second, control.getCurrentAudioItem());
        assertTrue(control.isPlaying());
    }

    @Test
    public void aLoopingListWhoseFilesAreAllGoneStopsSkipping() {
        Application app = RuntimeEnvironment.getApplication();
        new File(app.getCacheDir(), "first.mp3").delete();
        new File(app.getCacheDir(), "second.mp3").delete();
        PlayControl.getInstance().setAudioInfo(Arrays.asList(first, second), first, false, 2);
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        boolean stopped = shadowOf(Looper.getMainLooper()).isIdle();
        PlayControl.getInstance().setPlayMode(1); // lets endless skipping end in tearDown
        assertTrue(stopped);
    }

    @Test
    public void previousTellsItemListenersTheItemStarted() throws Exception {
        final java.util.List<String> events = new java.util.ArrayList<>();
        AudioItemListener listener = new AudioItemListener() {
            @Override public void onItemStart(AudioItemModel item) { events.add("start " + item.getName()); }
            @Override public void onItemStop(AudioItemModel item) { events.add("stop " + item.getName()); }
        };
        PlayControl control = PlayControl.getInstance();
        control.registeAudioInfoPlayChangeListener(listener);
        control.setAudioInfo(Arrays.asList(first, second), second, false, 2);
        control.start();
        idle();

        control.pre();
        idle();
        control.unRegisteAudioInfoPlayChangeListener(listener);
        assertSame(first, control.getCurrentAudioItem());
        assertEquals(Arrays.asList("start first"), events);
    }

    @Test
    public void thePausedPlayersNotificationCannotBeSwipedAway() {
        PlayControl control = PlayControl.getInstance();
        control.playAudioInfo(first);
        control.start();
        idle();

        control.pause();
        idle();
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = shadowOf(manager).getNotification(PlayNotification.NOTIFICATION_ID);
        assertEquals(android.app.Notification.FLAG_ONGOING_EVENT, shown.flags);
    }

    private void complete() {
        MediaAudioPlayer player = (MediaAudioPlayer) serviceController.get().getPlayer();
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        idle();
    }

    private String currentServiceItemName() {
        try {
            return ((com.quavivik.hjaudioplayer.service.IAudioPlayService) serviceController.get()
                    .onBind(new Intent())).getCurrentItem().getName();
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AudioItemModel localItem(Application app, String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        AudioItemModel item = new AudioItemModel();
        item.setName(name);
        item.setEnabled(true);
        item.setLocalPath(Uri(file));
        return item;
    }

    private static String Uri(File file) {
        return android.net.Uri.fromFile(file).toString();
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
