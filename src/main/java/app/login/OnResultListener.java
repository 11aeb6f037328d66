/*
 * Callback contract with one method, onResult2, taking no arguments.
 */
package app.login;

public interface OnResultListener {
    void onResult2();
}
