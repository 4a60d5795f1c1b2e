/*
 * Records the microphone to an AMR-NB file through one shared MediaRecorder and exposes its peak
 * level, both raw and smoothed. startRecording creates the recorder and stopRecording releases it.
 * The amplitude getters return 0 whenever no recorder exists.
 */
package com.quavivik.js.device.audio;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.quavivik.common.util.Logger;

import java.io.IOException;

public class SoundMeter {

    public static final int MODE_STOPPED = 0;
    public static final int MODE_RECORDING = 1;
    public static final int MODE_PAUSED = 2;

    /**
     * Weight of the newest reading in getSmoothedVolume; the remaining 0.4 goes to the previous
     * value.
     */
    private static final double SMOOTHING_FACTOR = 0.6;

    private static volatile SoundMeter instance;
    private MediaRecorder recorder = null;

    private double volume = 0;

    public static SoundMeter getInstance() {
        if (instance == null) {
            synchronized (SoundMeter.class) {
                if (instance == null) {
                    instance = new SoundMeter();
                }
            }
        }
        return instance;
    }

    public void startRecording(String fileName) {
        // Does nothing unless external storage is mounted and no recording is active. Prepare or
        // start failures only print a message and leave the recorder field set.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) && recorder == null) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(fileName);

            try {
                recorder.prepare();
                recorder.start();
                volume = 0;
            } catch (IllegalStateException e) {
                System.out.print(e.getMessage());
            } catch (IOException e) {
                System.out.print(e.getMessage());
            }
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    Logger.log("SoundMeter", "sleep for second stop error!!");
                }
            }
            // This second stop runs whether or not the first one succeeded, 200 ms after a
            // failure; any error from it is only logged.
            try {
                recorder.stop();
            } catch (Exception e) {
                Logger.log("SoundMeter", "stop fail2");
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Logger.log("SoundMeter", "sleep for reset error Error");
            }
            // reset and release always run and the field is nulled, so startRecording can create a
            // new recorder.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public void pauseRecording() {
        // MediaRecorder pause and resume exist only from API 24; on older versions these calls do
        // nothing.
        if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.pause();
        }
    }

    public void resumeRecording() {
        if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.resume();
        }
    }

    public double getAmplitude() {
        double dbRange = 2700.0;
        double dbMin = 0;
        // getMaxAmplitude gives the peak since its previous call, so frequent polling yields
        // smaller values. Dividing by 2700 maps 1350 to 0.5 and the 16-bit maximum 32767 to about
        // 12.1.
        return recorder != null ? (recorder.getMaxAmplitude() / dbRange) : dbMin;
    }

    public double getSmoothedVolume() {
        // Exponential smoothing: from 1.0 with a new reading of 0.5, the result is 0.6 × 0.5 + 0.4
        // × 1.0 = 0.7. startRecording resets it to 0.
        volume = SMOOTHING_FACTOR * getAmplitude() + (1.0 - SMOOTHING_FACTOR) * volume;
        return volume;
    }

}
