/*
 * Offers one-call base64 encoding and decoding of byte arrays by pumping them through
 * Base64OutputStream or Base64InputStream between in-memory streams. I/O failures come back as
 * unchecked RuntimeExceptions.
 */
package it.sauronsoftware.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public final class Base64Utils {

    public static String encodeToString(String string) {
        // getBytes uses the platform default charset, so for non-ASCII text the encoded bytes
        // depend on it; the base64 output itself is plain ASCII.
        byte[] bytes = encode(string.getBytes());
        try {
            return new String(bytes, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until the source reports end of stream.
        byte[] buf = new byte[1024];
        int read;
        while((read = in.read(buf)) != -1)
            out.write(buf, 0, read);
    }

    public static byte[] encode(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            Base64OutputStream os = new Base64OutputStream(out);
            copy(in, os);
            // Flushing with encodeBlock rather than close emits the padded last group of one or
            // two bytes; 4 input bytes give 8 characters, the last group ending in two pads.
            os.encodeBlock();

        } catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e);

        } finally {

            // Closing in-memory streams has no effect, and any error from it is ignored.
            try{
                in.close();
            }
            catch (Throwable t){}
            try{
                out.close();
            }
            catch (Throwable t){}
        }

        // toByteArray still works after close, since closing a ByteArrayOutputStream has no
        // effect.
        return out.toByteArray();
    }

    public static byte[] decode(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            Base64InputStream is = new Base64InputStream(in);
            // copy pulls decoded bytes through Base64InputStream until it returns -1 at the end of
            // the base64 data.
            copy(is, out);

        } catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e);

        } finally {
            try{
                in.close();
            }
            catch (Throwable t){}
            try{
                out.close();
            }
            catch (Throwable t){}
        }

        return out.toByteArray();
    }
}
