/*
 * Defines the calls a client makes on the audio play service, plus the Binder base class the
 * service implements. A service extends Stub, and Stub's constructor registers the object under
 * DESCRIPTOR. A client passes the IBinder it receives to asInterface, which finds that same object
 * through queryLocalInterface and returns it typed. Every call is then a plain method call on the
 * service object.
 */
package com.quavivik.hjaudioplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The calls that PlayControl makes on the bound AudioPlayService.
 * The service runs in the app's own process, so the binder is always the local object.
 */
public interface IAudioPlayService extends IInterface {

    void setPlayList(List<AudioItemModel> items) throws RemoteException;

    void setItem(AudioItemModel item) throws RemoteException;

    AudioItemModel getCurrentItem() throws RemoteException;

    void play() throws RemoteException;

    void stop() throws RemoteException;

    void pause() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    void setLooping(boolean loop) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    void setA(int start) throws RemoteException;

    void setB(int end) throws RemoteException;

    void endAB() throws RemoteException;

    void previous() throws RemoteException;

    void addListener(IBinder listener) throws RemoteException;

    void removeListener(IBinder listener) throws RemoteException;

    void setProgress(int start, int end) throws RemoteException;

    void setPlayMode(int mode) throws RemoteException;

    void setPlayABMode(int mode) throws RemoteException;

    abstract class Stub extends Binder implements IAudioPlayService {

        /**
         * attachInterface stores the object under this key and queryLocalInterface looks it up by
         * it; both go through this one constant, so they always agree.
         */
        private static final String DESCRIPTOR = "com.quavivik.hjaudioplayer.service.IAudioPlayService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local service behind the binder, or null when the binder holds none.
         */
        public static IAudioPlayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only yields an object attached in this process. A binder from
            // another process gives null here, and asInterface then returns null as well, since no
            // proxy is built.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioPlayService) {
                return (IAudioPlayService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
