// Stand-in for the maker's ad SDK: reward video callbacks.
package com.bfy.adlibrary.impl;

public interface RewardVideoAdCallBack {
    void onGetReward(boolean verify, int amount, String name, int code, String message);

    void onShowRewardVideo(boolean shown);

    void onCloseRewardVideo(boolean watched);

    void onErrorRewardVideo(boolean isNetAvailable, String type, int code, boolean isLater);
}
