/*
 * Checks Save through its form: save() builds the activity, picks a size radio button by index,
 * types the custom width and height and presses OK. saved() reads the resulting PNG back from the
 * MediaStore by display name. Files are named calendar_ plus the file_index preference, which
 * grows by one for each picture written, so the counter shows how many saves went through. In the
 * free state the interstitial decides whether a save happens; in the PRO state no ad is created
 * and custom sizes must lie within 500 to 3000.
 */
package style_7.calendarcreator_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import app.calendar.CalendarSettings;
import common.ui.render.CalendarRenderer;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The saved picture of this name, read back through the MediaStore, or null. */
    public Bitmap saved(String name) throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Looks up the row's id by exact display name; no matching row gives null.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(images,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            if (cursor == null || !cursor.moveToFirst())
                return null;
            // A row's content URI is the collection URI followed by its id.
            Uri uri = Uri.withAppendedPath(images, "" + cursor.getLong(0));
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    public Save save(int sizeIndex, String width, String height) {
        // The index picks a radio button in the group's order.
        Save save = Robolectric.buildActivity(Save.class).setup().get();
        ((RadioButton) ((RadioGroup) save.findViewById(R.id.rg)).getChildAt(sizeIndex)).setChecked(true);
        ((EditText) save.findViewById(R.id.width)).setText(width);
        ((EditText) save.findViewById(R.id.height)).setText(height);
        save.findViewById(R.id.ok).performClick();
        return save;
    }

    @Test
    public void aFreeSaveShowsTheLoadedInterstitialThenLoadsTheNext() throws Exception {
        assertTrue(CalendarRenderer.interstitialAd.a());
        // Before the save, the load counter stands at 1.
        assertEquals(1, CalendarRenderer.interstitialAd.loads);
        save(1, "", "");
        // Showing the interstitial during the save starts one more load, so the counter reaches 2.
        assertEquals(2, CalendarRenderer.interstitialAd.loads);
        assertTrue(CalendarRenderer.interstitialAd.a());
        Bitmap bitmap = saved("calendar_0.png");
        // Size index 1 gives 1240 by 1754.
        assertEquals(1240, bitmap.getWidth());
        assertEquals(1754, bitmap.getHeight());
        // file_index now points past the written file, so the next save would be calendar_1.png.
        assertEquals(1, preferences().getInt("file_index", 0));
    }

    @Test
    public void withNoLoadedInterstitialAFreeSaveWritesNothing() throws Exception {
        // With loaded cleared, the save stops at the no_ads toast.
        CalendarRenderer.interstitialAd.loaded = false;
        save(1, "", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_ads), ShadowToast.getTextOfLatestToast());
        // No file is written and the counter is unchanged.
        assertNull(saved("calendar_0.png"));
        assertEquals(0, preferences().getInt("file_index", 0));
    }

    @Test
    public void aProAppLoadsNoAdAndSavesEachSize() throws Exception {
        // The stored flag and the cleared ad set up a PRO start before ApplicationMy.onCreate runs
        // again by hand.
        preferences().edit().putBoolean(UpgradeToPRO.proPurchasedKey, true).apply();
        CalendarRenderer.interstitialAd = null;
        // attachBaseContext gives the new ApplicationMy a context, so its onCreate can read the
        // preferences.
        new ApplicationMy() {{ attachBaseContext(RuntimeEnvironment.getApplication()); }}.onCreate();
        assertTrue(CalendarSettings.enabled);
        assertNull(CalendarRenderer.interstitialAd);
        // Rows of size index, expected width and height; each save takes the next file_index for
        // its name.
        int[][] sizes = {{0, 1754, 2480}, {2, 874, 1240}, {3, 500, 3000}};
        for (int i = 0; i < sizes.length; i++) {
            save(sizes[i][0], "" + sizes[i][1], "" + sizes[i][2]);
            Bitmap bitmap = saved("calendar_" + i + ".png");
            assertEquals(sizes[i][1], bitmap.getWidth());
            assertEquals(sizes[i][2], bitmap.getHeight());
            // size_index keeps the last chosen radio button.
            assertEquals(sizes[i][0], preferences().getInt("size_index", -1));
        }
        assertEquals(3, preferences().getInt("file_index", 0));
    }

    @Test
    public void aCustomSizeOutside500To3000WritesNothing() throws Exception {
        // PRO is set directly, so no ad gates these saves and only the size check can stop them.
        CalendarSettings.enabled = true;
        // Just under the lower bound, just over the upper one, and an empty width.
        String[][] sizes = {{"499", "1000"}, {"1000", "3001"}, {"", "1000"}};
        for (String[] size : sizes) {
            save(3, size[0], size[1]);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(RuntimeEnvironment.getApplication().getString(R.string.invalid_size)));
        }
        assertNull(saved("calendar_0.png"));
        // Neither a file nor size_index was written, so the size is checked before anything is
        // stored.
        assertFalse(preferences().contains("size_index"));
    }
}
