/*
 * Serializable, cloneable record of a numbered checkpoint with start and end positions;
 * effectiveStart reports the start only while the checkpoint is active and not hidden.
 */
package app.model;

import java.io.Serializable;

public final class Checkpoint implements Serializable, Cloneable {
    private static final long serialVersionUID = 1;
    public final int id;
    public boolean active;
    public boolean hidden;
    public CheckpointAttributes attributes;
    public int start;
    public int end;

    public Checkpoint(int i) {
        this.id = i;
        this.active = false;
        this.hidden = false;
    }

    @Override
    public final Checkpoint clone() {
        // Copies field by field through the constructor instead of super.clone(), so attributes
        // ends up as the same object in both copies.
        Checkpoint copy = new Checkpoint(this.id);
        copy.attributes = this.attributes;
        copy.start = this.start;
        copy.end = this.end;
        copy.active = this.active;
        copy.hidden = this.hidden;
        return copy;
    }

    public final int effectiveStart() {
        // For example, a start of 12 gives 12 when active and visible, but Integer.MAX_VALUE once
        // hidden or inactive.
        if (!this.active || this.hidden) {
            return Integer.MAX_VALUE;
        }
        return this.start;
    }
}
