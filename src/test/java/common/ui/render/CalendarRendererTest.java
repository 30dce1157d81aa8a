/*
 * Checks CalendarRenderer by drawing into bitmaps and counting pixels of exactly one colour in the
 * boxes where drawCalendar and drawMonth place each part. MARGIN, LINE and CELL repeat drawMonth's
 * geometry for a 700*800 canvas with no title, and settings() fixes a known month with distinct
 * colours for plain dates, marked dates and month names. Anti-aliased edges blend colours, so the
 * tests mostly ask whether a box holds any pixel of a colour rather than how many.
 */
package common.ui.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.CalendarSettings;
import style_7.calendarcreator_7.Main;

@RunWith(RobolectricTestRunner.class)
public class CalendarRendererTest {

    /**
     * With a 700*800 canvas the margin is min(700, 800) / 30 ≈ 23.3, which makes LINE ≈ 94.2 and
     * CELL ≈ 93.3.
     */
    public static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000, GREEN = 0xFF00FF00;
    /** drawMonth's grid on a 700*800 canvas: the margin, the height of its 8 lines, a column's width. */
    public static final float MARGIN = 700 / 30f, LINE = (800 - 2 * MARGIN) / 8, CELL = (700 - 2 * MARGIN) / 7;

    /** Pixels of exactly this colour in the box. */
    public static int count(Bitmap bitmap, int color, float left, float top, float right, float bottom) {
        int n = 0;
        // Float edges are cut to whole pixels, and right and bottom are exclusive.
        for (int y = (int) top; y < (int) bottom; y++)
            for (int x = (int) left; x < (int) right; x++)
                if (bitmap.getPixel(x, y) == color)
                    n++;
        return n;
    }

    /** Default settings of a fresh install, then March 2026 (the 1st is a Sunday), no title. */
    public static CalendarSettings settings() {
        CalendarSettings settings = new CalendarSettings();
        // Loading from the test application's empty preferences gives the defaults; the fields
        // below override only what the tests depend on.
        settings.loadSettings(RuntimeEnvironment.getApplication());
        settings.showTitle = false;
        settings.fillCells = false;
        settings.year = 2026;
        // Months count from 0 as in Calendar, so 2 is March.
        settings.month = 2;
        // Opaque, distinct colours let a count tell plain dates, marked dates and month names
        // apart.
        settings.colorRegular = BLUE;
        settings.colorMarked = RED;
        settings.colorMonth = GREEN;
        return settings;
    }

    public static Bitmap draw(CalendarSettings settings, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A bitmap's canvas clips to the whole bitmap, so drawCalendar lays out at exactly width
        // by height.
        CalendarRenderer.drawCalendar(new Canvas(bitmap), settings);
        return bitmap;
    }

    /** Columns of the first week's row that hold a date, as in drawMonth's grid of 8 lines. */
    public static String firstWeek(Bitmap bitmap) {
        StringBuilder columns = new StringBuilder();
        for (int c = 0; c < 7; c++) {
            float x = MARGIN + c * CELL, y = MARGIN + 2 * LINE;
            // Either date colour counts, so the result does not depend on which weekdays are
            // marked.
            columns.append(count(bitmap, BLUE, x, y, x + CELL, y + LINE) + count(bitmap, RED, x, y, x + CELL, y + LINE) > 0 ? 'x' : '.');
        }
        return columns.toString();
    }

    @Test
    public void mainPreviewShowsTheStoredSettings() {
        // Written before the activity is built so that its onCreate loads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("color_back", 0xFF123456).apply();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(main.calendarView.getWidth(), main.calendarView.getHeight(), Bitmap.Config.ARGB_8888);
        main.calendarView.draw(new Canvas(bitmap));
        assertEquals(0xFF123456, bitmap.getPixel(2, 2));
    }

