// Stand-in for the Sobot widget SDK's SobotToastUtil: shows the message as a Toast.
package com.sobot.widget.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class SobotToastUtil {

    public static void showCustomToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
