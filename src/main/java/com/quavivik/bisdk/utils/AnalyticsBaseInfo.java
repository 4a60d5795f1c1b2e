/*
 * Static helpers that read app, device, network, telephony and location details from the Android
 * framework and return them, mostly as strings, for analytics data. Many of the Context-taking
 * methods return an empty string, null or false instead of throwing when the context is null, when
 * a permission checked through hasPermission is not granted, or when the system service is absent.
 * The app key and channel come from manifest meta-data through the private getMetaData, and the
 * user id comes from AppPreferences. Apart from the NOT_SUPPORTED constant the class keeps no
 * state.
 */
package com.quavivik.bisdk.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quavivik.bisdk.database.AppPreferences;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Abstract:该类主要用于获取app、手机的各种基本信息
 */
public final class AnalyticsBaseInfo {

    /**
     * Returned by getBluetoothAddress and getImei when the platform call gives null. An empty
     * string from those methods instead means there is no context, the permission is missing or
     * there is no service.
     */
    public static final String NOT_SUPPORTED = "notsupport";

    /**
     * Reads the ANS_APPKEY meta-data entry. The result is empty for a null context and null when
     * the meta-data bundle exists but has no such key.
     */
    public static String getAppKey(Context context){
        return getMetaData(context, "ANS_APPKEY");
    }
    
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     *   获取设备分辨率 
     * 
     *    @param context
     *    @return 
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        
        // Uses the current display metrics, so the order follows the current orientation: width
        // 1080 and height 2340 give "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }
    
    /**
     * 获取设备的型号
     */
    public static String getDeviceModel() {
        
        String strManufacturer = android.os.Build.MANUFACTURER;
        
        String strModel = android.os.Build.MODEL;
        
        if (null != strManufacturer && null != strModel) {
            
            // The manufacturer is added only when the model does not already start with it, and
            // the check is case-sensitive. Manufacturer "Acme" with model "X1" gives "Acme X1",
            // while model "Acme X1" stays unchanged.
            if (!strModel.startsWith(strManufacturer)) {
                
                strModel = strManufacturer + " " + android.os.Build.MODEL;
            }
        } else {
            
        	// If either build field is null, the result is the literal "unknow".
        	strModel = "unknow";
        }
        
        return strModel;
    }
    
    /**
     * 获取版本号--名称
     */

	public static String getAppVersion(Context context) {

		String version = "";

		if (context != null) {

			PackageManager packageManager = context.getPackageManager();

			try {

				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

				if (packageInfo != null) {

					version = packageInfo.versionName + "." + packageInfo.versionCode;

				}

			} catch (PackageManager.NameNotFoundException e) {

				// If the package lookup fails, the method returns the empty string.
				e.printStackTrace();
				
			}
		}

		return version;
	}

    /**
     * 获取联网方式
     * 
     * wifi，移动网络的附加信息，offline(没有网络)
     */
    @SuppressLint("DefaultLocale")
	public static String getNetworkType(Context context) {

        // Possible results are: "" for a null context, a missing ACCESS_NETWORK_STATE or no
        // ConnectivityManager; "wifi"; the mobile network's extra info; "unknown"; or "offline".
        String netType = "";
        
        if (context == null) {
            
            return netType;
        }
        
        if (!hasPermission(context,
                "android.permission.ACCESS_NETWORK_STATE")) {
            
            return netType;
        }
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (cm != null) {
            
        	 NetworkInfo info = cm.getActiveNetworkInfo();
             
             if (info != null) {
                 
                 // Lower-cases the type name so that "WIFI" matches the "wifi" check below.
                 netType = info.getTypeName().toLowerCase();
                 
                 // 如果是wifi,
                 
                 if (!TextUtils.isEmpty(netType) && netType.equals("wifi")) {
                     
                     // do nothing
                     
                 } else {
                     
                     // 不是wifi
                     
                     try {
                         
                         // For any active network that is not wifi, the result is the extra info
                         // of the TYPE_MOBILE network, not the active network's type name. If the
                         // mobile NetworkInfo is null, the call throws and the result falls back
                         // to "unknown".
                         netType = cm.getNetworkInfo(
                                 ConnectivityManager.TYPE_MOBILE).getExtraInfo();
                         
                     } catch (Exception e) {

                         e.printStackTrace();
                         
                         netType = "unknown";
                     }
                 }
             } else {
                 
                 // A null here is turned into "offline" below, and so is an empty or null extra
                 // info.
                 netType = null;
             }
             
             if (TextUtils.isEmpty(netType)) {
                 
                 netType = "offline";
             }
        }
        
        return netType;
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        
        // Reads "user_id" from the AppPreferences singleton. Returns an empty string if no value
        // was ever stored.
        return AppPreferences.getInstance().getString("user_id", "");
    }
    
