/*
 * Shared base for the parameterized app tests: each instance holds one app package name, and every
 * class lookup is prefixed with it, so one test body checks both apps. Before each test the static
 * choices are reset by reflection. The helpers then open screens under Robolectric, grant location
 * permission, switch GPS and feed fixes to the shadow location manager. They also read back texts,
 * drawables, the gauge and the posted notification. Fixes and clicks reach the screen only once
 * the main looper is idled, which simulateFix and idle do.
 */
package speedometer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.miritra.the.it.solution.market.library.R;

import org.junit.Before;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Both apps carry the same program in separate packages: each test runs once for each, reaching
 * the app's classes and its static choices by name.
 */
public abstract class AppTest {

    static final String G = "com.garrilia.studio.apps.gps.speedometer.odometer";
    static final String M = "com.mimerix.speedo.hud.speedometer.odometer.tripmeter";

    /**
     * Gives the runner one parameter set per app, named after its package, which each subclass
     * constructor receives.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> apps() {
        return Arrays.asList(new Object[][]{{G}, {M}});
    }

    final String app;

    AppTest(String app) {
        this.app = app;
    }

    /** The choices live in static fields, which outlive each test: start every test from the defaults. */
    @Before
    public void resetChoices() throws Exception {
        setStatic("ManualCounterService", "unitType", "km/h");
        setStatic("ManualCounterService", "isShowSpeedInNotification", false);
        setStatic("ManualCounterService", "digitalNotification", false);
        setStatic("LocationService", "unitType", "km/h");
        setStatic("LocationService", "isShowSpeedInNotification", false);
        setStatic("MainActivity", "isDigitalMeterSelected", false);
        setStatic("MainActivity", "isCarSelected", true);
    }

    /**
     * Looks up a class of the app under test; if that app lacks the named class,
     * ClassNotFoundException is thrown.
     */
    Class<?> cls(String name) throws ClassNotFoundException {
        return Class.forName(app + "." + name);
    }

    /**
     * setAccessible lets the tests read and write private static fields; a field name that does
     * not exist throws NoSuchFieldException.
     */
    private Field field(String className, String name) throws Exception {
        Field field = cls(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    void setStatic(String className, String name, Object value) throws Exception {
        // A null target selects the static field; the value must suit the field's type, such as a
        // Boolean for a boolean field.
        field(className, name).set(null, value);
    }

    Object getStatic(String className, String name) throws Exception {
        return field(className, name).get(null);
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> build(String name, Intent intent) throws Exception {
        // Unchecked cast: the caller's type argument is assumed to match the class looked up by
        // name.
        return Robolectric.buildActivity((Class<T>) cls(name), intent);
    }

    /** Opens the screen; the permission request it may start is read with getLastRequestedPermission. */
    <T extends Activity> T start(String name) throws Exception {
        // setup runs the launch through resume, so work done in onResume has already happened.
        // Clearing the started activities leaves later getNextStartedActivity calls with only what
        // the test's own actions start, while started services stay recorded.
        T activity = this.<T>build(name, null).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    void grantLocation() {
        shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    LocationManager locationManager() {
        return (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
    }

    void setGps(boolean enabled) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
    }

    /** A GPS fix at the given speed, a second and some way from the last one. */
    void simulateFix(float metersPerSecond) {
        // Advancing the clock by a second first gives each fix a later time than the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Latitude grows with the clock: after the one-second idle it is 1000 ms / 1000000 = 0.001
        // degrees further on, about 111 m, so consecutive fixes lie apart.
        location.setLatitude(SystemClock.elapsedRealtime() / 1000000.0);
        location.setLongitude(10);
        location.setSpeed(metersPerSecond);
        shadowOf(locationManager()).simulateLocation(location);
        // Runs the listener callbacks, and the view updates they post, before the test reads the
        // screen.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // Returns the resource id the drawable was created from, so tests compare it with
        // R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static SpeedView gauge(Activity activity) {
        return (SpeedView) activity.findViewById(R.id.deluxeSpeedView);
    }

    Notification notification() {
        NotificationManager manager = (NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0; this is null when none was posted.
        return shadowOf(manager).getNotification(0);
    }

    /** Lets the store links fail as they do on a phone with no store app: only the web page opens. */
    static void withoutStoreApp(String webPage) {
        addHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), "browser", "Browser");
        // With checking on, startActivity throws ActivityNotFoundException for any intent no
        // registered handler matches, such as the store-app intent, so the code under test takes
        // its fallback. It stays on for the rest of the test unless it is switched off.
        shadowOf(application()).checkActivities(true);
    }

    /** Installs an app whose activity handles the intent. */
    static void addHandler(Intent intent, String packageName, String activityName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = activityName;
        shadowOf(application().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }
}
