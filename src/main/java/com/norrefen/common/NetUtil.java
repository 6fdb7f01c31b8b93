/*
 * Reports network state from Android's ConnectivityManager and TelephonyManager. The constructor
 * puts both managers into static fields, and the instance methods read them from there, so a
 * NetUtil must be built from a Context before any instance check is made. The two static methods
 * instead fetch the connectivity service from the Context they receive. The checks apply different
 * tests: some count a link that is still CONNECTING as online, others need isConnected,
 * isAvailable or both.
 */
package com.norrefen.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {
	
	/**
	 * Static, so every NetUtil instance shares the managers set by the most recent constructor
	 * call.
	 */
	public static ConnectivityManager cManager;
	public static TelephonyManager tm;
	
	/**
	 * Both strings keep their last value between calls; getNetParameter overwrites each only when
	 * its source is present, otherwise the earlier value, or null, is returned.
	 */
	public static  String telephonyNetworkType;
    public static String netinfo;
	public NetUtil(Context context){	
		this.cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * 检查网络状态
	 */
	public boolean CheckNetState(){		
		NetworkInfo.State gprs = null;
		NetworkInfo.State wifi = null;
		// The mobile info picks the branch: on a device without a mobile network it is null and
		// only Wi-Fi is tested.
		NetworkInfo info = cManager.getNetworkInfo(cManager.TYPE_MOBILE);
		if (info != null) {
			gprs = cManager.getNetworkInfo(cManager.TYPE_MOBILE).getState();
			wifi = cManager.getNetworkInfo(cManager.TYPE_WIFI).getState();
	 
			// Either transport connected or still connecting counts, so a link being set up
			// already gives true.
			if (gprs == NetworkInfo.State.CONNECTED|| gprs == NetworkInfo.State.CONNECTING 
			        || wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
				return true;
			} else {
				return false;
			}
		} else {
			wifi = cManager.getNetworkInfo(cManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED
					|| wifi == NetworkInfo.State.CONNECTING) {
				return true;
			} else {
				return false;
			}
		}		
	}
	/**
	 * 判断是否是wifi连接
	 */
	public  boolean iswificonnect() {
	    boolean ret = false;
	    NetworkInfo.State wifi = null;
	    // Here a missing Wi-Fi info is guarded and simply yields false.
	    NetworkInfo info = cManager.getNetworkInfo(cManager.TYPE_WIFI);
	    if (info != null) {
	     wifi = info.getState();
	     if (wifi == NetworkInfo.State.CONNECTED
	       || wifi == NetworkInfo.State.CONNECTING) {
	             ret = true;
	     } 
	    }
	    return ret;
   }
/**
 * 获取网络信息
 */
    public  String[] getNetParameter() {	      
	  if (cManager != null && cManager.getActiveNetworkInfo() != null) {
	    // The integer type constant is kept as its decimal text.
	    netinfo = String.valueOf(cManager.getActiveNetworkInfo().getType()); 
	   }
	  if (tm != null) {
	    telephonyNetworkType = String.valueOf(tm.getNetworkType());
	   }
	   // Fixed order: index 0 is the connectivity type, index 1 the telephony network type.
	   String[] netinfor={netinfo,telephonyNetworkType};
	  return  netinfor;
	 }

/**
 * 判断网络是否可用
 */
 public boolean netWorkPresence(){
	  boolean isAvailable = false;
	   if (cManager != null) {
	    NetworkInfo wifiNetInfo = cManager
	     .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo mobNetInfo = cManager
	     .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	 
	    // Wi-Fi is checked first. Mobile is consulted only when Wi-Fi is not connected; a device
	    // without one of them has no info for it.
	    if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
	     isAvailable = true;
	    } else {
	     if (mobNetInfo != null && mobNetInfo.isConnected()) {
	      isAvailable = true;
	     }
	    }
	   }
	 
	   return isAvailable;
	 }
/**
 * 判断数据连接是否可用
 */
 public boolean ismobNetWorkConnected() {
	  boolean mob = false;
	  if (cManager != null) {
	    NetworkInfo mobNetInfo = cManager
	      .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	     if (mobNetInfo != null && mobNetInfo.isConnected()) {
	      mob = true;
	    } 
	  }
	  return mob;
	 }
	/**
	 * Independent of the shared managers; a null context or no active network gives false. It
	 * tests isAvailable, not isConnected, so an available but unconnected network still counts.
	 */
	public static boolean isNetworkConnected(Context context) {  
      if (context != null) {  
          ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                  .getSystemService(Context.CONNECTIVITY_SERVICE);  
          NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
          if (mNetworkInfo != null) {  
              return mNetworkInfo.isAvailable();  
          }  
      }  
      return false;  
  }	
	 
	/**
	 * 判断网络连接是否可用
	 */
	public static boolean isConnect(Context context) {  
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
	    try {  
	        // Needs connected, state CONNECTED and available together; any exception during the
	        // lookup is turned into false instead of being thrown.
	        ConnectivityManager connectivity = (ConnectivityManager) context  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        if (connectivity != null) {  
	            // 获取网络连接管理的对象  
	            NetworkInfo info = connectivity.getActiveNetworkInfo();  
	            if (info != null && info.isConnected()) {  
	                // 判断当前网络是否已经连接  
	                if (info.getState() == NetworkInfo.State.CONNECTED 
	                		&&info.isAvailable()) {  
	                    return true;  
	                }  
	            }  
	        }  
	    } catch (Exception e) {  
	     return false; 
	     }
	    return false;  
	} 
}
