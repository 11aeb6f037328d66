/*
 * Callback contract with one method, onError2, taking no arguments.
 */
package app.login;

public interface OnError {
    void onError2();
}
