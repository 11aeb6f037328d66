package app.login;

/**
 * Single no-argument callback: the injection hook of the login entry fragment.
 */
public interface LoginInjector {
    void injectFragment();
}
