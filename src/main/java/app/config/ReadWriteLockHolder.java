package app.config;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Has no fields, so its instances keep no state.
 */
public final class ReadWriteLockHolder {
    public ReadWriteLockHolder() {
        // The lock is created but not kept.
        new ReentrantReadWriteLock();
    }
}
