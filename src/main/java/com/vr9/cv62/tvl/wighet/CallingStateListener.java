/*
 * Wraps TelephonyManager call-state listening. startListener registers one fixed
 * PhoneStateListener for call-state events, and stopListener cancels that same object by asking
 * for no events. Each event passes its state and number to whichever callback was set last. With
 * no callback set, the event is dropped.
 */
package com.vr9.cv62.tvl.wighet;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reports the phone's call state and number through TelephonyManager while started.
 */
public class CallingStateListener {

    public interface OnCallStateChangedListener {
        void onCallStateChanged(int state, String number);
    }

    private final TelephonyManager telephonyManager;
    private OnCallStateChangedListener onCallStateChangedListener;
    /**
     * Kept as a single final instance so that stopListener cancels exactly the registration that
     * startListener made.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (onCallStateChangedListener != null) {
                onCallStateChangedListener.onCallStateChanged(state, phoneNumber);
            }
        }
    };

    public CallingStateListener(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setOnCallStateChangedListener(OnCallStateChangedListener listener) {
        onCallStateChangedListener = listener;
    }

    public void startListener() {
        // getSystemService can return null, and then starting and stopping both do nothing.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void stopListener() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
