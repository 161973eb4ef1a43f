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
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(bytes);
            Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.encryptor = instance;
            instance.init(1, secretKeySpec, ivParameterSpec);
            Cipher instance2 = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.decryptor = instance2;
            instance2.init(2, secretKeySpec, ivParameterSpec);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
