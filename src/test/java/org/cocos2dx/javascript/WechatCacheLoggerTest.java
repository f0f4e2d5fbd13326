/*
 * Covers the WeChat share and sign-in entries, the cache size and clear entries, and JsLogger. The
 * WeChat app is not installed under test, so ScriptRunner prints the extras of each intent sent to
 * it, and the tests match that text with regular expressions. The cache test also checks that
 * clearing drops a cached QQ ad. Sizes and log levels are read back through call and ShadowLog.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WechatCacheLoggerTest extends AppTestBase {

    /**
     * Writes a blank PNG of the given size into the cache directory and returns its absolute path;
     * the NATIVE graphics mode gives the bitmap real encoding.
     */
    private String image(String name, int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void shareImageSendsTheImageWithItsThumbnailToTheScene() throws Exception {
        call("shareImage " + image("share.png", 64, 48) + " " + image("thumb.png", 16, 12) + " 1");
        String out = printed();
        // (?s) lets .* cross line breaks; [1-9]\d* bytes requires non-empty image and thumbnail
        // data, and the transaction must be img followed by digits.
        assertTrue(out, out.matches("(?s).*Started com.tencent.mm/.*_wxapi_basereq_transaction=img\\d+ .*_wxapi_sendmessagetowx_req_scene=1 "
                + ".*_wximageobject_imageData=[1-9]\\d* bytes .*_wxobject_thumbdata=[1-9]\\d* bytes.*"));
    }

    @Test
    public void shareImageSendsNothingWithoutAnImageAndTheImageAloneWithoutAThumbnail() throws Exception {
        String thumb = image("thumb.png", 16, 12);
        // A missing image sends nothing and logs once; the second call below sends the image alone
        // when the thumbnail is missing.
        call("shareImage " + activity.getCacheDir() + "/none.png " + thumb + " 0");
        assertFalse(printed().contains("Started com.tencent.mm/"));
        assertEquals(1, logs("WechatUtil", "shareImage bmp is null"));

        call("shareImage " + image("share.png", 64, 48) + " " + activity.getCacheDir() + "/none.png 0");
        String out = printed();
        assertTrue(out, out.matches("(?s).*_wxapi_sendmessagetowx_req_scene=0 .*_wximageobject_imageData=[1-9].*"));
        assertFalse(out, out.contains("_wxobject_thumbdata"));
    }

    @Test
    public void weChatAuthSendsTheSignInRequest() throws Exception {
        call("weChatAuth");
        String out = printed();
        assertTrue(out, out.contains("_wxapi_sendauth_req_scope=snsapi_userinfo _wxapi_sendauth_req_state=mongo_pigfarm"));
    }

    @Test
    public void cacheSizeIsReportedAndClearingEmptiesItAndDropsTheAdsState() throws Exception {
        call("cacheVideo 7000001 gold");
        ScriptRunner.waitMs(500);
        // The cache directory, the external one (mounted) and the engine's writable path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1024 + 256 + 256 = 1536 bytes across the three directories, reported as 1.50K.
        File[] dirs = {activity.getCacheDir(), activity.getExternalCacheDir(), activity.getFilesDir()};
        int[] sizes = {1024, 256, 256};
        for (int i = 0; i < dirs.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dirs[i], "data.bin"))) {
                out.write(new byte[sizes[i]]);
            }
        }
        assertEquals("1.50K", call("getTotalCacheSize"));

        call("clearAllCache");
        // Clearing also drops the cached QQ ad, so the watch below opens nothing until a new load
        // completes.
        assertEquals("0K", call("getTotalCacheSize"));
        call("watchVideo 7000001 gold");
        assertEquals("the cached ad was dropped", 1, ScriptRunner.open().size());
        ScriptRunner.waitMs(500);
        assertEquals(2, ScriptRunner.open().size());
    }

    @Test
    public void formatSizeStepsBy1024AndRoundsHalfUp() {
        // Under 1024 bytes gives 0K; 1152 / 1024 = 1.125 rounds half up to 1.13K.
        assertEquals("0K", CacheUtil.getFormatSize(1023));
        assertEquals("1.50K", CacheUtil.getFormatSize(1536));
        assertEquals("1.13K", CacheUtil.getFormatSize(1152));
        assertEquals("1.50M", CacheUtil.getFormatSize(1.5 * 1024 * 1024));
        assertEquals("2.00GB", CacheUtil.getFormatSize(2.0 * 1024 * 1024 * 1024));
        assertEquals("3.00TB", CacheUtil.getFormatSize(3.0 * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void jsLoggerLogsAtEachKnownType() throws Exception {
        // The arguments are tag, message and type; here the message repeats the type.
        for (String type : new String[] {"i", "d", "w", "e"})
            call("JsLogger.log script " + type + " " + type);
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("script");
        assertEquals(4, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertEquals(Log.DEBUG, items.get(1).type);
        assertEquals(Log.WARN, items.get(2).type);
        assertEquals(Log.ERROR, items.get(3).type);
    }

    @Test
    public void jsLoggerLogsNothingForAnUnknownType() throws Exception {
        // v is not one of the four known types, so nothing is logged.
        call("JsLogger.log script hello v");
        assertTrue(ShadowLog.getLogsForTag("script").isEmpty());
    }
}
