/*
 * Stand-in for javabase64 (it.sauronsoftware.base64.Base64), which is not served on Maven Central: the
 * String encode/decode that the app calls, handed on to commons-codec. Like javabase64, Strings are
 * turned into bytes with the platform's default charset.
 */
package it.sauronsoftware.base64;

public class Base64 {

	public static String encode(String str) {
		return new String(org.apache.commons.codec.binary.Base64.encodeBase64(str.getBytes()));
	}

	public static String decode(String str) {
		return new String(org.apache.commons.codec.binary.Base64.decodeBase64(str.getBytes()));
	}
}
