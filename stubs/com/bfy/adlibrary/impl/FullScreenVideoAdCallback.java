// Stand-in for the maker's ad SDK: full-screen video callbacks.
package com.bfy.adlibrary.impl;

public interface FullScreenVideoAdCallback {
    void error(boolean isNetAvailable, String type, int code);

    void OnClose();

    void onRewardSuccessShow();
}
