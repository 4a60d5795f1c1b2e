/*
 * A press-and-hold voice recorder widget: holding down on the layout records to one fixed file on
 * external storage, releasing stops it, and later releases toggle playback and pause. One int
 * state field drives both the touch handling (onPress on down, togglePlayback on up) and updateUi,
 * so state is always assigned before updateUi runs. Handlers created with the view poll the
 * amplitude every 100 ms and tick a recording timer every 200 ms. They also advance a progress
 * ring every 50 ms during playback. Audio focus is taken from AudioRemoteManager for recording and
 * playback and dropped on stop, completion or release, and results reach a RecordCallback.
 */
package com.quavivik.comment.input.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.comment.R;
import com.quavivik.comment.input.images.SoundMeter;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hjaudioplayer.remote.AudioFocusCallback;
import com.quavivik.hjaudioplayer.remote.AudioRemoteManager;

import java.io.File;

public class SoundRecordView extends RelativeLayout implements AudioFocusCallback{
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_RECORDING = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;

	/**
	 * Seconds left below which the countdown switches from elapsed seconds to a prompt with the
	 * remaining seconds.
	 */
	private static final int COUNT_DOWN_FINAL_SECOND = 20;
	private static final int AMP_POLL = 100;
	/**
	 * Recording limit in seconds; recordTimerTask compares it against elapsed milliseconds as
	 * TIME_LIMITATION * 1000.
	 */
	private static final int TIME_LIMITATION = 180;
	private static final String AUDIO_FILE_NAME = "normandy_sound_record.amr";
	private static final String AUDIO_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separatorChar + "HJApp/normandy/audio";

	private int state = STATE_IDLE;
	private RecordCallback listener;
	private SoundMeter recorder;

	private Handler amplitudeHandler = new Handler();
	private Handler timerHandler = new Handler();
	private MediaPlayer player;

	/**
	 * Length of the recording in milliseconds, measured by getAudioDuration each time updateUi
	 * enters STATE_READY, and used as the ring maximum during playback.
	 */
	private int duration = 0;
	/**
	 * Wall-clock milliseconds at recording start, used for both the 1000 ms minimum and the 180 s
	 * limit.
	 */
	private long startTime;
	/**
	 * Set when the timer stopped recording at the limit. Without it, the finger release that
	 * follows would hit togglePlayback in STATE_READY and start playback.
	 */
	private boolean timeUp = false;
	
	private ImageView pulseImage;
	private RelativeLayout mainLayout;
	private ImageView progressFuture;
	private ImageView icon;
	private TextView promptText;
	private Button resetButton;
	private TextView secondsText;
	private TextView countdownText;
	private ProgressRingView progressRing;
	

	private String filePath;
	private Context context = null;

	public SoundRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Only the two-argument constructor inflates the layout; this one leaves context, views and
	 * recorder unset.
	 */
	public SoundRecordView(Context context) {
		super(context);
	}
	
	public int getDuration() {
		return duration;
	}

