/*
 * Drives each app's settings screen under Robolectric and checks what its clicks change. The
 * checks cover drawables on the choice buttons, static flags on MainActivity and
 * ManualCounterService read through helper calls, recorded service starts and stops, permission
 * requests, dialogs, toasts and the next activity. The flags are static, so a choice made here
 * must show on a MainActivity built afterwards from the intent the save button fires. Some tests
 * set those flags or fake a running service before the screen opens.
 */
package speedometer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ToggleButton;

import com.miritra.the.it.solution.market.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen of each app: unit and meter choices carried to the main screen, the speed
 * notification toggle, the permission warning and back.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * The parameterized runner calls this with each app value it is given, so every test below
     * runs once for each app.
     */
    public SettingsTest(String app) {
        super(app);
    }

    @Test
    public void savedUnitAndMeterShowOnTheMainScreen() throws Exception {
        Activity settings = start("SettingActivity");
        View kmph = settings.findViewById(R.id.rbKiloMeterPerHour);
        View mph = settings.findViewById(R.id.rbMeterPerHour);
        // On opening, km/h is marked selected and analog holds the selected meter image.
        assertEquals(R.drawable.selected, background(kmph));
        assertEquals(R.drawable.analogue_meter_select, image(settings, R.id.rbAnalogMeter));

        // Choosing mph moves the selected background to it and sets km/h and knots back to
        // unselected.
        mph.performClick();
        assertEquals(R.drawable.selected, background(mph));
        assertEquals(R.drawable.unselected, background(kmph));
        assertEquals(R.drawable.unselected, background(settings.findViewById(R.id.rbKnots)));
        settings.findViewById(R.id.rbDigitalMeter).performClick();
        assertEquals(R.drawable.digital_meter_select, image(settings, R.id.rbDigitalMeter));
        assertEquals(R.drawable.analogue_meter, image(settings, R.id.rbAnalogMeter));
        // Picking digital sets the service's digitalNotification flag at once, before anything is
        // saved.
        assertEquals(true, getStatic("ManualCounterService", "digitalNotification"));

        settings.findViewById(R.id.btn_save_settings).performClick();
        // The start is only recorded by the shadow, so the next line builds and sets up
        // MainActivity by hand from that same intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(cls("MainActivity").getName(), next.getComponent().getClassName());
        Activity main = build("MainActivity", next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutDigitalMeter).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutAnalogMeter).getVisibility());
        assertEquals("mph", text(main, R.id.tvSpeedUnit));
        assertEquals(R.drawable.btn_bg_mph_active, image(main, R.id.btn_mph));
        // With mph chosen the gauge tops out at 140, against 280 on the plain start in StartTest.
        assertEquals(140, gauge(main).getMaxSpeed());
    }

    @Test
    public void analogChoiceAndOpeningOnDigitalSetTheNotificationIcon() throws Exception {
        // The flag is set before the screen is created, so the screen must read it on opening and
        // mark digital as selected.
        setStatic("MainActivity", "isDigitalMeterSelected", true);
        Activity settings = start("SettingActivity");
        assertEquals(R.drawable.digital_meter_select, image(settings, R.id.rbDigitalMeter));
        assertEquals(true, getStatic("ManualCounterService", "digitalNotification"));

        // Clicking analog clears both flags and swaps the digital button back to its unselected
        // drawable.
        settings.findViewById(R.id.rbAnalogMeter).performClick();
        assertEquals(false, getStatic("MainActivity", "isDigitalMeterSelected"));
        assertEquals(false, getStatic("ManualCounterService", "digitalNotification"));
        assertEquals(R.drawable.digital_meter, image(settings, R.id.rbDigitalMeter));
    }

    @Test
    public void notificationToggleStartsServiceWithNotification() throws Exception {
        // Location is granted first, since without it the toggle only asks for permission, as the
        // next test but one shows.
        grantLocation();
        Activity settings = start("SettingActivity");

        // The first click, with no running service reported, sets the flag and records a start of
        // ManualCounterService.
        settings.findViewById(R.id.notificationToggle).performClick();
        assertEquals(true, getStatic("ManualCounterService", "isShowSpeedInNotification"));
        assertEquals(cls("ManualCounterService").getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());

        // A second click turns the flag off again.
        settings.findViewById(R.id.notificationToggle).performClick();
        assertEquals(false, getStatic("ManualCounterService", "isShowSpeedInNotification"));

        // With the service now reported as running, switching on still sets the flag; only the
        // flag is checked here.
        markCounterServiceRunning();
        settings.findViewById(R.id.notificationToggle).performClick();
        assertEquals(true, getStatic("ManualCounterService", "isShowSpeedInNotification"));
    }

    /**
     * Makes ActivityManager list ManualCounterService as its one running service through the
     * Robolectric shadow, so any lookup of running services finds it.
     */
    private void markCounterServiceRunning() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(application(), cls("ManualCounterService"));
        ActivityManager manager = (ActivityManager) application().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
    }

    @Test
    public void notificationToggleWithoutPermissionAsksAndTurnsOff() throws Exception {
        Activity settings = start("SettingActivity");
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.notificationToggle);

        // Without the permission, the click asks for it with request code 2, the code the
        // permission-result test below feeds back. It also leaves the toggle unchecked, the flag
        // false and no service started.
        toggle.performClick();
        assertEquals(2, shadowOf(settings).getLastRequestedPermission().requestCode);
        assertFalse(toggle.isChecked());
        assertEquals(false, getStatic("ManualCounterService", "isShowSpeedInNotification"));
        assertNull(shadowOf(settings).getNextStartedService());
    }

    @Test
    public void notificationToggleWithGpsOffShowsDialogWhoseCancelTurnsItOff() throws Exception {
        grantLocation();
        // Permission is granted but GPS is off, so the click must show an alert instead of
        // starting the service.
        setGps(false);
        Activity settings = start("SettingActivity");
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.notificationToggle);

        toggle.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedService());

        // The negative button is clicked and idle() runs before the checks, after which the toggle
        // must be unchecked, the dialog closed and the flag false.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(toggle.isChecked());
        assertFalse(dialog.isShowing());
        assertEquals(false, getStatic("ManualCounterService", "isShowSpeedInNotification"));
    }

    @Test
    public void resumeWithToggleOffStopsRunningService() throws Exception {
        setStatic("ManualCounterService", "isShowSpeedInNotification", true);
        // The screen is only created and started, so the running service can be faked before
        // resume runs.
        ActivityController<Activity> controller = build("SettingActivity", null);
        controller.create().start();
        markCounterServiceRunning();

        // On resume the flag that began true is cleared and a stop of ManualCounterService is
        // recorded.
        controller.resume();
        assertEquals(false, getStatic("ManualCounterService", "isShowSpeedInNotification"));
        assertEquals(cls("ManualCounterService").getName(), shadowOf(controller.get()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void refusedLocationShowsWarningToast() throws Exception {
        Activity settings = start("SettingActivity");
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

        // A full grant under code 2 shows no toast.
        settings.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());

        // An empty grant array, which Android delivers when the request is interrupted, brings up
        // the warning toast.
        settings.onRequestPermissionsResult(2, permissions, new int[0]);
        assertEquals("Some Features may not work properly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithNoAdOpensPromotedAppsOnceThenFinishes() throws Exception {
        Activity settings = start("SettingActivity");

        // No ad is loaded, so the first back opens the library's PromotionalApps screen and the
        // activity stays open. The second back starts nothing and finishes.
        settings.onBackPressed();
        assertEquals("com.miritra.the.it.solution.market.library.activity.PromotionalApps",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(settings.isFinishing());

        settings.onBackPressed();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }
}
