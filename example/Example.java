/*
 * Runs the given text through each part of the library in turn and prints every result beside its
 * reversal: Base64, AES with a fixed key and IV, a random-key message that decrypts from the
 * message alone, and RSA. The RSA round trip runs only when the private.kcpCert system property is
 * set. It encrypts with the public key read as hex from the /publickey resource and reads the
 * result back through RSACipher.decrypt.
 */
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import kr.co.dratelix.Base64;
import kr.co.dratelix.cert.cipher.rsa.RSACipher;
import kr.co.dratelix.cert.util.UtlHex;
import kr.co.dratelix.crypto.CertAESUtil;

/** Protects the text given as arguments with each part of the library. */
public class Example {

    public static void main(String[] args) throws Exception {
        String text = String.join(" ", args);
        String key = "0123456789abcdef", iv = "fedcba9876543210";

        // false selects the standard alphabet and true keeps '=' padding, as Base64Test checks.
        String b64 = Base64.encodeToString(text.getBytes("UTF-8"), false, true);
        System.out.println("Base64: " + b64 + " -> " + Base64.decodeToString(b64, false, true, "UTF-8"));

        String hex = CertAESUtil.encryptToHexOfUtf8(text, key, iv);
        System.out.println("AES (key " + key + ", iv " + iv + "): " + hex + " -> "
                + CertAESUtil.decryptToStringFromHexOfUtf8(hex, key, iv));

        String msg = CertAESUtil.encryptRandomKey(text);
        System.out.println("Random-key message: " + msg + " -> " + CertAESUtil.decryptRandomKey(msg));

        RSACipher rsa = RSACipher.getInstance();
        System.out.println("RSA under the built-in key: " + rsa.encrypt(text.getBytes("EUC-KR")));

        if (System.getProperty("private.kcpCert") != null) {
            try (InputStream in = Example.class.getResourceAsStream("/publickey")) {
                byte[] pub = UtlHex.hexToByteArray(new String(in.readAllBytes()).trim());
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pub)));
                // Encoded as EUC-KR because RSACipherTest checks that decrypt gives back Korean
                // text encrypted from bytes in that charset.
                byte[] enc = cipher.doFinal(text.getBytes("EUC-KR"));
                System.out.println("RSA under the stand-in key: " + UtlHex.byteArrayToHex(enc) + " -> " + rsa.decrypt(enc));
            }
        }
    }
}
