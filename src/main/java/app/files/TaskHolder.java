/*
 * Listener implementation carrying an integer level fixed at construction; its start and update
 * callbacks each read that level into a local, and its private list and lifecycle helpers have
 * empty bodies.
 */
package app.files;

import java.util.ArrayList;
import callbacks.Listener;

public final class TaskHolder implements Listener {
    /**
     * Set only by the constructor.
     */
    public final int level;

    private final void addItems(ArrayList list) {
    }

    private final void removeItems(ArrayList list) {
    }

    private final void reset() {
    }

    private final void close() {
    }

    public TaskHolder(int level) {
        this.level = level;
    }

    @Override
    public final void onStart() {
        int current = this.level;
    }

    @Override
    public final void onUpdate(ArrayList list) {
        int current = this.level;
    }
}
