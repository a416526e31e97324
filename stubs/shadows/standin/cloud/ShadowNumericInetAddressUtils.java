/**
 * Stand-in for the phone's libcore.net.InetAddressUtils.parseNumericAddressNoThrow (behind
 * android.net.InetAddresses.isNumericAddress): only a literal IPv4/IPv6 address is numeric, as
 * on a phone. Robolectric's own shadow resolves any host name, so "localhost" would count as an
 * IP address and the OSS SDK would treat the cloud stand-in's endpoint as one.
 */
package standin.cloud;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;

@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericInetAddressUtils {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (Exception e) {
            return null;
        }
    }
}