    /**
     * 获取当前时间
     */
    @SuppressLint("SimpleDateFormat")
	public static String getCurrentTime() {
       
        Date currentTime = new Date();
        
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The output is local time in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        return formatter.format(currentTime);
    }
    
    /**
     * 将时间戳格式化为日期字符串
     */
    public static String formatTime(long datetime) {
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        // The argument is epoch milliseconds. SimpleDateFormat.format accepts the boxed Long as a
        // Number and renders it in the default time zone.
        return formatter.format(datetime);
    }
    
    /**
     * 获取运营商编号(国家码 + 网络运营商码)
     */
    public static String getNetworkOperator(Context context) {
        
        if (context != null) {
            
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            
            if (telephonymanager != null) {
                
                String networkOperator = telephonymanager.getNetworkOperator();
                
                // The operator string is a three-digit MCC followed by the MNC. Anything shorter
                // than 4 characters counts as unavailable, and the method returns "".
                if (!TextUtils.isEmpty(networkOperator)
                        && networkOperator.length() >= 4) {
                    
                    return networkOperator;
                }
            }
        }
        
        return "";
    }
    
    /**
     * 获取ID
     * 
     * MCC(Mobile Country Code):移动国家代码,即:国家码;由三位数字组成。
     * 
     * MNC(Mobile Network Code):移动网络码,即:运营商码。
     */
    public enum  ID{
    	/**
    	 * Selects which part of the operator string getNetworkCode returns.
    	 */
    	MCC,MNC
    }
    /**
     * For operator "12345", MCC gives "123" and MNC gives "45", kept as strings so leading zeros
     * survive. Returns null when the context or service is missing or the operator string is
     * shorter than 4 characters.
     */
    public static String getNetworkCode(Context context, ID mccormnc) {
        
        if (context != null) {
            
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            
            if (telephonymanager != null) {
                
                String networkOperator = telephonymanager.getNetworkOperator();
                
                if (!TextUtils.isEmpty(networkOperator)
                        && networkOperator.length() >= 4) {
                    
                	switch (mccormnc){
                	
                		case MCC:
                			return networkOperator.substring(0, 3);
                		case MNC:
                			return networkOperator.substring(3);
                	}
                    
                }
            }
        }
        
        return null;
    }

    /**
     * 获取渠道名称
     * 
     * @param context
     * @return
     */
    
    public static String getChannel(Context context) {
        
        return getMetaData(context, "ANS_CHANNEL");
    }
    
