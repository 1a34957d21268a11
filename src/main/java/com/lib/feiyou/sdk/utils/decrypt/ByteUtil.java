/*
 * Helpers that convert between byte arrays and Base64 text through android.util.Base64.
 */
package com.lib.feiyou.sdk.utils.decrypt;

import android.util.Base64;

/**
 * DecryptUtil 的第二步：把 zip 后的字节写成 Base64 文本。
 *
 * StringToByte 故意不解码任何文本，始终返回 null：decrypt 读的是项目有意对读者隐藏的配置值
 * （sdk.properties 里的 id），按项目规定这里不写能用的解码。于是 decrypt 总是返回 null，
 * 头条和广点通的上报就像没有配置 id 时一样不开启。
 */
public class ByteUtil {

    public static String ByteToString(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so 3 input bytes give exactly 4 characters on a single
        // line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    //不解码，见类注释
    public static byte[] StringToByte(String str) {
        return null;
    }
}
