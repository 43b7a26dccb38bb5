/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding and a 16-character key, returning
 * the UTF-8 plaintext or null on any failure.
 */
package cn.brirovo.listener;

import it.sauronsoftware.base64.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
     
    /**
     * AES解密，密文为Base64文本，密钥须为16位，失败时返回null
     */
    public static String decrypt(String strsource, String strkey){
        String result = null;
        try {
            if(strkey == null){
                System.out.print("Key为空null");
                return null;
            }

            // Length is counted in characters; a key with non-ASCII characters becomes more than
            // 16 UTF-8 bytes, so cipher.init throws and the outer catch returns null.
            if(strkey.length() != 16){
                System.out.print("Key长度不是16位");
                return null;
            }

            byte[] raw = strkey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
             
            byte[] src = Base64Utils.decode(strsource.getBytes());
            try {
                // A wrong key or damaged ciphertext usually makes doFinal throw on padding; the
                // message is printed and result stays null.
                byte[] decrypted = cipher.doFinal(src);

                result = new String(decrypted,"utf-8");

            } catch (Exception e) {
                System.out.println(e.toString());
            }

        } catch (Exception ex) {
            System.out.println(ex.toString());
        }

        return result;
    }
}
