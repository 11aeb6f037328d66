/*
 * Creates one SharedUtil and one o00000_2 instance at class load, shared through static fields.
 */
package app.shared;

import o00O0Oo.o00000_2;

public final class UtilHolder {
    public static final SharedUtil sharedUtil = new SharedUtil();
    public static final o00000_2 cacheHelper = new o00000_2();
}
