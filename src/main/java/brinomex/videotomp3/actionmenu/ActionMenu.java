/*
 * Builds, on each show call, a fresh white LinearLayout holding one TextView per added item, in
 * the order added, and wraps it in a focusable PopupWindow dropped below the anchor. Items only
 * accumulate; nothing removes them. The listener is read when a row is tapped, so it may be set
 * after show. A tap dismisses the popup, then passes the item's list index and its action id to
 * the listener, if one is set.
 */
package brinomex.videotomp3.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup by an anchor view listing its items' icons and titles, laid out in the given
 * LinearLayout orientation; a tap on an item closes it and reports the item.
 */
public class ActionMenu {
    public interface ActionMenuListener {
        void onItemClick(ActionMenu source, int pos, int actionId);
    }

    private final Context context;
    private final int orientation;
    /**
     * An item's position in this list is the pos reported to the listener, so getActionItem(pos)
     * answers the tapped item.
     */
    private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
    private ActionMenuListener listener;

    public ActionMenu(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem item) {
        items.add(item);
    }

    public ActionItem getActionItem(int index) {
        return items.get(index);
    }

    public void setActionMenuListener(ActionMenuListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(orientation);
        list.setBackgroundColor(Color.WHITE);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so each row's click handler keeps its own index and item; the
            // loop counter itself can't be captured by the anonymous class.
            final int pos = i;
            final ActionItem item = items.get(i);
            TextView entry = new TextView(context);
            entry.setText(item.title);
            entry.setTextColor(Color.BLACK);
            entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            // The padding and the icon gap are raw pixel counts, not dp, so their size on screen
            // shrinks as screen density rises.
            entry.setCompoundDrawablePadding(12);
            entry.setPadding(24, 16, 24, 16);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so a listener that opens another screen or
                    // popup does not find this one still showing.
                    popup.dismiss();
                    if (listener != null) {
                        listener.onItemClick(ActionMenu.this, pos, item.actionId);
                    }
                }
            });
            list.addView(entry);
        }
        popup.showAsDropDown(anchor);
    }
}
