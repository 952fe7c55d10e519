// Stand-in for the maker's SDK link types; each names the settings-file key of its address.
package com.bafenyi.zh.bafenyilib.util;

public class Enum {
    public enum UrlType {
        UrlTypeUserAgreement("agreementUrl"),
        UrlTypePrivacy("privacyUrl"),
        UrlTypeMoreApp("moreAppUrl"),
        UrlTypeFeedBack("feedbackUrl");

        public final String key;

        UrlType(String key) {
            this.key = key;
        }
    }
}
