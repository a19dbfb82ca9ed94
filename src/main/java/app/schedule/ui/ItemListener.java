/*
 * Callback for a fired MenuItem, which passes itself and the fire type.
 */
package app.schedule.ui;

/**
 * Told when a menu item fires (type 256: tapped or selected).
 */
public interface ItemListener {
    void itemAction(MenuItem item, int type);
}
