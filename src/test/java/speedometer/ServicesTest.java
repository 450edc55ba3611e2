/*
 * Checks each app's ManualCounterService and LocationService by driving their lifecycles through
 * Robolectric service controllers. GPS fixes in metres per second are fed in through simulateFix,
 * and the main screen, gauge and notification are read back. The counter service is usually built
 * from the intent MainActivity records, since a recorded start runs nothing by itself. Worked
 * conversions used below: 10 m/s is 36 km/h, about 22 mph or 19.44 knots, and in these cases the
 * shadow text holds one 8 per speed digit.
 */
package speedometer;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.miritra.the.it.solution.market.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two location services of each app: every fix, in the chosen unit, on the main screen's
 * views, the gauge and the notification.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ServicesTest extends AppTest {

    public ServicesTest(String app) {
        super(app);
    }

    /** The main screen as the launcher opens it, with the counter service it starts running. */
    private Activity mainWithCounterService() throws Exception {
        grantLocation();
        Activity main = start("MainActivity");
        Intent intent = shadowOf(main).getNextStartedService();
        // The recorded start intent is replayed by hand: create, then one start command with start
        // id 1.
        Robolectric.buildService(cls("ManualCounterService").asSubclass(Service.class), intent).create().startCommand(0, 1);
        return main;
    }

    @Test
    public void counterServicePutsEachFixOnTheMainScreen() throws Exception {
        Activity main = mainWithCounterService();

        simulateFix(10);
        // 10 m/s times 3.6 = 36 km/h; the shadow shows 88, one 8 per digit, and the maximum and
        // the gauge take the same 36.
        assertEquals("36", text(main, R.id.tvSpeed));
        assertEquals("88", text(main, R.id.tvSpeedShadow));
        assertEquals("36", text(main, R.id.tvMaxSpeed));
        assertEquals("km/h", text(main, R.id.tvSpeedUnit));
        assertEquals(36, gauge(main).getSpeed(), 0.01);
    }

    @Test
    public void counterServiceConvertsToChosenUnitAndKeepsMaximum() throws Exception {
        Activity main = mainWithCounterService();

        main.findViewById(R.id.btn_mph).performClick();
        // 50 m/s times about 2.237 is about 111.8 mph, shown as 112 with shadow 888.
        simulateFix(50);
        assertEquals("112", text(main, R.id.tvSpeed));
        assertEquals("888", text(main, R.id.tvSpeedShadow));
        assertEquals("mph", text(main, R.id.tvMaxSpeedUnit));

        main.findViewById(R.id.btn_knot).performClick();
        // 10 m/s is about 19.44 knots, shown as 19. The maximum is the earlier 50 m/s expressed in
        // knots, about 97.2, so the kept maximum follows the chosen unit.
        simulateFix(10);
        assertEquals("19", text(main, R.id.tvSpeed));
        assertEquals("88", text(main, R.id.tvSpeedShadow));
        assertEquals("97", text(main, R.id.tvMaxSpeed));
        assertEquals("knot", text(main, R.id.tvSpeedUnit));
        assertEquals(19.44, gauge(main).getSpeed(), 0.01);
    }

    @Test
    public void counterServiceShowsZeroAtOrBelowThreshold() throws Exception {
        Activity main = mainWithCounterService();
        simulateFix(10);

        // 0.2 m/s would be 0.72 km/h but counts as standing still: text 0, shadow 8, gauge 0, and
        // the maximum stays 36. Just above that, 0.25 m/s is 0.9 km/h and shows as 1.
        simulateFix(0.2f);
        assertEquals("0", text(main, R.id.tvSpeed));
        assertEquals("8", text(main, R.id.tvSpeedShadow));
        assertEquals("36", text(main, R.id.tvMaxSpeed));
        assertEquals(0, gauge(main).getSpeed(), 0);

        simulateFix(0.25f);
        assertEquals("1", text(main, R.id.tvSpeed));
    }

    @Test
    public void counterServiceWithGpsOffTakesNoFixes() throws Exception {
        grantLocation();
        Activity main = start("MainActivity");
        // GPS is off only while the start command runs and is back on for the fix, which still
        // does not reach the screen, so the readout keeps its initial 00.
        setGps(false);
        Robolectric.buildService(cls("ManualCounterService").asSubclass(Service.class)).create().startCommand(0, 1);
        setGps(true);

        simulateFix(10);
        assertEquals("00", text(main, R.id.tvSpeed));
    }

    @Test
    public void counterServiceStartedTwiceTakesNoFixesOnceDestroyed() throws Exception {
        grantLocation();
        Activity main = start("MainActivity");
        // Two start commands, then destroy: after destroy no fix reaches the screen.
        Robolectric.buildService(cls("ManualCounterService").asSubclass(Service.class)).create().startCommand(0, 1).startCommand(0, 2).destroy();

        simulateFix(10);
        assertEquals("00", text(main, R.id.tvSpeed));
    }

    @Test
    public void counterServiceWithoutPermissionStopsItself() throws Exception {
        // No permission was granted here, so the start command ends with the service stopping
        // itself.
        Service service = Robolectric.buildService(cls("ManualCounterService").asSubclass(Service.class)).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void counterServiceNotifiesSpeedWithIconOfMeterStyle() throws Exception {
        // Showing speed in the notification is a static choice, set before the service starts.
        setStatic("ManualCounterService", "isShowSpeedInNotification", true);
        mainWithCounterService();

        simulateFix(10);
        Notification notification = notification();
        assertEquals("Gps Speedometer Speed", shadowOf(notification).getContentTitle());
        assertEquals("36 km/h", shadowOf(notification).getContentText());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());

        // Switching to the digital style and mph between fixes changes both the text (10 m/s is
        // about 22.4 mph, shown as 22) and the small icon.
        setStatic("ManualCounterService", "digitalNotification", true);
        setStatic("ManualCounterService", "unitType", "mph");
        simulateFix(10);
        assertEquals("22 mph", shadowOf(notification()).getContentText());
        assertEquals(R.drawable.digital_notification_icon, notification().getSmallIcon().getResId());
    }

    @Test
    public void counterServiceWithoutNotificationPostsNone() throws Exception {
        mainWithCounterService();

        simulateFix(10);
        // With the choice left at its default of off, no notification with id 0 is posted.
        assertNull(notification());
    }

    @Test
    public void locationServicePutsFixesOnMainScreenUntilUnbound() throws Exception {
        // The screen opens before permission is granted and no counter service is built, so the
        // values on screen come from LocationService.
        Activity main = start("MainActivity");
        grantLocation();
        setStatic("LocationService", "isShowSpeedInNotification", true);
        ServiceController<? extends Service> service = Robolectric.buildService(cls("LocationService").asSubclass(Service.class));
        service.create().startCommand(0, 1).bind();
        // Idling after bind lets the service's startup work finish before the first fix.
        idle();

        simulateFix(10);
        assertEquals("36", text(main, R.id.tvSpeed));
        assertEquals("88", text(main, R.id.tvSpeedShadow));
        assertEquals("36", text(main, R.id.tvMaxSpeed));
        assertEquals(36, gauge(main).getSpeed(), 0.01);
        Notification notification = notification();
        assertEquals("Speed", shadowOf(notification).getContentTitle());
        String[] content = shadowOf(notification).getContentText().toString().split(" ");
        // The text is parsed as a number, so 36 passes in any decimal form; the unit follows after
        // a space.
        assertEquals(36, Double.parseDouble(content[0]), 0.001);
        assertEquals("km/h", content[1]);
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());

        setStatic("LocationService", "unitType", "mph");
        // Under mph a zero fix shows 00 and leaves the maximum text at 36; 20 m/s, about 44.7 mph,
        // then shows as 45.
        simulateFix(0);
        assertEquals("00", text(main, R.id.tvSpeed));
        assertEquals("36", text(main, R.id.tvMaxSpeed));
        simulateFix(20);
        assertEquals("45", text(main, R.id.tvSpeed));
        assertEquals("mph", text(main, R.id.tvSpeedUnit));

        // After unbind, a 30 m/s fix no longer reaches the screen, which keeps showing 45.
        service.unbind();
        simulateFix(30);
        assertEquals("45", text(main, R.id.tvSpeed));
    }

    @Test
    public void locationServiceUnbindsWithoutStart() throws Exception {
        // Binding and unbinding without any start command must complete without throwing.
        Robolectric.buildService(cls("LocationService").asSubclass(Service.class)).create().bind().unbind();
    }
}
