/*
 * Starts each app's MainActivity once per app and checks its first screen. That screen must be
 * shown, with the analog layout visible and the digital one gone, a gauge max of 280, an action
 * bar and a toolbar navigation icon. It must also ask for location permission.
 */
package speedometer;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.miritra.the.it.solution.market.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: each app's launcher, MainActivity, opens on its analog gauge with the drawer toolbar
 * and asks for location permission.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Called by the parameterized runner once for each app value it is given.
     */
    public StartTest(String app) {
        super(app);
    }

    @Test
    public void mainScreenOpensOnGaugeAndAsksForLocation() throws Exception {
        AppCompatActivity main = start("MainActivity");

        assertTrue(main.getWindow().getDecorView().isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAnalogMeter).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutDigitalMeter).getVisibility());
        // 280 is the max on a plain start; SettingsTest sees 140 after choosing mph.
        assertEquals(280, gauge(main).getMaxSpeed());
        assertNotNull(main.getSupportActionBar());
        assertNotNull(((android.support.v7.widget.Toolbar) main.findViewById(R.id.toolbar)).getNavigationIcon());

        // Launch asks for location under request code 2, the code SettingsTest also checks, and
        // records no service start.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(shadowOf(main).getNextStartedService());
    }
}
