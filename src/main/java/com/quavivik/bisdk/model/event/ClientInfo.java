/*
 * Device and client attributes reported with the shared CommonInfo; toString builds one JSON
 * object whose first pairs come from that CommonInfo and the rest from this object's fields. Each
 * key here is the ClientKey alias or name by this object's flag, while the common pairs follow the
 * CommonInfo's own flag, so both must be set to get one key style. Null or empty strings become
 * "", booleans and doubles are written as quoted text, and extJson is embedded raw as the closing
 * value.
 */
package com.quavivik.bisdk.model.event;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.ReportInfo;
import com.quavivik.bisdk.model.AliasSwitch;
import com.quavivik.bisdk.model.keys.ClientKey;

public class ClientInfo extends AliasSwitch implements ReportInfo {
    /**
     * Set once by the constructor; its toString output is spliced in without braces, ahead of this
     * class's pairs.
     */
    private final CommonInfo client;
    /**
     * Every string field starts as null and is reported as "" until set.
     */
    private String imsi;
    private String wifiMac;
    private String manufacturer;
    private String model;
    private String language;
    /**
     * Every boolean field starts as false, so an unset flag is reported as "false".
     */
    private boolean isMobileDevice;
    private String defaultBrowser;
    private boolean javaSupport;
    private String flashVersion;
    private String moduleName;
    private String imei;
    private boolean haveGps;
    private boolean haveBluetooth;
    private boolean haveWifi;
    private boolean haveGravity;
    /**
     * Coordinates start at 0.0 and are written by string conversion, so 31.25 becomes "31.25" and
     * an unset value "0.0".
     */
    private double latitude;
    private double longitude;
    private boolean jailbroken;
    /**
     * Raw JSON text inserted unquoted as the last value, or {} when null or empty.
     */
    private String extJson;

