package app.config2;

/**
 * The sixteen hex digits, indexed by nibble value, that Md5Util writes (upper case).
 */
final class HexDigits {
    static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexDigits() {
    }
}
