/*
 * Callback contract with one method, onTimeout, taking no arguments.
 */
package app.login;

public interface OnTimeout {
    void onTimeout();
}
