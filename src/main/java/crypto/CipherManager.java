/*
 * The first call to getInstance loads the key from preferences, or generates and stores one, and
 * keeps the resulting instance for all later calls. Each encrypt or decrypt call builds its own
 * Cipher through cipher(), so calls share only the key.
 */
package crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.helper.PrefStore;

/**
 * Encrypts and decrypts the game's strings with AES/GCM under one app key, made once at random and
 * kept in the app's preferences. A result is Base64 of a fresh 12-byte IV followed by the ciphertext
 * with its tag; associated data, when given, must match on decryption.
 */
public class CipherManager {
    private static final String KEY_PREF = "cipher_manager_key";
    private static CipherManager instance;
    private final SecretKey key;

    private CipherManager(SecretKey key) {
        this.key = key;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the context is only
     * read on the first call.
     */
    public static synchronized CipherManager getInstance(Context context) throws GeneralSecurityException {
        if (instance == null) {
            String stored = PrefStore.getString(context, KEY_PREF, "");
            // With no stored key, a random 256-bit AES key is made and saved, so later runs
            // decrypt with the same key.
            if (stored.isEmpty()) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                PrefStore.putString(context, KEY_PREF, stored);
            }
            instance = new CipherManager(new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES"));
        }
        return instance;
    }

    public String encrypt(String plainText, byte[] associatedData) throws GeneralSecurityException {
        // A new random IV is drawn per call, since GCM must not reuse an IV under one key.
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, associatedData);
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // For a 5-byte plaintext, 5 ciphertext bytes plus the 16-byte tag give 21 bytes; with the
        // IV that makes 33 bytes, which Base64 renders as 44 characters.
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array(), Base64.NO_WRAP);
    }

    public String decrypt(String encrypted, byte[] associatedData) throws GeneralSecurityException {
        byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 12), associatedData);
        // doFinal checks the tag over the ciphertext and associated data; any change, or a
        // different key, fails with a GeneralSecurityException.
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode, byte[] iv, byte[] associatedData) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the tag length in bits, matching the 16 tag bytes in each result.
        cipher.init(mode, key, new GCMParameterSpec(128, iv));
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        return cipher;
    }
}
