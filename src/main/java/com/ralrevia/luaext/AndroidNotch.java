/*
 * Detects a display notch and reports screen size plus notch data as a string. GetNotchData fills
 * one shared static NotchConfig with the screen width and height in portrait order. Below Android
 * 9 only, it then runs a brand-specific probe that reflects into vendor system classes and writes
 * IsNotch, NotchWidth and NotchHeight. SetNotchParamForAPIP replaces that shared object, and
 * because GetNotchData creates one only when none exists, values set there survive later calls
 * unless a probe overwrites them.
 */
package com.ralrevia.luaext;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

public class AndroidNotch
{
	/**
	 * Shared by every call and never reset between calls, so a probe that only ever sets IsNotch
	 * to true leaves values from earlier calls in place.
	 */
	private static NotchConfig notchConfig;
	
    // 1. 华为刘海屏
    private static boolean huaWeiNotch(Context context)
    {
    	boolean ret = false;
    	boolean bHas = false;
    	int[] iWH = {0, 0};
    	try 
    	{
    		ClassLoader cl = context.getClassLoader();
    		Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
    		Method getNotchSize = HwNotchSizeUtil.getMethod("getNotchSize");
    		Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
    		// Passing the class object as receiver works only for static methods; any missing
    		// class, method or failed call lands in the catch and leaves ret false.
    		bHas = (boolean)hasNotchInScreen.invoke(HwNotchSizeUtil);
    		// The returned array is read as width at index 0 and height at index 1.
    		iWH = (int[])getNotchSize.invoke(HwNotchSizeUtil);
    		ret = true;
    	} catch (Exception e) {}
    	
    	if (ret && bHas)
    	{
    		notchConfig.IsNotch = true;
    		notchConfig.NotchWidth = iWH[0];
    		notchConfig.NotchHeight = iWH[1];
    	}
    	// True means the vendor API answered, not that a notch exists; GetNotchData ignores this
    	// result.
    	return ret;
    }

    // 2. OPPO刘海屏
    private static boolean oppoNotch(Context context)
    {
    	boolean ret = true;
    	String sNH = "";
    	try
    	{
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) 
    		{
                notchConfig.IsNotch = context.getPackageManager().
                        hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                // No notch feature means IsNotch stays false and the probe still reports success.
                if (!notchConfig.IsNotch)
                {
                	// is not a notch device... 
                    return ret;
                }
            }    		
	    	Class<?> forName = Class.forName("android.os.SystemProperties");
	    	// Any failure reading the property turns ret false and skips the parsing below.
	    	sNH = (String)forName.getMethod("get", new Class[] { String.class }).invoke(forName.newInstance(), new Object[] { "ro.oppo.screen.heteromorphism" });
    	} catch (Exception e) 
    	{
    		ret = false;
    	}
    	
    	// android.os.SystemProperties为隐藏API，无法读取时返回false
    	if (ret == false) return false;
    	
    	ret = true;
        try
        {
        	if (sNH != null && !sNH.isEmpty())
        	{
	    		notchConfig.IsNotch = true;
	        	// 取第二个逗号分隔值作为刘海高度
	        	String[] sNHArr = sNH.split(":")[1].split(",");
	        	notchConfig.NotchHeight = Integer.parseInt(sNHArr[1]);
        	}
    	} catch (Exception e) {}
    	
