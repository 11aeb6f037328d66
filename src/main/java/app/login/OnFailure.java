/*
 * Callback contract with one method, onFailure, taking no arguments.
 */
package app.login;

public interface OnFailure {
    void onFailure();
}
