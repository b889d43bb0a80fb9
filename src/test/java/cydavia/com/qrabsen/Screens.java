package cydavia.com.qrabsen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import ws.AttendanceServer;

/** Follows the app from screen to screen, and waits for AQuery's callbacks. */
final class Screens {

    /** Starts the web service stand-in where the setting qrabsen.server points the app. */
    static AttendanceServer server() throws IOException {
        return new AttendanceServer(URI.create(System.getProperty("qrabsen.server")).getPort());
    }

    /** Opens the main menu. */
    static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Grants what the scan needs, and gives the phone a last known location. */
    static void grantTheScanAndFix(double longitude, double latitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts the app, types the registration form and presses Register. */
    static LoginActivity register(String nama, String nim) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_nama)).setText(nama);
        ((EditText) login.findViewById(R.id.et_nim)).setText(nim);
        ((EditText) login.findViewById(R.id.et_phone)).setText("081234567890");
        ((EditText) login.findViewById(R.id.et_kelas)).setText("IF-42-01");
        ((EditText) login.findViewById(R.id.et_semester)).setText("5");
        login.findViewById(R.id.btn_register).performClick();
        return login;
    }

    /** Registers a new member and follows the app on to its main menu. */
    static MainActivity registeredMenu() throws InterruptedException {
        LoginActivity login = register("Sari", "1301184001");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    /** Asserts that from started screen next, and opens screen with the intent that started it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Idles the main looper, where AQuery delivers its callback, until done holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
