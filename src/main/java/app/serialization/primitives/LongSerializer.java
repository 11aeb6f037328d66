/*
 * Long serializer with one shared INSTANCE and a static primitive descriptor named kotlin.Long of
 * kind LONG, returned unchanged by every getDescriptor call.
 */
package app.serialization.primitives;

import serialization.KSerializer;

import descriptors.PrimitiveKind;
import descriptors.SerialDescriptor;

public final class LongSerializer implements KSerializer<Long> {
    public static final LongSerializer INSTANCE = new LongSerializer();
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.Long", PrimitiveKind.LONG.INSTANCE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
