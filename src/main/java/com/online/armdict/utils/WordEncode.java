/*
 * Hashes a word with MD5 after wrapping it in a fixed prefix and suffix, returning 32 lowercase
 * hex digits; if MD5 is unavailable, the wrapped word itself is returned.
 */
package com.online.armdict.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WordEncode{
	 static public String encode(String word){
	     word="SALT_PREFIX_PLACEHOLDER"+word+"SALT_SUFFIX_PLACEHOLDER";
	     if (word != null){
	    	 try {
	                MessageDigest digest = MessageDigest.getInstance("MD5");

	                digest.update(word.getBytes());
	                BigInteger bigInt = new BigInteger(1,digest.digest());
	                // Signum 1 keeps the value positive, but toString drops leading zeros: a
	                // digest starting with byte 0x0a gives 31 digits, padded back below.
	                String hashtext = bigInt.toString(16);
	                // Zero pad to the full 32 chars.
	                while(hashtext.length() < 32 ){
	                	hashtext = "0"+hashtext;
	                }
	                word=hashtext;
	            } catch (NoSuchAlgorithmException e) {
	                e.printStackTrace();
	            }
	        }
	        return word;
	}

}
