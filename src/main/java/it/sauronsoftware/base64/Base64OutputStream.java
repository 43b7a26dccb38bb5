/*
 * Encodes written bytes as base64 into a wrapped stream. write packs up to three bytes into the
 * 24-bit buffer, and encodeBlock turns a full or partial group into four characters, padding the
 * missing positions. close flushes the last partial group before closing the wrapped stream.
 */
package it.sauronsoftware.base64;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {

    private int buffer = 0;
    private int bufcount = 0;
    private OutputStream out = null;
    /**
     * When positive, a CRLF is written before a group once lineCount reaches this many characters;
     * 0 means no line breaks.
     */
    private int lineLength = 0;
    private int lineCount = 0;

    public Base64OutputStream(OutputStream os) {
        out = os;
        lineLength = 0;
    }

    protected final void encodeBlock() throws IOException {
        if (bufcount > 0) {
            if (lineLength > 0 && lineCount == lineLength) {
                out.write("\r\n".getBytes());
                lineCount = 0;
            }

            // Each shift pair isolates one 6-bit field of the 24-bit group: 0x414243 gives indices
            // 16, 20, 9 and 3.
            char b1 = Base64Constants.CHARS.charAt((buffer << 8) >>> 26);
            char b2 = Base64Constants.CHARS.charAt((buffer << 14) >>> 26);
            // One buffered byte yields two pads, and two bytes yield one.
            char b3 = bufcount < 2 ? Base64Constants.PAD : Base64Constants.CHARS.charAt((buffer << 20) >>> 26);
            char b4 = bufcount < 3 ? Base64Constants.PAD : Base64Constants.CHARS.charAt((buffer << 26) >>> 26);
            out.write(b1);
            out.write(b2);
            out.write(b3);
            out.write(b4);
            lineCount += 4;

            bufcount = 0;
            buffer = 0;
        }
    }

    @Override
    public final void close() throws IOException {
        encodeBlock();
        out.close();
    }

    @Override
    public final void write(int b) throws IOException {
        // The first byte lands in bits 16 to 23, the second in 8 to 15 and the third in 0 to 7;
        // higher bits of b are masked off.
        buffer |= (b & 0xFF) << (16 - bufcount * 8);
        ++bufcount;
        if (bufcount == 3) encodeBlock();
    }
}
