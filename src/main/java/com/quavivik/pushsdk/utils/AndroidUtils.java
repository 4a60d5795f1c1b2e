/*
 * Static helpers the push SDK uses against the Android platform: starting PushSdkService with a
 * bundle, a string map or a push message, turning URI strings into intents, hashing with MD5, and
 * reading the app's own metadata, version, permissions, screen size, network type and device id.
 * The send methods each build an explicit intent for PushSdkService with the payload under "data"
 * and a boolean "isMi" extra, so the service reads the same keys whichever method sent it. Most
 * query helpers catch NameNotFoundException and fall back to null, an empty string, zero or a
 * default value. The nested PackageHelper asks about other installed packages by name, and its
 * lookup methods let NameNotFoundException reach the caller.
 */
package com.quavivik.pushsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.quavivik.pushsdk.service.PushSdkService;

import java.math.BigInteger;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidUtils {
	
	
	/**
	 * Any exception from building the intent or starting the service is printed and swallowed, so
	 * the caller gets no failure signal; sendMapToService below has no such catch and lets
	 * exceptions propagate.
	 */
	public static void sendBundleToService(final Context context,final String action,final Bundle bundle,boolean android){		
        try{
        	final Intent intent = new Intent(action);
        	intent.putExtra("data", bundle);
        	intent.putExtra("isMi", android);        	
        	intent.setClass(context, PushSdkService.class);
			context.startService(intent);
        }catch(Exception ex){
        	ex.printStackTrace();
        }
    }
	
	public static void sendMapToService(final Context context,final String action,final Map<String, String> map,boolean android){
		final Bundle bundle = new Bundle();
		// Each entry becomes a string extra in the bundle under its own key; a null map throws
		// NullPointerException here.
		final Set<String> keys = map.keySet();
		for(final String key : keys){
			bundle.putString(key, map.get(key));
		}
		final Intent intent = new Intent(action);
		intent.putExtra("data", bundle);
		intent.putExtra("isMi", android);
		intent.setClass(context, PushSdkService.class);
		context.startService(intent);
	}
	
	public static void sendMessageToService(final Context context,final String action,final QuavivikPushMessage message,int type){		
        final Intent intent = new Intent(action);
    	intent.putExtra("data", message);
    	intent.putExtra("msg_id", message.getTrack());
    	// isMi is true only for type 1; the raw type also travels under "type", so the service can
    	// tell the other types apart.
    	intent.putExtra("isMi", type == 1);
    	intent.putExtra("type", type);
    	intent.setClass(context, PushSdkService.class);
		context.startService(intent);
    }
	
	public static Intent parseHttpIntent(final String uri){
		
		return parseIntentUri(uri, "http");
	}
	
	/**
	 * Turns a URI string into an intent, falling back to ACTION_VIEW with the raw string as data
	 * and, when defScheme is given, adding that scheme to scheme-less data.
	 */
	public static Intent parseIntentUri(final String uri,final String defScheme){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		 
		boolean parseUri = true;
		
		try{
			// With URI_INTENT_SCHEME an "intent:" string yields its full encoded intent, and any
			// other parsable string yields an ACTION_VIEW intent with the string as data.
			intent = Intent.parseUri(uri,Intent.URI_INTENT_SCHEME);
		}catch(URISyntaxException ex){
			ex.printStackTrace();
			parseUri = false;
		}
		
		// Only the fallback needs this, because the ACTION_VIEW intent created above has no data
		// yet.
		if(!parseUri){
			intent.setData(Uri.parse(uri));
		}
		
		if(defScheme != null && intent.getData() != null && intent.getData().getScheme() == null){
			intent.setData(Uri.parse(defScheme + "://" + intent.getDataString()));
		}
		
		return intent;
	}
	
	public static Intent getLaunchIntent(final Context context, final String uri) throws PackageManager.NameNotFoundException{
		String packageName = uri;
		if(uri.startsWith("luanch://")){
			packageName = uri.substring("luanch://".length(), uri.length());
		} 
		Log.d("AndroidUtils", "luanch:" + packageName);
		
		PackageManager packageManager = context.getPackageManager();
		
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// that null is returned to the caller.
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if(intent != null){
			// SINGLE_TOP makes the launch reuse the activity when it is already on top of its
			// task, instead of creating a new instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}

		return intent;
	}
	
	public static Intent createComponentIntent(final String packageName,final String clazz){
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(packageName, clazz));
		return intent;
	}
	
	/**
	 * Make an MD5 hash string from a input string.
	 * 
	 * @param s
	 * String
	 * @return md5 hash string.
	 */
	public static String md5(final String s) {
		if (s == null) {
			throw new IllegalArgumentException("The argument origin is null.");
		}
		String result = null;
		try {
			// getBytes uses the platform default charset, so the same text can hash differently
			// under another charset; the result is null if MD5 is unavailable.
			result = md5Hex(s.getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Calculate a MD5 hash string from a byte array.
	 * 
	 * @param data
	 *            byte[]
	 * @return MD5 hash string
	 */
	public static String md5Hex(final byte[] data) {
		if (data == null) {
			throw new IllegalArgumentException("The argument data is null.");
		}
		String result = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(data);
			// Signum 1 reads the digest as an unsigned number, and toString(16) drops leading
			// zeros. A digest starting with byte 0x0a prints as 31 hex digits, and padLeft
			// restores the fixed 32.
			BigInteger bigInt = new BigInteger(1, bytes);
			result = padLeft(bigInt.toString(16), 32);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Pads <code>s</code> with '0' to reach a length of <code>length</code> starting from
	 * the left.
	 * 
	 * @param s
	 *            a string.
	 * @param length
	 *            length.
	 * @return the transformed string.
	 */
	public static final String padLeft(String s, int length) {
		if (s == null) {
			s = "";
		}

		StringBuilder sb = new StringBuilder(length);
		int strLen = s.length();
		// When s is already at least length long, delta is zero or negative, the loop does not run
		// and s comes back unchanged, not truncated; padLeft("7f", 4) gives "007f".
		int delta = length - strLen;

		for (int i = 0; i < delta; i++) {
			sb.append('0');
		}

		sb.append(s);

		return sb.toString();
	}
	
	/**
	 * get meta data.
	 * 
	 * @param context
	 * @param name
	 * @return
	 */
	public static final String getMetaData(Context context, String name) {
		String result = null;
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			result = appInfo.metaData != null ? appInfo.metaData.getString(name) : null;
			// An integer meta-data value makes getString return null, so a key that exists is
			// reread with getInt; android:value="123" becomes "123", and a key holding another
			// type yields "0", getInt's default.
			if (result == null && appInfo.metaData != null && appInfo.metaData.containsKey(name)) {
				int value = appInfo.metaData.getInt(name);
				result = String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns the screen size.
	 * 
	 * @param context
	 * @return
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics created above are replaced by the resources' own, so the first allocation is
		// never read.
		dm = context.getResources().getDisplayMetrics();

		// Formatted as width then height, e.g. "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * Returns appVersionName.appVersionCode
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionNameCode(Context context) {
		String versionName = "";
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				if (pi != null) {
					// For example, versionName "1.2" and versionCode 5 give "1.2.5"; a null
					// versionName gives "null.5".
					versionName = pi.versionName + "." + pi.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return versionName;
	}

	/**
	 * Returns version name
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				// A found package with a null versionName returns null; "0.0.0" comes only from a
				// failed lookup.
				return pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "0.0.0";
	}

	/**
	 * Returns version code
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				versionCode = pi.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Check if the application has the permission. Note: Permission can only
	 * get if it has declared in the AndroidManifest.xml file.
	 * 
	 * @param context
	 * @param permission
	 * @return
	 */
	public static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		// The grant is checked against this app's own package name.
		boolean hasPermission = pm.checkPermission(permission,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		return hasPermission;
	}

	/**
	 * Returns network type
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getNetworkType(Context context) {
		// Returns "" without a context or without ACCESS_NETWORK_STATE, "wifi" on Wi-Fi, the
		// mobile network's extra info on other connections, and "offline" when nothing usable is
		// found.
		String name = "";
		if (context == null) {
			return name;
		}

		// get network state and type
		if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			return name;
		}

		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectManager != null) {
			NetworkInfo mobWifiInfo = connectManager.getActiveNetworkInfo();

			name = mobWifiInfo != null ? mobWifiInfo.getTypeName()
					.toLowerCase() : null;
			// Any active type other than wifi is replaced by the mobile network's extra info, so a
			// cellular link reports that string instead of "mobile". If no mobile NetworkInfo
			// exists, the lowercase type name stays.
			if (mobWifiInfo != null && (TextUtils.isEmpty(name) || !name.equals("wifi"))) {
				mobWifiInfo = connectManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mobWifiInfo != null) {
					name = mobWifiInfo.getExtraInfo();
				}
			}

			// Covers both no active network (name is null) and a mobile network whose extra info
			// is empty.
			if (TextUtils.isEmpty(name)) {
				name = "offline";
			}

		}
		return name;
	}

	/**
	 * Returns Device id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String deviceId = "";

		if (context == null) {
			return deviceId;
		}

		// Without READ_PHONE_STATE the empty string is returned instead of querying the telephony
		// service.
		if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return deviceId;
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			// The telephony value is passed through as is, so the result can be null.
			deviceId = tm.getDeviceId();
		}
		return deviceId;
	}
	
	public static String getAppKey(Context context){
		// Reads the "ANS_APPKEY" manifest meta-data; numeric values come back as decimal strings
		// through getMetaData.
		return getMetaData(context, "ANS_APPKEY");
	}
	
	public static String getChannel(Context context){
		return getMetaData(context, "ANS_CHANNEL");
	}
	
	public static class PackageHelper {

		public static boolean isAppInForeground(Context context) {
			
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the most recent task is requested; the app counts as foreground when that
			// task's top activity belongs to this package.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if(tasks == null || tasks.isEmpty()){
				return false;
			}
			ActivityManager.RunningTaskInfo cinfo = tasks.get(0);
			String cname = cinfo.topActivity.getPackageName();
			
			if(!TextUtils.isEmpty(cname) && cname.equals(context.getPackageName())){
				return true;
			}
			
			return false;
		}

		public static Drawable getAppIcon(final Context context, final String pckg) throws PackageManager.NameNotFoundException {
			
			PackageManager pm = context.getPackageManager();
			
			PackageInfo packageInfo = pm.getPackageInfo(pckg, 0);
	
			Drawable appIcon = packageInfo.applicationInfo.loadIcon(pm);
			
			return appIcon;
		}

		public static int getAppIconResId(final Context context, final String pckg) throws PackageManager.NameNotFoundException {
			
			PackageManager pm = context.getPackageManager();
			
			PackageInfo packageInfo = pm.getPackageInfo(pckg, 0);
		
			// This is a resource id in the other package's resources, and 0 when that application
			// declares no icon.
			int resId = packageInfo.applicationInfo.icon;
			
			return resId;
			
		}

		public static void startActivityByComponent(final Context context,final String pckg,final String clazz){
			
			Intent intent = new Intent();
			
			intent.setComponent(new ComponentName(pckg, clazz));
			
			// Starts the component without an action, so the target activity must be exported to
			// be reachable from another package.
			context.startActivity(intent);
			
		}

		public static String getAppVersionName(final Context context,final String pckg) throws PackageManager.NameNotFoundException{
			
			PackageManager pm = context.getPackageManager();
			
			PackageInfo packageInfo = pm.getPackageInfo(pckg, 0);
			
			String versionName = packageInfo.versionName;
			
			return versionName;
		}
		
		public static int getAppVersionCode(final Context context,final String pckg) throws PackageManager.NameNotFoundException{
			
			PackageManager pm = context.getPackageManager();
			
			PackageInfo packageInfo = pm.getPackageInfo(pckg, 0);
			
			int versionCode = packageInfo.versionCode;
			
			return versionCode;
		}
	}
}
