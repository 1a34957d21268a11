// Stand-in for the ad module's RewardVideoAdUtils: requestAd plays a stand-in rewarded video
// (a dialog counting down PLAY_SECONDS) and then reports it finished.
package com.zendeno.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdUtils {
    private static final String TAG = "RewardVideoAd";

    /**
     * How long the stand-in video plays.
     */
    public static final int PLAY_SECONDS = 3;
    /**
     * The callback type of a video played to its end, whose reward is due.
     */
    public static final int CALLBACK_REWARD = 1;

    private static final RewardVideoAdUtils INSTANCE = new RewardVideoAdUtils();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private boolean started;
    private Dialog playing;

    private RewardVideoAdUtils() {
    }

    public static RewardVideoAdUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Map<String, Object> params) {
        appId = String.valueOf(params.get("CSJ_APPID"));
        Log.d(TAG, "init appId=" + appId);
    }

    public void start() {
        started = true;
        Log.d(TAG, "start");
    }

    public void requestAd(final Activity activity, Map<String, Object> params,
            final FYBaseAds.IRewardVideoAdCallback callback) {
        final String placementId = String.valueOf(params.get("ad_placement_id"));
        Log.d(TAG, "requestAd placement=" + placementId + " appId=" + appId + " started=" + started);
        handler.post(new Runnable() {
            @Override
            public void run() {
                play(activity, placementId, callback);
            }
        });
    }

    public void destroyAds() {
        handler.removeCallbacksAndMessages(null);
        if (playing != null) {
            playing.dismiss();
            playing = null;
        }
    }

    private void play(Activity activity, final String placementId,
            final FYBaseAds.IRewardVideoAdCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        final TextView text = new TextView(activity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                activity.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.BLACK);
        dialog.setContentView(text);
        dialog.show();
        playing = dialog;

        handler.post(new Runnable() {
            private int left = PLAY_SECONDS;

            @Override
            public void run() {
                if (left > 0) {
                    text.setText("激励视频播放中，" + left + " 秒后可获得奖励");
                    left--;
                    handler.postDelayed(this, 1000);
                    return;
                }
                dialog.dismiss();
                playing = null;
                Log.d(TAG, "finished placement=" + placementId);
                Map<String, Object> reward = new HashMap<>();
                reward.put("ad_placement_id", placementId);
                callback.appRewardVideoAd(true, CALLBACK_REWARD, reward);
            }
        });
    }
}
