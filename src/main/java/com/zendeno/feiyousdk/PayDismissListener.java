/*
 * Dialog dismiss listener that reports every dismissal of the dialog it is attached to as
 * onFailure on the given PayCallback.
 */
package com.zendeno.feiyousdk;

import android.content.DialogInterface;

import com.zendeno.feiyousdk.callback.PayCallback;

class PayDismissListener implements DialogInterface.OnDismissListener{
    final PayCallback callback;
    PayDismissListener(PayCallback callback){
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        callback.onFailure();
    }
}
