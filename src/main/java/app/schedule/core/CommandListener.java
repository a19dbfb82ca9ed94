/*
 * One callback, commandAction, which receives the MenuCommand that was chosen.
 */
package app.schedule.core;

/**
 * Receives the soft commands of menus and screens.
 */
public interface CommandListener {
    void commandAction(MenuCommand command);
}
