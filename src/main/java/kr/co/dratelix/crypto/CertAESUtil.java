/*
 * Encrypts and decrypts data with AES and wraps the results as hex or as a self-contained token.
 * The byte-array encrypt and decrypt methods do the cipher work, and the hex and charset overloads
 * only convert their inputs and outputs around them. encryptRandomKey builds a token from a
 * timestamp, a fresh random key, a SHA-256 hash and the ciphertext. decryptRandomKey takes that
 * token apart, checks its age with the date helpers lower down, and checks its hash. The class
 * keeps no mutable state, only two constants.
 */
package kr.co.dratelix.crypto;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.co.dratelix.Base64;

public class CertAESUtil {

    /**
     * How many minutes a token from encryptRandomKey stays valid; decryptRandomKey adds this to
     * the embedded send time.
     */
    protected final static int m_sess_check_time_out_minute = 60;
    /**
     * Its UTF-8 bytes are the fixed 16-byte IV used for both encrypting and decrypting tokens, so
     * the two sides must agree on it.
     */
    protected final static String m_iv                      = "kcpcert123123123";

	public static byte[] encrypt(byte[] _msg, byte[] _key, byte[] _iv) throws Exception{

        // Only AES-128 or AES-256 key lengths are accepted, and the check happens before any
        // Cipher is created; decrypt has no such check and relies on the cipher rejecting bad
        // keys.
        if(_key == null || (_key.length != 32 && _key.length != 16)) {
			throw new Exception("Key Size Error - size is 32byte(256bit) or 16byte(128bit)");
		}
        
        if(_iv == null || _iv.length != 16) {
			throw new Exception("Iv Size Error - size is 16byte(128bit)");
		}
     
        try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			Key key       = new SecretKeySpec(_key, "AES");
			IvParameterSpec iv = new IvParameterSpec(_iv);
			cipher.init(Cipher.ENCRYPT_MODE, key,iv);
			return cipher.doFinal(_msg);
		}
		catch(Exception e){
			// The exception is printed and then rethrown unchanged, so callers still see the
			// original failure.
			e.printStackTrace();
			throw e;
		}
    }
    
	public static String encryptToHex(String _msg, byte[] _key, byte[] _iv) throws Exception{
       // The message is encoded with the platform default charset, while the key and IV bytes are
       // used exactly as given.
       return ByteUtils.toHexString(encrypt(_msg.getBytes(), _key , _iv));
    }

    public static String encryptToHex(String _msg, String _key, String _iv, String _charSet) throws Exception{
        return ByteUtils.toHexString(encrypt(_msg.getBytes(_charSet), _key.getBytes(_charSet) , _iv.getBytes(_charSet)));
    }

    public static String encryptToHexOfUtf8(String _ori, String _key, String _iv) throws Exception{
        return encryptToHex(_ori, _key, _iv, "UTF-8");
    }

    /**
     * The key comes in as hex (64 hex characters for a 32-byte key), while the message and IV are
     * taken as UTF-8 text.
     */
    public static String encryptToHex(String _msg, String _HexKey, String _iv) throws Exception{
       return ByteUtils.toHexString(encrypt(_msg.getBytes("UTF-8"), ByteUtils.toBytesFromHexString(_HexKey) ,_iv.getBytes("UTF-8")));
    }
    
	/**
	 * Takes hex ciphertext and a hex key, and returns the plaintext decoded as UTF-8 text rather
	 * than as hex.
	 */
	public static String decryptToHex(String _msg, String _HexKey, String _iv) throws Exception{
       return new String(decrypt(ByteUtils.toBytesFromHexString(_msg), ByteUtils.toBytesFromHexString(_HexKey) ,_iv.getBytes("UTF-8")),"UTF-8");
    }

    public static byte[] decrypt(byte[] _msg, byte[] _key, byte[] _iv) throws Exception{
        try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			Key key = new SecretKeySpec(_key, "AES");
			IvParameterSpec iv = new IvParameterSpec(_iv);
			cipher.init(Cipher.DECRYPT_MODE, key,iv);
			return cipher.doFinal(_msg);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
    }
    
    public static byte[] decryptFromHex(String _msg, String _key, String _iv, String _charSet) throws Exception{
        return decrypt(ByteUtils.toBytesFromHexString(_msg), _key.getBytes(_charSet), _iv.getBytes(_charSet));
    }

    public static byte[] decryptFromHex(String _msg, byte[] _key, byte[] _iv) throws Exception{
        return decrypt(ByteUtils.toBytesFromHexString(_msg), _key, _iv);
    }
    

    public static String decryptFromHexToString(String _msg, byte[] _key, byte[] _iv) throws Exception{
		// The plaintext bytes are turned into a String with the platform default charset.
		return new String(decryptFromHex(_msg, _key, _iv));
    }

    public static byte[] decryptFromHexOfUtf8(String _ori, String _key, String _iv) throws Exception{
        return decryptFromHex(_ori, _key, _iv, "UTF-8");
    }

    public static String decryptToStringFromHexOfUtf8(String _ori, String _key, String _iv) throws Exception{
        return new String(decryptFromHexOfUtf8(_ori, _key, _iv), "UTF-8");
    }


    /**
     * Each call fills a new array from a new SecureRandom, so every token gets its own key.
     */
    private static byte[] createRandomKey(int _length) throws Exception {
		
		SecureRandom random = null;
		byte[] keyByteArray = null;
        try {
            keyByteArray = new byte[_length];  
			random = new SecureRandom();
			random.nextBytes(keyByteArray);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return keyByteArray;
	}
    
    /**
     * Hashes the UTF-8 bytes of the text, so the result is always 32 bytes; this fixed size is why
     * the token layout can give the hash exactly 32 bytes.
     */
    private static byte[] convertHash(String _msg) throws Exception {
        
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.update(_msg.getBytes("UTF-8"));
            return md.digest();
		}catch(Exception e){
            throw e;
		}
    }
    
    /**
     * Yields 14 characters, which gives the fixed 14-byte timestamp at the head of each token.
     */
    public static String getNowyyyyMMddHHmmss(){
		return getDateFormatChange(Calendar.getInstance().getTime() ,"yyyyMMddHHmmss");
	}

	/**
	 * Date를 지정한 포맷의 String으로 변환함.
	 * @param _date Date
	 * @param _format String ( yyyyMMddHHmmss )
	 * @return String
	 */
	public static String getDateFormatChange(Date _date, String _format){
		// A new formatter is created on every call, so callers never share a SimpleDateFormat
		// between threads.
		SimpleDateFormat sf   = new SimpleDateFormat(_format, Locale.KOREA);
		return sf.format(_date);			
	}
	
	
	public static String encryptRandomKey(String _msg) throws Exception {
        // Null or empty input gives an empty string rather than a token.
        if (_msg == null || _msg.equals(""))
            return "";
        
		byte[] ymdHms       = null;
		byte[] key          = null;
		byte[] hashMsg      = null;
		byte[] encMsg       = null;
		byte[] packedMsg    = null;
        String rtnMsg       = "";
		ymdHms = getNowyyyyMMddHHmmss().getBytes("UTF-8");
		// nextInt(200)+100 is always 100 to 299, so the prefix is always three digits; for
		// example, 42 and "abc" give "142abc", and the decrypt side strips it with substring(3).
		String paddingMsg = new StringBuilder().append(new Random().nextInt(200)+100).append(_msg).toString();
		
		try  {
			key = createRandomKey(32);			//32byte 랜덤 키
			// The hash covers the padded text, including the three-digit prefix, and the decrypt
			// side hashes the same padded form.
			hashMsg = convertHash(paddingMsg);		//요청인증번호 해쉬 256
            encMsg = encrypt(paddingMsg.getBytes("UTF-8"), key,m_iv.getBytes("UTF-8"));   //AES 256CBC 암호화
            
			// The layout is timestamp (14) + key (32) + hash (32) + ciphertext; for "142abc",
			// PKCS5 padding gives 16 ciphertext bytes, so the total is 94 bytes.
			packedMsg = new byte[ymdHms.length + key.length + hashMsg.length + encMsg.length];
			int offSet = 0;
            System.arraycopy(ymdHms, 0, packedMsg, offSet, ymdHms.length );
            offSet = offSet + ymdHms.length;
            
            System.arraycopy(key, 0, packedMsg, offSet, key.length );
            offSet = offSet + key.length;
            
            System.arraycopy(hashMsg, 0, packedMsg, offSet, hashMsg.length );
            offSet = offSet + hashMsg.length;
            
            System.arraycopy(encMsg, 0, packedMsg, offSet, encMsg.length );
            offSet = offSet + encMsg.length;
            
            // The Base64 text is then URL-encoded so the token can travel in a query string;
            // decryption undoes these two steps in the reverse order.
            rtnMsg = Base64.encodeToString(packedMsg, false, true);
            rtnMsg = URLEncoder.encode(rtnMsg,"UTF-8");
            return rtnMsg;
		}catch(Exception e){
			e.printStackTrace(System.out);
            throw e;
		}
	}

	public static String decryptRandomKey(String _msg){
        if (_msg == null || _msg.equals(""))
            return "";
        
        String rtnMsg       = "";
		try  {
            // The length check is on the raw, still URL-encoded text, before any decoding takes
            // place.
            if (_msg.length() < 83)
                throw new Exception("Minimum Message Length Error");
                
            _msg = URLDecoder.decode(_msg,"UTF-8");

            byte[] packedMsg    = null;
            byte[] ymdHms       = null;
            byte[] key          = null;
            byte[] hashMsg      = null;
            byte[] encMsg       = null;
            byte[] decMsg       = null;
			packedMsg = Base64.decode(_msg);
			// These sizes must match the layout written by encryptRandomKey, because the
			// ciphertext is whatever is left after 14+32+32 bytes.
			ymdHms = new byte[14];
			key = new byte[32];
			hashMsg = new byte[32];
			encMsg = new byte[packedMsg.length - ymdHms.length - key.length - hashMsg.length];      
            int offSet = 0;
            // 보낸시간
            System.arraycopy(packedMsg, offSet, ymdHms, 0, ymdHms.length );
			offSet = offSet + ymdHms.length;

            //랜덤 키
            System.arraycopy(packedMsg, offSet, key, 0, key.length );
			offSet = offSet + key.length;

            //hash 된 realValue
            System.arraycopy(packedMsg, offSet, hashMsg, 0, hashMsg.length );
			offSet = offSet + hashMsg.length;      

            //암호화된 realValue
            System.arraycopy(packedMsg, offSet, encMsg, 0, encMsg.length );
			offSet = offSet + encMsg.length;      
            
			String recvYmdHms = new String (ymdHms);
			// getDate returns null for a malformed or out-of-range timestamp, and that is turned
			// into an exception here.
			Date recvDate = getDate(recvYmdHms ,"yyyyMMddHHmmss");
			if (recvDate == null)
                throw new Exception("Format Excepton");
          
			recvDate = getAfterPreviousMinute(recvDate, m_sess_check_time_out_minute);
			Date nowDate = Calendar.getInstance().getTime();

			// A token is accepted only while send time plus 60 minutes is later than now; for
			// example, one sent at 10:00 passes until just before 11:00.
			if(recvDate.after(nowDate)){
                try  { 
                    decMsg = decrypt(encMsg, key ,m_iv.getBytes("UTF-8"));
                    rtnMsg = new String (decMsg,"UTF-8");
                    String rHashMsg = Base64.encodeToString(hashMsg, false, true);
                    // The hash of the decrypted text is compared with the embedded hash as Base64
                    // strings, so any change to the ciphertext or the key makes this check fail.
                    String mHashMsg = Base64.encodeToString(convertHash(rtnMsg), false, true);
                    if(!rHashMsg.equals(mHashMsg))
                        throw new Exception("Hash Message Checking Fail");
                    
                    // Removes the three-digit random prefix that encryptRandomKey added.
                    rtnMsg = rtnMsg.substring(3);
                }catch(Exception e) {
                    throw e;
                }
				
			}else{
                throw new Exception("TimeOut Exception");
			}
		}catch(Exception ex){
            //실패 시 빈 문자열 반환
            rtnMsg = "";
		}
		return rtnMsg;
    }
    
    public static String decryptRandomKeyNoCheckDate(String _msg) throws Exception{
            // Unlike decryptRandomKey, this method does no age check, and its failures propagate
            // to the caller instead of becoming an empty string.
            if (_msg.length() < 83)
                throw new Exception("Minimum Message Length Error");

            _msg = URLDecoder.decode(_msg,"UTF-8");

            byte[] packedMsg    = null;
            byte[] ymdHms       = null;
            byte[] key          = null;
            byte[] hashMsg      = null;
            byte[] encMsg       = null;
            byte[] decMsg       = null;
            String rtnMsg       = "";
			packedMsg = Base64.decode(_msg);
			ymdHms = new byte[14];
			// The layout here reads a 16-byte key, so the ciphertext starts at offset 62
			// (14+16+32) rather than 78.
			key = new byte[16];
			hashMsg = new byte[32];
			encMsg = new byte[packedMsg.length - ymdHms.length - key.length - hashMsg.length];      
            int offSet = 0;
            // 보낸시간
            System.arraycopy(packedMsg, offSet, ymdHms, 0, ymdHms.length );
			offSet = offSet + ymdHms.length;

            //랜덤 키
            System.arraycopy(packedMsg, offSet, key, 0, key.length );
			offSet = offSet + key.length;

            //hash 된 realValue
            System.arraycopy(packedMsg, offSet, hashMsg, 0, hashMsg.length );
			offSet = offSet + hashMsg.length;      

            //암호화된 realValue
            System.arraycopy(packedMsg, offSet, encMsg, 0, encMsg.length );
            offSet = offSet + encMsg.length;      
          
                try  { 
                    // Uses the two-argument decrypt, which uses the provider's default
                    // transformation for "AES" without an IV.
                    decMsg = decrypt(encMsg, key);
                    rtnMsg = new String (decMsg,"UTF-8");
                    String rHashMsg = Base64.encodeToString(hashMsg, false, true);
                    String mHashMsg = Base64.encodeToString(convertHash(rtnMsg), false, true);
                    if(!rHashMsg.equals(mHashMsg))
                        throw new Exception("Hash Message Checking Fail");
                    
                    rtnMsg = rtnMsg.substring(3);
                    return rtnMsg;
                }catch(Exception e) {
                    e.printStackTrace(System.out);
                    throw e;
                } 
        }


	public static Date getDate(String _YMD, String _Type){

	    SimpleDateFormat sfm = new SimpleDateFormat(_Type, Locale.KOREA);
        String HH = "";

        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over, and the catch blocks below turn that into null.
        sfm.setLenient(false);
        try{
            if(_Type.equals("yyyyMMddHHmmss") ){

                HH  = _YMD.substring(8,10);
                //yyyyMMdd24mmss 형식의 DateTime String는 바로 parsing 불가
                if(HH.equals("24")){
                    // Hour 24 is rewritten as hour 00 and one day is added, so a string whose hour
                    // digits are "240000" becomes midnight at the start of the following day.
                    _YMD = _YMD.substring(0, 8)+"00"+_YMD.substring(10);
                    return getAfterPreviousDay(sfm.parse(_YMD), 1);
                }
            }

            if(_Type.equals("HHmmss") ){

                HH  = _YMD.substring(0,2);
                //24mmss 형식의 Time String는 바로 parsing 불가
                if(HH.equals("24")){
                    // Same 24-hour handling for time-only strings; the parsed time is on the
                    // formatter's default date, and one day is added to it.
                    _YMD =  "00"+_YMD.substring(2);
                    return getAfterPreviousDay(sfm.parse(_YMD), 1);
                }
            }

            return sfm.parse(_YMD);
          }catch(ParseException e){
              return null;
          }catch(Exception ex){
              return null;
          }
	}
	
	/**
	 * _dt에 _day일을 더한 날짜를 구함.
	 * @param Date _dt
	 * @param int _day
	 * @return Date
	 */
	public static Date getAfterPreviousDay(Date _dt, int _day){
		return DateAdd(_dt, Calendar.DATE ,_day);
	}
	
	/**
	 * _dt에 _min분을 더한 날짜를 구함.
	 * @param Date _dt
	 * @param int _min
	 * @return Date
	 */
	public static Date getAfterPreviousMinute(Date _dt, int _min){
		return DateAdd(_dt, Calendar.MINUTE, _min);
	}

	public static Date DateAdd(Date _dt, int _type, int _add){

	   if(_dt==null) return null;

	   // Only these six Calendar fields are allowed; any other field, or a null date, makes the
	   // method return null instead of a date.
	   if( _type != Calendar.SECOND &&
	      _type != Calendar.MINUTE&&
	      _type != Calendar.HOUR&&
	      _type != Calendar.DATE&&
	      _type != Calendar.MONTH&&
	      _type != Calendar.YEAR){

	      return null;
	   }else {

	      Calendar cal = Calendar.getInstance();
	      cal.setTime(_dt);
	      // Calendar.add carries overflow into larger fields, so adding 30 minutes to 10:45 gives
	      // 11:15.
	      cal.add(_type, _add);

	      return cal.getTime();
	   }
	}
	
	public static byte[] encrypt(byte[] _msg, byte[] _key) throws Exception {

        try { 
			// The bare "AES" name leaves the mode and padding to the provider's default, so this
			// pair does not interoperate with the CBC methods above.
			Cipher cipher = Cipher.getInstance("AES");
			Key key = new SecretKeySpec(_key, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(_msg);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
    public static byte[] decrypt(byte[] _msg, byte[] _key) throws Exception {
        
        try { 
			Cipher cipher = Cipher.getInstance("AES");
			Key key = new SecretKeySpec(_key, "AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(_msg);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
    }

    /**
     * @param args no args
	 * @throws UnsupportedEncodingException 
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
    }

}
