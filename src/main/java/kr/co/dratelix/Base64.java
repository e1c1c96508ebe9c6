package kr.co.dratelix;

/**
 * Base64 codec over byte arrays, with a standard and a URL-safe alphabet and optional '=' padding.
 */
public class Base64 {

    /*** base64 standard tetra character */
    private final static int SM_CODESET_CNT = 2;
    private final static byte[][] SM_CHAR_TABLE = new byte[SM_CODESET_CNT][];
    static {
    	// Index 64 is '=', matching the value 64 that the reverse tables give to '='. Encoding
    	// reads only indexes 0 to 63.
    	SM_CHAR_TABLE[0] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".getBytes();
    	SM_CHAR_TABLE[1] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_=".getBytes();
    }

    private final static byte[][] SM_CHAR_INX = new byte[SM_CODESET_CNT][];
    static {
    	// Reverse lookup for ASCII codes 0 to 127: the 6-bit value, 64 for '=', or -1 for any
    	// other character.
    	SM_CHAR_INX[0] = new byte[]{
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 0 - 9
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 10 - 19
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 20 - 29
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 30 - 39
            -1, -1, -1, 62, -1, -1, -1, 63, 52, 53, // 40 - 49
            54, 55, 56, 57, 58, 59, 60, 61, -1, -1, // 50 - 59
            -1, 64 /* padding */, -1, -1, -1, 0, 1, 2, 3, 4, // 60 - 69
            5, 6, 7, 8, 9, 10, 11, 12, 13, 14, // 70 - 79
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, // 80 - 89
            25, -1, -1, -1, -1, -1, -1, 26, 27, 28, // 90 - 99
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38, // 100 - 109
            39, 40, 41, 42, 43, 44, 45, 46, 47, 48, // 110 - 119
            49, 50, 51, -1, -1, -1, -1, -1
    	};
    	
    	// Same as the standard table except that '-' (45) is 62 and '_' (95) is 63.
    	SM_CHAR_INX[1] = new byte[]{
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 0 - 9
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 10 - 19
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 20 - 29
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 30 - 39
            -1, -1, -1, -1, -1, 62, -1, -1, 52, 53, // 40 - 49
            54, 55, 56, 57, 58, 59, 60, 61, -1, -1, // 50 - 59
            -1, 64 /* padding */, -1, -1, -1, 0, 1, 2, 3, 4, // 60 - 69
            5, 6, 7, 8, 9, 10, 11, 12, 13, 14, // 70 - 79
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, // 80 - 89
            25, -1, -1, -1, -1, 63, -1, 26, 27, 28, // 90 - 99
            29, 30, 31, 32, 33, 34, 35, 36, 37, 38, // 100 - 109
            39, 40, 41, 42, 43, 44, 45, 46, 47, 48, // 110 - 119
            49, 50, 51, -1, -1, -1, -1, -1
    	};
    	
    }

    /**
     * <p>
     * The total encoded length includes padding. Round up to multiple of 4. <br />
     * Please take care of missing padding in case of data append. </p>
     *
     * @param p_nDataLen the length of original unencoded binary data
     *
     * @return The total encoded length includes padding
     */
    public static int encodedLen(int p_nDataLen) {
        // number of 3-byte groups, rounded up, times 4 (bit-wise << 2)
        return ((p_nDataLen + 2) / 3) << 2;
    }

