/*
 * Turns an encrypted, compressed byte payload back into text. The instance decrypt(byte[]) derives
 * a 16-byte key from the key constant with generateKey, decrypts with AES/CBC/PKCS5Padding and
 * inflates the output as zlib data before building a String. Any failure along the way ends as a
 * null return.
 */
package com.norbevan.test.controller;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityController {


    public static final String key = "556B58703273357638792F423F4528482B4D6250655368566D59713374367739";

    public static byte[] generateKey(String password) throws GeneralSecurityException, UnsupportedEncodingException {
        // AES key: first 16 bytes of the SHA-1 hash of the password
        final byte[] bytes = password.getBytes("UTF-8");
        final MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] bytesHash = digest.digest(bytes);
        // SHA-1 yields 20 bytes; keeping the first 16 lets the key pass the length check in
        // decrypt.
        return Arrays.copyOf(bytesHash, 16); //128bit
    }

    public static byte[] decrypt(final byte[] key, final byte[] encrypted) throws GeneralSecurityException {
        if (key.length != 16) {
            throw new IllegalArgumentException("Invalid key size.");
        }

        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // all-zero IV
        byte[] iv = new byte[16];
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        return cipher.doFinal(encrypted);
    }

    /**
     * Inflates in one pass; close finishes the inflater so all output reaches os. If the input is
     * not valid compressed data, it prints the stack trace and returns null.
     */
    private byte[] decompress(byte[] data) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            InflaterOutputStream ios = new InflaterOutputStream(os);
            ios.write(data);
            ios.flush();
            ios.close();

            return os.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String decrypt(byte[] data) {
        try {
            final byte[] decrypted = decrypt(generateKey(key), data);
            byte[] decompressed = decompress(decrypted);
            // Decodes with the platform default charset; a null from decompress throws here and is
            // caught as a null return.
            return new String(decompressed);
        } catch (Exception e) {
            return null;
        }
    }

}
