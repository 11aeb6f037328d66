/*
 * Int serializer with one shared INSTANCE and a static primitive descriptor named kotlin.Int of
 * kind INT, returned unchanged by every getDescriptor call.
 */
package app.serialization.primitives;

import serialization.KSerializer;

import descriptors.PrimitiveKind;
import descriptors.SerialDescriptor;

public final class IntSerializer implements KSerializer<Integer> {
    public static final IntSerializer INSTANCE = new IntSerializer();
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.Int", PrimitiveKind.INT.INSTANCE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
