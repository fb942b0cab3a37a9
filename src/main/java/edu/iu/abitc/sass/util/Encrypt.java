/*
 * Hybrid encryption of text. Each encode call makes a fresh 128-bit AES key, encrypts the UTF-8
 * bytes of the text with AES in CBC mode, and encrypts the AES key and IV separately with an RSA
 * public key. The three parts go through Base64.encodeBytes, are joined by newlines, are encoded
 * once more, and are then cut into 60-character lines. decode undoes these steps with the RSA
 * private key loaded from "private-key", so that key must pair with the public key used to encode.
 */
package edu.iu.abitc.sass.util;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {
    
    /**
     * Java's alias for UTF-8, used on both sides so that encode and decode agree on the text's
     * bytes.
     */
    public static final String CHARSET = "UTF8";
    
    /**
     * For RSA, the ECB part names no chaining: each doFinal encrypts one input no longer than the
     * key size minus the 11 bytes of PKCS#1 padding.
     */
    public static final String RSA_SCHEME = "RSA/ECB/PKCS1Padding";
    
    /**
     * Encrypt the data with the public key loaded from "public-key".
     * @param data
     * @return
     * 
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws IOException
     * @throws InvalidKeySpecException
     */
    public static String encode( String data )
        throws NoSuchAlgorithmException, InvalidKeyException,
               IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException,
               IOException, InvalidKeySpecException {
        
        // The key is loaded again on each call; after that the work is done by the two-argument
        // overload.
        PublicKey publicKey = RSAKeys.loadPublicKey("public-key");
        String finalString = encode(data , publicKey);
        return finalString;
    }
    
    
    /**
     * Use AES to encrypt the data and RSA to store the AES key and IV.
     * @param data
     * @param publicKey
     * @return
     * 
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws IOException
     * @throws InvalidKeySpecException
     */
    public static String encode( String data, PublicKey publicKey )
        throws NoSuchAlgorithmException, InvalidKeyException,
               IllegalBlockSizeException, BadPaddingException, NoSuchPaddingException,
               IOException, InvalidKeySpecException {
        
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        
        SecureRandom random = new SecureRandom();
        // A new random key on each call, so encoding the same text twice gives different output.
        keyGen.init(128, random);
        
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKey secretKey = keyGen.generateKey();
        
        // Starting CBC encryption without an IV makes the cipher create a random 16-byte IV, which
        // is read back below; decoding needs it, so it travels with the data.
        aes.init(Cipher.ENCRYPT_MODE, secretKey);
        
        byte[] aesIv = aes.getIV();
        System.out.println("aesIv: " + aesIv.length);
        Cipher rsa = Cipher.getInstance(RSA_SCHEME);
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        
        // doFinal resets the RSA cipher to its initialised state, so the same instance encrypts
        // the key and then the IV as two separate blocks.
        byte[] encryptedKey = rsa.doFinal(secretKey.getEncoded());
        byte[] encryptedIv  = rsa.doFinal(aesIv);
        
        System.out.println("ENCRYPTED KEY LENGTH: " + encryptedKey.length);
        
        String aesKeyBase64 = Base64.encodeBytes( encryptedKey );
        String aesIvBase64  = Base64.encodeBytes( encryptedIv  );
        
        
        byte[] dataBytes = data.getBytes( CHARSET );
        // PKCS5 padding always adds at least one byte up to the 16-byte AES block, so 20 input
        // bytes give 32 bytes of ciphertext and 32 bytes give 48.
        byte[] encryptedBytes = aes.doFinal( dataBytes );
        String encryptedString = Base64.encodeBytes( encryptedBytes );
        
        String finalString = aesKeyBase64 + "\n" + aesIvBase64 + "\n" + encryptedString;
        finalString = Base64.encodeBytes( finalString.getBytes( CHARSET ) );
        
        finalString = splitString(finalString) ;
        
        return finalString;
    }
    
    /**
     * Split the provided string into one or more 60-character chunks each separated by a newline.
     * @param value
     * @return
     */
    private static String splitString( String value ) {
        // Builds 60-character lines: a 130-character value gives lines of 60, 60 and 10 joined by
        // two newlines, a 60-character value stays one line, and an empty value gives an empty
        // string.
        String splitString = "";
        int i = 0;
        while( i < value.length() ) {
            if( i!=0 ) {
                splitString += "\n";
            }
            
            if( (i+60)>value.length() ) {
                splitString += value.substring(i, value.length());
                i = value.length();
            } else {
                splitString += value.substring(i, i+60);
                i+=60;
            }
            
        }
        return splitString;
    }
    
    /**
     * Undoes encode. The outer layer is decoded to text and split on newlines into the wrapped
     * key, the wrapped IV and the ciphertext, and the key and IV are unwrapped with RSA before AES
     * decryption. If that text has no newline, reading values[1] throws
     * ArrayIndexOutOfBoundsException; a private key that does not match the encoding key usually
     * raises BadPaddingException.
     */
    public static String decode( String data )
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
         InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException,
         InvalidKeySpecException, IOException {
        
        Cipher rsa = Cipher.getInstance( RSA_SCHEME );
        PrivateKey privateKey = RSAKeys.loadPrivateKey("private-key");
        rsa.init( Cipher.DECRYPT_MODE , privateKey );
        
        byte[] bytes = Base64.decode( data );
        String data1 = new String( bytes , CHARSET );
        String[] values = data1.split( "\\n" );
        String key = values[0];
        String iv  = values[1];
        
        System.out.println("KEY: " + key );
        System.out.println("IV:  " + iv );
        
        data1 = "";
        // Lines after the first two are joined with no separator, so ciphertext text spread over
        // several lines is rebuilt as one string before decoding.
        for( int i=2 ; i<values.length ; i++ ) {
            data1 += values[i];
        }
        byte[] base64Bytes = Base64.decode( data1 );
        
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] theIv  = Base64.decode(iv );
        byte[] keyBytes = Base64.decode(key);
        System.out.println("IV LENGTH: " + theIv.length);
        // The unwrapped IV must be 16 bytes for AES/CBC, or aes.init below throws
        // InvalidAlgorithmParameterException.
        theIv = rsa.doFinal( theIv );
        keyBytes = rsa.doFinal( keyBytes );
        
        SecretKey theKey = new SecretKeySpec( keyBytes, "AES" );
        aes.init(Cipher.DECRYPT_MODE, theKey , new IvParameterSpec(theIv) );
        byte[] utf8 = aes.doFinal( base64Bytes );
        return new String( utf8 , CHARSET );
    }
    
    
    
    /**
     * Runs a round trip on multi-line sample text, encoding with the loaded public key and
     * decoding with the private key that decode loads; any failure prints the trace and exits with
     * status 1.
     */
    static public void main( String [] args ) {
        String text = "" +
            "This is a test. Some more text\n" +
            "line 2\n" +
            "line 3: some more text.\n" +
            "line 4: more text - 1234567890 1234567890 1234567890 " +
            "1234567890 1234567890 1234567890 1234567890.\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "more text; more text; This is a test. more text; more text; more text; more text;\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "more text; more text; more text; more text; more text; more text; more text; more text;\n" +
            "123\n";
            
        
        try {
            
            System.out.println("ORIGINAL STRING:\n" + text );
            
            PublicKey publicKey = RSAKeys.loadPublicKey("public-key");
            String encryptedString = encode(text , publicKey);
            System.out.println("\n\nENCRYPTED STRING:\n" + encryptedString);
            System.out.println("------------------------------------------------");
            
            String decryptedString = decode( encryptedString );
            System.out.println("\n\nDECRYPTED STRING:\n" + decryptedString);
            
        } catch(Exception exception) {
            exception.printStackTrace();
            System.exit(1);
        }
        
    }
    
}
