/*
 * Exposes a zero constant; reading it forces this class's static initializer to run.
 */
package app.config2;

import java.util.regex.Pattern;

public final class DigitPatternHolder {
    public static final int ZERO;

    static {
        ZERO = 0;
        Pattern.compile("[^0-9]");
    }
}
