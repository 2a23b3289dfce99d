/*
 * getState asks ConnectivityManager for the active network and builds a NetworkState from it. For
 * Wi-Fi it adds the SSID from WifiManager; for mobile data it maps the subtype to a generation
 * class; for any other connected type it keeps only the address. The address comes from
 * getLocalAddress, which scans every interface in listing order rather than only the active
 * network's. With no active or no connected network, getNoConnectivityState is returned.
 */
package vulture.module.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.NetworkState.MobileNetworkClass;
import com.valvirex.shared.call.NetworkState.NetworkType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Reads the device's network state after a connectivity change.
 */
public class NetworkStateReader {

    /**
     * The address "Unavailable" is what the call module takes for no network.
     */
    public static NetworkState getNoConnectivityState() {
        return new NetworkState(NetworkType.UN_KNOWN, "Unavailable", "", MobileNetworkClass.CLASS_UNKNOWN);
    }

    /**
     * The active network: Wi-Fi with its SSID, mobile data with its generation, or no
     * connectivity when none is connected.
     */
    public static NetworkState getState(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as no connectivity, so the
        // engine gets the Unavailable address rather than an empty or null one.
        if (info == null || !info.isConnected()) {
            return getNoConnectivityState();
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // WifiManager is taken from the application context instead of the context passed in,
            // so the manager does not hold on to a shorter-lived context such as an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getSSID is passed on as the platform returns it, which for a readable network name
            // usually includes surrounding double quotes.
            return new NetworkState(NetworkType.WIFI, getLocalAddress(), wifi.getConnectionInfo().getSSID(), MobileNetworkClass.CLASS_UNKNOWN);
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return new NetworkState(NetworkType.MOBILE, getLocalAddress(), "", getMobileNetworkClass(info.getSubtype()));
        }
        // A connected network of another type, such as Ethernet, still gets its address, but with
        // type UN_KNOWN and no SSID or mobile class.
        return new NetworkState(NetworkType.UN_KNOWN, getLocalAddress(), "", MobileNetworkClass.CLASS_UNKNOWN);
    }

    /**
     * Maps a TelephonyManager subtype to a generation. For example, NETWORK_TYPE_HSPAP gives
     * CLASS_3G and NETWORK_TYPE_LTE gives CLASS_4G, while any subtype not listed here, including
     * newer ones, gives CLASS_UNKNOWN.
     */
    private static MobileNetworkClass getMobileNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MobileNetworkClass.CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return MobileNetworkClass.CLASS_3G;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return MobileNetworkClass.CLASS_3G_CHINA_MOBILE;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MobileNetworkClass.CLASS_4G;
            default:
                return MobileNetworkClass.CLASS_UNKNOWN;
        }
    }

    /**
     * The first IPv4 address that is not a loopback address, or null.
     */
    private static String getLocalAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return null;
            }
            // The first match wins in the order the platform lists interfaces and addresses, so
            // when both a Wi-Fi and a mobile interface are up, that order decides which address is
            // returned; loopback and IPv6 addresses are passed over.
            for (NetworkInterface ni : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no interface can be listed: no address
        }
        // Also null when interfaces are listed but none has a non-loopback IPv4 address; the
        // NetworkState then carries a null ipAddr, unlike the Unavailable address used for no
        // connectivity.
        return null;
    }
}
