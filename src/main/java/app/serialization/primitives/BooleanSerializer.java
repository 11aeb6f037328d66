/*
 * Boolean serializer with one shared INSTANCE and a static primitive descriptor named
 * kotlin.Boolean of kind BOOLEAN, returned unchanged by every getDescriptor call.
 */
package app.serialization.primitives;

import serialization.KSerializer;

import descriptors.PrimitiveKind;
import descriptors.SerialDescriptor;

public final class BooleanSerializer implements KSerializer<Boolean> {
    public static final BooleanSerializer INSTANCE = new BooleanSerializer();
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN.INSTANCE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
