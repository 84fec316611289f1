package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.AppConfigServer;
import server.SdkServer;

/**
 * Starts the app under Robolectric as a phone does: the manifest's application (MyApplication), then its
 * launcher activity, with the stand-in servers on loopback and the app pointed at them. It drives nothing: it
 * lets the app run for three seconds and writes the screen it shows to target/start.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Constants.API_URL = AppConfigServer.start();
        com.cy.yyjia.sdk.constants.Config.API_URL = SdkServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest rather than being named here, so the run
        // follows whatever the manifest declares.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Thirty rounds of 100 ms give about three seconds, with the main looper drained each
        // round so work posted from other threads runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View screen = shown.getWindow().getDecorView();
        // Setup has laid out the decor view at the qualifier size: 360x640 dp at xhdpi (2x) is
        // 720x1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
