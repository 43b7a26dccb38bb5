/*
 * Decodes base64 text from a wrapped stream one byte at a time. Each refill inside read gathers
 * four significant characters, skipping CR and LF, decodes them into one to three bytes held in
 * buffer, and hands them out through position until they are used up. A group with padding ends
 * the data: the next byte of the wrapped stream must be end of input, and endReached makes every
 * later refill return -1.
 */
package it.sauronsoftware.base64;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {

    /**
     * Index of the next byte in buffer to hand out; buffer is null before the first group and
     * after the end.
     */
    private int position = 0;
    private int[] buffer;
    private boolean endReached = false;
    private InputStream in;

    public Base64InputStream(InputStream is) {
        this.in = is;
    }

    @Override
    public final void close() throws IOException {
        in.close();
    }

    @Override
    public final int read() throws IOException {
        if (buffer == null || position == buffer.length) {
            if (endReached) {
                return -1;
            }
            char[] in = new char[4];
            int count = 0;
            while(true) {
                int read = this.in.read();
                if (read == -1) {
                    // End of input inside a group, for example after three characters, is an
                    // error; at a group boundary it is a clean end.
                    if (count != 0) throw new IOException("Bad base64 stream");
                    buffer = new int[0];
                    endReached = true;
                    break;
                }
                if ((char)read != Base64Constants.PAD) {
                    // Characters outside the alphabet, other than CR and LF, make the stream
                    // invalid.
                    if (Base64Constants.CHARS.indexOf((char)read) != -1) {
                        in[count++] = (char)read;
                    }

                    else if ((char)read == '\r' || (char)read == '\n')
                    {
                        //Line breaks are skipped
                    }

                    else throw new IOException("Bad base64 stream");
                } else {
                    in[count++] = (char)read;
                }

                if (count >= 4) {
                    //Do not accept misplaced padding
                    boolean endPadding = false;
                    // Once a pad is seen, every later character of the group must be a pad too, so
                    // a pad before a data character is rejected.
                    for (int i = 0; i < 4; ++i) {
                        if (in[i] != Base64Constants.PAD) {
                            if (endPadding) throw new IOException("Bad base64 stream");
                        }
                        else if (!endPadding) {
                            endPadding = true;
                        }
                    }

                    int padding;
                    // Here padding counts decoded bytes: two pads give 1 byte, one pad gives 2,
                    // none gives 3.
                    if (in[3] == Base64Constants.PAD) {
                        //One padding character
                        if (this.in.read() != -1)
                            throw new IOException("Bad base64 stream");

                        endReached = true;

                        if (in[2] == Base64Constants.PAD) {
                            //Double padding character
                            padding = 1;
                        }
                        else padding = 2;
                    }
                    else padding = 3;

                    int data = 0;
                    for (int i = 0; i < 4; ++i) {
                        if (in[i] != Base64Constants.PAD) {

                            // Each character's alphabet index fills 6 bits, the first at bits 18
                            // to 23; indices 16, 20, 9 and 3 give 0x414243.
                            data |= ((Base64Constants.CHARS).indexOf(in[i])) << ((3 - i) * 6);

                        }
                    }

                    buffer = new int[padding];

                    for (int i = 0; i < padding; ++i) {
                        // Takes the top byte first, so 0x414243 yields 0x41, 0x42, 0x43; with
                        // fewer bytes only the leading ones are kept.
                        buffer[i] = (data >>> ((2 - i) * 8)) & 0xFF;
                    }
                    break;
                }
            }

            // An empty buffer marks end of input; returning -1 with buffer reset to null sends a
            // later call down the endReached path.
            if (buffer.length == 0) {
                buffer = null;

                return -1;
            }
            else position = 0;
        }

        // Values run from 0 to 255, so a data byte is never mistaken for -1.
        return buffer[position++];
    }
}
