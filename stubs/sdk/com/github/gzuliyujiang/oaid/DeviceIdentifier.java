// Stand-in for the OAID library's DeviceIdentifier. It answers as a device without an OAID
// service: the OAID is empty.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceIdentifier {

    public static String getOAID(Context context) {
        return "";
    }
}