    /**
     * <p>
     * Calculate the total length of decoded binary data from the length of encoded data.</p>
     *
     * @param p_baEncodedData the encoded data
     * @param p_doPad do or don't process padding character '=' at the tail of encoded data
     *
     * @return The total length of decoded binary data
     */
    public static int decodedLen(byte[] p_baEncodedData, boolean p_doPad) {

        int nEncodedLen = p_baEncodedData.length;

        // the length of encoded data with padding should be multiple of 4
        if (p_doPad && nEncodedLen % 4 != 0) {
            // A negative length tells decode to return null.
            return -1;
        }

        // Each full 4-character group gives 3 bytes. For example, "QUI=" gives 3, minus 1 for the
        // '=', so 2.
        int nDecodedLen = (nEncodedLen >> 2) * 3;

        // With padding, or with no partial tail, the length is a multiple of 4, so a non-empty
        // input has at least 4 bytes and both tail indexes exist.
        if (nEncodedLen > 0) {
            // process padding
            if (p_doPad || nEncodedLen % 4 == 0) {
                // if last byte is '='
                if (p_baEncodedData[nEncodedLen - 1] == '=') {
                    // reduce length of decoded data by 1
                    nDecodedLen--;
                }

                // reduce length of decoded data by 1 more
                if (p_baEncodedData[nEncodedLen - 2] == '=') {
                    nDecodedLen--;
                }
            } else {
                // no padding : add the bytes carried by the trailing characters
                if (nEncodedLen % 4 != 0) {
                    // A tail of 2 characters carries 1 byte and a tail of 3 carries 2. For
                    // example, 6 characters give 3 + 1 = 4. A remainder of 1 adds nothing.
                    nDecodedLen += nEncodedLen % 4 - 1;
                }
            }
        }

        return nDecodedLen;
    }

    /**
     * <p>
     * Encode binary data to base64 string with default path character '/'</p>
     *
     * @param p_baBinData a source array of binary data
     *
     * @return An encoded byte array which includes padding character '='
     */
    public static byte[] encode(byte[] p_baBinData) {
        return encode(p_baBinData, false, true);
    }

    /**
     * <p>
     * Encode binary data to base64 string</p>
     *
     *
     * @param p_baBinData a source array of binary data
     * @param p_isUrlSafe URL safe encoding with '-' '_'
     * @param p_doPad do or don't append padding character '=' at the tail.
     *
     * @return An encoded byte array
     */
    public static byte[] encode(byte[] p_baBinData, boolean p_isUrlSafe, boolean p_doPad) {

        byte[] baCharSet = SM_CHAR_TABLE[p_isUrlSafe ? 1 : 0];

        // One byte larger than the padded length, so the trim below always runs and the result is
        // always exactly sized.
        byte[] baEncodedData = new byte[Base64.encodedLen(p_baBinData.length) + 1];
        int nInInx = 0, nOutInx = 0;
        int nData;
        int nLeftLen = p_baBinData.length;

        for (; nLeftLen >= 3; nLeftLen -= 3) {
            // Masking with 0xff stops negative bytes from sign-extending into the 24-bit group.
            nData = (p_baBinData[nInInx++] & 0xff) << 16;
            nData |= (p_baBinData[nInInx++] & 0xff) << 8;
            nData |= (p_baBinData[nInInx++] & 0xff);

            baEncodedData[nOutInx++] = baCharSet[(nData >> 18) & 0x3f];
            baEncodedData[nOutInx++] = baCharSet[(nData >> 12) & 0x3f];
            baEncodedData[nOutInx++] = baCharSet[(nData >> 6) & 0x3f];
            baEncodedData[nOutInx++] = baCharSet[nData & 0x3f];
        }

        // process padding
        if (nLeftLen > 0) {
            nData = (p_baBinData[nInInx++] & 0xff) << 16;
            if (nLeftLen == 2) {
                nData |= (p_baBinData[nInInx++] & 0xff) << 8;
            }

            baEncodedData[nOutInx++] = baCharSet[(nData >> 18) & 0x3f];
            baEncodedData[nOutInx++] = baCharSet[(nData >> 12) & 0x3f];

            if (nLeftLen == 2) {
                baEncodedData[nOutInx++] = baCharSet[(nData >> 6) & 0x3f];
            }

            // padding '='
            if (p_doPad) {
                if (nLeftLen == 1) {
                    baEncodedData[nOutInx++] = '=';
                }
                baEncodedData[nOutInx++] = '=';
            }
        }

        if (baEncodedData.length != nOutInx) {
            baEncodedData = regenByteArray(baEncodedData, nOutInx);
        }

        return baEncodedData;
    }