    /**
     * 获取当前时间戳(秒)
     */
    public static String getTimestamp() {
        
        // Integer division truncates milliseconds to whole seconds: 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取手机IMSI号
     */
    public static String getSubscriberId(Context context) {

        // Reading the IMSI needs READ_PHONE_STATE. Every failure path, including a null from the
        // platform, yields "" here, whereas getImei uses NOT_SUPPORTED.
        String subscriberId = "";

        if (context == null) {

            return subscriberId;
        }

        if (!hasPermission(context,
                "android.permission.READ_PHONE_STATE")) {

        	return subscriberId;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {

            subscriberId = telephonyManager.getSubscriberId();

            if (subscriberId == null) {

            	subscriberId = "";
            }
        }

        return subscriberId;
    }

    /**
     * 获取手机网卡mac地址
     */
    public static String getMacAddress(Context context) {

		String macAddress = "";

		if (context == null) {

			return macAddress;
		}

		if (!hasPermission(context,

		"android.permission.ACCESS_WIFI_STATE")) {

			return macAddress;
		}

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null) {

		    try {

		        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

				// A null connection info gives "", but a null from getMacAddress is returned as
				// null.
				macAddress = wifiInfo != null ? wifiInfo.getMacAddress() : "";

			} catch (NullPointerException e) {

				e.printStackTrace();
			}
		}

		return macAddress;
    }

    /**
     * 检测权限
     */
    public static boolean hasPermission(Context context, String perm) {
        
        // Checks the permission for the app's own package. It dereferences context, so callers
        // test context for null first.
        return context.getPackageManager().
                checkPermission(perm, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

	public static String getSerialNumber() {

		return Build.SERIAL;
	}
	
	public static String getSystemSerial() {
		String serial = null;
		try {
			// Reads the system property ro.serialno through reflection, with "" as the default
			// when the property is unset. Returns null if any reflective step throws. Because get
			// is static, the receiver passed to invoke is ignored.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			serial = (String) get.invoke(c, "ro.serialno", "");
		} catch (Exception ignored) {
		}
		return serial;
	}

    public static String getAndroidId(Context context){
        String Id = "";
        if (context != null) {
            // Returns the ANDROID_ID secure setting; the result is "" only when context is null.
            Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return Id;
    }

    public static String getLanguage() {
        // Language code of the default locale, for example "en".
        return Locale.getDefault().getLanguage();
    }

    public static String getBluetoothAddress(Context context){
        String bluetoothAddress = "";
        if (context != null){
            // Returns "" for a null context, a missing BLUETOOTH permission or no adapter. Returns
            // NOT_SUPPORTED when the adapter reports a null address.
            if (hasPermission(context, "android.permission.BLUETOOTH")) {
                BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (blueToothAdapter != null) {
                    bluetoothAddress = blueToothAdapter.getAddress();
                    if (bluetoothAddress == null){
                        bluetoothAddress = NOT_SUPPORTED;
                    }
                }
            }
        }
        return bluetoothAddress;

    }

    /**
     * 获取设备的ID-IMEI
     */
    public static String getImei(Context context) {

        String deviceId = "";
        if (context == null) {
            return deviceId;
        }

        // Returns "" for a missing READ_PHONE_STATE or no telephony service. A null device id
        // becomes NOT_SUPPORTED.
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                deviceId = telephonyManager.getDeviceId();

                if (deviceId == null) {
                    deviceId = NOT_SUPPORTED;
                }
            }
        }
        return deviceId;
    }

    public static boolean hasLocationService(Context context){
        LocationManager locationManager = null;
        if (context == null) {
            return false;
        }
        // Tests only that the service object exists, not whether location is switched on.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return true;
    }

    public static boolean hasBluetooth(Context context){
        BluetoothAdapter bluetoothAdapter = null;
        try {
            // Ignores context. An exception from the adapter lookup is treated the same as a null
            // adapter.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bluetoothAdapter == null){
            return false;
        }
        return true;
    }

    public static boolean hasSensor(Context context){
        SensorManager sensorManager = null;
        if (context == null) {
            return false;
        }
        // Tests only that a SensorManager exists, not whether any particular sensor is present.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return false;
        }

        return true;
    }

    public static boolean hasWifi(Context context){
        WifiManager wifiManager = null;
        if (context == null) {
            return false;
        }
        // Tests only that a WifiManager exists, not whether Wi-Fi is enabled.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        return true;
    }

    /**
     *    检查PATH中是否存在可执行的su
     */
    public static boolean isRooted() {
        // Splits PATH on ':' and returns true at the first directory holding an su file that
        // exists and can be executed. Returns false if no directory has one.
        String paths[] = System.getenv("PATH").split(":");
        boolean rooted = false;

        for (int k = 0; k < paths.length; k++) {
            String su = paths[k] + File.separator + "su";
            File f = new File(su);
            if (f != null && f.exists()) {
                rooted = f.canExecute();
                if (rooted) {
                    return rooted;
                }
            }
        }
        return rooted;
    }

    public static boolean isEmulator(Context context) {
        // The result starts as true. Any exception (null context, no service, denied access) makes
        // it false. A device id of fifteen zeros keeps it true. Any other id, or null, makes it
        // true only when Build.MODEL is exactly "sdk" or "google_sdk".
        boolean result = true;
        try {
            String imei = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei == null || !imei.equals("000000000000000")) {
                result = Build.MODEL.equals("sdk") ||
                        Build.MODEL.equals("google_sdk");
            }

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 获取最近一次已知的位置
     */
    public static Location getLastLocation(Context context) {

        Location location = null;

        if (context == null) {

            return null;
        }

        // All three permissions (FINE_LOCATION, INTERNET and COARSE_LOCATION) must be granted; if
        // any one is missing, the method returns null.
        if (!hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return null;
        }

        if (!hasPermission(context, "android.permission.INTERNET")) {

            return null;
        }

        if (!hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {

            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {

            return location;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE); // 精度要求
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 电量要求
        criteria.setAltitudeRequired(false); // 是否需要高度信息
        criteria.setBearingRequired(false); // 是否需要方向信息
        criteria.setSpeedRequired(false); // 是否需要速度信息
        criteria.setCostAllowed(false); // 是否允许产生费用

        // Because enabledOnly is false, a disabled provider can be chosen, and its last known
        // location may be null.
        String providerStr = locationManager.getBestProvider(criteria, false);

        if (providerStr != null) {
            // Returns only the cached fix; no new location update is requested.
            location = locationManager.getLastKnownLocation(providerStr);
        }

        return location;
    }

    /**=====================================================
     * ==================  基站信息与Wifi信息  ==================
     * =====================================================
     */

    /**
     * 打印当前wifi连接信息
     */
    public static void logWifiInfo(Context context) {
        if (context != null) {
            WifiManager wifiM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiM != null) {
                WifiInfo wifiInfo = wifiM.getConnectionInfo();
                // Logs at error level under the tag "AnalyticBaseInfo".
                Log.e("AnalyticBaseInfo", wifiInfo.toString() );
            }
        }
    }

    /**
     * 打印GSM基站的位置区域码(LAC)与基站id(CID)
     */
    public static void logCellLocation(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
        if (gsmCellLocation != null) {
            // Only logs; nothing is returned to the caller.
            Log.i("AnalyticsBaseInfo", " LAC = " + gsmCellLocation.getLac() + "\t CID = " + gsmCellLocation.getCid());
            gsmCellLocation.getPsc();
        }
    }

    /**
     * 获取LAC / CID/ MCC / MNC 及邻区基站信息
     */
    public static String getCellInfoJson(Context context) {
        // Builds the JSON by appending strings, and every value is a quoted string. With no SIM,
        // all five fields hold "SIM STATE ABSENT" and there is no neighboring array. Otherwise the
        // object holds cid, lac, mcc, mnc and a "neighboring" array.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int cid = 0;
        int lac = 0;
        int mcc = 0;
        int mnc = 0;

        StringBuffer sb = new StringBuffer();

        if (TelephonyManager.SIM_STATE_ABSENT == tm.getSimState()) {
            Log.i("AnalyticsBaseInfo", "SIM STATE ABSENT");
            sb.append("{")
                    .append("\"cid\"").append(":").append("\"").append("SIM STATE ABSENT").append("\",")
                    .append("\"lac\"").append(":").append("\"").append("SIM STATE ABSENT").append("\",")
                    .append("\"mcc\"").append(":").append("\"").append("SIM STATE ABSENT").append("\",")
                    .append("\"mnc\"").append(":").append("\"").append("SIM STATE ABSENT").append("\",")
                    .append("\"bsss\"").append(":").append("\"").append("SIM STATE ABSENT").append("\"")
                    .append("}");
            return sb.toString();

        } else {
            String operator = tm.getNetworkOperator();
            // Needs an operator string of at least 4 digits; a shorter one leaves mcc and mnc at 0.
            // Parsing drops leading zeros, e.g. "12301" gives mcc 123 and mnc 1.
            if (operator != null && operator.length() >= 4) {
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
            }

            sb.append("{");
            // For a phone type other than GSM or CDMA, lac and cid stay 0.
            if (TelephonyManager.PHONE_TYPE_GSM == tm.getPhoneType()) {
                GsmCellLocation gsmLoc = (GsmCellLocation) tm.getCellLocation();
                if (gsmLoc != null) {
                    lac = gsmLoc.getLac();
                    cid = gsmLoc.getCid();
                }

            } else if (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType()) {
                CdmaCellLocation cdmaLoc = (CdmaCellLocation) tm.getCellLocation();
                if (cdmaLoc != null) {
                    lac = cdmaLoc.getNetworkId();//LAC
                    // For CDMA, the network id is used as lac and the base station id divided by
                    // 16 as cid. Integer division drops the remainder: 4660 gives 291.
                    cid = cdmaLoc.getBaseStationId() / 16;//CID

                }
            }
                // Each field ends with a comma because the neighboring array always follows.
                sb.append("\"cid\"").append(":").append("\"").append(cid).append("\",");
                sb.append("\"lac\"").append(":").append("\"").append(lac).append("\",");
                sb.append("\"mcc\"").append(":").append("\"").append(mcc).append("\",");
                sb.append("\"mnc\"").append(":").append("\"").append(mnc).append("\",");

            Log.i("AnalyticsBaseInfo", " MCC = " + mcc
                + "\t MNC = " + mnc
                + "\t LAC = " + lac
                + "\t CID = " + cid);

            /**
             * 获取邻区基站信息
             */
            List<NeighboringCellInfo> infoLists = tm.getNeighboringCellInfo();
            sb.append("\"neighboring\":[");
            StringBuffer sb2 = new StringBuffer("总数 : " + infoLists.size() + "\n");
            for (NeighboringCellInfo cellInfo : infoLists) {
                sb2.append(" LAC : " + cellInfo.getLac());
                sb2.append(" CID : " + cellInfo.getCid());
                // Signal strength is -113 + 2 * rssi, so rssi 10 gives -93. The same formula is
                // written into the JSON below.
                sb2.append(" BSSS : " + (-113 + 2 * cellInfo.getRssi()) + "\n");//获取邻区基站信号强度
                // Adds a comma before every entry except the first. Right after "[" the last
                // character is not '}', while after an entry it is.
                if (sb.charAt(sb.length() - 1) == '}') {
                    sb.append(",");
                }
                sb.append("{\"lac\":\"").append(cellInfo.getLac())
                        .append("\",\"cid\":\"").append(cellInfo.getCid())
                        .append("\",\"bsss\":\"").append(-113 + 2 * cellInfo.getRssi()).append("\"}");
            }
            sb.append("]}");
            // sb2 holds a readable count and list that is used only for this log line.
            Log.i("AnalyticsBaseInfo", " 获取邻区基站信息:" + sb2.toString());
            return sb.toString();
        }
    }

    /**
     * The part of a session id that changes from one session to the next: the current time in
     * milliseconds.
     */
    public static String getSessionSeed() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static void doNothing(){
    }

    /**
     * 获得meta值
     */
    private static String getMetaData(Context context, String key) {
        
        // Returns "" for a null context, a failed lookup or a missing meta-data bundle.
        String value = "";
        
        if (context == null) {
            
            return value;
        }
        
        PackageManager appMgr = context.getPackageManager();
        
        try {
            
            ApplicationInfo appInfo = appMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            if (appInfo != null && appInfo.metaData != null) {
                
                // Bundle.getString returns null when the key is absent or its value is not a
                // String, so callers can receive null.
                value = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            
            e.printStackTrace();
        }
        
        return value;
    }
}