    /**
     * The CommonInfo is kept by reference, so changes made to it after construction still appear
     * in this object's output.
     */
    public ClientInfo(CommonInfo common) {
        this.client = common;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A ", " separates this class's pairs, while a single "," joins them to the CommonInfo
        // pairs; the extJson pair ends the object with no trailing separator.
        builder.append("{")
                .append(this.client.toString()).append(",")
                .append("\"").append(isUseAlias() ? ClientKey.IMSI.getAlias() : ClientKey.IMSI.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getImsi()) ? "" : getImsi()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.WIFI_MAC.getAlias() : ClientKey.WIFI_MAC.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getWifiMac()) ? "" : getWifiMac()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.MANUFACTURER.getAlias() : ClientKey.MANUFACTURER.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getManufacturer()) ? "" : getManufacturer()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.MODEL.getAlias() : ClientKey.MODEL.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getModel()) ? "" : getModel()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.LANGUAGE.getAlias() : ClientKey.LANGUAGE.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getLanguage()) ? "" : getLanguage()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.IS_MOBILE_DEVICE.getAlias() : ClientKey.IS_MOBILE_DEVICE.getName()).append("\":")
                .append("\"").append(isMobileDevice()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.DEFAULT_BROWSER.getAlias() : ClientKey.DEFAULT_BROWSER.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getDefaultBrowser()) ? "" : getDefaultBrowser()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.JAVA_SUPPPORT.getAlias() : ClientKey.JAVA_SUPPPORT.getName()).append("\":")
                .append("\"").append(isJavaSupport()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.FLASH_VERSION.getAlias() : ClientKey.FLASH_VERSION.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getFlashVersion()) ? "" : getFlashVersion()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.MODULE_NAME.getAlias() : ClientKey.MODULE_NAME.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getModuleName()) ? "" : getModuleName()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.IMEI.getAlias() : ClientKey.IMEI.getName()).append("\":")
                .append("\"").append(TextUtils.isEmpty(getImei()) ? "" : getImei()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.HAVE_GPS.getAlias() : ClientKey.HAVE_GPS.getName()).append("\":")
                .append("\"").append(isHaveGps()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.HAVE_BLUETOOTH.getAlias() : ClientKey.HAVE_BLUETOOTH.getName()).append("\":")
                .append("\"").append(isHaveBluetooth()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.HAVE_WIFI.getAlias() : ClientKey.HAVE_WIFI.getName()).append("\":")
                .append("\"").append(isHaveWifi()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.HAVE_GRAVITY.getAlias() : ClientKey.HAVE_GRAVITY.getName()).append("\":")
                .append("\"").append(isHaveGravity()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.LATITUDE.getAlias() : ClientKey.LATITUDE.getName()).append("\":")
                .append("\"").append(getLatitude()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.LONGITUDE.getAlias() : ClientKey.LONGITUDE.getName()).append("\":")
                .append("\"").append(getLongitude()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.IS_JAILBROKEN.getAlias() : ClientKey.IS_JAILBROKEN.getName()).append("\":")
                .append("\"").append(isJailbroken()).append("\", ")
                .append("\"").append(isUseAlias() ? ClientKey.EXT_JSON.getAlias() : ClientKey.EXT_JSON.getName()).append("\":")
                .append(TextUtils.isEmpty(getExtJson()) ? "{}" : getExtJson())
                .append("}");
        // With every field unset, each string pair reads "", each flag "false", each coordinate
        // "0.0", and the object closes with the extJson key followed by {}.
        return builder.toString();
    }

    /**
     * Returns the instance given to the constructor, so setting its alias flag here changes the
     * keys of the common pairs.
     */
    public CommonInfo getCommonInfo() {
        return client;
    }

    public String getImsi() {
        return imsi;
    }

    /**
     * Setters only store; the value appears between quotes exactly as given, with null and empty
     * treated alike.
     */
    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isMobileDevice() {
        return isMobileDevice;
    }

    public void setMobileDevice(boolean isMobileDevice) {
        // The setter name drops the is prefix, but it writes the same field that isMobileDevice
        // reads.
        this.isMobileDevice = isMobileDevice;
    }

    public String getDefaultBrowser() {
        return defaultBrowser;
    }

    public void setDefaultBrowser(String defaultBrowser) {
        this.defaultBrowser = defaultBrowser;
    }

    public boolean isJavaSupport() {
        return javaSupport;
    }

    public void setJavaSupport(boolean javaSupport) {
        this.javaSupport = javaSupport;
    }

    public String getFlashVersion() {
        return flashVersion;
    }

    public void setFlashVersion(String flashVersion) {
        this.flashVersion = flashVersion;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        // Stored as given; like the other strings, an empty value is reported the same as null.
        this.imei = imei;
    }

    public boolean isHaveGps() {
        return haveGps;
    }

    public void setHaveGps(boolean haveGps) {
        // Each have flag is only stored here; nothing in this class checks the device for the
        // feature.
        this.haveGps = haveGps;
    }

    public boolean isHaveBluetooth() {
        return haveBluetooth;
    }

    public void setHaveBluetooth(boolean haveBluetooth) {
        this.haveBluetooth = haveBluetooth;
    }

    public boolean isHaveWifi() {
        return haveWifi;
    }

    public void setHaveWifi(boolean haveWifi) {
        this.haveWifi = haveWifi;
    }

    public boolean isHaveGravity() {
        return haveGravity;
    }

    public void setHaveGravity(boolean haveGravity) {
        this.haveGravity = haveGravity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        // Any double is accepted and written in its Double.toString form, so NaN appears as "NaN".
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isJailbroken() {
        return jailbroken;
    }

    public void setJailbroken(boolean jailbroken) {
        // Only stored; toString writes it as "true" or "false" under the IS_JAILBROKEN key.
        this.jailbroken = jailbroken;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        // Must hold complete JSON text such as {"k":1}, or be null or empty, because toString
        // copies it into the output unchanged in place of a value.
        this.extJson = extJson;
    }


}
