/*
 * Decodes a byte array into a String with a charset named at runtime, passing null through and
 * turning an unknown charset name into an IllegalStateException.
 */
package app.codec.charset;

import java.io.UnsupportedEncodingException;

public final class CharsetUtils {

    /*
     * Build a string from the passed in bytes.
     */
    public static String toStringWithCharset(byte[] buf, String charset) {
        try {
            return buf == null ? null : new String(buf, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(charset+": "+e);
        }
    }
}
