// Stand-in for the LayaAir engine's ConchJNI: RunJS logs the script the JS game would run
// and keeps it in received.
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConchJNI {
    private static final String TAG = "ConchJNI";

    /**
     * The scripts handed to the JS game, oldest first.
     */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void RunJS(String script) {
        Log.i(TAG, "RunJS: " + script);
        // Only logs and records here; the engine's native RunJS executes the script.
        received.add(script);
    }
}
