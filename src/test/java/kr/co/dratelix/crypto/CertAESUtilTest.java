/*
 * Tests CertAESUtil: AES with an explicit key and IV in byte, hex and text forms, the key-only
 * overloads, the random-key message format with its timestamp and hash checks, and the date
 * helpers. The layout and pack helpers build random-key messages by hand. This lets the tests
 * alter the timestamp or hash and see how each decrypt variant reacts.
 */
package kr.co.dratelix.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kr.co.dratelix.Base64;

class CertAESUtilTest {

    private static final byte[] KEY16 = "0123456789abcdef".getBytes();
    private static final byte[] KEY32 = "0123456789abcdef0123456789abcdef".getBytes();
    private static final byte[] IV = "fedcba9876543210".getBytes();
    private static final String TEXT = "안녕 AES";

    @Test
    void encryptsAndDecryptsWithKeyAndIv() throws Exception {
        byte[] enc = CertAESUtil.encrypt("abc".getBytes(), KEY32, IV);
        // Three bytes pad up to one 16-byte AES block.
        assertEquals(16, enc.length);
        assertArrayEquals("abc".getBytes(), CertAESUtil.decrypt(enc, KEY32, IV));
    }

    @Test
    void rejectsKeyAndIvOfOtherSizes() {
        // A 24-byte key is refused with its own message even though AES itself has a 192-bit size.
        Exception key = assertThrows(Exception.class, () -> CertAESUtil.encrypt("a".getBytes(), new byte[24], IV));
        assertTrue(key.getMessage().startsWith("Key Size Error"));
        Exception iv = assertThrows(Exception.class, () -> CertAESUtil.encrypt("a".getBytes(), KEY16, new byte[8]));
        assertTrue(iv.getMessage().startsWith("Iv Size Error"));
    }

    @Test
    void encryptsToHexAndBack() throws Exception {
        // encryptToHex is given the key as lowercase hex, here of KEY16, while the IV goes in as
        // the same 16 characters used elsewhere.
        String hexKey = ByteUtils.toHexString(KEY16).toLowerCase();
        String hex = CertAESUtil.encryptToHex(TEXT, hexKey, "fedcba9876543210");
        assertTrue(hex.matches("[0-9A-Fa-f]+"));
        assertEquals(TEXT, CertAESUtil.decryptToHex(hex, hexKey, "fedcba9876543210"));

        String utf8 = CertAESUtil.encryptToHexOfUtf8(TEXT, "0123456789abcdef", "fedcba9876543210");
        assertEquals(TEXT, CertAESUtil.decryptToStringFromHexOfUtf8(utf8, "0123456789abcdef", "fedcba9876543210"));
        assertThrows(Exception.class,
                () -> CertAESUtil.decryptToStringFromHexOfUtf8(utf8, "0123456789abcdeX", "fedcba9876543210"));
    }

    @Test
    void encryptsWithKeyAlone() throws Exception {
        byte[] enc = CertAESUtil.encrypt(TEXT.getBytes("UTF-8"), KEY16);
        assertEquals(TEXT, new String(CertAESUtil.decrypt(enc, KEY16), "UTF-8"));
    }

    @Test
    void readsRandomKeyMessageBack() throws Exception {
        String msg = CertAESUtil.encryptRandomKey(TEXT);
        assertEquals(TEXT, CertAESUtil.decryptRandomKey(msg));
        // Empty input gives an empty string both ways, and so does a message cut to 82 characters.
        assertEquals("", CertAESUtil.encryptRandomKey(""));
        assertEquals("", CertAESUtil.decryptRandomKey(""));
        assertEquals("", CertAESUtil.decryptRandomKey(msg.substring(0, 82)));
    }

