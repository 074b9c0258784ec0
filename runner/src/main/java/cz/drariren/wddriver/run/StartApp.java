package cz.drariren.wddriver.run;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cz.drariren.wddriver.services.bluetooth.BluetoothLeService;
import cz.drariren.wddriver.stubs.server.FirebaseShadows;
import cz.drariren.wddriver.stubs.server.StandInServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with Robolectric as its host: the server stand-in on a free
 * loopback port (its URL in the setting the app reads), then the application and the launcher
 * activity from the launcher intent. Prints the texts on the screen and writes a screenshot.
 * It does the host's part and no more.
 */
public final class StartApp {

    public static void main(String[] args) throws Exception {
        System.setProperty(API_URL_PROPERTY, StandInServer.start(0));
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        StandInServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The system property the app reads for its server's base URL. */
    static final String API_URL_PROPERTY = "wddriver.api.url";

    @RunWith(RobolectricTestRunner.class)
    // Firebase Remote Config (and the Installations it needs) reach the server stand-in, not Google's servers
    @Config(qualifiers = "w360dp-h640dp-xhdpi",
            shadows = {FirebaseShadows.RemoteConfigFetch.class, FirebaseShadows.Installations.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // the system binds the service the dashboard asks for; Robolectric hands over the binder it is given
            BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(context, BluetoothLeService.class), service.onBind(new Intent()));
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = System.getProperty("wddriver.screenshot", "screen.png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
