/*
 * Contract for an object that supplies a set of string names.
 */
package app.serialization.primitives;

import java.util.Set;

public interface NameSetProvider {
    Set<String> getNames();
}
