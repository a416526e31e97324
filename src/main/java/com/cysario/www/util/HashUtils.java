/*
 * Makes dash-free random UUID strings and lowercase MD5 hex digests of UTF-8 text.
 */
package com.cysario.www.util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class HashUtils {

    public static String randomUuid() {
        // Gives 32 hex characters.
        return UUID.randomUUID().toString().replace( "-",  "");
    }

     /**
     * 如果加密失败，返回空字符串，否则返回加密后的MD5字符串
     * @param data 要加密的数据
     */
    public static String md5Hex(String data) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(data.getBytes("UTF8"));
            byte[] buffer = md.digest();
            String result = "";
            for (int i = 0; i < buffer.length; i++) {
                // ORing with 0xFFFFFF00 forces eight hex digits, and substring(6) keeps the last
                // two, so byte 0x0A gives "0a".
                result += Integer.toHexString(0xFFFFFF00 | (buffer[i] & 0x000000FF)).substring(6);
            }
            return result;
        } catch( UnsupportedEncodingException e)  {
            // A missing UTF-8 encoding is rethrown unchecked rather than turned into an empty
            // result.
            throw new RuntimeException(e);
        }  catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
