/*
 * Plain mutable state record: a title, three flags starting false, mode starting at 1, a zero
 * count and two empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SettingsState {
    public String title;

    public boolean enabled = false;

    public boolean visible = false;

    public boolean checked = false;

    public int mode = 1;

    public int count = 0;

    public List items = new ArrayList();

    public List pendingItems = new ArrayList();
}
