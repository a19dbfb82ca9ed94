/*
 * An immutable pair of a soft command's label and kind, passed to a CommandListener when chosen.
 */
package app.schedule.core;

/**
 * A soft command: its label and its kind.
 */
public final class MenuCommand {
    public final String label;
    public final int kind;

    public MenuCommand(String label, int kind) {
        this.label = label;
        this.kind = kind;
    }
}