    @Test
    public void theFirstStandsInTheColumnOfItsWeekday() {
        CalendarSettings settings = settings();
        // March 1st 2026 is a Sunday, so from Sunday the offset is (1 - 1 - 0 + 7) % 7 = 0 and
        // dates 1 to 7 fill the first row.
        settings.firstDayOfWeek = 0;
        assertEquals("xxxxxxx", firstWeek(draw(settings, 700, 800)));
        // From Monday the offset is (1 - 1 - 1 + 7) % 7 = 6, so the 1st lands in the last column.
        settings.firstDayOfWeek = 1;
        assertEquals("......x", firstWeek(draw(settings, 700, 800)));
        // The empty cells stay empty unless showOtherDates fills them with February's dates.
        float area = (int) (MARGIN + 3 * LINE) - (int) (MARGIN + 2 * LINE);
        area *= (int) (MARGIN + CELL) - (int) MARGIN;
        assertEquals(area, count(draw(settings, 700, 800), 0xFFFFFFFF, MARGIN, MARGIN + 2 * LINE, MARGIN + CELL, MARGIN + 3 * LINE), 0);
        // The first cell now shows February's 23rd, 28 + (0 - 6 + 1), faded, so fewer pixels stay
        // white.
        settings.showOtherDates = true;
        assertTrue(count(draw(settings, 700, 800), 0xFFFFFFFF, MARGIN, MARGIN + 2 * LINE, MARGIN + CELL, MARGIN + 3 * LINE) < area);
    }

    @Test
    public void datesOnMarkedWeekdaysTakeTheMarkedColour() {
        CalendarSettings settings = settings();
        settings.firstDayOfWeek = 0;
        // Index 3 is Wednesday, and from Sunday column c shows weekday c, so only column 3 may
        // hold red dates.
        settings.markedDays = new boolean[]{false, false, false, true, false, false, false};
        Bitmap bitmap = draw(settings, 700, 800);
        for (int c = 0; c < 7; c++) {
            float x = MARGIN + c * CELL;
            // Counted from the first week's row down to the bitmap's bottom.
            int red = count(bitmap, RED, x, MARGIN + 2 * LINE, x + CELL, 800);
            int blue = count(bitmap, BLUE, x, MARGIN + 2 * LINE, x + CELL, 800);
            assertEquals("column " + c, c == 3, red > 0);
            assertEquals("column " + c, c != 3, blue > 0);
        }
    }

    @Test
    public void aYearPlacesItsTwelveMonthsInTheChosenLayout() {
        CalendarSettings settings = settings();
        // Period 1 draws the whole year, with formatIndex choosing the column count from
        // PERIOD_MONTHS.
        settings.period = 1;
        // Rows of formatIndex, width and height; the second is wide and low to try another column
        // count.
        int[][] layouts = {{0, 1200, 1600}, {3, 3600, 500}};
        for (int[] layout : layouts) {
            settings.formatIndex = layout[0];
            int width = layout[1], height = layout[2];
            Bitmap bitmap = draw(settings, width, height);
            int columns = CalendarSettings.PERIOD_MONTHS[layout[0]], rows = 12 / columns;
            // With no title, drawCalendar gives the year a tenth of the height and splits the rest
            // into equal rows of blocks.
            float top = height / 10f, blockWidth = (float) width / columns, blockHeight = (height - top) / rows;
            for (int i = 0; i < 12; i++) {
                float x = (i % columns) * blockWidth, y = top + (i / columns) * blockHeight;
                // The month's name is in the first of the block's eight lines, its dates below.
                assertTrue("month " + i, count(bitmap, GREEN, x, y, x + blockWidth, y + blockHeight / 6) > 0);
                // The name line ends at h / 8 + 3m / 4, at most 0.15h since the margin m is at
                // most h / 30, so it lies within the top sixth; dates start at h / 4 + m / 2,
                // below the top quarter.
                assertTrue("month " + i, count(bitmap, BLUE, x, y + blockHeight / 4, x + blockWidth, y + blockHeight) > 0);
                // Green, the month colour, must appear only in the name line.
                assertEquals("month " + i, 0, count(bitmap, GREEN, x, y + blockHeight / 6, x + blockWidth, y + blockHeight));
            }
        }
    }

    @Test
    public void formatLabelRaisesTheWholeLabelOrItsFirstLetter() {
        assertEquals("MONDAY", CalendarRenderer.formatLabel("monday", true));
        assertEquals("Monday", CalendarRenderer.formatLabel("monday", false));
        // The empty label returns before substring(0, 1), which would throw on it.
        assertEquals("", CalendarRenderer.formatLabel("", false));
    }
}
