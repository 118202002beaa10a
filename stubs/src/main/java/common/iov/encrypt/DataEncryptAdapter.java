/*
 * Stand-in for the encryption library's common.iov.encrypt.DataEncryptAdapter, which no registry
 * serves. It holds only the members ExportExcel calls, and does the work with the JDK: AES with a
 * key of its own, written as hex (the text becomes a picture's file name, where Base64's "/" would
 * not do), and Base64 decoding.
 */
package common.iov.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataEncryptAdapter {

    private static final DataEncryptAdapter INSTANCE = new DataEncryptAdapter();

    private final AesEncrypt aesEncrypt = new AesEncrypt();
    private final Base64Encrypt base64Encrypt = new Base64Encrypt();

    public static DataEncryptAdapter getInstance() {
        return INSTANCE;
    }

    public AesEncrypt getAesEncrypt() {
        return aesEncrypt;
    }

    public Base64Encrypt getBase64Encrypt() {
        return base64Encrypt;
    }

    public static class AesEncrypt {
        private final SecretKeySpec key = new SecretKeySpec("stand-in-aes-key".getBytes(StandardCharsets.UTF_8), "AES");

        public String encrypt(byte[] data) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }

    public static class Base64Encrypt {
        public String decryptionAction(String text) {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        }
    }
}
