package com.cysario.www.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.cysario.www.cloudserver.net.CloudApiClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class NetworkUtils {

	public static boolean isNetworkReady = false;

	private static CloudApiClient.Listener cloudCallback = new CloudApiClient.Listener() {

	};
	/**
	 * Excute Ping command
	 * 
	 * @param host     host to ping
	 * @param results  receives the status and output of the command, or the error message
	 * @return         exit status of the ping process, -1 on error
	 */
	public static int pingHost(String host, List<String> results) {
		// Stays 0 only if the ping exits normally with status 0; any exception sets it to -1.
		int ret = 0;
		Process p = null;
		try {
			StringBuffer cmd = new StringBuffer();
			// Sends three packets with a three-second deadline, so the call blocks for a few
			// seconds at most.
			cmd.append("ping -c 3 -w 3 "  + host);
			p = Runtime.getRuntime().exec(cmd.toString());
			ret = p.waitFor();
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));

			StringBuffer buffer = new StringBuffer();
			String line = "";
			// Output lines are joined without separators after the status, e.g. "status:0  PING
			// ...".
			buffer.append("status:").append(ret).append("  ");
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			in.close();
			// A null list is allowed; the exit status is still returned.
			if(results != null) {
				results.clear();
				results.add(buffer.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
			if(results != null) {
				results.clear();
				results.add(e.getMessage());
			}
		} finally {
			if (p != null) {
				p.destroy();
			}
		}
		return ret;
	}
	
	
	/**
	 * Obtain the current network connection.
	 * for example the mobile phone connection to the network is to use
	 * wifi or GPRS, 2G, 3G or 4G network. 
	 * @param context    application context 
	 * @return           network type, 1:WiFi;   2:2G;    3:3G;  4:4G;  5:5G;
	 *                   6:other mobile network; 0:no network 
	 */
	public static int getNetworkType(Context context) {  
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (cm == null) {  
            return 0;  
        } 
        NetworkInfo info = cm.getActiveNetworkInfo();//Obtain the current active network  
        // No active network, or one that is unavailable, counts as no network even if a type is
        // configured.
        if(info == null || !info.isAvailable()){  
            return 0;  
        }  
        // WiFi is checked before mobile, so 1 is returned when both are connected; a connecting
        // state already counts.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//Obtain WiFi Network  
        if(networkInfo != null){  
            NetworkInfo.State state = networkInfo.getState();  
            if(state != null && networkInfo.isAvailable()){  
                if(state == State.CONNECTED || state == State.CONNECTING ){  
                    return 1;  
                }  
            }  
        }  
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//Mobile network  
        if(networkInfo != null && networkInfo.isAvailable()){  
            NetworkInfo.State state = networkInfo.getState();  
            String typeName = networkInfo.getSubtypeName();  
            // The subtype for the switch comes from the active network, while the name for the
            // fallback comes from the mobile entry.
            int networkType = info.getSubtype();  
            String name = info.getSubtypeName();  
            // A null state on the mobile entry is treated as no network, not as other network.
            if(state == null){  
                return 0;  
            }  
            if(state == State.CONNECTED || state == State.CONNECTING){  
                switch (info.getSubtype()) {    
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:    
                case TelephonyManager.NETWORK_TYPE_CDMA:    
                case TelephonyManager.NETWORK_TYPE_1xRTT:     
                case TelephonyManager.NETWORK_TYPE_IDEN:  
                case TelephonyManager.NETWORK_TYPE_GSM:  
                    return 2; //2g network  
                case TelephonyManager.NETWORK_TYPE_IWLAN:    
                case TelephonyManager.NETWORK_TYPE_UMTS:    
                case TelephonyManager.NETWORK_TYPE_EVDO_0:    
                case TelephonyManager.NETWORK_TYPE_EVDO_A:    
                case TelephonyManager.NETWORK_TYPE_HSDPA:    
                case TelephonyManager.NETWORK_TYPE_HSPA:    
                case TelephonyManager.NETWORK_TYPE_HSUPA:    
                case TelephonyManager.NETWORK_TYPE_EVDO_B:    
                case TelephonyManager.NETWORK_TYPE_EHRPD:  
                case TelephonyManager.NETWORK_TYPE_HSPAP:   
                    return 3; //3g network 
                case TelephonyManager.NETWORK_TYPE_LTE:  
                    return 4; //4g network  
                 case 20:
                     return 5; // 5g network
                default:  
                    // Names are compared ignoring case, so "wcdma" also maps to 3.
                    if(typeName.equalsIgnoreCase("TD-SCDMA") || typeName.equalsIgnoreCase("WCDMA") || typeName.equalsIgnoreCase("CDMA2000")){    
                        return 3; //3g network  
                    } else{    
                        return 6; //Other network
                    }
                }              
            }  
        }  
        // Also reached when the mobile entry is disconnected or unavailable.
        return  0;  
    } 

}
