/*
 * Fixed, read-only lookup from integer keys to default values of mixed types (a string, integers
 * and booleans), built once when the class loads.
 */
package app.ocr.model;

import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class StyleDefaults {
    public static final Map<Integer, Object> DEFAULTS;

    static {
        // Fourteen entries with no repeated key; values are typed Object, so each reader must cast
        // by key.
        DEFAULTS = MapsKt.mapOf(new Pair[]{new Pair(10, ""), new Pair(13, 30), new Pair(0, Boolean.FALSE), new Pair(1, Boolean.FALSE), new Pair(2, Boolean.FALSE), new Pair(14, Boolean.FALSE), new Pair(3, Boolean.FALSE), new Pair(4, Boolean.FALSE), new Pair(7, Boolean.TRUE), new Pair(8, Boolean.FALSE), new Pair(9, Boolean.FALSE), new Pair(12, -16777216), new Pair(16, 0), new Pair(19, 0)});
    }
}
