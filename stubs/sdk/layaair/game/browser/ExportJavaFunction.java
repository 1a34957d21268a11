// Stand-in for the LayaAir engine's ExportJavaFunction: CallBackToJS logs what the JS game
// would receive and keeps it in received.
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExportJavaFunction {
    private static final String TAG = "ExportJavaFunction";

    /**
     * The callbacks delivered to the JS game, oldest first, each as {method, value}.
     */
    public static final List<String[]> received = new CopyOnWriteArrayList<>();

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i(TAG, "CallBackToJS: " + cls.getName() + "." + method + " <- " + value);
        // Only records here; the engine passes the value to the JS callback.
        received.add(new String[]{method, String.valueOf(value)});
    }
}
