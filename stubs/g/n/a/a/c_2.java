// Stand-in for the switch library's switch interface (kept under the name the callers use),
// with its checked-change callback "a".
package g.n.a.a;

public interface c_2 {
    boolean setChecked(boolean checked, boolean anim, boolean notifyCallback);

    boolean isChecked();

    void setOnCheckedChangeCallback(a callback);

    interface a {
        void a(boolean checked, c_2 button);
    }
}
