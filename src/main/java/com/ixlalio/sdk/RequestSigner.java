/*
 * Signs a request URL by hashing the secret followed by its sorted parameters and appending the
 * hex digest as the secret parameter.
 */
package com.ixlalio.sdk;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import unnamed.SingleParam;
import unnamed.UrlComponent;

final class RequestSigner {
    /**
     * Returns the SHA-1 of the UTF-8 bytes as 40 lowercase hex digits, or null if hashing throws.
     */
    private static String sha1Hex(String input) {
        String sha1Hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(input.getBytes("utf-8"));
            byte[] bytes = digest.digest();
            if (bytes != null) {
                final StringBuilder result = new StringBuilder(bytes.length * 2);
                for (byte b : bytes) {
                    // Masking makes the byte unsigned and the padding keeps two digits per byte,
                    // so -1 becomes ff and 5 becomes 05.
                    int item = b & 0xff;
                    if (item < 0x10) {
                        result.append('0');
                    }
                    result.append(Integer.toHexString(item));
                }
                sha1Hex = result.toString().toLowerCase();
            }
        } catch (Exception ignore) {
        }
        return sha1Hex;
    }

    public static UrlComponent sign(UrlComponent urlComponent, String secret){
        List<SingleParam> params = urlComponent.parts().toList();
        SingleParam[] paramsSorted = params.toArray(new SingleParam[params.size()]);
        // Sorting makes the signature independent of the order in which parameters were added. If
        // the sorted params are a=1 then b=2 and the secret is s, the hashed string is sa1b2.
        Arrays.sort(paramsSorted);

        StringBuilder stringToSign = new StringBuilder(secret);
        for (SingleParam param: paramsSorted){
                    stringToSign.append(param.getKey()).append(param.getValue());
        }
        return urlComponent.param("secret", sha1Hex(stringToSign.toString()));
    }
}
