package kr.co.dratelix.cert.util;

import kr.co.dratelix.crypto.ByteUtils;

/**
 * <p># byte[] 와 Hex String 간의 변환을 합니다. (ByteUtils에 위임)
 */
public class UtlHex {

    public static byte[] hexToByteArray(String _hex) {
        return ByteUtils.toBytesFromHexString(_hex);
    }

    public static String byteArrayToHex(byte[] _bytes) {
        return ByteUtils.toHexString(_bytes);
    }
}
