package edu.iu.abitc.sass.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds an RSA key pair. Keys are read and written as raw encoded bytes: the private key in PKCS#8
 * and the public key in X.509 form, as returned by getEncoded.
 */
public class RSAKeys
{
	Key publicKey;
	Key privateKey;
	
	//  ==============================
	//  =====  Instance Methods  =====
	//  ==============================
	
	/**
	 * 
	 * Generates the private and public keys for this instance.
	 * 
	 * @throws NoSuchAlgorithmException
	 * 
	 */
	public RSAKeys() throws NoSuchAlgorithmException
	{
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// 2048-bit modulus.
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		publicKey = kp.getPublic();
		privateKey = kp.getPrivate();
	}
	
	/**
	 * 
	 * Saves the private key.
	 * 
	 * @param fileName the name of the file to save the key.
	 * 
	 * @throws IOException if an IO error occurs.
	 * 
	 */
	public void savePrivateKey(String fileName) throws IOException
	{
		OutputStream os = new FileOutputStream(fileName);
		// Writes the raw PKCS#8 bytes with no text wrapping, which is the form loadPrivateKey
		// parses.
		try {
			os.write(privateKey.getEncoded());
		} finally {
			os.close();
		}
	}
	
	/**
	 * 
	 * Saves the public key.
	 * 
	 * @param fileName the file name.
	 * 
	 * @throws IOException if an IO error occurs.
	 */
	public void savePublicKey(String fileName) throws IOException
	{
		OutputStream os = new FileOutputStream(fileName);
		// Writes the raw X.509 bytes, which is the form loadPublicKey parses.
		try {
			os.write(publicKey.getEncoded());
		} finally {
			os.close();
		}
	}
	
	/**
	 * 
	 * Returns the private key.
	 * 
	 * @return the private key
	 * 
	 */
	public Key getPrivateKey()
	{
		return privateKey;
	}
	
	/**
	 * 
	 * Sets the private key for this instance.
	 * 
	 * @param key the private key
	 */
	public void setPrivateKey(Key key)
	{
		privateKey = key;
	}
	
	/**
	 * 
	 * Returns the public key.
	 * 
	 * @return the public key
	 */
	public Key getPublicKey()
	{
		return publicKey;
	}
	
	/**
	 * 
	 * Sets the public key for this instance.
	 * 
	 * @param key the public key
	 */
	public void setPublicKey(Key key)
	{
		publicKey = key;
	}
	
	//  ===========================
	//  =====  Class Methods  =====
	//  ===========================
	
	/**
	 * 
	 * Loads a key.
	 * 
	 * @param inStream the input stream from which to read the key; it is closed afterwards.
	 * 
	 * @return the key
	 * 
	 * @throws IOException if an IO error occurs
	 * 
	 */
	public static byte[] loadKey(InputStream inStream) throws IOException
    {
		// Reads to end of stream in 2048-byte chunks, so the result is as long as the stream
		// whatever the key size. An empty stream gives a zero-length array.
		List<Byte> bytes = new ArrayList<Byte>();
		byte[] buf = new byte[2048];
		
		try {
			while (true)
	    	{
				int bytesRead = inStream.read(buf);
				if (bytesRead == -1) break;
				for (int i = 0; i < bytesRead; i++) bytes.add(buf[i]);
	    	}
		} finally {
			// The caller's stream is closed here, even when a read fails.
			inStream.close();
		}
		
		byte[] keyBytes = new byte[bytes.size()];
		int i = 0;
		
		for (byte b : bytes)
		{
			keyBytes[i] = b;
			i++;
		}
		
    	return keyBytes;
    }
	
	/**
	 * 
	 * Loads a key.
	 * 
	 * @param fileName the name of the file from which to read the key.
	 * 
	 * @return the key
	 * @throws IOException if an IO error occurs.
	 * 
	 */
	public static byte[] loadKey(String fileName) throws IOException
	{
		InputStream inputStream = new FileInputStream(fileName);
		return loadKey(inputStream);
	}

	/**
	 * 
	 * Loads the private key from a class path resource.
	 * 
	 * @param fileName the resource name of the private key
	 * @return the private key
	 * @throws IOException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * 
	 */
	public static PrivateKey loadPrivateKey(String fileName) throws IOException,
																	InvalidKeySpecException,
																	NoSuchAlgorithmException
    {
		// The name is a class path resource, not a file path. If the resource is not found, the
		// null stream makes loadKey throw NullPointerException.
		Util util = new Util();
		InputStream inputStream = util.getStream(fileName);
		byte[] keyBytes = loadKey(inputStream);
	   	// The bytes must be PKCS#8, as written by savePrivateKey; anything else throws
	   	// InvalidKeySpecException.
	   	PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
	   	return privateKey;
    }
	
	/**
	 * 
	 * Loads the public key.
	 * 
	 * @param inputStream the input stream from which to read the key.
	 * 
	 * @return the public key
	 * 
	 * @throws IOException if an IO error occurs.
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * 
	 */
	public static PublicKey loadPublicKey(InputStream inputStream)
	throws IOException, InvalidKeySpecException,
			NoSuchAlgorithmException {
		byte[] keyBytes = loadKey(inputStream);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		return publicKey;
	}

	/**
	 * 
	 * Loads the public key.
	 * 
	 * @param fileName the file name
	 * 
	 * @return the public key
	 * 
	 * @throws IOException if an IO error occurs
	 * @throws InvalidKeySpecException
	 * @throws NoSuchAlgorithmException
	 * 
	 */
	public static PublicKey loadPublicKey(String fileName) throws IOException,
																InvalidKeySpecException,
																NoSuchAlgorithmException
	{
		// Reads a file path, unlike loadPrivateKey, which reads a class path resource.
		InputStream inputStream = new FileInputStream(fileName);
		return loadPublicKey(inputStream);
	}
	
	/**
	 * 
	 * Main method
	 * 
	 * @param args the command line arguments
	 * 
	 */
	public static void main(String[] args)
	{
		try
		{
			//  =================================================================	
			//  =====  Generate keys, save them and compare with reloaded.	=====
			//	=================================================================
			
			RSAKeys keys = new RSAKeys();
			// Writes to the working directory and replaces files of the same names.
			keys.savePrivateKey("private-key");
			keys.savePublicKey("public-key");
			
			byte[] privateKey1 = keys.getPrivateKey().getEncoded();
			// The reloaded bytes are printed in Base64 next to the originals. Matching lines show
			// that saving and loading left the keys unchanged.
			byte[] privateKey2 = loadKey("private-key");
			System.out.println("orig private key: " + Base64.encodeBytes(privateKey1));
			System.out.println("load private key: " + Base64.encodeBytes(privateKey2));
			System.out.println();
			
			byte[] publicKey1 = keys.getPublicKey().getEncoded();
			byte[] publicKey2 = loadKey("public-key");
			System.out.println("orig public key: " + Base64.encodeBytes(publicKey1));
			System.out.println("load public key: " + Base64.encodeBytes(publicKey2));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}
}
