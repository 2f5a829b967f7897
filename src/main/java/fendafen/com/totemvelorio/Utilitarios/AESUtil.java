package fendafen.com.totemvelorio.Utilitarios;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts text with a key given as a string. The same key and the same Base64 flags
 * must be used on both sides.
 */
public class AESUtil {

    private static final String ALGORITHM = "AES";
    // Define que queremos usar AES em modo ECB (simples) com padding PKCS5
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    // Criptografa uma String e retorna Base64
    public static String encrypt(String texto, String chave) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(chave));
        // PKCS5 padding always adds 1 to 16 bytes. So 5 bytes of text become 16 bytes of
        // ciphertext, and 16 bytes become 32.
        byte[] encrypted = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
        // Usa URL_SAFE | NO_WRAP (10) para ficar em linha única e sem caracteres especiais de URL
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    // Descriptografa uma String em Base64
    public static String decrypt(String base64, String chave) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(chave));
        // These flags must match the ones in encrypt, or the '-' and '_' characters will not
        // decode back.
        byte[] decoded = android.util.Base64.decode(base64, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        byte[] decrypted = cipher.doFinal(decoded);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * The key length counted is the number of UTF-8 bytes, not characters. Any other length makes
     * cipher.init throw.
     */
    private static Key getKey(String chave) {
        // Cria uma chave AES a partir da String fornecida
        // CHAVE DEVE TER 16, 24 OU 32 BYTES (128, 192 ou 256 bits)
        return new SecretKeySpec(chave.getBytes(StandardCharsets.UTF_8), ALGORITHM);
    }
}
