/*
 * Builds and posts the audio player's single ongoing notification, a custom layout with a title, a
 * subtitle, a play/stop image and a close image. One shared instance keeps one Builder and one
 * RemoteViews across calls. Text set by showNotification or buildNotification therefore persists
 * when updateNotification later swaps only the play image. The text colors and the image set are
 * chosen once, when the layout is first created, by testing whether the system's default
 * notification text is close to black. updateNotification does nothing until one of the other two
 * has created the layout.
 */
package com.quavivik.hjaudioplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.service.AudioPlayService;

import java.util.LinkedList;

public class PlayNotification {

	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * instance.
	 */
	private static volatile PlayNotification instance;

	/**
	 * Read once at class initialization, so the three action strings below are the app's package
	 * name plus a fixed suffix.
	 */
	private static final String packageName = AppEnvironment.getInstance().getApplication().getPackageName();

	/**
	 * Broadcast actions fired by the play image, the close image and dismissal of the
	 * notification; receivers must register these exact strings.
	 */
	public static final String ACTION_PLAY_CLICK = packageName + ".audio.play.click";
	public static final String ACTION_PLAY_CLOSE = packageName + ".audio.play.close";
	public static final String ACTION_PLAY_DELETE = packageName + ".audio.play.delete";

	/**
	 * One fixed id, so every notify call replaces the same notification instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 10001;

	/**
	 * Static and overwritten on every build, update or show; it holds the last state read, not a
	 * live one.
	 */
	private static boolean isPlaying;
	/**
	 * Zero or negative falls back to the launcher icon when the builder is configured.
	 */
	private int smallIcon;
	private RemoteViews remoteViews;
	/**
	 * Stays false until initRemoteViews runs, because only that method computes it.
	 */
	private boolean isDarkTheme = false;
	/**
	 * Created once and reused, so the content intent, ticker, icon and delete intent set by
	 * earlier calls carry over to later builds.
	 */
	private Builder builder;
	
	private PlayNotification(){}
	
	/**
	 * The first context passed creates the builder and later contexts are ignored; synchronized so
	 * two concurrent first calls still create only one.
	 */
	public synchronized Builder getBuilder(Context context){
		if(builder == null){
			builder = new Builder(context);
		}
		return builder;
	}

	public static PlayNotification getInstance() {
		if (instance == null) {
			synchronized (PlayNotification.class) {
				if (instance == null) {
					instance = new PlayNotification();
				}
			}
		}

		return instance;
	}

	/**
	 * A null or empty uri becomes defaultUri inside createUrlIntent.
	 */
	public Notification buildNotification(Context context, String title, String subTitle, String ticker, String uri) {
		return buildNotification(context, title, subTitle, ticker, createUrlIntent(context, uri));
	}

	/**
	 * The context must be an AudioPlayService, because it is cast to read the player state; any
	 * other context throws ClassCastException.
	 */
	public Notification buildNotification(Context context, String title, String subTitle, String ticker, Intent intent) {
		Builder builder = getBuilder(context); 
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setTicker(ticker);
		builder.setSmallIcon(smallIcon > 0 ? smallIcon : R.drawable.ic_launcher);
		builder.setAutoCancel(true);
		Notification notification = getBuilder(context).build();
		// The first call creates the layout and fixes the theme for the life of this instance.
		if (remoteViews == null) {
			initRemoteViews(context);
		}
		notification.contentView = remoteViews;
		remoteViews.setTextViewText(R.id.title, title);
		remoteViews.setTextViewText(R.id.sub_title, subTitle);
		isPlaying = ((AudioPlayService) context).getPlayer().isPlaying();
		// The play image depends on both the cached theme and whether the player is playing, which
		// gives one of four drawables.
		if(isDarkTheme)
			notification.contentView.setImageViewResource(R.id.play_image_view, isPlaying ? R.drawable.icon_paly
					: R.drawable.icon_stop);
		else 
			notification.contentView.setImageViewResource(R.id.play_image_view, isPlaying ? R.drawable.icon_paly_dark
					: R.drawable.icon_stop_dark);
		// Plain assignment replaces every flag the builder set, including auto-cancel, leaving
		// only the ongoing flag.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}

	/**
	 * The builder field must already exist, because the delete intent is attached to it; both
	 * callers call getBuilder first.
	 */
	private void initRemoteViews(Context context) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);

