/*
 * Builds and posts Android notifications from fields gathered through the nested Builder and
 * copied into this object by build. showByType chooses a presentation, and every show method
 * checks that title and content are non-empty, fills a NotificationCompat.Builder through the
 * shared apply helpers, and posts the result under a newly drawn random id that it returns. The
 * value passed to the Builder as its id is used only as the small icon resource. Static helpers
 * cancel posted notifications and report whether notifications are enabled.
 */
package com.quavivik.pushsdk.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.model.QuavivikPushMessage.Flags;
import com.quavivik.pushsdk.service.PushSdkService;

import java.io.File;
import java.util.Random;

public class NotificationUtils {

	/**
	 * A constant true, so the sound-file log line in applySoundFlags always runs.
	 */
	private final static boolean loggingEnabled = true;

	/**
	 * AUTO chooses one of the other layouts from the fields that are set; CUSTOM posts nothing and
	 * makes showByType return 0; NORMAL is served by showByType's default branch.
	 */
	public static enum ContentType{
		NORMAL,
		BIG_TEXT,
		BIG_IMAGE,
		BIG_TEXT_INBOX,
		CUSTOM,
		AUTO
	}

	/**
	 * Holds the Builder's first argument, which showByType passes to the show methods as the small
	 * icon resource, not as the posted notification id.
	 */
	private final int notificationId;
	private final String title;
	private final String content;
	private final String subText;
	private final String contentInfo;
	private final Flags flags;
	private final Bitmap largeIcon;
	private final File soundFile;
	
	private final String[] lines;
	private final String bigTitle;
	private final String summaryText;
	private final Bitmap bigPicture;
	
	private final boolean fullScreenFlag;
	
	private final int messageType;
	private final int mode;
	private final String messageId;
	
	private final PendingIntent contentIntent;
	private final PendingIntent secondaryIntent;
	private final PendingIntent fullScreenIntent;
	
	private final Parcelable extraParcelable;
	
	private NotificationUtils(Builder builder){
		this.notificationId  = builder.notificationId;
		this.title = builder.title;
		this.content = builder.content;
		this.flags = builder.flags;
		this.subText = builder.subText;
		this.contentInfo = builder.contentInfo;
		this.largeIcon = builder.largeIcon;
		this.soundFile = builder.soundFile;
		
		this.bigPicture = builder.bigPicture;
		this.bigTitle = builder.bigTitle;
		this.summaryText = builder.summaryText;
		
		this.lines = builder.lines;
		
		this.contentIntent = builder.contentIntent;
		this.secondaryIntent = builder.secondaryIntent;
		
		this.fullScreenIntent = builder.fullScreenIntent;
		this.fullScreenFlag = builder.fullScreenFlag;
		
		this.extraParcelable = builder.extraParcelable;
		this.messageId = builder.messageId;
		this.mode = builder.mode;
		this.messageType = builder.type;
	}

	public static class Builder {
		
		private final int notificationId;
		private final String title;
		private final String content;
		
		private String subText;
		private String contentInfo;
		/**
		 * Every builder starts with DEFAULT_ALL until setFlags replaces it.
		 */
		private Flags flags = Flags.DEFAULT_ALL;
		private Bitmap largeIcon;
		private File soundFile;
		
		private String bigTitle;
		private String summaryText;
		private Bitmap bigPicture;
		
		private String[] lines;
		
		private PendingIntent contentIntent;
		private PendingIntent secondaryIntent;
		private PendingIntent fullScreenIntent;
		
		private boolean fullScreenFlag;
		
		private Parcelable extraParcelable;
		private String messageId;
		private int mode;
		private int type;
		
		/**
		 * title and info are not checked here. An empty value makes every show method throw
		 * PushSdkProviderException.
		 */
		public Builder(int id,String title,String info){
			this.notificationId = id;
			this.title = title;
			this.content = info;
		}

		/**
		 * Sets the sub text.
		 * 
		 * @param subText
		 * @return this builder
		 */
		public Builder setSubText(final String subText) {
			this.subText = subText;
			return this;
		}

