// Stand-in for the maker's NotifyAction: the local broadcast that carries a notification
// button's action (extra "action") to the main screen.
package app.shared.base.core.util;

public class NotifyAction {
    public static final String BROADCAST_ACTION = "app.shared.base.core.NOTIFY_ACTION";
}
