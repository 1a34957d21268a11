/*
 * Activity that hosts the JS game. It inflates the "cymain" layout, hands itself to JSBridge,
 * starts SDK init when the bridge asks, and forwards pause, resume, stop, destroy and back-press
 * to the SDK or the bridge.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.lib.feiyou.sdk.callback.FYGameInitCallBack;
import com.lib.master.FYMasterSdk;

/**
 * 游戏主界面：承载 JS 游戏，生命周期转给 SDK
 */
public class CYMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "cymain"));
        // The saved state goes along with the activity, so the bridge can restore after the
        // activity is recreated.
        JSBridge.setActivity(this, savedInstanceState);
    }

    // JSBridge.init 调用
    public void initSDK() {
        // Success is only logged, and the callback has no failure branch.
        FYMasterSdk.getInstance().initGameActivity(this, new FYGameInitCallBack() {
            @Override
            public void onSuccess() {
                android.util.Log.i(JSBridge.TAG, "sdk init success");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle hook calls the framework first, then tells the SDK the same event.
        FYMasterSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYMasterSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYMasterSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FYMasterSdk.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not close itself; the bridge decides what back
        // does.
        JSBridge.onBackPressed();
    }
}
