/*
 * Stand-in for the LayaAir engine's script bridge, which no registry serves. There is no script engine: each
 * script it is handed is recorded.
 */
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    /** The scripts handed to RunJS, oldest first. */
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    public static void RunJS(String script) {
        scripts.add(script);
    }
}