    /**
     * <p>
     * Restore binary data by new length</p>
     *
     * @param p_baData a source of binary data
     * @param p_nLen length of the binary data should be restore
     *
     * @return An restored array with new length
     */
    public static byte[] regenByteArray(byte[] p_baData, int p_nLen) {

        byte[] baReGen = new byte[p_nLen];
        // Copies at most the shorter of the two lengths. A longer target keeps zero bytes at its
        // end.
        int nCopyLen = (p_baData.length >= p_nLen) ? p_nLen : p_baData.length;

        System.arraycopy(p_baData, 0, baReGen, 0, nCopyLen);
        return baReGen;
    }

    /**
     * <p>
     * Encode binary data to base64 string. Note that encoded string has no padding character '=' at the end.</p>
     *
     * @param p_baBinData a source array of binary data
     *
     * @return An encoded string
     */
    public static String encodeToString(byte[] p_baBinData) {
        return new String(Base64.encode(p_baBinData, false, false));
    }

    /**
     * <p>
     * Encode binary data to base64 string.</p>
     *
     * @param p_baBinData a source array of binary data
     * @param p_isUrlSafe URL safe encoding with '-' and '_'
     * @param p_addPad do or don't append padding character '=' at the end.
     *
     * @return An encoded string
     */
    public static String encodeToString(byte[] p_baBinData, boolean p_isUrlSafe, boolean p_addPad) {
        return new String(Base64.encode(p_baBinData, p_isUrlSafe, p_addPad));
    }

    /**
     * <p>
     * Decode base64 encoded data. <br />
     * If illegal encoded character comes in the source or the length of source is inaccurate, return null.</p>
     *
     * @param p_baEncodedData Base64 encoded byte array
     * @param p_isUrlSafe URL safe charset with '-' '_'
     * @param p_doPad do or don't process padding character '=' at the end of encoded string
     *
     * @return Original raw data
     */
    public static byte[] decode(byte[] p_baEncodedData, boolean p_isUrlSafe, boolean p_doPad) {

        int nInDataLen = p_baEncodedData.length;

        int nOutDataLen = Base64.decodedLen(p_baEncodedData, p_doPad);
        if (nOutDataLen < 0) {
            return null;
        } else if (nOutDataLen == 0) {
            // An empty input decodes to an empty array, not null.
            return "".getBytes();
        }

        // A byte above 127 is no Base64 character; the 0x7f mask below would fold it onto one.
        for (byte b : p_baEncodedData) {
            if (b < 0) {
                return null; // illegal character
            }
        }

        int nCodeSetInx = (p_isUrlSafe) ? 1 : 0;

        byte[] baBinData = new byte[nOutDataLen];
        int nData1, nData2, nData3, nData4, nData, nInx = 0, nInInx = 0, nOutInx = 0;

        // Stops before the last group, so the final 2 to 4 characters always go through the tail
        // handling below. For example, 8 characters leave 4, and 6 characters without padding
        // leave 2.
        for (; nInx < nInDataLen - 4; nInx += 4) {
            // Masking with 0x7f keeps every input byte inside the 128-entry table. A -1 entry,
            // widened to int, has bit 0x80 set, which the check below treats as an illegal
            // character.
            nData1 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData2 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData3 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData4 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];

            if ((nData1 & 0x80) != 0 || (nData2 & 0x80) != 0 || (nData3 & 0x80) != 0 ||
                (nData4 & 0x80) != 0) {
                return null; // illegal character
            }
            nData = (nData1 << 18) | (nData2 << 12) | (nData3 << 6) | nData4;

            baBinData[nOutInx++] = (byte) ((nData >> 16) & 0xff);
            baBinData[nOutInx++] = (byte) ((nData >> 8) & 0xff);
            baBinData[nOutInx++] = (byte) (nData & 0xff);
        }

        // process padding
        int nLeftLen = nInDataLen - nInx;

