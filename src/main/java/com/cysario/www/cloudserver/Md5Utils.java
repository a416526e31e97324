/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.cysario.www.cloudserver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    //MD5加密，32位 编码Utf-8
    public static String md5Hex(String  src){
        String ret = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(src.getBytes("UTF8"));
            byte[] key = messageDigest.digest();
            for (int i = 0; i < key.length; i++) {
                // OR-ing 0xFFFFFF00 forces eight hex digits, so substring(6) keeps exactly two:
                // byte 0x0A gives ffffff0a, then 0a.
                ret += Integer.toHexString((0x000000FF & key[i]) | 0xFFFFFF00).substring(6);
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        catch (NoSuchAlgorithmException e) {
            // Only printed here, so the initial ret comes back.
            e.printStackTrace();
        }
        return ret;
    }
}
