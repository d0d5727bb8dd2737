/*
 * Collects device and app facts for the SDK: identifiers, network type, screen and system-bar
 * sizes, installed packages, app icon, launcher activity and a hashed root flag. init must run
 * first. It creates the single instance and stores the application context, and most instance
 * methods read that static context. The IMEI is cached in a DeviceInfo object after the first
 * lookup, and the OS string is read from it. Root detection combines an attempt to run su with a
 * check for known su file paths, and only an MD5 string of the result is exposed.
 */
package com.qc.qcsmallsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.qc.qcbasecompose.utils.DeviceInfo;
import com.qc.qcbasecompose.utils.SmallLog;

import java.io.File;
import java.util.List;

public class DeviceInfoManager {
	/**
	 * Cache for device values. The IMEI is written here once looked up, and getOS returns its os
	 * field as it was filled in.
	 */
	private DeviceInfo mDeviceInfo = null;
	/**
	 * Set only by the first init. Instance methods that use it throw NullPointerException if
	 * called before init.
	 */
	private static Context applicationContext = null; 
	private static DeviceInfoManager mDeviceInfoManager = null;

	private DeviceInfoManager() {
		mDeviceInfo = new DeviceInfo();
	}

	public static DeviceInfoManager getInstance() {
		// Returns null until init has been called.
		return mDeviceInfoManager;
	}
	
	public static void init(Context context) {
		SmallLog.show("DeviceInfoManager", "init device manager");
		// Only the first init has any effect; contexts passed to later calls are ignored.
		if (mDeviceInfoManager == null) {
			mDeviceInfoManager = new DeviceInfoManager();
			applicationContext = context.getApplicationContext();
		}

	}
	/**
	 * 获取设备系统
	 */
	public String getOS() {
		return mDeviceInfo.os;
	}

	/**
	 * 获取设备唯一标识
	 */
	public String getDeviceUUID() {
		return DeviceInfoModel.getInstance().getDeviceID(applicationContext);
	}

