// Stand-in for the maker's SDK listener types.
package com.bafenyi.zh.bafenyilib;

public interface BFYMethodListener {
    interface ITenseCityCallback {
        void onShowResult(boolean homeAd, boolean showAd, String cdu, String msg);
    }
}
