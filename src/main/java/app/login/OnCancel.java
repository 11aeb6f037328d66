/*
 * Callback contract with one method, onCancel, taking no arguments.
 */
package app.login;

public interface OnCancel {
    void onCancel();
}
