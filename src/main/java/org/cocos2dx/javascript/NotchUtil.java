/*
 * Works out whether the screen has a notch and how many pixels the game must keep clear at the top
 * and bottom, then posts those margins over EventBus as a type 2 EventMessage carrying JSON.
 * getNotchParams is the entry point. It asks hasNotch, which picks a vendor-specific probe by
 * manufacturer name. On Android P and later with a notch, it reads the real DisplayCutout safe
 * insets once the decor view is laid out. Otherwise it sends the status bar height for both
 * margins, or zero when there is no notch. Each path ends in exactly one sendMsg call.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

//判断屏幕是否有刘海以及刘海的高度
public class NotchUtil {
    private static String TAG = "NotchUtil";
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;
    /**
     * 0x00000020
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;      // vivo

    /**
     * 判断设备是否有刘海，并通过EventBus的方式通知js
     * @param activity
     */
    public static void getNotchParams(Activity activity) {
        // Both branches below depend on this result: a notch on Android P or later uses measured
        // cutout insets, and every other case uses the status bar height or zero.
        boolean bNotch = hasNotch(activity);
        Log.i(TAG, "getNotchParams>>>bNotch:" + bNotch);
        if(bNotch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = activity.getWindow().getDecorView();
            // Posting to the decor view defers the read until the view is attached, because
            // getRootWindowInsets returns null on an unattached view. The runnable runs on the UI
            // thread after this method has returned, so the margins reach the listener
            // asynchronously.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    // If the insets are still unavailable, the game receives zero margins rather
                    // than no message at all.
                    if(windowInsets == null) {
                        Log.e(TAG, "rootWindowInsets为空了");

                        //发送消息到TS
                        sendMsg(0, 0);
                        return;
                    }

                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if(displayCutout == null) {
                        //窗口未进入刘海区域时没有DisplayCutout
                        sendMsg(0, 0);
                        return;
                    }
                    // Only the top and bottom safe insets, in pixels, are forwarded; left and
                    // right are just logged. The message goes out before the bounding rects are
                    // examined, so it is sent even when that list is empty.
                    Log.e(TAG,"安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                    Log.e(TAG,"安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                    Log.e(TAG,"安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                    Log.e(TAG,"安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

                    //发送消息到TS
                    sendMsg(displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom());

                    // The bounding rects are used only for logging and do not change the margins
                    // already sent.
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects == null || rects.size() == 0) {
                        Log.e(TAG,"不是刘海屏");
                    } else {
                        Log.e(TAG,"刘海屏数量:" + rects.size());
                        for (Rect rect : rects) {
                            Log.e(TAG,"刘海屏区域："+rect);
                        }
                    }
                }
            });
        }
        else {
            // Fallback path: on a notched device below Android P with, say, a 72 px status bar,
            // both margins become 72; a device without a notch sends 0 and 0.
            int screenTopMargin = 0;   //单位为像素
            if(bNotch) {
                screenTopMargin = getStatusBarHeight(activity);
            }
            Log.i(TAG, "screenTopMargin:" + screenTopMargin);

            //发送消息到TS
            sendMsg(screenTopMargin, screenTopMargin);
        }
    }

    /**
     * Calls a vendor utility's static getNotchSize through reflection and returns whatever array
     * it yields. Because the return sits in finally, a missing class, a missing method or any
     * exception leaves the default {0, 0}.
     */
    public static int[] getNotchSize(Context context) {
        int[] ret = new int[]{ 0, 0 };
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[])get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 获取statusbar高度，单位px
     */
    public static int getStatusBarHeight(Context context) {
        Log.i(TAG, "getStatusBarHeight");
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so the height stays 0
        // instead of failing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * 分别判断是不是华为，小米，OPPO，VIVO刘海屏
     * @param activity
     * @return
     */
    public static boolean hasNotch(Activity activity) {
        // The manufacturer is lower-cased before comparison, so a value such as "Xiaomi" matches
        // the "xiaomi" branch. A null manufacturer means no notch, and any unlisted vendor falls
        // back to the generic DisplayCutout check.
        String manufacturer = Build.MANUFACTURER;
        Log.i(TAG, "hasNotch>>>manufacturer:" + manufacturer);
        if(null != manufacturer)
        {
            manufacturer = manufacturer.toLowerCase();
            Log.i(TAG, "hasNotch>>>manufacturer:" + manufacturer);
            if(manufacturer.equals("xiaomi")) {
                return hasNotchAtXiaomi(activity);
            }
            else if(manufacturer.equals("huawei")) {
                return hasNotchAtHuawei(activity);
            }
            else if(manufacturer.equals("vivo")) {
                return hasNotchAtVivo(activity);
            }
            else if(manufacturer.equals("oppo")) {
                return hasNotchAtOppo(activity);
            }
            else {
                return isAndroidP(activity);
            }
        }
        else
            return false;
    }
    /**
     * android p
     * is screen notch
     *
     * @param activity activity
     */
    public static boolean isAndroidP(Activity activity) {
        // Runs synchronously, unlike the posted read in getNotchParams. Below Android P, or before
        // the decor view is attached and the root insets are still null, it returns false; called
        // early in activity creation, it can therefore report no notch on a notched screen.
        View decorView = activity.getWindow().getDecorView();
        boolean bAndroidP = false;
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    bAndroidP = true;
                }
            }
        }
        return bAndroidP;
    }

    /**
     * 判断是否是华为刘海
     * @param context
     * @return
     */
    public static boolean hasNotchAtHuawei(Context context) {
        Log.i(TAG, "hasNotchAtHuawei");
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The Boolean returned by the reflective call is unboxed here; any failure on the way
            // leaves ret false via the finally return.
            ret = (Boolean)get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 判断是否是vivo刘海
     * @param context
     * @return
     */
    public static boolean hasNotchAtVivo(Context context) {
        Log.i(TAG, "hasNotchAtVivo");
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invokes the static isFeatureSupport(int) with the NOTCH_IN_SCREEN_VIVO constant. The
            // class object passed as receiver is ignored for a static method.
            ret = (Boolean)get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 判断是否是Oppo刘海
     * @param context
     * @return
     */
    public static boolean hasNotchAtOppo(Context context) {
        Log.i(TAG, "hasNotchAtOppo");
        // Plain system-feature lookup through PackageManager, so unlike the other probes it needs
        // no reflection and no exception handling.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断是否是小米刘海
     * @param context
     * @return
     */
    public static boolean hasNotchAtXiaomi(Context context) {
        Log.i(TAG, "hasNotchAtXiaomi");
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // SystemProperties is a hidden framework class, so its static getInt(String, int) is
            // reached by reflection with the key and a default of 0.
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes= new Class[2];
            paramTypes[0]= String.class;
            paramTypes[1]= int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            // Only an exact value of 1 counts as a notch: an absent property yields the default 0,
            // and 0 or any other value leaves ret false.
            int notch = (Integer) get.invoke(SystemProperties, params);
            if(notch == 1)
                ret = true;
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtXiaomi ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtXiaomi NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtXiaomi Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Builds {screenTopMargin, screenBottomMargin, msgCode} with msgCode as the string "0" and
     * posts it as EventMessage type 2 on the default EventBus. If building the JSON throws, the
     * trace is printed and nothing is posted.
     */
    private static void sendMsg(int screenTopMargin, int screenBottomMargin)
    {
        Log.i(TAG, "sendMsg:" + screenTopMargin);
        try {
            JSONObject data = new JSONObject();

            data.put("screenTopMargin", screenTopMargin);   //刘海屏幕顶部高度
            data.put("screenBottomMargin", screenBottomMargin); //刘海屏幕底部高度
            data.put("msgCode","0");

            EventBus.getDefault().post(new EventMessage(2, data.toString()));    //消息通知到TS层
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
