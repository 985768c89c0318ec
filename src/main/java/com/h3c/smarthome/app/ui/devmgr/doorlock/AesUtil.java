/*
 * Turns a lock password from the gateway back into plain text; every failure, from a null input to
 * a wrong key, ends as null.
 */
package com.h3c.smarthome.app.ui.devmgr.doorlock;

import android.util.Base64;

import org.kymjs.kjframe.utils.KJLoger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The lock's temporary passwords come from the gateway encrypted with its control password:
 * AES/ECB/PKCS5Padding, the key being the MD5 digest of the control password, the text Base64.
 */
public class AesUtil {

    /** The plain password; null when the text does not decrypt with this control password. */
    public static String decrypt(String ctrlPassword, String base64) {
        try {
            // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the control
            // password.
            byte[] key = MessageDigest.getInstance("MD5").digest(ctrlPassword.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // A wrong key usually fails the padding check in doFinal and lands in the catch; the
            // decrypted bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            KJLoger.debug("lock password does not decrypt", e);
            return null;
        }
    }
}
