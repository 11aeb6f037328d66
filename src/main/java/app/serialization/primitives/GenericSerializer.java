/*
 * Serializer contract that also returns arrays of child and type-parameter serializers.
 */
package app.serialization.primitives;

import kotlinx.serialization.KSerializer;

public interface GenericSerializer<T> extends KSerializer<T> {
    KSerializer<?>[] childSerializers();

    KSerializer<?>[] typeParametersSerializers();
}
