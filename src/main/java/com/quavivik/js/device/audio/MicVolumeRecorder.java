/*
 * Singleton microphone recorder that writes mono AMR narrowband audio and reports input level.
 * Every start method stops and releases any earlier recording first, and stopRecording returns the
 * path of the last successful start. getFilePath needs getInstance to have run, because it reads
 * the directory set by the constructor.
 */
package com.quavivik.js.device.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.quavivik.common.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class MicVolumeRecorder {
	private static volatile MicVolumeRecorder instance;
	private MediaRecorder recorder;
	private double smoothedAmplitude = 0;
	private static final double SMOOTHING_FACTOR = 0.6;
	private boolean recording;
	private String outputPath;
	private static final String DEFAULT_FILE_NAME = "record.amr";
	private static File recordDir;

	public static MicVolumeRecorder getInstance(Context context) {
		if (instance == null) {
			synchronized (MicVolumeRecorder.class) {
				if (instance == null) {
					instance = new MicVolumeRecorder(context);
				}
			}
		}
		return instance;
	}

	private MicVolumeRecorder(Context context) {
		recordDir = StorageDirs.getAudioDir(context);
	}

	public void startRecording(File outputFile) {
		if (outputFile == null) {
			outputFile = new File(getDefaultFilePath());
		} else if (!outputFile.exists()) {
			FileUtil.createFile(outputFile.getAbsolutePath());
		}
		// The setters below follow the order MediaRecorder requires: source, format, encoder, then
		// output file.
		stopRecording();
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1);
		recorder.setOutputFile(outputFile.getAbsolutePath());
		try {
			recorder.prepare();
		} catch (IOException ex) {
			ex.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.start();
		smoothedAmplitude = 0;
		recording = true;
		outputPath = outputFile.getAbsolutePath();
	}

	/**
	 * The argument is used as a full path; any existing file there is deleted so the recording
	 * starts in a new file.
	 */
	public void startRecordingNamed(String recordName) {
		if (TextUtils.isEmpty(recordName)) {
			recordName = getDefaultFilePath();
		}
		File f = new File(recordName);
		if (!f.exists()) {
			FileUtil.createFile(f.getAbsolutePath());
		}
		f.delete();
		startRecording(f);
	}

	public void startRecordingDefault() {
		startRecordingNamed("");
	}

	public static String getFilePath(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = DEFAULT_FILE_NAME;
		} else {
			// A name such as memo becomes memo.amr in the audio directory; null or empty gives
			// record.amr.
			fileName = fileName + ".amr";
		}
		return recordDir.getAbsolutePath() + File.separator + fileName;
	}

	public static String getDefaultFilePath() {
		return getFilePath(null);
	}

	public String stopRecording() {
		if (recorder != null) {
			try {
				// stop throws RuntimeException when no valid audio was captured; catching it lets
				// the recorder still be released.
				recorder.stop();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder = null;
			recording = false;
		}
		return outputPath;
	}

	public double getAmplitude() {
		if (recorder != null) {
			// getMaxAmplitude gives the peak since the previous call, so 5400 becomes 2.0.
			return recorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}

	public double getSmoothedAmplitude() {
		// Weighted average: a previous 1.0 and a current 2.0 give 0.6 * 2.0 + 0.4 * 1.0 = 1.6.
		// Each call consumes the peak, so calling getAmplitude in between changes the readings.
		smoothedAmplitude = getAmplitude() * SMOOTHING_FACTOR + (1 - SMOOTHING_FACTOR) * smoothedAmplitude;
		return smoothedAmplitude;
	}

	public boolean isRecording() {
		return recording;
	}
}