        if (nLeftLen < 2) { // it should not be smaller than 2
            return null;
        }

        if (nLeftLen == 4) {
            nData1 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData2 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData3 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData4 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];

            if ((nData1 & 0x80) != 0 || (nData2 & 0x80) != 0 || (nData3 & 0x80) != 0 ||
                (nData4 & 0x80) != 0) {
                return null; // illegal character
            }

            nData = (nData1 << 18) | (nData2 << 12) | (nData3 << 6) | nData4;

            baBinData[nOutInx++] = (byte) ((nData >> 16) & 0xff);

            // A padding '=' maps to 64, so it passes the 0x80 check. Its stray bit lands only in
            // the byte that this test and the next one then skip: bit 12 for the third character,
            // bit 6 for the fourth.
            if (p_baEncodedData[nInInx - 2] != '=') {
                baBinData[nOutInx++] = (byte) ((nData >> 8) & 0xff);
            }

            if (p_baEncodedData[nInInx - 1] != '=') {
                baBinData[nOutInx++] = (byte) (nData & 0xff);
            }

        } else if (p_doPad) { // nLeftLen should be 4 with padding
            return null;
        } else { // no padding
            nData1 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            nData2 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            // With only two characters, the third contributes no bits.
            nData3 = 0;
            if (nLeftLen > 2) {
                nData3 = SM_CHAR_INX[nCodeSetInx][p_baEncodedData[nInInx++] & 0x7f];
            }

            if ((nData1 & 0x80) != 0 || (nData2 & 0x80) != 0 || (nData3 & 0x80) != 0) {
                return null; // illegal character
            }

            // 12 bits give one whole byte and 18 bits give two. The leftover low bits are dropped.
            nData = (nData1 << 18) | (nData2 << 12) | (nData3 << 6);
            baBinData[nOutInx++] = (byte) ((nData >> 16) & 0xff);

            if (nLeftLen > 2) {
                baBinData[nOutInx++] = (byte) ((nData >> 8) & 0xff);
            }
        }

        return baBinData;
    }

    /**
     * <p>
     * Decode base64 encoded data. <br />
     * If illegal encoded character comes in the source or the length of source is inaccurate, return null.</p>
     *
     * @param p_strEncodedData Base64 encoded string data
     *
     * @return Original raw data
     */
    public static byte[] decode(String p_strEncodedData) {
        // Standard alphabet with padding. The string is converted with the platform default
        // charset.
        return decode(p_strEncodedData.getBytes(), false, true);
    }

    /**
     * <p>
     * Decode base64 encoded data. <br />
     * If illegal encoded character comes in the source or the length of source is inaccurate, return null.</p>
     *
     * @param p_strEncodedData Base64 encoded string data
     * @param p_isUrlSafe URL safe charset with '-' and '_'
     * @param p_doPad do or don't process padding character '=' at the end of encoded string
     *
     * @return Original raw data
     */
    public static byte[] decode(String p_strEncodedData, boolean p_isUrlSafe, boolean p_doPad) {
        return decode(p_strEncodedData.getBytes(), p_isUrlSafe, p_doPad);
    }

    public static String decodeToString(String p_strEncodedData, boolean p_isUrlSafe, boolean p_doPad) {

        byte[] baDec = Base64.decode(p_strEncodedData.getBytes(), p_isUrlSafe, p_doPad);

        // The bytes are read in the platform default charset.
        return baDec != null ? new String(baDec) : null;
    }

    public static String decodeToString(String p_strEncodedData, boolean p_isUrlSafe, boolean p_doPad,
                                        String p_strCharSet) {
        String strDecoded = null;

        // Any exception, including an unknown charset name, is swallowed and null is returned.
        try {
            byte[] baDec = Base64.decode(p_strEncodedData.getBytes(), p_isUrlSafe, p_doPad);
            if (baDec != null) {
                strDecoded = new String(baDec, p_strCharSet);
            }
        } catch (Exception e) {
        }

        return strDecoded;
    }
}
