/*
 * Provides static helpers: an MD5 hex signature of text joined with a key and a fixed padding
 * string, and a date formatter with a fixed pattern.
 */
package com.valsafen.jasper.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SecurityUtils {
	public static String md5Sign(String plainText, String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			String md5Text = plainText + key + "thisisapadding";
			digest.update(md5Text.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < messageDigest.length; i++) {
				// Java bytes are signed, so adding 256 maps -1 to 255; the zero prefix keeps every
				// byte at two hex digits, so 10 becomes "0a".
				int tempInt = messageDigest[i];
				if (tempInt < 0)
					tempInt += 256;
				if (tempInt < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(tempInt));
			}
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}
	
	public static String formatDate( Date date )
	{
	    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
	    return sdf.format( date );
	}
}
