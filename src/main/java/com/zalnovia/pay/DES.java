package com.zalnovia.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) under the first 8 bytes of the key, as Base64 text.
 */
public class DES {

	public static String encode(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)),
				Base64.NO_WRAP);
	}
}
