/*
 * Application subclass that, when the process starts, sets up crash reporting and two ad SDKs. It
 * also keeps a static handle to itself and a weak reference to the activity shown most recently.
 * Lifecycle callbacks refresh that reference on create and resume. They also report every activity
 * destruction to the TS layer, tagged with the ad network when the destroyed activity is a known
 * reward-video screen. finishAdActivity uses the tracked activity so ad helpers can close a
 * reward-video screen that belongs to their network.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;
import com.qq.e.ads.PortraitADActivity;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PigFarmAppliction extends Application {
    private static String TAG = "PigFarmAppliction";

    public static String PartnerAppIdDev = "YOUR_PANGLE_APP_ID_DEV";  //用于测试
    public static String PartnerAppId = "YOUR_PANGLE_APP_ID"; //正式变现用

    public static String PROCESS_NAME_XXXX = "process_name_xxxx";

    private static String MintegralAppIdDev = "YOUR_MINTEGRAL_APP_ID_DEV"; //Mintegral appid
    private static String MintegralAppKeyDev = "YOUR_MINTEGRAL_APP_KEY"; //Mintegral AppKey

    private static String MintegralAppId = "YOUR_MINTEGRAL_APP_ID";
    private static String MintegralAppKey = "YOUR_MINTEGRAL_APP_KEY";

    public static boolean bDev = false;

    /**
     * Assigned at the start of onCreate, so getInstance returns null for any caller that runs
     * before the Application is created.
     */
    private static PigFarmAppliction _ins = null;
    /**
     * Weak so that a finished activity can still be collected. It is replaced on create and resume
     * but not cleared on destroy; the weak reference itself can become empty.
     */
    private WeakReference<Activity> weakActivity = null;

    public static PigFarmAppliction getInstance() {
        return _ins;
    }

    /**
     * 设置当前正在显示的Activity
     *
     * @param pActivity
     */
    private void setCurrentActivity(Activity pActivity) {
        weakActivity = new WeakReference<>(pActivity);
    }

    private Activity getCurrentActivity() {
        return weakActivity != null && weakActivity.get() != null ? weakActivity.get() : null;
    }

    /**
     * Closes the current activity only when its network matches adType. For example,
     * QQAdUtil.onError passes "QQ": if RewardvideoPortraitADActivity is showing, curType becomes
     * "QQ" and it is finished, while if the game activity is current, curType stays null and
     * nothing happens.
     */
    public void finishAdActivity(String adType)
    {
        Log.e(TAG, "finishAdActivity type = " + adType);

        Activity curAct = getCurrentActivity();
        if(curAct != null)
        {
            String curType = null;
            // Classes are compared with ==, so only these exact ad activity classes match and
            // subclasses do not.
            if(curAct.getClass() == TTRewardExpressVideoActivity.class)
                curType = "toutiao";
            else if(curAct.getClass() == PortraitADActivity.class || RewardvideoPortraitADActivity.class == curAct.getClass())
            {
                curType = "QQ";
            }

            Log.e(TAG, "adType = " + curType + ", className = " + curAct.getClass());

            if(!StringUtil.isEmpty(curType))
            {
                if(curType.equals(adType))
                    curAct.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        _ins = this;
        // Registering here, before any activity starts, lets the callbacks see the very first
        // activity as well.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.i(TAG, "activity " + activity.getClass() + " is Created!");
                setCurrentActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "activity " + activity.getClass() + " is Destroyed!");

                // Fires for every activity, not only ads, so the TS layer must ignore an empty
                // adType. If JSON building fails, strJson stays "" and the callback is still sent
                // with that empty string.
                JSONObject data = new JSONObject();
                String strJson = "";
                try {
                    String adType = "";
                    if(activity.getClass() == TTRewardExpressVideoActivity.class)
                        adType = "toutiao";
                    else if(activity.getClass() == PortraitADActivity.class || RewardvideoPortraitADActivity.class == activity.getClass())
                        adType = "QQ";

                    data.put("msgCode", 0);
                    data.put("adType", adType);
                    strJson = data.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //回调到TS层
                AppActivity.nativeToTs("onRewardVideoDestroyed", strJson);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setCurrentActivity(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });

        //Bugly SDK初始化
        // 参数1：上下文对象，参数2：APPID，平台注册时得到,参数3：是否开启调试模式，调试模式下会输出'CrashReport'tag的日志
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The report delay is in milliseconds, so 20000 gives the 20 seconds noted beside it.
        strategy.setAppReportDelay(20000);   //20s
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);

        getApplicationInfo();

        // bDev is read only here, once per process, so it has to hold its final value before
        // onCreate; changing it later does not re-initialise the SDKs. In dev mode, "dev" is also
        // appended to the app name given to TTAdSdk.
        String appId = PartnerAppId;
        String appName = "小猪农场";
        if (bDev) {
            appId = PartnerAppIdDev;
            appName += "dev";
        }
        Log.i(TAG, "appId:" + appId + ", appName:" + appName);

        //初始化穿山甲ad
        TTAdSdk.init(PigFarmAppliction.this,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false)//使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //测试阶段打开，可以通过日志排查问题
                        .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());

        //Mintegral 参数
        String curAppId = MintegralAppId;
        if (bDev)
            curAppId = MintegralAppIdDev;

        String curAppKey = MintegralAppKey;
        if (bDev)
            curAppKey = MintegralAppKeyDev;

        //初始化腾讯广告
        GDTADManager.getInstance().initWith(this, "YOUR_GDT_APP_ID");
    }
}
