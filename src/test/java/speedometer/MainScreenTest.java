/*
 * Runs each main-screen check once per app through the parameterized runner and the AppTest
 * helpers. Most tests open MainActivity with the defaults AppTest resets, act on a view or drawer
 * item, then read the result from the shadow activity. They check the next started service or
 * activity, the latest dialog or toast, button images, the gauge's range and dial, and the unit
 * labels. Store links are tested with no store app installed, so only the web fallback resolves.
 */
package speedometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs, in each app: the service start, the unit and ride buttons, the drawer,
 * the store buttons, the discover button, back, and the digital speed screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    public MainScreenTest(String app) {
        super(app);
    }

    @Test
    public void startsCounterServiceOnceLocationIsPermittedAndGpsIsOn() throws Exception {
        // Permission is granted before the screen opens and GPS is not switched off, so the start
        // path runs without a dialog.
        grantLocation();
        Activity main = start("MainActivity");

        Intent service = shadowOf(main).getNextStartedService();
        // Compared by class name because each app has its own copy of the service in its own
        // package.
        assertEquals(cls("ManualCounterService").getName(), service.getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gpsOffShowsEnableGpsDialogInsteadOfStartingService() throws Exception {
        grantLocation();
        setGps(false);
        Activity main = start("MainActivity");

        assertNull(shadowOf(main).getNextStartedService());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Enable GPS to use application", shadowOf(dialog).getMessage().toString());
        // The positive button leads to the location source settings; idling lets any posted work
        // finish before the started activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void unitButtonsSetImagesRangeAndLabels() throws Exception {
        Activity main = start("MainActivity");

        // With the car default, mph gives a range of 140, knot 98 and km/h 280, each with its own
        // dial drawable. The three buttons swap between active and inactive images.
        main.findViewById(R.id.btn_mph).performClick();
        assertEquals("mph", getStatic("ManualCounterService", "unitType"));
        assertEquals(R.drawable.btn_bg_mph_active, image(main, R.id.btn_mph));
        assertEquals(R.drawable.btn_bg_kmph_inactive, image(main, R.id.btn_kmph));
        assertEquals(R.drawable.btn_bg_knot_inactive, image(main, R.id.btn_knot));
        assertEquals(140, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_miles_car, background(gauge(main)));
        assertEquals("mph", text(main, R.id.tvSpeedUnit));
        assertEquals("mph", text(main, R.id.tvMaxSpeedUnit));

        main.findViewById(R.id.btn_knot).performClick();
        assertEquals(R.drawable.btn_bg_knot_active, image(main, R.id.btn_knot));
        assertEquals(R.drawable.btn_bg_mph_inactive, image(main, R.id.btn_mph));
        assertEquals(98, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_knot_car, background(gauge(main)));
        assertEquals("knot", text(main, R.id.tvSpeedUnit));

        main.findViewById(R.id.btn_kmph).performClick();
        assertEquals(R.drawable.btn_bg_kmph_active, image(main, R.id.btn_kmph));
        assertEquals(280, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_kmph_car, background(gauge(main)));
    }

    @Test
    public void rideButtonsSetRangeAndDialAndUnitsKeepTheRide() throws Exception {
        Activity main = start("MainActivity");

        // Cycle keeps the current unit, km/h by default, and narrows the range to 112; under
        // cycle, mph gives 56 and knot 42.
        main.findViewById(R.id.btn_cycle).performClick();
        assertEquals(R.drawable.btn_cycle_active, image(main, R.id.btn_cycle));
        assertEquals(R.drawable.btn_car_inactive, image(main, R.id.btn_car));
        assertEquals(112, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_kmph_cycle, background(gauge(main)));

        main.findViewById(R.id.btn_mph).performClick();
        assertEquals(56, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_miles_cycle, background(gauge(main)));
        main.findViewById(R.id.btn_knot).performClick();
        assertEquals(42, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_knot_cycle, background(gauge(main)));

        // Switching back to car keeps knot, so the range becomes the car knot value 98 rather than
        // the km/h 280.
        main.findViewById(R.id.btn_car).performClick();
        assertEquals(R.drawable.btn_car_active, image(main, R.id.btn_car));
        assertEquals(R.drawable.btn_cycle_inactive, image(main, R.id.btn_cycle));
        assertEquals(98, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.speedo_meter_knot_car, background(gauge(main)));
    }

    @Test
    public void resumeReappliesStoredUnitRideAndMeter() throws Exception {
        // Set before start so the screen reads them while opening: mph on cycle gives 56, and the
        // digital layout replaces the analog one.
        setStatic("ManualCounterService", "unitType", "mph");
        setStatic("MainActivity", "isCarSelected", false);
        setStatic("MainActivity", "isDigitalMeterSelected", true);
        Activity main = start("MainActivity");

        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutDigitalMeter).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutAnalogMeter).getVisibility());
        assertEquals(56, gauge(main).getMaxSpeed());
        assertEquals(R.drawable.btn_bg_mph_active, image(main, R.id.btn_mph));
        assertEquals("mph", text(main, R.id.tvMaxSpeedUnit));
    }

    @Test
    public void refusedLocationShowsWarningToast() throws Exception {
        Activity main = start("MainActivity");
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

        // Request code 2 carries the location permissions: a full grant posts no toast, while a
        // denial shows the warning.
        main.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());

        main.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Features may not work properly", ShadowToast.getTextOfLatestToast());
    }

    /**
     * performIdentifierAction goes through the menu's item-selected listener, as a tap on the
     * drawer item does.
     */
    private void select(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerSettingsReplacesMainScreen() throws Exception {
        Activity main = start("MainActivity");

        select(main, R.id.nav_settings);
        // Settings starts the settings screen and finishes this one rather than stacking on top of
        // it.
        assertEquals(cls("SettingActivity").getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerRateUsAndMoreAppsFallBackToWebPagesWithoutStoreApp() throws Exception {
        Activity main = start("MainActivity");
        // The web page address is built from the app's own package name, read from its static
        // field.
        String details = "https://play.google.com/store/apps/details?id=" + getStatic("MainActivity", "appPackageName");
        withoutStoreApp(details);

        select(main, R.id.nav_rate_us);
        // The store intent fails, so the next started activity carries the web page; the drawer is
        // closed after the choice.
        assertEquals(details, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));

        // Checking is switched off again so More apps and Privacy policy start their view intents
        // without needing a matching handler.
        shadowOf(application()).checkActivities(false);
        select(main, R.id.nav_more_apps);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        select(main, R.id.nav_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerShareOffersChooserOrSaysThereIsNoApp() throws Exception {
        Activity main = start("MainActivity");

        select(main, R.id.nav_share);
        // With no app handling text sharing, a toast replaces the chooser and nothing is started.
        assertEquals("You have No apps to share Data...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once one app handles plain-text sends, a chooser opens whose wrapped intent targets that
        // app's package and carries this app's store link.
        addHandler(new Intent(Intent.ACTION_SEND).setType("text/plain"), "messenger", "messenger.Send");
        select(main, R.id.nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("messenger", target.getPackage());
        assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + getStatic("MainActivity", "appPackageName")));
    }

    @Test
    public void rateUsAndMoreAppsButtonsOpenStorePages() throws Exception {
        Activity main = start("MainActivity");

        // More apps starts a view intent directly. Rate us is checked afterwards with the store
        // intent failing, so it falls back to the web page.
        main.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        String details = "https://play.google.com/store/apps/details?id=" + getStatic("MainActivity", "appPackageName");
        withoutStoreApp(details);
        main.findViewById(R.id.btn_rate_us).performClick();
        assertEquals(details, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void discoverPulsesAndOpensPromotedApps() throws Exception {
        Activity main = start("MainActivity");
        View discover = main.findViewById(R.id.btn_discoverAnalog);

        // An animation is already set once the screen opens, before any click.
        assertNotNull(discover.getAnimation());
        discover.performClick();
        // The promoted-apps screen lives in the shared library package rather than in either app's
        // package.
        assertEquals("com.miritra.the.it.solution.market.library.activity.PromotionalApps",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesOpenDrawerElseFinishes() throws Exception {
        Activity main = start("MainActivity");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);

        main.onBackPressed();
        // The close is animated: advancing the clock a second, computing the scroll and idling let
        // it settle before isDrawerOpen is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // With the drawer closed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void digitalSpeedScreenShowsFullScreenReadoutInGivenFonts() throws Exception {
        Activity digital = start("DigitalSpeedActivity");

        // The window is full screen, the readout starts at 00, and speed and unit use two
        // different typefaces, neither of them the default.
        assertTrue((digital.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        TextView speed = (TextView) digital.findViewById(R.id.tvSpeed);
        assertEquals("00", speed.getText().toString());
        assertTrue(speed.isShown());
        assertNotSame(android.graphics.Typeface.DEFAULT, speed.getTypeface());
        assertNotSame(speed.getTypeface(), ((TextView) digital.findViewById(R.id.tvSpeedUnit)).getTypeface());
    }
}
