/*
 * Callback with no arguments or result, signalling that work has finished.
 */
package app.billing2;

public interface VoidCallback {
    void onDone();
}
