package com.quavivik.hjaudioplayer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events that AudioPlayService sends back to the side that bound it (PlayControl).
 * The service runs in the app's own process, so the binder is always the local object.
 */
public interface IAudioPlayCallBack extends IInterface {

    void onPlay() throws RemoteException;

    void onPause() throws RemoteException;

    void onIndexChanged(int position) throws RemoteException;

    void onStop() throws RemoteException;

    void onProgressChanged(int position, int duration) throws RemoteException;

    void onError(int extra) throws RemoteException;

    void onComplete() throws RemoteException;

    void onBuffering(int first, int second) throws RemoteException;

    void onSeekComplete(int first, int second) throws RemoteException;

    void onPrevious() throws RemoteException;

    void onNext() throws RemoteException;

    void onLoading() throws RemoteException;

    void onTimeUpdate(int position0, int position1) throws RemoteException;

    void onRelease() throws RemoteException;

    void onMessage(String failMessage) throws RemoteException;

    abstract class Stub extends Binder implements IAudioPlayCallBack {

        private static final String DESCRIPTOR = "com.quavivik.hjaudioplayer.service.IAudioPlayCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local callback behind the binder, or null when the binder holds none.
         */
        public static IAudioPlayCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioPlayCallBack) {
                return (IAudioPlayCallBack) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
