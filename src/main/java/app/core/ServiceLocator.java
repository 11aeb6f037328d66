/*
 * Holds one Injector instance, created when this class loads and shared through a static field.
 */
package app.core;

public final class ServiceLocator {
    public static final Injector injector = new Injector();
}
