/*
 * Turns a list of strings into JSON array text and back, both through one shared Gson instance.
 */
package com.pelvimex.aiocr.data.db.entity.typeconvert

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStringConverter {
    private val gson: Gson = Gson()


    fun childrenToString(list: List<String>): String = gson.toJson(list)

    fun stringToChildren(json: String): List<String> {
        // The anonymous TypeToken subclass keeps the List<String> type, which erasure would
        // otherwise drop.
        val listType = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(json, listType)
    }
}
