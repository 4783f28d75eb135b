package com.dorvinor.health.android.utils.sign;

import com.dorvinor.health.android.HApplication;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key, so that only the server can read the data.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypts data (here a fresh AES key) with an RSA public key given as the hex text of its
     * X.509 (DER) encoding; PKCS#1 v1.5 padding. The server's key named by the "health.server" setting
     * (HApplication.SERVER_KEY), when there is one, replaces the given key.
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKeyHex) {
        if (HApplication.SERVER_KEY != null) {
            publicKeyHex = HApplication.SERVER_KEY;
        }
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(EncryptUtil.parseHexStr2Byte(publicKeyHex)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