		/**
		 * Set the flags: sound, vibrate, lights.
		 * 
		 * @param flags
		 * @return this builder
		 */
		public Builder setFlags(final Flags flags) {
			this.flags = flags;
			return this;
		}

		/**
		 * Sets the text shown in the info field of the notification.
		 * 
		 * @param contentInfo
		 * @return this builder
		 */
		public Builder setContentInfo(final String contentInfo) {
			this.contentInfo = contentInfo;
			return this;
		}

		/**
		 * Sets the large icon of the notification.
		 * 
		 * @param bmp
		 *            large icon bitmap
		 * @return this builder
		 */
		public Builder setLargeIcon(Bitmap bmp) {
			this.largeIcon = bmp;
			return this;
		}
		
		/**
		 * Sets the sound file played when the sound flag is set.
		 * 
		 * @param soundFile
		 *            File
		 */
		public Builder setSoundFile(final File soundFile){
			this.soundFile = soundFile;
			return this;
		}
		
		/**
		 * Sets the sound file from a path; an empty path is ignored.
		 * 
		 * @param path
		 * @return this builder
		 */
		public Builder setSoundPath(final String path){
			if(!TextUtils.isEmpty(path)){
				this.soundFile = new File(path);
			}
			return this;
		}

		/**
		 * Used for the big content title and summary text of the
		 * {@link android.support.v4.app.NotificationCompat.BigTextStyle} and
		 * {@link android.support.v4.app.NotificationCompat.InboxStyle}.
		 * 
		 * @param bigTitle
		 *            used as the big content title
		 * @param summaryText
		 *            used as the summary text
		 * @return this builder
		 */
		public Builder setBigTitleAndSummary(final String bigTitle,
				final String summaryText) {
			this.bigTitle = bigTitle;
			this.summaryText = summaryText;
			return this;
		}

		/**
		 * Sets the picture of the
		 * {@link android.support.v4.app.NotificationCompat.BigPictureStyle},
		 * used with ContentType.BIG_IMAGE.
		 * 
		 * @param largeImage
		 * @return this builder
		 */
		public Builder setBigPicture(final Bitmap largeImage) {
			this.bigPicture = largeImage;
			return this;
		}

		/**
		 * Sets the lines (one String item for one line) of the
		 * {@link android.support.v4.app.NotificationCompat.InboxStyle}.
		 * 
		 * @param lines
		 * @return this builder
		 */
		public Builder setLines(final String[] lines) {
			this.lines = lines;
			return this;
		}

		public Builder setContentIntent(final PendingIntent intent) {
			this.contentIntent = intent;
			return this;
		}

		public Builder setSecondaryIntent(final PendingIntent intent) {
			this.secondaryIntent = intent;
			return this;
		}

		/**
		 * Stores a full screen intent and its high priority flag.
		 * 
		 * @param intent
		 * @param highPriority
		 * @return this builder
		 */
		public Builder setFullScreenIntent(final PendingIntent intent,
				final boolean highPriority) {
			this.fullScreenIntent = intent;
			this.fullScreenFlag = highPriority;
			return this;
		}

		/**
		 * The extra, message id, mode and type reach PushSdkService only as extras on the wrapped
		 * click intent, so they have no effect when no content intent is set.
		 */
		public Builder setExtra(final Parcelable parcelable){
			this.extraParcelable = parcelable;
			return this;
		}
		
		public Builder setMessageId(final String mid){
			this.messageId = mid;
			return this;
		}
		
		public Builder setMode(final int mode){
			this.mode = mode;
			return this;
		}
		
		public Builder setType(final int type){
			this.type = type;
			return this;
		}
		
		public NotificationUtils build() {
			return new NotificationUtils(this);
		}
	}

	
	/**
	 * Posts a notification with a big picture style when largeImage is present, otherwise with the
	 * plain layout. The subText parameter becomes the notification's content info through
	 * applyIconAndInfo, and showByType passes contentInfo into it.
	 */
	public int showWithBigPicture(final Context context, final int smallIcon,
			final Bitmap largeIcon, final Bitmap largeImage,
			final String title, final String info, final String subText,
			final Flags flags, final File soundFile,
			final PendingIntent contentIntent, final PendingIntent secondaryIntent)
			throws PushSdkProviderException {
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(info)) {
			throw new PushSdkProviderException(
					"The notify info what title or content is null.");
		}

		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		// Each call draws a new id, so showing the same object twice posts two notifications
		// instead of replacing one.
		final int notificationId = randomId();
		applyBasicInfo(builder, smallIcon, title, info);

