/*
 * Splash screen built on the SDK's splash activity; once the splash ends, it opens CYMainActivity
 * and finishes itself, so Back does not return to it.
 */
package demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lib.master.ZendenoSplashActivity;

public class SplashActivity extends ZendenoSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashFinish() {
        Intent intent = new Intent(this, CYMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSplashBefore(Context context, Bundle bundle) {

    }

}
