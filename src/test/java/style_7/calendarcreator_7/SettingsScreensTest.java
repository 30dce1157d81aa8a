/*
 * Robolectric tests for the settings screens SetType, SetFont, SetLocal, SetShow, SetColor and
 * SetImage. Each test works a screen's own widgets and checks that the screen's
 * calendarView.settings changes right away. It then clicks ok and checks that a newly started Main
 * reads back the same values. preferences() reads the store that the tests seed and inspect,
 * nextStart() builds that new Main, and idle() lets posted work run. The order inside each test is
 * always: change the controls, idle where the effect is posted, click ok, and only then call
 * nextStart().
 */
package style_7.calendarcreator_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.calendar.CalendarSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Default shared preferences of the test application: the SetShow test seeds first_day_of_week
     * here and the image test reads image_path from here.
     */
    public SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Settings as the next start of Main loads them. */
    public CalendarSettings nextStart() {
        // Each call builds and fully sets up a new Main, so it reads the settings again from
        // storage. The tests call it only after clicking ok on the screen under test.
        return Robolectric.buildActivity(Main.class).setup().get().calendarView.settings;
    }

    public void idle() {
        // Runs messages posted to the main looper and moves the clock on by one second. Spinner
        // selection callbacks and the views of the colour dialogs depend on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void setTypeChoosesPeriodMonthYearAndLayout() {
        // A new screen has its month spinner enabled. Checking the year period sets period to 1
        // and disables that spinner.
        SetType type = Robolectric.buildActivity(SetType.class).setup().get();
        assertTrue(type.monthSpinner.isEnabled());
        ((RadioGroup) type.findViewById(R.id.period)).check(R.id.period_year);
        assertEquals(1, type.calendarView.settings.period);
        assertFalse(type.monthSpinner.isEnabled());
        ((Spinner) type.findViewById(R.id.color_month)).setSelection(4);
        ((Spinner) type.findViewById(R.id.year)).setSelection(1);
        ((Spinner) type.findViewById(R.id.format)).setSelection(3);
        // Spinner selections reach their listeners through posted messages, so month (from the
        // spinner with id color_month) and formatIndex only change after idling.
        idle();
        assertEquals(4, type.calendarView.settings.month);
        assertEquals(3, type.calendarView.settings.formatIndex);
        type.findViewById(R.id.ok).performClick();
        CalendarSettings settings = nextStart();
        assertEquals(1, settings.period);
        assertEquals(4, settings.month);
        // Position 1 of the year spinner saves the current year plus one; for example, if the
        // current year is Y, the saved year is Y + 1.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, settings.year);
        assertEquals(3, settings.formatIndex);
    }

    @Test
    public void setFontAndSetLocalStoreTheChosenButton() {
        // The position of the checked radio button is the stored index, so the fifth child gives
        // fontIndex 4. SetLocal offers exactly two buttons, and its second one gives
        // firstDayOfWeek 1.
        SetFont font = Robolectric.buildActivity(SetFont.class).setup().get();
        RadioGroup group = font.findViewById(R.id.rg);
        group.check(group.getChildAt(4).getId());
        assertEquals(4, font.calendarView.settings.fontIndex);
        font.findViewById(R.id.ok).performClick();
        SetLocal local = Robolectric.buildActivity(SetLocal.class).setup().get();
        group = local.findViewById(R.id.rg);
        assertEquals(2, group.getChildCount());
        group.check(group.getChildAt(1).getId());
        assertEquals(1, local.calendarView.settings.firstDayOfWeek);
        local.findViewById(R.id.ok).performClick();
        // Saving SetLocal leaves the fontIndex saved earlier by SetFont unchanged, so each screen
        // writes only its own values.
        assertEquals(4, nextStart().fontIndex);
        assertEquals(1, nextStart().firstDayOfWeek);
    }

    @Test
    public void setShowStoresTheOptionsAndMarkedDays() {
        // Seeding first_day_of_week with 0 fixes the order of the mark-days checkboxes. Each box's
        // tag holds the day index it writes to.
        preferences().edit().putInt("first_day_of_week", 0).apply();
        SetShow show = Robolectric.buildActivity(SetShow.class).setup().get();
        ((CheckBox) show.findViewById(R.id.index_of_month)).setChecked(true);
        ((CheckBox) show.findViewById(R.id.upper_case_text)).setChecked(true);
        ((CheckBox) show.findViewById(R.id.fill_cells)).setChecked(false);
        ((CheckBox) show.findViewById(R.id.show_other_dates)).setChecked(true);
        LinearLayout days = show.findViewById(R.id.mark_days_of_week);
        // The week starts on Sunday, so Sunday comes first, Monday second.
        assertEquals(0, days.getChildAt(0).getTag());
        ((CheckBox) days.getChildAt(0)).setChecked(false);
        ((CheckBox) days.getChildAt(1)).setChecked(true);
        // A checkbox writes into markedDays at its tag's index at once, so checking child 1 sets
        // markedDays[1] before ok is clicked.
        assertTrue(show.calendarView.settings.markedDays[1]);
        show.findViewById(R.id.ok).performClick();
        CalendarSettings settings = nextStart();
        assertTrue(settings.showIndexOfMonth && settings.upperCaseText && settings.showOtherDates);
        assertFalse(settings.fillCells);
        assertFalse(settings.markedDays[0]);
        assertTrue(settings.markedDays[1]);
        // markedDays[6] is not touched in this test, so its true value was already in the settings
        // when the screen opened.
        assertTrue(settings.markedDays[6]);
    }

    @Test
    public void setColorPicksByPresetShadeAndSliders() {
        // Clicking a colour button opens an AlertDialog picker; the cells with ids 998, 999 and
        // 1003 are views inside that dialog.
        SetColor color = Robolectric.buildActivity(SetColor.class).setup().get();
        color.findViewById(R.id.color_month).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        // Preset 0xFF8000, the second cell, moves the sliders and rebuilds the shades.
        dialog.findViewById(998).performClick();
        idle();
        // The positive button writes the picked colour with full alpha, giving 0xFFFF8000. It also
        // tints the button's top compound drawable (index 1) in SRC_IN mode.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFFFF8000, color.calendarView.settings.colorMonth);
        ColorFilter tint = ((Button) color.findViewById(R.id.color_month)).getCompoundDrawables()[1].getColorFilter();
        assertEquals(new PorterDuffColorFilter(0xFFFF8000, PorterDuff.Mode.SRC_IN), tint);

        color.findViewById(R.id.color_back).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        // Clicking cell 999 comes first; after idling, the text of cell 1003 holds a colour as a
        // decimal integer.
        dialog.findViewById(999).performClick();
        idle();
        // A shade moves the sliders to the colour that its cell holds.
        int shade = Integer.parseInt(((TextView) dialog.findViewById(1003)).getText().toString());
        // Ruling out pure red and black keeps the slider check below from passing just because the
        // sliders kept an earlier or default value.
        assertTrue(shade != 0xFFFF0000 && shade != Color.BLACK);
        dialog.findViewById(1003).performClick();
        idle();
        // Color.rgb always sets alpha to 0xFF, so this equality means the sliders hold the shade's
        // red, green and blue, and that the shade is opaque.
        assertEquals(shade, Color.rgb(((SeekBar) dialog.findViewById(R.id.seekBarR)).getProgress(),
                ((SeekBar) dialog.findViewById(R.id.seekBarG)).getProgress(), ((SeekBar) dialog.findViewById(R.id.seekBarB)).getProgress()));
        ((SeekBar) dialog.findViewById(R.id.seekBarR)).setProgress(0x12);
        ((SeekBar) dialog.findViewById(R.id.seekBarG)).setProgress(0x34);
        ((SeekBar) dialog.findViewById(R.id.seekBarB)).setProgress(0x56);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Sliders at 0x12, 0x34 and 0x56 give 0xFF123456, so the slider path also stores an opaque
        // colour.
        assertEquals(0xFF123456, color.calendarView.settings.colorBack);
        color.findViewById(R.id.ok).performClick();
        // One ok click saves the picks from both dialogs.
        assertEquals(0xFFFF8000, nextStart().colorMonth);
        assertEquals(0xFF123456, nextStart().colorBack);
    }

    @Test
    public void setImageAsksForStorageThenPicksAndClearsThePicture() throws Exception {
        // On creation the screen requests READ_EXTERNAL_STORAGE and keeps select disabled.
        // Answering request code 1 with a grant enables it.
        SetImage image = Robolectric.buildActivity(SetImage.class).setup().get();
        assertFalse(image.findViewById(R.id.select).isEnabled());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(image).getLastRequestedPermission().requestedPermissions[0]);
        image.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(image.findViewById(R.id.select).isEnabled());

        // A 40 by 30 PNG written to the cache directory serves as the document the picker returns.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image.findViewById(R.id.select).performClick();
        // select starts ACTION_OPEN_DOCUMENT for a result. The returned Uri is decoded into
        // backgroundBitmap, so the width and height prove the file was read.
        Intent picker = shadowOf(image).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(image).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(40, image.calendarView.settings.backgroundBitmap.getWidth());
        image.findViewById(R.id.ok).performClick();
        assertEquals(30, nextStart().backgroundBitmap.getHeight());

        // On a fresh screen, clear followed by ok saves no bitmap, while image_path still holds a
        // non-null string.
        image = Robolectric.buildActivity(SetImage.class).setup().get();
        image.findViewById(R.id.clear).performClick();
        assertNull(image.calendarView.settings.backgroundBitmap);
        image.findViewById(R.id.ok).performClick();
        assertNull(nextStart().backgroundBitmap);
        assertNotNull(preferences().getString("image_path", null));
    }
}
