/*
 * Wraps the WeChat Open SDK for one Android activity, with all three calls sharing the api handle.
 * regToWx creates that handle, registers the app id and registers it again whenever WeChat
 * broadcasts a refresh. shareImage builds an image message from file paths and sends it to the
 * given scene, and it reads api without a null check, so regToWx has to run first. weChatAuth
 * creates the handle itself if it is missing and sends a login request.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WechatUtil {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_CODE = "wechat_code";
    public static final String WECHAT_PF = "wechat_pf";
    private static String TAG = "WechatUtil";
    private IWXAPI api;
    private Activity act;

    public WechatUtil(Activity activity) {
        this.act = activity;
    }

    /**
     * 将Bitmap转换为JPEG格式的byte[]
     *
     * @param bmp         原始图片
     * @param needRecycle 为true时转换后recycle原始图片
     * @return 微信分享需要的byte[]格式的Bytes
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail but drops any alpha channel, so transparent
        // pixels lose their transparency.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            // Recycling is safe here because compress has already written every byte; the caller
            // must not draw the bitmap afterwards.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // The type is used as a prefix on the current millis, so "img" at millis 123 gives
        // "img123". Two calls in the same millisecond get the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public void regToWx() {
        Log.i(TAG, "regToWx");
        // 通过WXAPIFactory工厂,获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(act, APP_ID, false);
        // 将appId注册到微信
        api.registerApp(APP_ID);
        // 收到微信刷新广播时重新注册appId
        act.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Log.i(TAG, "onReceive");
                api.registerApp(APP_ID);
            }
        }, new IntentFilter(
                "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /**
     * 分享图片
     *
     * @param imagePath   图片路径
     * @param thumbPath   缩略图路径
     * @param targetScene 分享到场景
     */
    public void shareImage(String imagePath, String thumbPath, int targetScene) {
        Log.i(TAG, "shareImage>>> imagePath=" + imagePath + ", thumbPath = " + thumbPath + ", targetScene = " + targetScene);
        // decodeFile yields null for a missing or unreadable file, and then nothing is sent.
        Bitmap localBitmap = BitmapFactory.decodeFile(imagePath);
        if (localBitmap == null) {
            Log.e(TAG,"shareImage bmp is null");
            return;
        }

        WXImageObject imgObj = new WXImageObject(localBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // A missing thumbnail is skipped and the message goes out without one.
        Bitmap thumbBitmap = BitmapFactory.decodeFile(thumbPath);
        if (thumbBitmap != null) {
            // The thumbnail is optional and is recycled once it has been turned into bytes. The
            // main bitmap is not recycled.
            msg.thumbData = bmpToByteArray(thumbBitmap, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = targetScene;
        req.userOpenId = APP_ID;
        api.sendReq(req);
    }

    /*
     * 微信登陆
     * */
    public void weChatAuth() {
        if (api == null) {
            // The handle is created lazily here but the app id is not registered, unlike in
            // regToWx.
            api = WXAPIFactory.createWXAPI(act, APP_ID, false);
        }
        Log.i(TAG, "weChatAuth ====>APP_ID=" + WechatUtil.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 授权一次获取共享信息 ：snsapi_userinfo  ；
        // WeChat returns the state in its auth response, so the reply can be matched to this
        // request.
        req.state = "mongo_pigfarm";
        api.sendReq(req);
    }
}