		applyIconAndInfo(builder, largeIcon, subText);

		if (largeImage != null) {
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.bigPicture(largeImage);
			builder.setStyle(bigPictureStyle);
		}

		applySoundFlags(builder, flags, soundFile);

		// The full-screen intent and its flag come from this object's fields, not from parameters,
		// in this and the other show methods.
		applyIntents(context, builder, contentIntent, secondaryIntent, fullScreenIntent,
				fullScreenFlag,notificationId);

		nManager.notify(notificationId, builder.build());

		return notificationId;
	}

	protected int showBigText(final Context context, final int smallIcon,
			final Bitmap largeIcon, final String title, final String info,
			final String bigTitle, final String summaryText,
			final String subText, final Flags flags, final File soundFile,
			final PendingIntent contentIntent, final PendingIntent secondaryIntent)
			throws PushSdkProviderException {

		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(info)) {
			throw new PushSdkProviderException(
					"The notify info what title or content is null.");
		}
		
		final int notificationId = randomId();
		
		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		applyBasicInfo(builder, smallIcon, title, info);

		applyIconAndInfo(builder, largeIcon, subText);
		
		// The big text style is applied only when bigTitle is non-empty, and the summary is added
		// only if present. A direct BIG_TEXT call therefore styles the notification even without a
		// summary, while AUTO needs both.
		if (!TextUtils.isEmpty(bigTitle)) {

			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.setBigContentTitle(bigTitle);
			if (!TextUtils.isEmpty(summaryText)) {
				bigTextStyle.setSummaryText(summaryText);
			}
			builder.setStyle(bigTextStyle);
		}

		applySoundFlags(builder, flags, soundFile);

		applyIntents(context, builder, contentIntent, secondaryIntent, fullScreenIntent,
				fullScreenFlag,notificationId);

		nManager.notify(notificationId, builder.build());

		return notificationId;
	}

	protected int showInbox(final Context context, final int smallIcon,
			final Bitmap largeIcon, final String title, final String info,
			final String bigTitle, final String[] lines,
			final String summaryText, final String subText, final Flags flags,
			final File soundFile, final PendingIntent contentIntent,
			final PendingIntent secondaryIntent) throws PushSdkProviderException {

		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(info)) {
			throw new PushSdkProviderException(
					"The notify info what title or content is null.");
		}

		final int notificationId = randomId();
		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		applyBasicInfo(builder, smallIcon, title, info);

		applyIconAndInfo(builder, largeIcon, subText);

		// A null or empty lines array skips the inbox style entirely, even when bigTitle is set.
		// bigTitle itself may be null and is passed as is.
		if (lines != null && lines.length > 0) {

			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			inboxStyle.setBigContentTitle(bigTitle);
			for (String line : lines) {
				inboxStyle.addLine(line);
			}

			if (!TextUtils.isEmpty(summaryText)) {
				inboxStyle.setSummaryText(summaryText);
			}
			builder.setStyle(inboxStyle);
		}

		applySoundFlags(builder, flags, soundFile);

		applyIntents(context, builder, contentIntent, secondaryIntent, fullScreenIntent,
				fullScreenFlag,notificationId);

		nManager.notify(notificationId, builder.build());

		return notificationId;
	}

	protected int showNormal(final Context context, final int smallIcon,
			final Bitmap largeIcon, final String title, final String info,
			final String subText, final Flags flags, final File soundFile,
			final PendingIntent contentIntent, final PendingIntent secondaryIntent)
			throws PushSdkProviderException {

		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(info)) {
			throw new PushSdkProviderException(
					"The notify info what title or content is null.");
		}

		final int notificationId = randomId();
		
		// flags.getMask() is called unguarded, so a null set through setFlags(null) throws
		// NullPointerException here before anything is posted.
		Log.d(NotificationUtils.class.getSimpleName(), "" + title + " | " + info
				+ " | " + flags.getMask() + " | "
				+ (soundFile == null ? "no sound" : soundFile.getAbsoluteFile()));

		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		applyBasicInfo(builder, smallIcon, title, info);

		applyIconAndInfo(builder, largeIcon, subText);

		applySoundFlags(builder, flags, soundFile);

		applyIntents(context, builder, contentIntent, secondaryIntent, fullScreenIntent,
				fullScreenFlag,notificationId);

		nManager.notify(notificationId, builder.build());

		return notificationId;
	}

	private int randomId() {
		// Draws from 0 to 499999. Two notifications that draw the same id share one slot, and the
		// later one replaces the earlier.
		return new Random().nextInt(500000);
	}

	public static void cancelNotification(final Context context,
			final int notifyId) {
		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the untagged notification with this id; pass the value returned by a show
		// method.
		nManager.cancel(notifyId);
	}

	public static void cancelByTag(final Context context, final String tag,final int notifyId) {
		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The show methods post without a tag, so a non-null tag does not match their
		// notifications.
		nManager.cancel(tag,notifyId);
	}
	
	/**
	 * Whether the user lets this app show notifications.
	 */
	public static boolean isNotificationEnabled(final Context context) {
		return android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static void cancelAll(final Context context) {
		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancelAll();
	}
	
	public int showByType(final Context context ,final ContentType type){
		int id = 0;
		switch(type){
		case AUTO:
			// picks inbox, big text, big picture or normal, depending on the fields set
			if(this.lines != null && this.lines.length > 0){
				id = showByType(context, ContentType.BIG_TEXT_INBOX);
			}else if(!TextUtils.isEmpty(this.bigTitle) && !TextUtils.isEmpty(this.summaryText)){
				id = showByType(context,ContentType.BIG_TEXT);
			}else if(this.bigPicture != null){
				id = showByType(context,ContentType.BIG_IMAGE);
			}else{
				id = showByType(context,ContentType.NORMAL);
			}
			break;
		case BIG_IMAGE:
			// this.notificationId fills the small icon parameter, and contentInfo fills the sub
			// text parameter, here and in the branches below.
			id = showWithBigPicture(context, this.notificationId, this.largeIcon, this.bigPicture, this.title, this.content, this.contentInfo, this.flags, this.soundFile, this.contentIntent, this.secondaryIntent);
			break;
		case BIG_TEXT:
			id = showBigText(context, this.notificationId, this.largeIcon, this.title, this.content, this.bigTitle, this.summaryText, this.contentInfo, this.flags, this.soundFile,this.contentIntent, this.secondaryIntent);
			break;
		case BIG_TEXT_INBOX:
			id = showInbox(context, this.notificationId, this.largeIcon, this.title, this.content, this.bigTitle, this.lines, this.summaryText, this.contentInfo, this.flags, this.soundFile, this.contentIntent, this.secondaryIntent);
			break;
		case CUSTOM:
			break;
		// Catches NORMAL; the switch would throw NullPointerException on a null type before
		// reaching any branch.
		default:
			id = showNormal(context, this.notificationId, this.largeIcon, this.title, this.content, this.contentInfo, this.flags, this.soundFile,this.contentIntent, this.secondaryIntent);
			break;
		}
		return id;
	}
	
	private final void applyBasicInfo(final NotificationCompat.Builder builder,
			final int smallIcon, final String title, final String info)
					throws PushSdkProviderException {

		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(info)) {
			throw new PushSdkProviderException(
					"The notify info what title or content is null.");
		}

		// Auto-cancel removes the notification when it is tapped, and the timestamp is the moment
		// the builder is filled.
		builder.setSmallIcon(smallIcon)
				.setContentTitle(title)
				.setContentText(info)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
	}

	private final void applyIconAndInfo(final NotificationCompat.Builder builder,
			final Bitmap largeIcon, final String info) {
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}

		if (!TextUtils.isEmpty(info)) {
			builder.setContentInfo(info);
		}
	}

	private final void applySoundFlags(final NotificationCompat.Builder builder,
			final Flags flags, final File soundFile) {
		// With both a sound file and flags, each mask bit is applied by hand and no defaults are
		// set. For example, mask 0x03 gives the file's sound and vibration but no lights.
		// Otherwise the mask goes to setDefaults, where the same bits 1, 2 and 4 select the system
		// sound, vibration and lights.
		if (soundFile != null && flags != null) {

			if ((flags.getMask() & 0x01) == 0x01) {
				if(loggingEnabled){
					Log.i(NotificationUtils.class.getSimpleName(), "setSoundFile:"
							+ soundFile.getAbsolutePath());
				}
				builder.setSound(Uri.fromFile(soundFile), AudioManager.STREAM_NOTIFICATION);
			}

			if ((flags.getMask() & 0x02) == 0x02) {
				// Android reads the pattern as wait, vibrate, pause, and so on: wait 1 s, vibrate
				// 1 s, pause 1 s, vibrate 1 s, pause 1 s.
				builder.setVibrate(new long[] { 1000l, 1000l, 1000l, 1000l,
						1000l, });
			}

			if ((flags.getMask() & 0x04) == 0x04) {
				// Green light, 100 ms on and 100 ms off.
				builder.setLights(Color.GREEN, 100, 100);
			}

		} else {
			if (flags == null) {
				// A mask of 0 turns off every default sound, vibration and light.
				builder.setDefaults(0x00);
			} else {
				builder.setDefaults(flags.getMask());
			}
		}
	}

	// clicks are routed through PushSdkService, which receives the original pending intent as an extra
	private final void applyIntents(final Context context,
			final NotificationCompat.Builder builder,
			final PendingIntent contentPending,
			final PendingIntent secondaryPending,
			final PendingIntent fullScreenIntent, final boolean fullScreen,final int notificationId) {
		if (contentPending != null) {
			// The "notifictionId" key is spelled as it stands here, and the service must read the
			// same spelling.
			final Intent i = new Intent(context, PushSdkService.class)
					.setAction("com.quavivik.pushsdk.server.SHOW_NOTIFY")
					.putExtra("pending",
							contentPending)
					.putExtra("extra", extraParcelable)
					.putExtra("notifictionId", notificationId)
					.putExtra("mode", mode)
					.putExtra("mid", messageId)
					.putExtra("type", messageType);

			// A request code of twice the notification id keeps one PendingIntent per
			// notification, e.g. id 1234 gives 2468. FLAG_UPDATE_CURRENT replaces the extras of an
			// existing match.
			PendingIntent pending = PendingIntent.getService(context,
					notificationId * 2, i, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pending);
		}

		if (secondaryPending != null) {
			// The delete intent fires when the user dismisses the notification and is used
			// directly, without the service wrapper.
			builder.setDeleteIntent(secondaryPending);
		}

		if (fullScreenIntent != null) {
			// The flag is passed as setFullScreenIntent's high-priority argument.
			builder.setFullScreenIntent(fullScreenIntent, fullScreen);
		}
	}
	
	/**
	 * Returns the Builder's first argument, which serves as the small icon; the ids of posted
	 * notifications are the values returned by the show methods.
	 */
	public int getNotificationId() {
		return notificationId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Flags getFlags() {
		return flags;
	}

	public String getSubText() {
		return subText;
	}

	public String getContentInfo() {
		return contentInfo;
	}

	public Bitmap getLargeIcon() {
		return largeIcon;
	}

	public File getSoundFile() {
		return soundFile;
	}

	public String getBigTitle() {
		return bigTitle;
	}

	public String getSummaryText() {
		return summaryText;
	}

	public Bitmap getBigPicture() {
		return bigPicture;
	}

	public String[] getLines() {
		return lines;
	}

	public PendingIntent getContentIntent() {
		return contentIntent;
	}

	public PendingIntent getSecondaryIntent() {
		return secondaryIntent;
	}

	public PendingIntent getFullScreenIntent() {
		return fullScreenIntent;
	}

	public boolean isFullScreenFlag() {
		return fullScreenFlag;
	}

	/**
	 * Same as calling the Builder constructor; the first argument again ends up as the small icon.
	 */
	public static Builder newBuilder(final int notificationId,final String title,final String content){
		return new NotificationUtils.Builder(notificationId,title,content);
	}
	
}
