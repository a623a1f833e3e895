/*
 * Collects the device's IP addresses that are neither loopback nor link-local from every network
 * interface and returns them as two comma-separated strings, IPv4 at index 0 and IPv6 at index 1.
 * Passing true skips interfaces whose name contains wlan in any letter case.
 */
package app.util2;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkAddressUtil {
    public static String[] getIpAddresses(boolean excludeWlan) {
        String[] addresses = {"", ""};
        StringBuilder ipv6Addresses = new StringBuilder();
        StringBuilder ipv4Addresses = new StringBuilder();
        try {
            // getNetworkInterfaces can return null when there are no interfaces; the resulting
            // exception is swallowed below.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // Example: with excludeWlan true, an interface named WLAN0 is lowercased to wlan0
                // and skipped.
                if (!excludeWlan || !networkInterface.getName().toLowerCase().contains("wlan")) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        // Loopback and link-local addresses are dropped; the remaining addresses
                        // of each family are appended with a trailing comma.
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            String hostAddress = inetAddress.getHostAddress();
                            if (!TextUtils.isEmpty(hostAddress)) {
                                if (inetAddress instanceof Inet6Address) {
                                    ipv6Addresses.append(hostAddress).append(",");
                                } else if (inetAddress instanceof Inet4Address) {
                                    ipv4Addresses.append(hostAddress).append(",");
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(ipv6Addresses)) {
                // Only the final comma is removed, so two IPv4 addresses A and B give "A,B".
                ipv6Addresses = ipv6Addresses.delete(ipv6Addresses.length() - 1, ipv6Addresses.length());
            }
            if (!TextUtils.isEmpty(ipv4Addresses)) {
                ipv4Addresses = ipv4Addresses.delete(ipv4Addresses.length() - 1, ipv4Addresses.length());
            }
            // The result slots are filled only after the loop finishes, so an exception midway
            // returns two empty strings rather than a partial list.
            addresses[0] = ipv4Addresses.toString();
            addresses[1] = ipv6Addresses.toString();
        } catch (Exception e) {
        }
        return addresses;
    }
}
