/*
 * Lists the connection kinds: Wi-Fi, 4G, 3G, 2G, an unknown kind, and no network.
 */
package zenmerix.integrate.utils;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
