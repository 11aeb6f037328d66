/*
 * Callback contract with one method, onComplete2, taking no arguments.
 */
package app.login;

public interface OnComplete {
    void onComplete2();
}
