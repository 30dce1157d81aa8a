/*
 * Drives the main screens under Robolectric: the preview activity, its options menu, the settings
 * list and the widget help screen. Started activities are read back from the shadow application
 * one at a time, so each check takes the intent its own click produced, and null means nothing was
 * started. handled registers a resolving activity for an intent, so actions that look for a
 * handler before starting go on to start it. Several checks set static flags of ApplicationMy and
 * CalendarSettings directly before acting.
 */
package style_7.calendarcreator_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.calendar.CalendarSettings;
import common.ui.render.CalendarRenderer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    public Application application = RuntimeEnvironment.getApplication();

    /** Lets an activity of another app handle the intent, as an installed app would. */
    public void handled(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        // Robolectric's package manager then resolves this intent, so the app sees an installed
        // handler.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public Intent select(Main main, int id) {
        // clickMenuItem goes through the activity's menu handling; whatever it started is read
        // back next.
        shadowOf(main).clickMenuItem(id);
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void mainShowsTheCalendarAndItsButtonOpensTheSettings() {
        // setup runs the activity through create, start and resume and lays out its views, so the
        // preview has a size.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(main.calendarView.getWidth() > 0);
        main.findViewById(R.id.ok).performClick();
        assertEquals(PreferenceActivityMy.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuStartsWhatEachItemNames() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // A PopupMenu supplies a real Menu to inflate into without showing anything.
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        // The flags are set after inflating and before prepare, so onPrepareOptionsMenu sees them.
        ApplicationMy.widgetSupported = false;
        ApplicationMy.hasLiveWallpaper = true;
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.widget_help).isVisible());
        assertTrue(menu.findItem(R.id.set_as_wallpaper).isVisible());

        assertEquals(Save.class.getName(), select(main, R.id.save).getComponent().getClassName());
        // Without pin support the item opens the WidgetHelp screen.
        ApplicationMy.pinWidgetSupported = false;
        assertEquals(WidgetHelp.class.getName(), select(main, R.id.widget_help).getComponent().getClassName());
        // Where the launcher pins widgets, the pin request replaces the help screen.
        ApplicationMy.pinWidgetSupported = true;
        assertNull(select(main, R.id.widget_help));
        // Each of these shows the interstitial, and a new one is loaded.
        assertEquals(3, CalendarRenderer.interstitialAd.loads);

        // Nothing handles the live wallpaper change yet, so the item only shows a toast.
        assertNull(select(main, R.id.set_as_wallpaper));
        assertEquals("Not supported by this device!", ShadowToast.getTextOfLatestToast());
        handled(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER));
        // Once the change is handled, the started intent names this app's wallpaper service as the
        // component to set.
        Intent wallpaper = select(main, R.id.set_as_wallpaper);
        assertEquals(new ComponentName(main, WallpaperServiceMy.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With nothing to handle them, rate us, the policy and share do nothing.
        assertNull(select(main, R.id.rate_us));
        assertNull(select(main, R.id.share));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        handled(share);
        assertTrue(select(main, R.id.share).getStringExtra(Intent.EXTRA_TEXT).startsWith("Calendar, "));
        // Built from the same string resource, so its action and data match what the menu sends
        // and resolve to the handler.
        Intent policy = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(main.getString(R.string.privacy_policy_url)));
        handled(policy);
        assertEquals(policy.getData(), select(main, R.id.privacy_policy).getData());
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() {
        // Built fully so that its preference hierarchy exists.
        PreferenceActivityMy settings = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
        assertNotNull(settings.findPreference("ads"));
        String[] keys = {"type", "font", "local", "show", "colors", "image", "upgrade_to_pro"};
        Class<?>[] screens = {SetType.class, SetFont.class, SetLocal.class, SetShow.class, SetColor.class, SetImage.class, UpgradeToPRO.class};
        // ps is the screen whose entries are clicked by position.
        PreferenceScreen screen = (PreferenceScreen) settings.findPreference("ps");
        ListView list = new ListView(settings);
        for (int i = 0; i < keys.length; i++) {
            // onItemClick takes the position in the flattened root adapter, so it is looked up by
            // key rather than fixed.
            screen.onItemClick(list, null, position(screen, keys[i]), 0);
            assertEquals(screens[i].getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        }
        // The banner is loaded while the app is free.
        AdView banner = (AdView) settings.findPreference("admob").getView(null, list).findViewById(R.id.adView);
        // A non-null request shows the banner was asked to load.
        assertNotNull(banner.request);
        // The home button finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    /** The entry's place in the flattened list of the screen. */
    public int position(PreferenceScreen screen, String key) {
        // A key that no entry has fails the test with that key.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++)
            if (key.equals(((android.preference.Preference) screen.getRootAdapter().getItem(i)).getKey()))
                return i;
        throw new AssertionError(key);
    }

    @Test
    public void widgetHelpShowsABannerWhenFreeAndAsksToPin() {
        // Pin support makes the add_widget button enabled.
        shadowOf(AppWidgetManager.getInstance(application)).setRequestPinAppWidgetSupported(true);
        WidgetHelp help = Robolectric.buildActivity(WidgetHelp.class).setup().get();
        assertNotNull(((AdView) help.findViewById(R.id.adView)).request);
        assertTrue(help.findViewById(R.id.add_widget).isEnabled());
        help.findViewById(R.id.add_widget).performClick();
        // Set before a second build, since the screen reads the flag when it is created; the new
        // banner then gets no request.
        CalendarSettings.enabled = true;
        help = Robolectric.buildActivity(WidgetHelp.class).setup().get();
        assertNull(((AdView) help.findViewById(R.id.adView)).request);
    }
}
