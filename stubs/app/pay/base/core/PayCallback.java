// Stand-in for the maker's billing callback: told when a purchase or restore succeeds.
package app.pay.base.core;

public interface PayCallback {
    void onSuccess();
}
