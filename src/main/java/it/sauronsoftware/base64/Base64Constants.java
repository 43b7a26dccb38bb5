package it.sauronsoftware.base64;

/**
 * Shared constants of the base64 streams: the alphabet, where a character's index is its 6-bit
 * value, and the padding character.
 */
final class Base64Constants {

    static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    static final char PAD = '=';
}
