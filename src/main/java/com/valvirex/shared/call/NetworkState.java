/*
 * A value holder filled through the constructor; of its fields, only the IP address can be
 * replaced later, through setIpAddr, and the rest have getters only. NetworkStateReader fills SSID
 * with an empty string when the network is not Wi-Fi, and fills mobileNetworkClass with
 * CLASS_UNKNOWN when it is not mobile data, so neither field is null in states it builds.
 */
package com.valvirex.shared.call;

/**
 * The device's network as the call engine is told of it: its kind, the local address, the Wi-Fi
 * SSID and, on mobile data, the generation of the mobile network.
 */
public class NetworkState {

	public enum NetworkType {
		UN_KNOWN,
		WIFI,
		MOBILE
	}

	public enum MobileNetworkClass {
		CLASS_UNKNOWN,
		CLASS_2G,
		CLASS_3G,
		/**
		 * TD-SCDMA
		 */
		CLASS_3G_CHINA_MOBILE,
		CLASS_4G
	}

	private NetworkType type;
	private String ipAddr;
	private String SSID;
	private MobileNetworkClass mobileNetworkClass;

	public NetworkState(NetworkType type, String ipAddr, String SSID, MobileNetworkClass mobileNetworkClass) {
		this.type = type;
		this.ipAddr = ipAddr;
		this.SSID = SSID;
		this.mobileNetworkClass = mobileNetworkClass;
	}

	public NetworkType getType() {
		return type;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	/**
	 * The one field that can change; the other fields stay fixed for the life of the object.
	 */
	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getSSID() {
		return SSID;
	}

	public MobileNetworkClass getMobileNetworkClass() {
		return mobileNetworkClass;
	}

	@Override
	public String toString() {
		return "NetworkState [type=" + type + ", ipAddr=" + ipAddr + ", SSID=" + SSID
				+ ", mobileNetworkClass=" + mobileNetworkClass + "]";
	}
}