		setClickIntent(context, remoteViews, R.id.play_image_view, ACTION_PLAY_CLICK);
		setClickIntent(context, remoteViews, R.id.close_image_view, ACTION_PLAY_CLOSE);
		setDeleteIntent(context, builder, ACTION_PLAY_DELETE);
		
		isDarkTheme = isDarkTheme(context);
		if(isDarkTheme){
			
			remoteViews.setInt(R.id.title, "setTextColor",context.getResources().getColor(R.color.player_title_color_theme_dark));
			remoteViews.setInt(R.id.sub_title, "setTextColor",context.getResources().getColor(R.color.player_subtitle_color_theme_dark));
		}else {
			remoteViews.setInt(R.id.title, "setTextColor",context.getResources().getColor(R.color.player_title_color_theme_light));
			remoteViews.setInt(R.id.sub_title, "setTextColor",context.getResources().getColor(R.color.player_subtitle_color_theme_light));
		}
	}

	/**
	 * Both click intents use request code 0 but different actions, so they stay two distinct
	 * PendingIntents.
	 */
	private void setClickIntent(Context context, RemoteViews remoteViews, int viewID, String action) {
		Intent intent = new Intent(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(viewID, pendingIntent);
	}

	private void setDeleteIntent(Context context, Builder notificationBuilder, String action) {
		Intent intent = new Intent(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setDeleteIntent(pendingIntent);
	}

	/**
	 * Rebuilds from the shared builder and layout, so the title and subtitle stay as last set and
	 * only the play image follows the player's current state.
	 */
	public void updateNotification(Context context) {
		if (context == null || remoteViews == null) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		isPlaying = ((AudioPlayService) context).getPlayer().isPlaying();
		Notification nt = getBuilder(context).build();
		nt.contentView = remoteViews;
		if(isDarkTheme)
			nt.contentView.setImageViewResource(R.id.play_image_view, isPlaying ? R.drawable.icon_paly
						: R.drawable.icon_stop);
		else 
			nt.contentView.setImageViewResource(R.id.play_image_view, isPlaying ? R.drawable.icon_paly_dark
					: R.drawable.icon_stop_dark);
		nt.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(NOTIFICATION_ID, nt);
	}

	/**
	 * The playing image is forced without querying the player, so any context works here. No
	 * ongoing flag is assigned, so the builder's auto-cancel flag stays in effect.
	 */
	public void showNotification(Context context, String title, String subTitle, String ticker, String uri) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		isPlaying = true;
		getBuilder(context);
		if (remoteViews == null) {
			initRemoteViews(context);
		}
		RemoteViews views = remoteViews;
		views.setImageViewResource(R.id.play_image_view, isDarkTheme ? R.drawable.icon_paly
					: R.drawable.icon_paly_dark);
		views.setTextViewText(R.id.title, title);
		views.setTextViewText(R.id.sub_title, subTitle);

		Intent url = createUrlIntent(context, uri);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,url, PendingIntent.FLAG_UPDATE_CURRENT);

		Builder builder = getBuilder(context);
		builder.setContentIntent(pendingIntent);
		builder.setTicker(ticker);
		builder.setSmallIcon(smallIcon > 0 ? smallIcon : R.drawable.ic_launcher);
		builder.setAutoCancel(true);
		
		Notification notification = getBuilder(context).build();
		notification.contentView = views;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Public, static and mutable; setDefaultUri changes it for every later intent.
	 */
	public static String defaultUri = "example://player.example";

	private Intent createUrlIntent(Context context, String uri) {
		Intent intent = new Intent();
		// SINGLE_TOP makes an activity already at the top receive the intent instead of a new
		// instance being started.
		intent.setData(Uri.parse(TextUtils.isEmpty(uri) ? defaultUri : uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * @param smallIcon
	 *            the smallIcon to set
	 */
	public void setSmallIcon(int smallIcon) {
		this.smallIcon = smallIcon;
	}

	/**
	 * An instance method writing the static field, so the change applies to every caller.
	 */
	public void setDefaultUri(String defaultUri) {
		PlayNotification.defaultUri = defaultUri;
	}
	
	
	/**
     * @description  判断notification的颜色
     * @return      true为暗色； false为浅色；
     * */
    public static boolean isDarkTheme(Context context){
    	// Example: white text (255,255,255) is far from black, so the result is true (dark). Text
    	// #202020 differs by 32 per channel, giving 3×1024 = 3072, under 32400, so it counts as
    	// similar and the result is false (light).
    	boolean sClassicColor = isColorSimilar(Color.BLACK, getTextColor(context));
        return !sClassicColor;
    }
    
    /**
     * 获取Notification默认的字体颜色，用来判断Notification显示黑色还是白色
     */
    private static int getTextColor(Context context) {
    	// If findTextColor finds nothing, 0 is returned; isColorSimilar forces it opaque, so it
    	// counts as black and the theme comes out light.
    	int textColor = 0;

        // 获取新建通知的布局
    	@SuppressWarnings("deprecation")
		Builder builder = new NotificationCompat.Builder(context);
        Notification notification= builder.build();
        // An empty compat notification is built only to find the system layout and read its
        // default text color. From Android N on, build() leaves contentView empty, and the
        // layout comes from the platform builder.
        int layoutId = (notification.contentView != null ? notification.contentView
                : Notification.Builder.recoverBuilder(context, notification).createContentView()).getLayoutId();

        // 从layoutId中inflater布局出来
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(layoutId, null, false);
        
        // 优先取标题控件的字体颜色，没有标题控件时遍历布局查找TextView
        if (viewGroup.findViewById(android.R.id.title) != null) {
            textColor = ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
        } else {
            textColor = findTextColor(viewGroup);
        }

        return textColor;
    }

    /**
     * 遍历布局，取最后找到的非白色TextView的字体颜色
     */
    private static int findTextColor(ViewGroup viewGroup) {
        // Breadth-first walk with a queue. Each TextView whose color is not pure white overwrites
        // textColor, so the last such TextView in visiting order wins.
        LinkedList<ViewGroup> viewGroups = new LinkedList<ViewGroup>();
        viewGroups.add(viewGroup);

        int textColor = 0;

        while (viewGroups.size() > 0) {
            ViewGroup group = viewGroups.getFirst();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewGroup) {
                    viewGroups.add((ViewGroup) group.getChildAt(i));
                } else if (group.getChildAt(i) instanceof TextView) {
                    if (((TextView) group.getChildAt(i)).getCurrentTextColor() != Color.WHITE) {
                        textColor = ((TextView) group.getChildAt(i)).getCurrentTextColor();

                    }
                }
            }
            // The group is always at the head, so this removes the head, which is the dequeue
            // step.
            viewGroups.remove(group);
        }

        return textColor;
    }

    /**
     * 判断两种颜色是否相近
     */
    private static boolean isColorSimilar(int color1, int color2) {
        // The distance below is squared, so it is compared with 180×180 = 32400.
        int d = 180; // 最大色差

        // Alpha is forced opaque, so only the RGB channels affect the distance.
        int a = 0xFF000000 | color1;
        int b = 0xFF000000 | color2;
        // Subtraction binds before >>, so each masked difference is shifted down to a signed
        // channel difference between -255 and 255 before it is squared. The largest possible sum
        // is 3×65025, which fits in an int.
        int newColor = ((a & 0x00FF0000) - (b & 0x00FF0000) >> 16) * ((a & 0x00FF0000) - (b & 0x00FF0000) >> 16)
                + ((a & 0x0000FF00) - (b & 0x0000FF00) >> 8) * ((a & 0x0000FF00) - (b & 0x0000FF00) >> 8)
                + ((a & 0x000000FF) - (b & 0x000000FF)) * ((a & 0x000000FF) - (b & 0x000000FF));

        return newColor < d * d;
    }
}
