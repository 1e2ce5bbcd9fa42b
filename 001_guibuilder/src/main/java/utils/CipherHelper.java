/*
 * Encrypts text with an RSA public key given as hexadecimal modulus and exponent, and turns byte
 * arrays into uppercase hex text. setKey must come before encrypt, while encryptToHex needs no
 * key.
 */
package utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/*
 * Cifra dados com a chave pública RSA informada pela impressora (módulo e
 * expoente em hexadecimal) e converte os bytes cifrados em texto hexadecimal.
 */

public final class CipherHelper {

    /**
     * Until setKey runs these stay empty, and encrypt then fails in new BigInteger with a
     * NumberFormatException.
     */
    private String modulus = "";
    private String exponent = "";

    public final void setKey(String modulus, String exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public final byte[] encrypt(String data) throws IllegalBlockSizeException, BadPaddingException,
            NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
            InvalidKeySpecException, InvalidKeyException {
        // Both parts are read in base 16, so an exponent of "10001" is 65537.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
        PublicKey key = KeyFactory.getInstance("RSA", "SunRsaSign").generatePublic(spec);
        // PKCS#1 v1.5 padding limits the input to the key length minus 11 bytes, for example 117
        // bytes with a 1024-bit key; longer input throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data.getBytes(StandardCharsets.ISO_8859_1));
    }

    public final String encryptToHex(byte[] encrypted) throws NoSuchAlgorithmException,
            NoSuchProviderException, NoSuchPaddingException, InvalidKeySpecException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            // Masking with 0xFF keeps negative bytes positive, so byte -1 becomes "FF" rather than
            // a sign-extended value.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
