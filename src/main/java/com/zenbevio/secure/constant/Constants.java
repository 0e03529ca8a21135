/*
 * Holds one string that is built once, at class load, from the output of Codec.decode.
 */
package com.zenbevio.secure.constant;

import com.zenbevio.secure.util.Codec;

public class Constants {
	public static final String value = new String(Codec
			.decode("aHR0cHM6Ly95aW50b25nLmNvbS5jbi9zZWN1cmVfc2VydmVyLw=="));
}
