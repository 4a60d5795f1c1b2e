/*
 * Records microphone audio to a file through one shared MediaRecorder and reports a smoothed
 * loudness level. startRecording builds the recorder only when none exists, and stopRecording
 * tears it down and clears the field so the next start can build a fresh one. getSmoothedVolume
 * blends each amplitude reading into smoothedVolume, which startRecording resets to 0.
 */
package com.quavivik.comment.input.images;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.quavivik.common.util.Logger;

import java.io.IOException;

public class SoundMeter
{
    static final public int STATE_IDLE = 0;

    static final public int STATE_RECORDING = 1;

    /**
     * 正在取消
     */
    static final public int STATE_CANCEL = 2;

    /**
     * volatile, together with the double-checked lock in getInstance, keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile SoundMeter instance = null;

    public static SoundMeter getInstance()
    {
        if (instance == null)
        {
            synchronized (SoundMeter.class)
            {
                if (instance == null)
                {
                    instance = new SoundMeter();
                }
            }
        }
        return instance;
    }


    private MediaRecorder recorder = null;

    // Exponential moving average of the volume
    private double smoothedVolume = 0;

    private static final double SMOOTHING_FACTOR = 0.6;

    /**
     * 开始录音
     */
    public void startRecording(String filePath)
    {
        // Does nothing when external storage is not mounted or a recorder already exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            if (recorder == null)
            {
                recorder = new MediaRecorder();
                // MediaRecorder requires source, then output format, then encoder and output file,
                // all before prepare and start.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(filePath);

                try
                {
                    recorder.prepare();
                    recorder.start();

                    // init the state of the meter
                    smoothedVolume = 0;
                } catch (IllegalStateException e)
                {
                    // After a failed prepare or start, the recorder is released, so a later
                    // start can build a new one.
                    System.out.print(e.getMessage());
                    recorder.release();
                    recorder = null;
                } catch (IOException e)
                {
                    System.out.print(e.getMessage());
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }

    public void stopRecording()
    {
        if (recorder != null)
        {
            try
            {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                // If this stop throws, the method waits 200 ms; stop is called again below either
                // way, and a failure there is only logged.
                recorder.stop();
            } catch (Exception e)
            {
                e.printStackTrace();

                try
                {
                    Thread.sleep(200);
                } catch (InterruptedException ee)
                {
                    Logger.log("SoundMeter", "sleep for second stop error!!");
                }
            }
            try
            {
                recorder.stop();
            } catch (Exception e)
            {
                Logger.log("SoundMeter", "stop fail2");
            }

            try
            {
                Thread.sleep(200);
            } catch (InterruptedException ee)
            {
                Logger.log("SoundMeter", "sleep for reset error Error");
            }

            // Reset and release run after another 200 ms wait whatever the stop calls did.
            recorder.reset();
            recorder.release();
            recorder = null;
        }

    }

    // 休眠当前录音状态
    public void pauseRecording()
    {
        // pause exists only from API 24 (N); older devices stop the recorder instead, and
        // resumeRecording then calls start on it.
        if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) recorder.pause();
        else if (recorder != null) recorder.stop();
    }

    // 恢复录音
    public void resumeRecording()
    {
        if (recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) recorder.resume();
        else if (recorder != null) recorder.start();
    }

    public double getAmplitude()
    {
        // getMaxAmplitude returns the peak since its previous call, so each reading covers a fresh
        // interval; 0 when no recorder exists.
        return (recorder != null) ? (recorder.getMaxAmplitude() / 2700.0) : 0;
    }

    public double getSmoothedVolume()
    {
        double volume = getAmplitude();

        // 做一个指数平滑
        double k = SMOOTHING_FACTOR;
        // With k = 0.6 and a steady peak of 2700, the level goes 0, 0.6, 0.84, 0.936, approaching
        // 1.0.
        smoothedVolume = k * volume + (1 - k) * smoothedVolume;

        return smoothedVolume;
    }
}
