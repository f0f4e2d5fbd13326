// Stand-in for Pangle's express ad: render() answers with a placeholder view of the slot's width,
// each ad in its own colour. The dislike and download setters do nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    private static final int[] COLORS = {0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFFEF6C00};
    private static int sCount = 0;

    private final Context mContext;
    private final float mWidthDp;
    private final int mColor;
    private ExpressAdInteractionListener mListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float widthDp) {
        mContext = context;
        mWidthDp = widthDp;
        mColor = COLORS[sCount++ % COLORS.length];
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void render() {
        TTAdNative.later(() -> {
            if (mListener == null)
                return;
            float density = mContext.getResources().getDisplayMetrics().density;
            float heightDp = mWidthDp / 4;
            View view = TTAdNative.placeholder(mContext, mColor);
            view.setLayoutParams(new FrameLayout.LayoutParams(Math.round(mWidthDp * density), Math.round(heightDp * density)));
            // onRenderSuccess is all this sends; onAdShow and onAdClicked never come, unlike
            // Pangle's ad, which reports display and clicks.
            mListener.onRenderSuccess(view, mWidthDp, heightDp);
        });
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    /**
     * Does nothing, unlike Pangle's, which calls back when the user picks a dislike reason.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void destroy() {
        mListener = null;
    }
}
