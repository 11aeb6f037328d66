/*
 * Callback contract with one method, onError, that takes no arguments and returns nothing.
 */
package app.ocr.dialog;

public interface OnErrorListener {
    void onError();
}
