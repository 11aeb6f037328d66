package app.model;

import java.io.Serializable;

/**
 * The attributes a Checkpoint carries (shared by reference between its clones); none are set yet.
 */
public final class CheckpointAttributes implements Serializable {
    private static final long serialVersionUID = 1;
}