	/**
	 * [功能描述]:获取imei
	 */
	public String getIMEI() {
		// Only a non-empty cached IMEI short-circuits. A null or empty result is stored but
		// queried again on the next call.
		if (!TextUtils.isEmpty(mDeviceInfo.imei)) {
			return mDeviceInfo.imei;
		}
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) applicationContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = null;
			if (null != tm) {
				// getDeviceId needs phone-state permission. A SecurityException or any other
				// failure is caught below, and the method returns "".
				imei = tm.getDeviceId();
			}
			mDeviceInfo.imei = imei;
			SmallLog.show("DeviceInfoManager", "getIMEI imei===" + imei);
			if (null == imei || imei.isEmpty()) {
				return "";
			} else {
				return imei;
			}

		} catch (Exception e) {
			SmallLog.show("DeviceInfoManager", "getIMEI error");
			e.printStackTrace();
		}
		return "";
	}

	/**
	 *
	 * 功能描述: 获取设备型号
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The prefix check is case-sensitive. For example, manufacturer "acme" with model
		// "acme-x1" gives "Acme-x1", while model "X1" gives "Acme X1".
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 *
	 * 功能描述: 转换手机型号的首字母
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			// Only the first character is upper-cased; the rest is left as it is.
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 *
	 * 功能描述: 获取androidID
	 */
	public String getAndroidID() {
		String str = null;
		try {
			str = Settings.Secure.getString(
					applicationContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// A missing ANDROID_ID and a lookup error both return "", so callers never receive
			// null.
			if (null == str || str.isEmpty()) {
				return "";
			} else {
				return str;
			}
		} catch (Exception e) {
			SmallLog.show("DeviceInfoManager", "getAndroidID error");
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 功能描述: 获取手机网络
	 */
	public static String getNetworkType(Context context) {
		int networkState = getNetworkState(context);
		// getNetworkState codes: 1 Wi-Fi, 2/3/4 for the mobile generations, 5 other mobile, and 0
		// (or anything else) gives "未知".
		switch (networkState) {
		case 1:
			return "WIFI";
		case 2:
			return "2G";
		case 3:
			return "3G";
		case 4:
			return "4G";
		case 5:
			return "移动网络";
		default:
			return "未知";
		}
	}

	private static int getNetworkState(Context paramContext) {

		ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns 0 when there is no connectivity service, no active network, or the active
		// network is unavailable.
		if (localConnectivityManager == null) {
			return 0;
		}
		final NetworkInfo localNetworkInfo1 = localConnectivityManager
				.getActiveNetworkInfo();
		if (localNetworkInfo1 != null) {
			boolean isAvailable = localNetworkInfo1.isAvailable();
			if (!isAvailable) {
				return 0;
			}
			final NetworkInfo localNetworkInfo = localConnectivityManager
					.getNetworkInfo(1);// NETWORK_TYPE_WIFI
			// Wi-Fi is checked first, so a Wi-Fi connection that is connected or connecting wins
			// over mobile.
			if ((localNetworkInfo != null)) {
				final NetworkInfo.State localState1 = localNetworkInfo
						.getState();
				if (localState1 != null) {
					if ((localState1 == NetworkInfo.State.CONNECTED)
							|| (localState1 == NetworkInfo.State.CONNECTING)) {
						return 1;
					}
				}
			}
			final NetworkInfo localNetworkInfo2 = localConnectivityManager
					.getNetworkInfo(0);// NETWORK_TYPE_MOBILE
			if ((localNetworkInfo2 != null)) {
				final NetworkInfo.State localState2 = localNetworkInfo2
						.getState();
				final String strSubTypeName = localNetworkInfo2
						.getSubtypeName();
				if (localState2 != null) {
					if ((localState2 == NetworkInfo.State.CONNECTED)
							|| (localState2 == NetworkInfo.State.CONNECTING)) {
						// The generation comes from the subtype of the active network, not from
						// the mobile NetworkInfo fetched above.
						int i = localNetworkInfo1.getSubtype();
						switch (i) {
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_IDEN:
							return 2;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							return 3;
						case TelephonyManager.NETWORK_TYPE_LTE:
							return 4;
						default:
							// Subtypes not listed above fall back to matching the subtype name
							// case-insensitively. Any other name returns 5, meaning "移动网络".
							if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
									|| strSubTypeName.equalsIgnoreCase("WCDMA")
									|| strSubTypeName
											.equalsIgnoreCase("CDMA2000")) {
								return 3;
							}
							return 5;
						}
					}
				}
			}
		}
		// Also reached when an active network exists but neither Wi-Fi nor mobile is connected or
		// connecting.
		return 0;
	}

	public boolean isHaveNetwork() {
		ConnectivityManager cm = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Network counts as present only with an active network and the background data setting
        // enabled.
        return cm.getActiveNetworkInfo() != null && cm.getBackgroundDataSetting();
    }

	/**
	 * 获取状态栏高度
	 */
	public float getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			final Resources resources = applicationContext.getResources();
			// The platform dimen is looked up by name. If it is absent, getIdentifier yields 0,
			// getDimensionPixelSize throws, and the catch leaves 0. The int pixel value is
			// returned as a float.
			statusBarHeight = resources.getDimensionPixelSize(resources
					.getIdentifier("status_bar_height", "dimen", "android"));

		} catch (Exception e) {

			e.printStackTrace();

		}

		return statusBarHeight;

	}
    
    /**
     * 获取虚拟按键栏高度
     */
    public int getNavigationBarHeight() {

        int navigationBarHeight = 0;
        try {
            final Resources resources = applicationContext.getResources();
            navigationBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));

        } catch (Exception e) {

            e.printStackTrace();

        }
        return navigationBarHeight;
    }
	/**
	 * 判断虚拟按键栏是否显示
	 */
	public boolean isNavigationBarShow(Context cxt) {
		boolean result = true;
		// On API 17+, a real display height that differs from the usable height is taken to mean a
		// bar occupies space. Only the y axis is compared.
		if (Build.VERSION.SDK_INT >= 17) {
			Display display = ((WindowManager) cxt
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			if (realSize.y != size.y) {
				result = true;
			} else {

				result = false;
			}

		} else {

			// Before API 17, a permanent menu key or a hardware back key is taken to mean there is
			// no on-screen bar.
			boolean menu = ViewConfiguration.get(cxt).hasPermanentMenuKey();
			boolean back = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (menu || back) {
				result = false;
			} else {

				result = true;
			}
		}
		return result;
	}
	
    public static String  getScreen(Context context){
    	// Longer side first, whatever the orientation. For example, a 1080 by 2340 display gives
    	// "2340*1080". Each dimension is queried twice.
    	return Math.max(getScreenWidth(context),getScreenHeight(context))+"*"+Math.min(getScreenWidth(context),getScreenHeight(context));
    }
    public static int getScreenWidth(Context context){
    	return ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
    public static int getScreenHeight(Context context){
    	return ((WindowManager)context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
    
    public static boolean isPad(Context mContext){
    	int screenSize=mContext.getResources().getConfiguration().screenLayout;
    	screenSize=mContext.getResources().getConfiguration().screenLayout;
    	// Masks the size bits of screenLayout; LARGE or XLARGE counts as a pad.
    	boolean b=(mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>=Configuration.SCREENLAYOUT_SIZE_LARGE;
    	
    	return b;
    }

    public boolean appIsInstall(String packageName){
    	boolean install=false;
    	List<PackageInfo> packages = applicationContext.getPackageManager().getInstalledPackages(0);
		for(int i =0; i<packages.size();i++){
			PackageInfo packageInfo = packages.get(i);
			//得到每一个应用的包名
			String packName = packageInfo.packageName;
			// Package names are compared case-insensitively; the loop stops at the first match.
			if(packName.equalsIgnoreCase(packageName)){
				install=true;
				break;
			}
		}
    	return install;
    } 

    public Bitmap getAppIconBitmap(Context context) {
		Bitmap bitmap = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			int drawableId = 0;

			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
			if (appInfo != null)
				drawableId = appInfo.icon;

			// An icon id of 0 falls back to the "os_logo" drawable from UIManager. An exception
			// leaves the bitmap null.
			if (drawableId == 0)
				drawableId = com.qc.qcsmallsdk.res.UIManager.getDrawable(context, "os_logo");

			bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public int getAppIcon(Context context) {
		int drawableId = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();

			ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
			if (appInfo != null)
				drawableId = appInfo.icon;

			if (drawableId == 0)
				drawableId = com.qc.qcsmallsdk.res.UIManager.getDrawable(context, "os_logo");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 if an exception is thrown before any id is assigned.
		return drawableId;
	}
    
	public String getLauncherActivityNameByPackageName(Context mContext,String packageName) {    
	    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);    
	    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);    
	    resolveIntent.setPackage(packageName);    
	    List<ResolveInfo> resolveinfoList = mContext.getPackageManager()    
	            .queryIntentActivities(resolveIntent, 0);    
	   
	    // Only the first matching launcher activity is used; null means the package has none or is
	    // not visible.
	    ResolveInfo resolveInfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
	    if (resolveInfo != null) {    
	        // 该APP的LAUNCHER Activity的类名
	        return resolveInfo.activityInfo.name;
	    }
	    return null;
	}
	
	// 功能描述: 判断是否是root设备
	private static boolean isDeviceRted() {
		// Either check alone marks the device as rooted; the su attempt runs first.
		return isRootedByExecutingSu() || isRootFilesExist();
	}

	// 功能描述: 利用执行su命令的结果判断是否是root设备
	private static boolean isRootedByExecutingSu() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			// Closing su's input lets it exit without waiting for commands. Exit code 0 counts as
			// rooted, and any exception, such as su not existing, counts as not rooted.
			process.getOutputStream().close();

			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (process != null) {
				// The process is destroyed in finally whether the check succeeded, failed or
				// threw.
				process.destroy();
			}
		}
	}

	// 功能描述: 通过su相关文件判断是否是root设备
	private static boolean isRootFilesExist() {
		String[] filePaths = { "/system/app/Superuser.apk", "/sbin/su",
				"/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su" };
		for (String filePath : filePaths) {
			// Returns true at the first listed path that exists.
			if (new File(filePath).exists()) {
				return true;
			}
		}
		return false;
	}

	// 功能描述: 得到是否是root设备(rtv)
	public static String getDeviceRtv() {
		if (isDeviceRted()) {
			// Callers get Md5Utils.encode of "1" for rooted and of "2" otherwise, never a plain
			// boolean.
			return Md5Utils.encode("1");
		}
		return Md5Utils.encode("2");
	}

	
}
