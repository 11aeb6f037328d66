/*
 * Callback contract with one method, onDone2, taking no arguments.
 */
package app.login;

public interface OnStepDone {
    void onDone2();
}
