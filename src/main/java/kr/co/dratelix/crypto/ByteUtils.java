package kr.co.dratelix.crypto;

/**
 * <p># byte[] 와 Hex String 간의 변환을 합니다.
 */
public class ByteUtils {

    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * byte[]를 Hex String(대문자)으로 변환함.
     * @param _bytes byte[]
     * @return String
     */
    public static String toHexString(byte[] _bytes) {
        StringBuilder sb = new StringBuilder(_bytes.length * 2);
        for (byte b : _bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Hex String(대소문자)을 byte[]로 변환함.
     * @param _hex String
     * @return byte[]
     */
    public static byte[] toBytesFromHexString(String _hex) {
        byte[] bytes = new byte[_hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(_hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
