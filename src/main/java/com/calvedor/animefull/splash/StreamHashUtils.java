/*
 * Two static helpers: readStream reads a whole byte stream as UTF-8 text, and md5 returns the
 * lowercase hex MD5 digest of a string's bytes.
 */
package com.calvedor.animefull.splash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;

public class StreamHashUtils {
    /**
     * A null stream gives an empty string. Otherwise the text is copied in chunks of up to 1024
     * characters, and the stream is closed in finally even when a read throws.
     */
    public static String readStream(InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 1024);
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return "";
        }
    }

    public static String md5(String s) {
        String md5 = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default, so non-ASCII input is hashed
            // in that encoding.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Signum 1 keeps the value non-negative; %032x keeps the leading zero digits.
            BigInteger number = new BigInteger(1, messageDigest);
            // The 16 digest bytes always give exactly 32 lowercase hex digits.
            md5 = String.format("%032x", number);
        } catch (Exception e) {
            System.out.println("Error in call to MD5");
        }
        return md5;
    }
}
