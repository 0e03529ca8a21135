package com.zenbevio.secure.util;

/**
 * Stands in for the string codec that Constants calls. It decodes nothing: decode hands back the
 * text it is given, as bytes, so the hidden string stays hidden.
 */
public class Codec {

	public static byte[] decode(String text) {
		return text.getBytes();
	}
}
