// Stand-in for the OAID library's DeviceID. It answers as a device without an OAID service:
// no OAID, and the getter is told so.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        // Always fails here; the library delivers the OAID when the device's OAID service gives
        // one.
        getter.onOAIDGetError(new UnsupportedOperationException("OAID service not available on this device"));
    }
}