	public void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.sound_record_view, this);
		bindViews();
	}

	public void setListener(RecordCallback listener) {
		this.listener = listener;
	}

	private void bindViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.record_relative_layout);
		LinearLayout middleLayout = (LinearLayout) findViewById(R.id.lin_progress);

		pulseImage = (ImageView) findViewById(R.id.sound_pulse);
		progressFuture = (ImageView) findViewById(R.id.progress_future);
		icon = (ImageView) findViewById(R.id.ico);
		promptText = (TextView) findViewById(R.id.tx_bottom_prompt);
		resetButton = (Button) findViewById(R.id.bt_reset);
		secondsText = (TextView) findViewById(R.id.tx_seconds);
		countdownText = (TextView) findViewById(R.id.tx_countdown);

		progressRing = new ProgressRingView(context);
		middleLayout.addView(progressRing);
		progressRing.setAnchor(progressFuture);

		recorder = new SoundMeter();

		mainLayout.setOnTouchListener(touchListener);
		resetButton.setOnClickListener(resetClickListener);
	}

	/**
	 * Maps a status to a callback: READY with a path gives onRecordFinished, IDLE gives onReset,
	 * ERROR gives onError, and any other status, or READY without a message, reports nothing.
	 */
	private void notifyListener(int status, String... msg) {
		if (listener == null) {
			return;
		}

		if (status == STATE_READY && msg != null && msg.length > 0) {
			listener.onRecordFinished(msg[0]);
		}

		if (status == STATE_IDLE) {
			listener.onReset();
		}

		if (status == STATE_ERROR) {
			listener.onError(STATE_ERROR, "出错");
		}
	}

	private void notifyStatus(int status) {
		if (listener == null) {
			return;
		}

		if (status == STATE_IDLE) {
			listener.onReset();
		}

		if (status == STATE_ERROR) {
			listener.onError(STATE_ERROR, "出错");
		}
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Does not stop the recorder itself, so the callers that interrupt a recording stop it first.
	 * State becomes IDLE before the file is deleted and the player and audio focus are released,
	 * so later stopRecording calls return early.
	 */
	public void reset() {
		if (state == STATE_PLAYING) {
		}
		state = STATE_IDLE;
		notifyStatus(STATE_IDLE);
		deleteFile(filePath);
		release();
		updateUi();
	}

	private void deleteFile(String filePath) {
		if (filePath != null) {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * With no player this only unregisters audio focus.
	 */
	public void release() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		unregisterAudioListener();
	}

	/**
	 * Runs on finger release. State is set before the action so a failed startPlayback can fall
	 * back to READY, and a too-short recording inside stopRecording can move it on to IDLE. IDLE
	 * and ERROR do nothing.
	 */
	private void togglePlayback() {
		switch (state) {
		case STATE_READY:
			state = STATE_PLAYING;
			startPlayback();
			break;
		case STATE_RECORDING:
			state = STATE_READY;
			stopRecording();
			break;
		case STATE_PLAYING:
			state = STATE_PAUSED;
			stopPlayback();
			break;
		case STATE_PAUSED:
			state = STATE_PLAYING;
			startPlayback();
			break;
		}
	}

	/**
	 * A press only starts recording from IDLE; in other states the touch listener just refreshes
	 * the UI.
	 */
	private void onPress() {
		switch (state) {
		case STATE_IDLE:
			state = STATE_RECORDING;
			startRecording();
			break;
		}
	}

	/**
	 * Always builds a new player and plays from the start of the file. Because stopPlayback
	 * releases the player, resuming from PAUSED restarts from zero. prepare() is synchronous; any
	 * failure reverts to READY and reports STATE_ERROR.
	 */
	private void startPlayback() {
		registerAudioListener();
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(completionListener);
		try {
			player.setDataSource(filePath);
			player.prepare();
			player.start();
			playbackHandler.sendEmptyMessageDelayed(0, 50);
		} catch (Exception e) {
			state = STATE_READY;
			releasePlayer();
			notifyListener(STATE_ERROR);
		}
	}

	/**
	 * Each tick sets the ring maximum to duration. While playing, it shows position plus 50 ms and
	 * reposts itself every 50 ms. For example, position 1450 gives progress 1500 and text (1500 /
	 * 1000 + 1) = 2''. Once not playing, it fills the ring to duration and stops reposting.
	 */
	Handler playbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (state != STATE_IDLE) {
				progressRing.setMax(duration);
				countdownText.setVisibility(View.VISIBLE);
				countdownText.setBackgroundResource(R.drawable.pic_sound_time);
			}
			if (state == STATE_PLAYING && player != null) {
				int pos = player.getCurrentPosition() + 50;
				progressRing.setProgress(pos);
				Logger.debug("mMediaPlayer.getDuration()"
						+ player.getDuration());
				Logger.debug("mMediaPlayer.getCurrentPosition()"
						+ player.getCurrentPosition());
				countdownText.setText(((player.getCurrentPosition() + 50) / 1000 + 1) + "''");
				playbackHandler.sendEmptyMessageDelayed(0, 50);
			} else {
				if (state != STATE_IDLE) {
					progressRing.setProgress(duration);
				}
			}
		}
	};

	/**
	 * Returns to READY, where updateUi re-measures duration, fills the ring and drops audio focus.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			state = STATE_READY;
			countdownText.setVisibility(View.INVISIBLE);
			updateUi();
			progressRing.setProgress(duration);
			unregisterAudioListener();
			Logger.debug("XXXXXXXX", "setprogress--maudiotime");
		}
	};

	/**
	 * The message's what field carries the seconds left, so this works from any thread that can
	 * reach the handler.
	 */
	private synchronized void updateCountdown(int time) {
		countdownHandler.sendEmptyMessage(time);
	}

	// Messages carry the seconds left, or STATE_ERROR for a recording that was too short.
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int time = msg.what;
			if (time == STATE_ERROR) {
				countdownText.setVisibility(View.VISIBLE);
				countdownText.setBackgroundResource(R.drawable.pic_sound_time_error);
				countdownText.setText("语音时间过短");
				// The too-short notice is hidden again after 2 s.
				countdownText.postDelayed(hideCountdownTask, 2000);

			} else {
				countdownText.setVisibility(View.VISIBLE);
				countdownText.setBackgroundResource(R.drawable.pic_sound_time);

				// Shows elapsed seconds. For example, 10.2 s into a recording the timer sends
				// floor(169.8) = 169, and the text is 180 - 169 - 1 = 10''.
				if (time >= COUNT_DOWN_FINAL_SECOND) {
					countdownText.setText(""
							+ (TIME_LIMITATION - time - 1) + "''");
				} else {
					// For example, at 161.5 s elapsed the timer sends 18 and the prompt shows 19.
					countdownText.setText("还可以录制" + (time + 1) + "秒");
				}

				// The countdown hides itself after 1 s once it reaches zero or recording has
				// ended.
				if (time == 0) {
					countdownText.postDelayed(hideCountdownTask, 1000);
				}
				if (state != STATE_RECORDING) {
					countdownText.postDelayed(hideCountdownTask, 1000);
				}
			}
		}
	};

	private Runnable hideCountdownTask = new Runnable() {
		@Override
		public void run() {
			countdownText.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Releases without a stop call. With player null, playbackHandler's next tick fills the ring
	 * and stops looping.
	 */
	public void stopPlayback() {
		releasePlayer();
		progressRing.setProgress(0);
		countdownText.setVisibility(View.INVISIBLE);
	}

	public void releasePlayer() {
		unregisterAudioListener();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Maps the current state to icons, texts and visibility. STATE_PLAYING only swaps the icon.
	 * STATE_READY reopens the file to measure duration.
	 */
	private void updateUi() {
		switch (state) {
		case STATE_IDLE:
			progressFuture.setImageResource(R.drawable.bbs_soundbtn);
			icon.setImageResource(R.drawable.bbs_iconsound);
			progressRing.setProgress(0);
			secondsText.setText(""); 
			countdownText.setVisibility(View.INVISIBLE);
			promptText.setText("长按开始录音");
			promptText.setVisibility(View.VISIBLE);
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
			resetButton.setVisibility(View.GONE);
			pulseImage.setVisibility(View.VISIBLE);
			break;
		case STATE_READY:
			progressFuture.setImageResource(R.drawable.bbs_soundbtn);
			icon.setImageResource(R.drawable.bbs_soundplay);
			// Before the first playback, setMax has not run, so this fills the ring to its default
			// maximum of 60.
			progressRing.setProgress(progressRing.getMax());
			promptText.setVisibility(View.GONE);
			resetButton.setVisibility(View.VISIBLE);
			duration = getAudioDuration();
			countdownText.setVisibility(View.INVISIBLE);
			pulseImage.setVisibility(View.GONE);
			break;
		case STATE_RECORDING:
			progressFuture.setImageResource(R.drawable.bbs_soundbtn);
			icon.setImageResource(R.drawable.bbs_iconsound);
			promptText.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.GONE);
			progressRing.setProgress(progressRing.getMax());
			promptText.setText("松开停止录音");
			break;
		case STATE_PLAYING:
			progressFuture.setImageResource(R.drawable.bbs_soundbtn);
			icon.setImageResource(R.drawable.bbs_soundpause);
			break;
		case STATE_PAUSED:
			progressFuture.setImageResource(R.drawable.bbs_soundbtn);
			icon.setImageResource(R.drawable.bbs_soundplay);
			secondsText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Uses a separate temporary player, released in the finally block, so the playback player is
	 * untouched. Any exception yields 0.
	 */
	private int getAudioDuration() {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.prepare();
			return player.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			player.release();
		}
		return 0;
	}

	/**
	 * Focus and the listener come before the recorder starts. startTime is taken after it, and
	 * then amplitude polling (100 ms) and the limit timer (200 ms) are scheduled.
	 */
	public void startRecording() {
		ensureRecordDir();
		registerAudioListener();
		if (listener != null) {
			listener.onRecordStart();
		}
		recorder.startRecording(AUDIO_DIR + File.separatorChar + AUDIO_FILE_NAME);
		amplitudeHandler.postDelayed(amplitudeTask, AMP_POLL);
		startTime = System.currentTimeMillis();
		timerHandler.postDelayed(recordTimerTask, 200);
	}

	/**
	 * Leaves state unchanged; callers set READY either before (togglePlayback) or after
	 * (recordTimerTask). Under 1000 ms, reset sets IDLE and the too-short notice is queued.
	 * Otherwise filePath is fixed and reported through onRecordFinished.
	 */
	public void stopRecording() {
		if (state == STATE_IDLE) {
			return;
		}
		long endTime = System.currentTimeMillis();
		recorder.stopRecording();
		if (endTime - startTime < 1000) {
			reset();
			updateCountdown(STATE_ERROR);
		} else {
			if (listener != null) {
				listener.onRecordStop();
			}
			filePath = AUDIO_DIR + File.separatorChar + AUDIO_FILE_NAME;
			notifyListener(STATE_READY, filePath);
			unregisterAudioListener();
		}
	}
	
	/**
	 * The result of mkdirs is not checked; a missing directory shows up later as the empty-file
	 * case in recordTimerTask.
	 */
	private void ensureRecordDir() {
		File outDir = new File(AUDIO_DIR);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
	}

	/**
	 * OutOfMemoryError from loading a frame is caught so polling continues. The task reposts only
	 * while recording and removes itself otherwise.
	 */
	private Runnable amplitudeTask = new Runnable() {
		public void run() {
			double amp = recorder.getAmplitude();
			try {
				showAmplitude(amp);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			if (state == STATE_RECORDING) {
				amplitudeHandler.postDelayed(this, AMP_POLL);
			} else {
				amplitudeHandler.removeCallbacks(amplitudeTask);
			}
		}
	};

	/**
	 * Runs every 200 ms from startRecording and enforces the 180 s limit.
	 */
	private Runnable recordTimerTask = new Runnable() {
		@Override
		public void run() {
			long now = System.currentTimeMillis();

			// At the limit, no repost happens, so the timer ends here. timeUp makes the pending
			// finger release ignored.
			if (now - startTime >= TIME_LIMITATION * 1000) {
				timeUp = true;
				stopRecording();
				state = STATE_READY;
				updateUi();
			} else {
				long leftTime = (now - startTime);
				// Integer division floors the seconds left. For example, 1200 ms elapsed gives
				// (180000 - 1200) / 1000 = 178.
				int leftSecond = Integer
						.parseInt(String
								.valueOf((TIME_LIMITATION * 1000 - leftTime) / 1000));
				updateCountdown(leftSecond);

				// An empty file after a second of recording means the recorder got no input.
				if (leftTime >= 1000) {
					filePath = AUDIO_DIR + File.separatorChar + AUDIO_FILE_NAME;
					File f = new File(filePath);
					// After this reset the state is IDLE, so the branch below ends the timer and
					// hides the countdown after 2 s.
					if (f.length() == 0 || !f.exists()) {
						if (state == STATE_RECORDING) {
							recorder.stopRecording();
						}
						reset();
						ToastUtils.show(context,
								R.string.no_record_permission);
					}
				}

				if (state == STATE_RECORDING) {
					timerHandler.postDelayed(this, 200);
				} else {
					countdownText.postDelayed(hideCountdownTask, 2000);
					timerHandler.removeCallbacks(recordTimerTask);
				}
			}
		}
	};

	/**
	 * Returning true keeps the ACTION_UP that follows a handled ACTION_DOWN. Every other action,
	 * including cancel, is ignored.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				timeUp = false;
				onPress();
				updateUi();
				break;
			case MotionEvent.ACTION_UP:
				if (!timeUp) {
					togglePlayback();
					updateUi();
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Only forwards the tap; the view's state stays as it is until reset() is called.
	 */
	OnClickListener resetClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.onResetClicked();
		}
	};

	/**
	 * Registers this view with the AudioRemoteManager singleton so onFocusLost can pause playback.
	 */
	private void registerAudioListener() {
		AudioRemoteManager.getInstance(context).registerListener(this);
	}

	private void unregisterAudioListener() {
		AudioRemoteManager.getInstance(context).unregisterListener(this);
	}
	

	/**
	 * Truncates the amplitude to an int and maps 0–11 to pulse frames. For example, 7.9 becomes 7
	 * and shows anime5. Pairs 1–2, 6–7 and 10–11 share a frame, and any other value shows frame 0.
	 */
	private void showAmplitude(double amp) {
		switch ((int) amp) {
		case 0:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
			break;
		case 1:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime1);
			break;
		case 2:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime1);
			break;
		case 3:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime2);
			break;
		case 4:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime3);
			break;
		case 5:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime4);
			break;
		case 6:
		case 7:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime5);
			break;
		case 8:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime6);
			break;
		case 9:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime7);
			break;
		case 10:
		case 11:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime8);
			break;
		default:
			pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
			break;
		}
	}

	/**
	 * Draws a clockwise arc from twelve o'clock covering progress / max of a full circle, sized
	 * from the anchor view when one is set.
	 */
	class ProgressRingView extends View {

		private int progress = 0;
		private int max = 60;

		private int centerX;
		private int centerY;
		private int radius;
		private Paint paint = new Paint();
		private int color = Color.parseColor("#68c04a");
		private float strokeWidth = 80;
		private View anchorView;

		public ProgressRingView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
			postInvalidate();
		}

		public ProgressRingView(Context context) {
			this(context, null);
		}

		public ProgressRingView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public void setAnchor(View paramView) {
			this.anchorView = paramView;
		}

		/**
		 * Runs on every draw, so it tracks anchor size and overwrites any stroke width given to
		 * setStrokeWidth. For example, an anchor 200 wide gives center 100, stroke 100 and radius
		 * 50, so the stroke covers radii 0–100 and the arc fills as a pie.
		 */
		private void updateLayout() {
			if (anchorView == null) {
				centerX = getWidth() / 2;
				centerY = getHeight() / 2;
				strokeWidth = getWidth() / 2;
			} else {
				centerX = anchorView.getWidth() / 2;
				centerY = anchorView.getHeight() / 2;
				strokeWidth = anchorView.getWidth() / 2;
			}

			radius = (int) (centerX - strokeWidth / 2);

			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setAntiAlias(true);
		}

		RectF arcRect = new RectF();

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			updateLayout();
			arcRect.left = centerX - radius;
			arcRect.top = centerY - radius;
			arcRect.right = centerX - radius + radius * 2;
			arcRect.bottom = centerY - radius + radius * 2;
			// For example, progress 1500 of max 3000 sweeps 180 degrees.
			float percent = (float) progress / (float) max;
			canvas.drawArc(arcRect, -90f, 360 * percent, false, paint);
		}

		public synchronized int getMax() {
			return max;
		}

		/**
		 * Unlike setProgress, which clamps, a negative max throws.
		 */
		public synchronized void setMax(int max) {
			if (max < 0) {
				throw new IllegalArgumentException("max not less than 0");
			}
			this.max = max;
		}

		public synchronized int getProgress() {
			return progress;
		}

		/**
		 * Clamps into [0, max] and redraws with postInvalidate, so background threads may call it.
		 */
		public synchronized void setProgress(int progress) {
			if (progress < 0) {
				progress = 0;
			}
			if (progress > max) {
				progress = max;
			}
			if (progress <= max) {
				this.progress = progress;
				postInvalidate();
			}
		}

		/**
		 * Counts progress up by one every 50 ms on a new thread, in steps rather than
		 * milliseconds. For example, duration 20 takes about one second.
		 */
		public void animateProgress(final int duration) {
			progress = 0;
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (progress <= duration) {
						try {
							setProgress(progress);
							Thread.sleep(50);
							progress++;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}).start();
		}

		public int getColor() {
			return color;
		}

		public void setColor(int rgb) {
			this.color = rgb;
		}

		public float getStrokeWidth() {
			return strokeWidth;
		}

		public void setStrokeWidth(float strokeWidth) {
			this.strokeWidth = strokeWidth;
		}
	}

	/**
	 * Focus regain does nothing, so paused playback does not resume by itself.
	 */
	@Override
	public void onFocusGained() {

	}

	/**
	 * Acts only while the player is playing, so recording continues on focus loss. Playback moves
	 * to PAUSED and, when resumed, restarts from the beginning.
	 */
	@Override
	public void onFocusLost(boolean isTransient) {
		try {
			if (player != null && player.isPlaying()) {
				state = STATE_PAUSED;
				stopPlayback();
				updateUi();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onRecordFinished receives the fixed recording path, and onError always receives STATE_ERROR
	 * as its code.
	 */
	public static interface RecordCallback {
		public void onRecordStart();
		public void onRecordStop();
		public void onReset();
		public void onRecordFinished(String audioPath);
		public void onResetClicked();
		public void onError(int err_code, String err_msg);
	}
}
