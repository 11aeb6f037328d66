/*
 * Gson adapter that reads a Uri from a JSON string and writes a Uri back as its string form.
 */
package com.pelvimex.aiocr.domain.mapper

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * This is for uri type adapter
 */
class UriAdapter : JsonDeserializer<Uri>, JsonSerializer<Uri> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): Uri {
        // Any failure, such as an element that is not a string, yields Uri.EMPTY instead of an
        // exception.
        return runCatching { Uri.parse(json.asString) }.getOrDefault(Uri.EMPTY)
    }

    /**
     * Writes the text that deserialize later passes to Uri.parse, so a value read back has the
     * same string form.
     */
    override fun serialize(uri: Uri?, type: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(uri.toString())
}
