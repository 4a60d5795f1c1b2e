/*
 * Reads device details: the first non-loopback address found across the network interfaces, and
 * this app's version code from the package manager. Both swallow failures and fall back to null or
 * 0.
 */
package com.quavivik.hsutils

import android.content.Context
import com.quavivik.common.util.Logger
import java.net.NetworkInterface

object KDeviceUtils {

    fun getIp(): String? {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    // The first non-loopback address in enumeration order wins, whether IPv4 or
                    // IPv6.
                    if (!inetAddress.isLoopbackAddress) {
                        Logger.log(inetAddress.hostAddress)
                        return inetAddress.hostAddress
                    }

                }
            }
        } catch (ex: Exception) {
            Logger.logError(ex.message)
        }

        return null
    }

    fun getVersionCode(context: Context): Int {
        // Stays 0 if the package lookup throws.
        var versionCode: Int = 0
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: Exception) {
        }
        return versionCode
    }

}
