// Stand-in for the ad module's FYBaseAds: holds the callback a rewarded video reports through.
package com.zendeno.ads;

import java.util.Map;

public class FYBaseAds {

    public interface IRewardVideoAdCallback {
        /**
         * @param isFinish     whether the video was played to its end
         * @param CallBacktype what the call reports, RewardVideoAdUtils.CALLBACK_REWARD
         * @param rewardMap    the reward's details, at least "ad_placement_id"
         */
        void appRewardVideoAd(boolean isFinish, int CallBacktype, Map<String, Object> rewardMap);
    }
}
