/*
 * Runs once per tab of PromotionalApps, given the tab's title, pager position and web view id.
 * Each test sets the connectivity shadow and opens the screen on that tab. It then checks which of
 * the web view and the offline panel is shown, or what the tab's web view client starts for a
 * tapped link: a market page, the web store page, an installed app's launcher or a developer page.
 * The tests use AppTest's static helpers but not its per-app setup, because the screen belongs to
 * the shared library.
 */
package speedometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promoted-apps screen, once for each of its tabs: its web view or its offline panel, and
 * where a tapped link leads.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PromotedAppsTest {

    /**
     * Positions follow the adapter's order Games, Hot, New, Tool, and each tab has its own web
     * view id.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> tabs() {
        return Arrays.asList(new Object[][]{
                {"Games", 0, R.id.webview_games},
                {"Hot", 1, R.id.webview_hot},
                {"New", 2, R.id.webview_new},
                {"Tool", 3, R.id.webview_tool}});
    }

    private final String title;
    private final int position;
    private final int webViewId;
    private PromotionalApps screen;
    private WebView webView;

    public PromotedAppsTest(String title, int position, int webViewId) {
        this.title = title;
        this.position = position;
        this.webViewId = webViewId;
    }

    private void open() {
        // The pager is moved without smooth scrolling and the looper is idled, so the chosen tab's
        // fragment has its views before the web view is looked up.
        screen = Robolectric.buildActivity(PromotionalApps.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        AppTest.idle();
        webView = (WebView) screen.findViewById(webViewId);
    }

    private View panel() {
        // The offline panel is looked up within the web view's parent, so the tab's own panel is
        // used rather than another tab's.
        return ((View) webView.getParent()).findViewById(R.id.rel_network);
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) AppTest.application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network; offline leaves no active network, which the
        // status check reads as not connected.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The tab takes every tapped link itself, so the web view stays on its start page. */
    private Intent tap(String url) {
        // shouldOverrideUrlLoading must return true for every link; the intent it started is then
        // read from the screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void tabShowsItsWebViewWhenOnline() {
        setOnline(true);
        open();

        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(title, tabs.getTabAt(position).getText().toString());
        // After creation, the static context is this screen.
        assertSame(screen, PromotionalApps.context);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, panel().getVisibility());
    }

    @Test
    public void offlineTabShowsPanelUntilRetryFindsNetwork() {
        setOnline(false);
        open();
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, panel().getVisibility());

        // textView3 opens the Wi-Fi settings, and textView6 names the data usage screen
        // explicitly.
        panel().findViewById(R.id.textView3).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        panel().findViewById(R.id.textView6).performClick();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"),
                shadowOf(screen).getNextStartedActivity().getComponent());
        // With activity checking on, the data usage screen has no handler, and the click starts
        // nothing rather than failing.
        shadowOf(AppTest.application()).checkActivities(true);
        panel().findViewById(R.id.textView6).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Retry while still offline keeps the panel; after the network comes up, retry swaps in
        // the web view.
        panel().findViewById(R.id.retrybutton).performClick();
        assertEquals(View.VISIBLE, panel().getVisibility());
        setOnline(true);
        panel().findViewById(R.id.retrybutton).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, panel().getVisibility());
    }

    @Test
    public void linkWithIdOpensMarketPageOrWebStoreWithoutStoreApp() {
        open();
        // The id is taken after details?id= and cut at the next &, so the trailing hl parameter is
        // dropped.
        assertEquals("market://details?id=com.a.b", tap("https://x/details?id=com.a.b").getDataString());
        assertEquals("market://details?id=com.a.b", tap("https://x/details?id=com.a.b&hl=en").getDataString());

        // With no store app, the market intent fails and the same id opens the web store page
        // instead.
        AppTest.withoutStoreApp("https://play.google.com/store/apps/details?id=com.a.b");
        assertEquals("https://play.google.com/store/apps/details?id=com.a.b", tap("https://x/details?id=com.a.b").getDataString());
    }

    @Test
    public void linkOfInstalledAppLaunchesIt() {
        ComponentName launcher = new ComponentName("com.a.b", "com.a.b.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A package that has a launcher activity is started directly rather than sent to the
        // store.
        shadowOf(AppTest.application().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(AppTest.application().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        open();

        assertEquals(launcher, tap("https://x/details?id=com.a.b").getComponent());
    }

    @Test
    public void linkWithoutIdTakesPackageFromLastComOrOpensDeveloperPage() {
        open();
        // Without id=, the package is taken from the path's com. segment; a path with none opens
        // the developer page on the web store.
        assertEquals("market://details?id=com.a.b", tap("https://x/apps/com.a.b").getDataString());

        Intent developer = tap("https://x/apps/page");
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertTrue(developer.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }
}
