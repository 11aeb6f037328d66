/*
 * Hashes a string with MD5 and renders the 16-byte digest as hex text through the HexDigits.DIGITS
 * table. Null, empty input or an unavailable algorithm yields an empty string instead of an
 * exception.
 */
package app.config2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5Hex(String str) {
        byte[] digest;
        if (str == null || str.length() == 0) {
            return "";
        }
        // getBytes uses the platform default charset, so the same text can hash differently where
        // that charset differs.
        byte[] bytes = str.getBytes();
        if (bytes != null && bytes.length > 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytes);
                digest = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                digest = null;
            }
        } else {
            digest = null;
        }
        if (digest != null) {
            char[] hexDigits = HexDigits.DIGITS;
            int length = digest.length;
            if (length <= 0) {
                return "";
            }
            // Each byte becomes two characters, so an MD5 digest yields 32.
            char[] hexChars = new char[length << 1];
            int pos = 0;
            for (int index = 0; index < length; index++) {
                byte b = digest[index];
                int next = pos + 1;
                // For the byte 0xA3 (-93), (b >> 4) & 15 gives 10 and b & 15 gives 3. The mask
                // removes the sign bits that the arithmetic shift carries in.
                hexChars[pos] = hexDigits[(b >> 4) & 15];
                pos = next + 1;
                hexChars[next] = hexDigits[b & 15];
            }
            return new String(hexChars);
        }
        return "";
    }
}
