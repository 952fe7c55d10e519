// Stand-in for the maker's PrivacyCallback: the privacy dialog's three answers.
package common.app.core.base.util;

public interface PrivacyCallback {
    void onAccept();

    void onReject();

    void onSkip();
}
