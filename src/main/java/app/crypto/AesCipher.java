/*
 * Builds two AES ciphers in CBC mode with PKCS5 padding from one key string, one set up to encrypt
 * and one to decrypt, which callers use directly through the public fields.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public Cipher encryptor;
    public Cipher decryptor;

    public AesCipher(String keyString) {
        try {
            // The key bytes also serve as the IV.
            byte[] bytes = keyString.getBytes();
            // The same bytes feed both the key and the IV, and CBC needs a 16-byte IV, so only a
            // key string that encodes to exactly 16 bytes gets through both init calls.
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);
            this.encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            this.decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (Exception e) {
            // Any failure, such as a wrong key length or a missing algorithm, is rethrown
            // unchecked and keeps only the original message.
            throw new RuntimeException(e.getMessage());
        }
    }
}
