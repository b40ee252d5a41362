package brinomex.videotomp3.actionmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionMenu: the id reported on a tap, its title and its icon.
 */
public class ActionItem {
    /**
     * Package-private: ActionMenu reads these fields directly. A null icon shows the title alone.
     */
    final int actionId;
    final String title;
    final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }
}