    	return ret;
    }
    
    // 3. VIVO刘海屏
    private static boolean vivoNotch(Context context)
    {
    	boolean ret = false;
    	try 
    	{
    		ClassLoader cl = context.getClassLoader();
    		Class FtFeature = cl.loadClass("android.util.FtFeature");
    		Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport", int.class);
    		// The reflected boolean is written straight into IsNotch, overwriting any earlier
    		// value.
    		notchConfig.IsNotch = (boolean)isFeatureSupport.invoke(FtFeature, 0x00000020);
    		ret = true;
    	} catch (Exception e) {}
    	
    	// android.util.FtFeature为隐藏API，无法读取时返回false
    	if (ret==false) return false;
    	
        try
        {
        	if (!notchConfig.IsNotch)
        	{
	        	return true;
        	}
        	
    		// 取状态栏高度!
    		int rid = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (rid > 0) 
            {
            	notchConfig.NotchHeight = context.getResources().getDimensionPixelSize(rid);
            }
    	} catch (Exception e) {}

    	return ret;
    }

    // 4. 小米刘海屏
    private static boolean xiaoMiNotch(Context context)
    {
    	boolean ret = false;
    	boolean bHas = false;
    	try 
    	{
    		ClassLoader cl = context.getClassLoader();
    		Class SystemProperties = cl.loadClass("android.os.SystemProperties");
    		Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
    		// The property defaults to 0 when unset, so only a value of exactly 1 counts as a
    		// notch.
    		int iMiNotch = (int)getInt.invoke(SystemProperties, "ro.miui.notch", 0);
    		bHas = (iMiNotch==1);
    		ret = true;
    	} catch (Exception e) {}
    	
    	if (ret && bHas)
    	{
    		notchConfig.IsNotch = true;
    		int iWH = 0;
    		// 取刘海宽度!
    		iWH = context.getResources().getIdentifier("notch_width", "dimen", "android");
    		if (iWH > 0) notchConfig.NotchWidth = context.getResources().getDimensionPixelSize(iWH);
    		// 取刘海高度!
    		iWH = context.getResources().getIdentifier("notch_height", "dimen", "android");
    		if (iWH > 0) notchConfig.NotchHeight = context.getResources().getDimensionPixelSize(iWH);
    	}
    	return ret;
    }
    
	public static String GetNotchData(Context act)
	{
	    //获取设备曲面屏大小数据
		if (notchConfig == null) 
		{
			// Only the first call allocates; later calls reuse the object and its notch fields.
			notchConfig = new NotchConfig(); 
			notchConfig.NotchWidth = notchConfig.NotchHeight = 0; 
		}

    	DisplayMetrics dm = act.getResources().getDisplayMetrics();
		// In landscape the metrics are swapped so the stored pair is portrait-oriented; for
		// example, a 2340x1080 landscape metric is stored as 1080 wide and 2340 high.
		if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
         	notchConfig.ScreenWidth = dm.heightPixels; 
         	notchConfig.ScreenHeight = dm.widthPixels;
		} else
		{
          	notchConfig.ScreenWidth = dm.widthPixels; 
          	notchConfig.ScreenHeight = dm.heightPixels;
		}
		
        // From Android 9 on no probe runs, so the notch values come only from SetNotchParamForAPIP
        // or earlier calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) // Android 9.0以下按品牌查询刘海数据
        {
        	if (getDeviceBrand() == DEVICE_BRAND_HUAWEI) // HUAWEI...
        	{
        		huaWeiNotch(act);
        	} else if (getDeviceBrand() == DEVICE_BRAND_OPPO) // OPPO...
        	{
        		oppoNotch(act);
        	} else if (getDeviceBrand() == DEVICE_BRAND_VIVO) // VIVO...
        	{
        		vivoNotch(act);
        	} else if (getDeviceBrand() == DEVICE_BRAND_XIAOMI) // XIAOMI...
        	{
        		xiaoMiNotch(act);
        	}
        }
        
        return notchConfig.ToString();
	}
	
	private static int getDeviceBrand()
	{
		// Trimming and upper-casing let "Huawei" or " xiaomi " match.
		String sBrand = Build.BRAND.trim().toUpperCase();
		// The first brand contained in the name wins.
		if (sBrand.contains("HUAWEI")) return DEVICE_BRAND_HUAWEI;
		else if (sBrand.contains("OPPO")) return DEVICE_BRAND_OPPO;
		else if (sBrand.contains("VIVO")) return DEVICE_BRAND_VIVO;
		else if (sBrand.contains("XIAOMI")) return DEVICE_BRAND_XIAOMI;
		// Zero matches no brand constant, so GetNotchData runs no probe.
		return 0;
	}
	
	public final static int DEVICE_BRAND_OPPO 		= 1;
	public final static int DEVICE_BRAND_HUAWEI 	= 2;
	public final static int DEVICE_BRAND_VIVO 	= 3;
	public final static int DEVICE_BRAND_XIAOMI 	= 4;

	// 重置刘海配置并直接指定IsNotch、NotchWidth和NotchHeight
	public static void SetNotchParamForAPIP(boolean hasNotch, int NotchWidth, int NotchHeight)
	{
		// The fresh object also drops the screen size, which the next GetNotchData call refills.
		notchConfig = new NotchConfig();
		notchConfig.IsNotch = hasNotch;
		notchConfig.NotchWidth = NotchWidth; 
		notchConfig.NotchHeight = NotchHeight;
	}
}
