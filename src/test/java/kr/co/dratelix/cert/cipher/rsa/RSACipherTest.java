/*
 * Tests RSACipher in both directions: encryption under its built-in key, and decryption of data
 * that is encrypted here with the public key from the /publickey resource.
 */
package kr.co.dratelix.cert.cipher.rsa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kr.co.dratelix.cert.util.UtlHex;

/** RSACipher keeps its private key once per JVM, so every getInstance call stays in this class. */
class RSACipherTest {

    /**
     * Set before any test runs, so the property is present at the first getInstance call whichever
     * order JUnit picks.
     */
    @BeforeAll
    static void useStandInPrivateKey() {
        // the cert key of stubs/privatekey
        System.setProperty("private.kcpCert", "stubCertKey12345stubCertIv123456");
    }

    @Test
    void encryptsUnderBuiltInKey() throws Exception {
        RSACipher cipher = RSACipher.getInstance();
        // 512 hex digits are 256 bytes, the block size of a 2048-bit RSA key.
        assertTrue(cipher.encrypt("card 1234".getBytes()).matches("[0-9A-Fa-f]{512}"));
        // A 246-byte input must be refused; with PKCS#1 v1.5 padding a 256-byte block holds at
        // most 245 bytes.
        assertThrows(Exception.class, () -> cipher.encrypt(new byte[246]));
    }

    @Test
    void decryptsWithLoadedPrivateKey() throws Exception {
        String text = "결제 ok 123";
        byte[] data;
        try (InputStream in = RSACipherTest.class.getResourceAsStream("/publickey")) {
            String hex = new String(in.readAllBytes()).trim();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE,
                    KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(UtlHex.hexToByteArray(hex))));
            data = rsa.doFinal(text.getBytes("EUC-KR"));
        }
        assertEquals(text, RSACipher.getInstance().decrypt(data));
    }
}
