// Stand-in for the maker's SkipCallback: told when the splash ad is over.
package common.app.core.base.util;

public interface SkipCallback {
    void skipNextPager();
}
