/*
 * Collects network facts for a failed login request: whether a public host and the login host
 * answer a ping, the client's public IP, the server header of the response, the resolved IP of the
 * request's host and the device's DNS servers. diagnose runs these steps in order inside one try,
 * so an exception in one step leaves that field and every later field unset. The calls block, so
 * callers run it off the main thread.
 */
package com.quavivik.account.bi;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavivik.common.util.ListUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.interfaces.http.APIResponse;
import com.quavivik.restvolley.webapi.WebApiResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class NetworkDiagnosis {

    public interface DiagnosisListener {

        void onDiagnosisComplete(NetworkDiagnosis aDiagnosis);
    }

    @SerializedName("hostReachable")
    private boolean hostReachable;
    @SerializedName("internetReachable")
    private boolean internetReachable;

    @SerializedName("clientIP")
    private String clientIp;
    @SerializedName("destinationIP")
    private String destinationIp;
    @SerializedName("dnsServerIP")
    private String dnsServerIp;
    @SerializedName("responseHeaderServer")
    private String responseHeaderServer;

    public boolean isHostReachable() {
        return hostReachable;
    }

    public void setHostReachable(boolean aHostReachable) {
        hostReachable = aHostReachable;
    }

    public boolean isInternetReachable() {
        return internetReachable;
    }

    public void setInternetReachable(boolean aInternetReachable) {
        internetReachable = aInternetReachable;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String aClientIp) {
        clientIp = aClientIp;
    }

    public String getDestinationIp() {
        return destinationIp;
    }

    public void setDestinationIp(String aDestinationIp) {
        destinationIp = aDestinationIp;
    }

    public String getDnsServerIp() {
        return dnsServerIp;
    }

    public void setDnsServerIp(String aDnsServerIp) {
        dnsServerIp = aDnsServerIp;
    }

    public String getResponseHeaderServer() {
        return responseHeaderServer;
    }

    public void setResponseHeaderServer(String aResponseHeaderServer) {
        responseHeaderServer = aResponseHeaderServer;
    }

    /**
     * Pinged to tell a general loss of connectivity apart from trouble reaching PASS_HOST.
     */
    private final static String BAIDU_HOST = "www.baidu.com";
    private final static String PASS_HOST = "pass.example";
    private final static String IP_QUERY_URL = "https://ifconfig.co/ip";

    /**
     * Returns a diagnosis even when every step fails; unset fields stay false or null.
     */
    public static NetworkDiagnosis diagnose(AccountBIErrorCodeModel errorCodeModel, @Nullable APIResponse<String> response) {
        NetworkDiagnosis diagnosis = new NetworkDiagnosis();
        try {
            // One packet with a one-second deadline; exit status 0 counts as reachable, any other
            // status as unreachable.
            Process process = Runtime.getRuntime().exec("ping -c 1 -w 1 " + BAIDU_HOST);
            if (process != null) {
                boolean reachable = process.waitFor() == 0;
                diagnosis.setInternetReachable(reachable);
                process.destroy();
            }
            process = Runtime.getRuntime().exec("ping -c 1 -w 1 " + PASS_HOST);
            if (process != null) {
                boolean reachable = process.waitFor() == 0;
                diagnosis.setHostReachable(reachable);
                process.destroy();
            }

            // Synchronous request; the plain-text body is trimmed so that a trailing newline is
            // not kept in the IP.
            RestVolleyRequest request = new RestVolleyRequest(AppEnvironment.getInstance().getContext()).url(IP_QUERY_URL);
            WebApiResponse aResponse = request.execute();
            if (aResponse != null && aResponse.data != null) {
                String clientIp = ((String) aResponse.data).trim();
                diagnosis.setClientIp(clientIp);
            }

            // Taken from the failed response's "server" header; a null response leaves the field
            // null.
            if (response != null && response.getHeaders() != null) {
                String server = response.getHeaders().get("server");
                diagnosis.setResponseHeaderServer(server);
            }

            if (errorCodeModel != null && errorCodeModel.getURL() != null) {
                String url = errorCodeModel.getURL();
                // Only the host part of the record's URL is resolved; a URL with no host gives a
                // null destination IP.
                String host = Uri.parse(url).getHost();
                String hostAddress = resolveHost(host);
                diagnosis.setDestinationIp(hostAddress);
            }

            String dnsServers = getDnsServers();
            diagnosis.setDnsServerIp(dnsServers);

        } catch (Exception aE) {
            aE.printStackTrace();
        }

        return diagnosis;
    }

    /**
     * Returns the first address of the host, or null for an empty host or a lookup failure.
     */
    private static String resolveHost(String aHost) {

        String hostAddress = null;

        if (!TextUtils.isEmpty(aHost)) {
            try {
                InetAddress address = InetAddress.getByName(aHost);
                if (address != null) {
                    hostAddress = address.getHostAddress();
                }
            } catch (Exception aE) {
                aE.printStackTrace();
            }
        }

        return hostAddress;
    }

    /**
     * Reads net.dns1 to net.dns4 through reflection on android.os.SystemProperties; if reflection
     * fails, the empty string is returned.
     */
    private static String getDnsServers() {
        String dnsServers = "";

        List<String> servers = new ArrayList<>();
        try {
            Class<?> sysPropCls = Class.forName("android.os.SystemProperties");
            Method getString = sysPropCls.getMethod("get", new Class[] { String.class });

            String[] netDProps = new String[] { "net.dns1", "net.dns2", "net.dns3", "net.dns4" };
            for (String netDProp : netDProps) {
                String aDnsServerIP = (String) getString.invoke(null, netDProp);
                // Empty values and repeats are skipped, so two properties holding the same address
                // add it once.
                if (aDnsServerIP == null || "".equals(aDnsServerIP) || servers.contains(aDnsServerIP)) {
                    continue;
                }
                servers.add(aDnsServerIP);
            }
            dnsServers = ListUtils.listToString(servers);
        } catch (Exception aE) {
            aE.printStackTrace();
        }

        return dnsServers;
    }

}
