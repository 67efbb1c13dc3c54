/*
 * Signs a resource path with a token computed from a shared secret and the server clock.
 */
package com.raltavo.secondscreen.utils;

import android.util.Base64;

import com.raltavo.secondscreen.SecondScreenServerInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetworkUtils {

    private static final String WEB_SERVICES_SECRET = "YOUR_WEB_SERVICES_SECRET";

    public static String generateSecurizedPath(String src) {
        long timeServ = SecondScreenServerInterface.getInstance().getSecServerTime();
        String st = stringTokenGeneration(src, WEB_SERVICES_SECRET, String.valueOf(timeServ));
        return src + "?st=" + st + "&e=" + timeServ;
    }

    private static String stringTokenGeneration(String streamId, String secret, String timestamp) {
        String hash = null;
        try {
            String path = secret + streamId + timestamp;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(path.getBytes());
            // Flag 0 is Base64.DEFAULT, which pads the output and ends it with a newline. A
            // 16-byte MD5 digest gives 24 characters ending in "==", which the replacements cut to
            // 22 URL-safe characters.
            hash = Base64.encodeToString(md.digest(), 0);
            hash = hash.replace("+", "-").replace("/", "_").replace("=", "").replace("\n", "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays null when MD5 is unavailable, and generateSecurizedPath then writes st=null into
        // the query.
        return hash;
    }

}
