/*
 * Callback contract with one method, onSuccess, taking no arguments.
 */
package app.login;

public interface OnSuccess {
    void onSuccess();
}
