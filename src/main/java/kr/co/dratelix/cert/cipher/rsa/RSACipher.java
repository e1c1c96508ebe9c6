package kr.co.dratelix.cert.cipher.rsa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.dratelix.cert.util.UtlHex;
import kr.co.dratelix.crypt;

/**
 * <p><b>RSA 암호화 class</b>
 * <p># RSA방식의 암호화를 하기 위한 코드입니다.
 * 
 *
 */
public class RSACipher {

	private static String PRIVATE_KEY = "";
	private final String PUBLIC_KEY = "30820122300D06092A864886F70D01010105000382010F003082010A0282010100B02D400BD45964A6115DCB9C23EAE6797E7022A5AC7CF2DF03013636B04C29E82ECBEBB822BF07DF1D4911F5DB81615F37479C7A2088C8032FBDA6DC0264A8EFD5FB8D3355C50C2C1174555E6BE47DABF37A5EDA82691255A37546A187E1665B81EAEC82CA46B8A13385C766C89A32FA6300D21E28E968D7F3408557856EA8CCCB0581BA5D50E81DDD5407025B064BAE9A48FFC675747BB725605EAF1194A9A5D14A4DF54948F98F9D24A8B85B51AF3EAAF6E7FC16894A90C04088B015CF4073B9FE2CC7D7AA3E39042B62EB71B2065D067DC02AB3EF7591E1D1BE216F0B3471B80E7D4E0E1215502DB0C2D978386D7234BEDC6905A82E3D02AFC3BAFD2664830203010001";

	private static RSACipher instance = null;

	/**
	 * <p># RSACipher class의 Instance를 생성하여 반환합니다.
	 * <p># Generate and provide instance of RSACipher. This class will have Singleton pattern.
	 * 
	 * @throws IOException			Input/Output Exception
	 * @throws InvalidKeyException	not Invalid Private Key
	 */
    public static synchronized RSACipher getInstance() throws IOException, InvalidKeyException {
    	if(PRIVATE_KEY.equals("")){
    	String iv 		= "";
    	String key 		= "";
		String rsa_key 	= "";
		String strLine	= "";
	
    	String certKey = System.getProperty("private.kcpCert") == null ? "" : System.getProperty("private.kcpCert");
		
			if(!certKey.equals("")){
	   		    key = certKey.substring(0, 16);
	    	 	iv = certKey.substring(16, certKey.length());
			    
			    crypt cry = new crypt();
			    try (BufferedReader in  = new BufferedReader(new InputStreamReader(RSACipher.class.getResourceAsStream("/privatekey")))) {
			    
			    	while( (strLine=in.readLine()) != null) {
			    		rsa_key += strLine;
			    	}
			    }
			    
			    byte[] decarr = cry.decryptCBC(key.getBytes(), iv.getBytes(),UtlHex.hexToByteArray(rsa_key));
			    PRIVATE_KEY = new String(decarr);
			} else {
				PRIVATE_KEY = "cleint";
			}
    	}

        	if ( instance == null )
        	{
            instance = new RSACipher();
        	}
        return instance;
      }

	/**
     * <p># 입력받은 데이터를 RSA방식으로 암호화하여 반환합니다. 
     * 
     * @param data			byte[]형태의 암호화할 데이터
     * @return				Hex String형태의 암호화된 문자열
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException		
     */
    public String encrypt(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
    	byte[] encData 				= null;

		KeyFactory keyFactory 		= KeyFactory.getInstance("RSA");
		X509EncodedKeySpec pubSpec 	= new X509EncodedKeySpec(UtlHex.hexToByteArray(PUBLIC_KEY));
        Key encryptionKey 			= keyFactory.generatePublic(pubSpec);
        
        Cipher rsa					= Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, encryptionKey);
        encData = rsa.doFinal(data);
        
        return UtlHex.byteArrayToHex(encData);
    }
    
    /**
     * <p># 입력받은 데이터를 RSA방식으로 복호화하여 반환합니다. 
     * 
     * @param data			byte[]형태의 복호화할 데이터
     * @return				String형태의 복호화된 문자열
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws UnsupportedEncodingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException		
     */
    public String decrypt(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
    	byte[] decData 				= null;
    	
		KeyFactory keyFactory 		= KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec privSpec= new PKCS8EncodedKeySpec(UtlHex.hexToByteArray(PRIVATE_KEY));
        Key decryptionKey 			= keyFactory.generatePrivate(privSpec);
        
        Cipher rsa					= Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, decryptionKey);
        decData = rsa.doFinal(data);
        
        return new String(decData, "EUC-KR");
    	
    }
    
}
