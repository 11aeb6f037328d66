/*
 * Abstract serializer base that stores, at construction, the serializer applied to each collection
 * element.
 */
package app.serialization.primitives;

import kotlinx.serialization.KSerializer;

public abstract class CollectionSerializer<Element, Collection, Builder> implements KSerializer<Object> {
    public final KSerializer<Element> elementSerializer;

    public CollectionSerializer(KSerializer serializer) {
        this.elementSerializer = serializer;
    }
}
