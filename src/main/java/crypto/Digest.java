/*
 * A new MessageDigest is obtained on every call, so no digest object is shared between calls.
 */
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要：字节的 MD5，以 32 位小写十六进制表示
 */

public final class Digest {
	public static String hash (byte[] bs) {
		try {
			StringBuilder hex=new StringBuilder ();
			for (byte b : MessageDigest.getInstance ("MD5").digest (bs))
				hex.append (String.format ("%02x" , b & 0xff));
			return hex.toString ();
		} catch (NoSuchAlgorithmException exception) {
			throw new RuntimeException (exception);
		}
	}
}