    @Test
    void refusesExpiredOrTamperedRandomKeyMessage() throws Exception {
        // Undoes pack: URL-decode, then a standard Base64 decode, giving the raw layout.
        byte[] raw = Base64.decode(URLDecoder.decode(CertAESUtil.encryptRandomKey(TEXT), "UTF-8"));

        byte[] old = raw.clone();
        Date past = CertAESUtil.DateAdd(new Date(), Calendar.MINUTE, -61);
        byte[] time = CertAESUtil.getDateFormatChange(past, "yyyyMMddHHmmss").getBytes("UTF-8");
        // The first 14 bytes hold the timestamp; a time 61 minutes back makes decryptRandomKey
        // answer with an empty string.
        System.arraycopy(time, 0, old, 0, 14);
        assertEquals("", CertAESUtil.decryptRandomKey(pack(old)));

        byte[] tampered = raw.clone();
        // Flipping one bit of the last byte, which lies in the encrypted body, is also answered
        // with an empty string.
        tampered[tampered.length - 1] ^= 1;
        assertEquals("", CertAESUtil.decryptRandomKey(pack(tampered)));
    }

    @Test
    void readsSixteenByteKeyMessageWithoutDateCheck() throws Exception {
        // decryptRandomKeyNoCheckDate drops the first three characters, so the test prefixes three
        // and hashes the whole prefixed text.
        byte[] padded = ("123" + TEXT).getBytes("UTF-8");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(padded);
        byte[] body = CertAESUtil.encrypt(padded, KEY16);
        assertEquals(TEXT, CertAESUtil.decryptRandomKeyNoCheckDate(pack(layout(KEY16, hash, body))));

        // Unlike decryptRandomKey, this variant throws on a wrong hash, and also on a
        // five-character input.
        hash[0] ^= 1;
        assertThrows(Exception.class, () -> CertAESUtil.decryptRandomKeyNoCheckDate(pack(layout(KEY16, hash, body))));
        assertThrows(Exception.class, () -> CertAESUtil.decryptRandomKeyNoCheckDate("short"));
    }

    @Test
    void handlesDates() {
        assertEquals(14, CertAESUtil.getNowyyyyMMddHHmmss().length());
        // Hour 24 rolls over into the next day, yet month 13 and a too-short text give null.
        Date rolled = CertAESUtil.getDate("20261231240000", "yyyyMMddHHmmss");
        assertEquals("20270101000000", CertAESUtil.getDateFormatChange(rolled, "yyyyMMddHHmmss"));
        assertEquals("000510", CertAESUtil.getDateFormatChange(CertAESUtil.getDate("240510", "HHmmss"), "HHmmss"));
        assertNull(CertAESUtil.getDate("20261301000000", "yyyyMMddHHmmss"));
        assertNull(CertAESUtil.getDate("2026", "yyyyMMddHHmmss"));

        Date base = CertAESUtil.getDate("20261217120000", "yyyyMMddHHmmss");
        assertEquals("20261218120000", CertAESUtil.getDateFormatChange(CertAESUtil.getAfterPreviousDay(base, 1), "yyyyMMddHHmmss"));
        assertEquals("20261217115000", CertAESUtil.getDateFormatChange(CertAESUtil.getAfterPreviousMinute(base, -10), "yyyyMMddHHmmss"));
        // A week field is not handled and gives null, as does a null date.
        assertNull(CertAESUtil.DateAdd(base, Calendar.WEEK_OF_YEAR, 1));
        assertNull(CertAESUtil.DateAdd(null, Calendar.DATE, 1));
    }

    /**
     * Lays out the timestamp at 0, the key at 14, the SHA-256 hash at 14 plus the key length, and
     * the body after the 32 hash bytes; with a 16-byte key the hash starts at 30 and the body at
     * 62.
     */
    private static byte[] layout(byte[] key, byte[] hash, byte[] body) throws Exception {
        byte[] time = "20000101000000".getBytes("UTF-8");
        byte[] all = new byte[time.length + key.length + hash.length + body.length];
        System.arraycopy(time, 0, all, 0, 14);
        System.arraycopy(key, 0, all, 14, key.length);
        System.arraycopy(hash, 0, all, 14 + key.length, 32);
        System.arraycopy(body, 0, all, 46 + key.length, body.length);
        return all;
    }

    private static String pack(byte[] raw) throws Exception {
        // Base64 in the standard alphabet with padding, then URL-encoded, so '+', '/' and '='
        // become percent escapes.
        return URLEncoder.encode(Base64.encodeToString(raw, false, true), "UTF-8");
    }
}
