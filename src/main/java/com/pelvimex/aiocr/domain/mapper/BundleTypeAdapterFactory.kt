/*
 * Lets Gson write a Bundle as a JSON object and read one back. The factory answers only for the
 * exact Bundle type and hands out a null-safe BundleAdapter. write walks the keys and writes each
 * value by its kind, nesting sub-bundles as JSON objects; read rebuilds the entries from the JSON
 * token kinds. Types do not fully round-trip: every number comes back as a Long or a Double, and
 * any other value comes back as its toString() string.
 */
package com.pelvimex.aiocr.domain.mapper

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Stores a Bundle as a JSON object of its entries (strings, booleans, numbers, nested bundles) and
 * reads it back, so extras such as "pdf_password" survive the input source's JSON column.
 */
class BundleTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null makes Gson ask its next factory; rawType is compared exactly, so a
        // subclass of Bundle gets no adapter here.
        if (type.rawType != Bundle::class.java) return null
        // nullSafe() writes and reads a JSON null for a null Bundle, so write and read never
        // receive null themselves.
        @Suppress("UNCHECKED_CAST")
        return BundleAdapter().nullSafe() as TypeAdapter<T>
    }

    private class BundleAdapter : TypeAdapter<Bundle>() {
        override fun write(out: JsonWriter, bundle: Bundle) {
            out.beginObject()
            for (key in bundle.keySet()) {
                out.name(key)
                // Bundle.get returns a value of any type: an Int 3 is written as 3, a nested
                // Bundle recurses into a nested object, and anything else, such as an array, is
                // written as its toString().
                @Suppress("DEPRECATION")
                when (val value = bundle.get(key)) {
                    null -> out.nullValue()
                    is Boolean -> out.value(value)
                    is Number -> out.value(value)
                    is Bundle -> write(out, value)
                    else -> out.value(value.toString())
                }
            }
            out.endObject()
        }

        override fun read(reader: JsonReader): Bundle {
            val bundle = Bundle()
            reader.beginObject()
            while (reader.hasNext()) {
                val key = reader.nextName()
                when (reader.peek()) {
                    // A null value is stored as a null String, so its key is still present after
                    // reading.
                    JsonToken.NULL -> reader.nextNull().also { bundle.putString(key, null) }
                    JsonToken.BOOLEAN -> bundle.putBoolean(key, reader.nextBoolean())
                    // The number is read as text so whole numbers stay exact: "42" becomes putLong
                    // 42, while "1.5" fails toLongOrNull and becomes putDouble 1.5. An Int written
                    // out therefore comes back as a Long.
                    JsonToken.NUMBER -> reader.nextString().let { n ->
                        n.toLongOrNull()?.let { bundle.putLong(key, it) } ?: bundle.putDouble(key, n.toDouble())
                    }
                    JsonToken.BEGIN_OBJECT -> bundle.putBundle(key, read(reader))
                    else -> bundle.putString(key, reader.nextString())
                }
            }
            reader.endObject()
            return bundle
        }
    }
}
