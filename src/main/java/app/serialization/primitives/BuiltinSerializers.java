/*
 * Empty final class that declares no fields, constructors or methods.
 */
package app.serialization.primitives;

public final class BuiltinSerializers {
}
