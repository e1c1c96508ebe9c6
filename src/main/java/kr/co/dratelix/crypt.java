package kr.co.dratelix;

import java.security.InvalidKeyException;

import kr.co.dratelix.crypto.CertAESUtil;

/**
 * <p># RSACipher의 개인키 파일(/privatekey)을 복호화합니다.
 */
public class crypt {

    /**
     * AES/CBC/PKCS5Padding 복호화 (CertAESUtil.encrypt(byte[],byte[],byte[])의 짝)
     * @param _key 16byte 또는 32byte 키
     * @param _iv 16byte IV
     * @param _msg 암호화된 데이터
     * @return 복호화된 데이터
     * @throws InvalidKeyException 키가 맞지 않을 때
     */
    public byte[] decryptCBC(byte[] _key, byte[] _iv, byte[] _msg) throws InvalidKeyException {
        try {
            return CertAESUtil.decrypt(_msg, _key, _iv);
        } catch (Exception e) {
            throw new InvalidKeyException("Cert Key Error", e);
        }
    }
}
