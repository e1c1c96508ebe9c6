/*
 * Checks Base64 encoding and decoding against one fixed four-byte input, in both alphabets and
 * with and without padding. It also checks that malformed input makes decode and decodeToString
 * return null instead of throwing.
 */
package kr.co.dratelix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Base64Test {

    // 0xFB 0xFF 0xBF encodes to "+/+/" in the standard alphabet.
    private static final byte[] DATA = {(byte) 0xfb, (byte) 0xff, (byte) 0xbf, 'A'};

    @Test
    void encodesInBothAlphabetsWithAndWithoutPadding() {
        // Four bytes make one full three-byte group and a one-byte remainder, so two
        // four-character groups: 8 characters with padding.
        assertEquals(8, Base64.encodedLen(DATA.length));
        assertArrayEquals("+/+/QQ==".getBytes(), Base64.encode(DATA));
        assertEquals("-_-_QQ==", Base64.encodeToString(DATA, true, true));
        assertEquals("+/+/QQ", Base64.encodeToString(DATA));
        // regenByteArray lengthens the array to 3 and fills the new place with zero.
        assertArrayEquals(new byte[]{1, 2, 0}, Base64.regenByteArray(new byte[]{1, 2}, 3));
    }

    @Test
    void decodesBytesAndText() throws Exception {
        assertArrayEquals(DATA, Base64.decode("+/+/QQ=="));
        assertArrayEquals(DATA, Base64.decode("-_-_QQ", true, false));
        assertArrayEquals(DATA, Base64.decode("+/+/QQ".getBytes(), false, false));
        // Eight characters give 6 bytes, less one for each of the two '=' signs, so 4.
        assertEquals(4, Base64.decodedLen("+/+/QQ==".getBytes(), true));
        assertEquals("hi", Base64.decodeToString("aGk=", false, true));
        String korean = "한글";
        String encoded = Base64.encodeToString(korean.getBytes("EUC-KR"), false, true);
        assertEquals(korean, Base64.decodeToString(encoded, false, true, "EUC-KR"));
    }

    @Test
    void answersNullForIllegalInput() {
        // The alphabet flag is strict: characters from the other alphabet are not accepted.
        assertNull(Base64.decode("-_-_QQ=="), "URL-safe characters in the standard alphabet");
        assertNull(Base64.decode("+/+/QQ==", true, true), "standard characters in the URL-safe alphabet");
        assertNull(Base64.decode("AB!DQQ", false, false), "illegal character before the last group");
        assertNull(Base64.decode("QQ!", false, false), "illegal character in an unpadded tail");
        assertNull(Base64.decode("+/+/QQ="), "padded length not a multiple of 4");
        assertNull(Base64.decodeToString("QQ=", false, true, "UTF-8"));
    }
}
