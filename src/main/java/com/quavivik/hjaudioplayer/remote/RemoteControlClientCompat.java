package com.quavivik.hjaudioplayer.remote;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The system control bar client (lock screen / remote controls) behind one small wrapper, so that
 * AudioRemoteManager and RemoteControlHelper need not touch the framework class directly.
 */
public class RemoteControlClientCompat {

    private final RemoteControlClient actualClient;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        actualClient = new RemoteControlClient(mediaButtonIntent);
    }

    /**
     * The framework class that AudioManager.registerRemoteControlClient takes.
     */
    public static Class<?> getActualClass(ClassLoader classLoader) throws ClassNotFoundException {
        return classLoader.loadClass("android.media.RemoteControlClient");
    }

    public Object getActualClient() {
        return actualClient;
    }

    /**
     * @param state one of RemoteControlClient.PLAYSTATE_* (1 stopped, 2 paused, 3 playing)
     */
    public void setPlaybackState(int state) {
        actualClient.setPlaybackState(state);
    }

    /**
     * @param transportControlFlags RemoteControlClient.FLAG_KEY_MEDIA_* bits
     */
    public void setTransportControlFlags(int transportControlFlags) {
        actualClient.setTransportControlFlags(transportControlFlags);
    }

    public MetadataEditorCompat editMetadata(boolean startEmpty) {
        return new MetadataEditorCompat(actualClient.editMetadata(startEmpty));
    }

    /**
     * Collects the shown metadata (keys are MediaMetadataRetriever.METADATA_KEY_*) until apply().
     */
    public static class MetadataEditorCompat {

        private final RemoteControlClient.MetadataEditor editor;

        MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
            this.editor = editor;
        }

        public MetadataEditorCompat putString(int key, String value) {
            editor.putString(key, value);
            return this;
        }

        public MetadataEditorCompat putLong(int key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
