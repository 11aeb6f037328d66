/*
 * String serializer with one shared INSTANCE and a static primitive descriptor named kotlin.String
 * of kind STRING, returned unchanged by every getDescriptor call.
 */
package app.serialization.primitives;

import serialization.KSerializer;

import descriptors.PrimitiveKind;
import descriptors.SerialDescriptor;

public final class StringSerializer implements KSerializer<String> {
    public static final StringSerializer INSTANCE = new StringSerializer();
    public static final PrimitiveSerialDescriptor descriptor = new PrimitiveSerialDescriptor("kotlin.String", PrimitiveKind.STRING.INSTANCE);

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }
}
