/*
 * Scans the device's network interfaces and returns the text form of the first address that is not
 * a loopback address, in the order the platform lists them. The result may be IPv4 or IPv6. Null
 * comes back when only loopback addresses exist or when the interface lookup throws
 * SocketException, which is logged.
 */
package com.quavivik.js;

import com.quavivik.common.util.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpAddressUtils {

	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (inetAddress != null && inetAddress.getHostAddress() != null && !inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Logger.error(ex.toString());
		}
		return null;
	}

}
