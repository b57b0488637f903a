/*
 * Hashes the UTF-8 bytes and writes the digest as lowercase hex; null is treated like "".
 */
package modulebase.utils.other;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The password as the server keeps it (log-in and register encode alike): MD5, 32 hex digits; "" stays "". */
public class EncryptUtil {

    public static String encode(String password) {
        if (password == null || password.isEmpty()) {
            return "";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            // Sign 1 keeps the number non-negative and %032x pads leading zeros, so every digest
            // gives 32 digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
