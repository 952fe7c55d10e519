// Stand-in for LitePal's model base class: save() writes the object's fields to its table.
package org.litepal;

public class LitePalSupport {
    public boolean save() {
        return LitePal.save(this);
    }
}
