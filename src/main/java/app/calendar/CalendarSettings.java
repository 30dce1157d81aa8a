/*
 * Holds the calendar's look and layout settings as public fields that other code reads directly.
 * loadSettings fills every field from the app's default SharedPreferences, keeping a fallback for
 * each key, and then calls loadBackgroundImage to decode the stored image into backgroundBitmap.
 * Until loadSettings has run, the fields hold only their declared defaults. While loading, a
 * stored year in the past is raised to the current year, and the first day of the week falls back
 * to the locale's.
 */
package app.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import style_7.calendarcreator_7.R;

/**
 * Class with settings
 */

public class CalendarSettings {
    public int colorRegular;
    public int colorMarked;
    public int colorMonth;
    public int colorDays;
    public int colorBack;
    public int colorYear;
    public int firstDayOfWeek;
    public boolean showTitle = true;
    /**
     * Indexed 0 to 6 and read from keys "marked_days0" to "marked_days6"; the loader marks 0 and 6
     * by default.
     */
    public boolean[] markedDays = new boolean[7];
    public boolean showIndexOfMonth;
    public boolean upperCaseText;
    public boolean showOtherDates;
    public boolean fillCells;
    public int fontIndex;
    public int year;
    public int month;

    public int period;
    public static final int[] PERIOD_MONTHS = {3, 4, 6, 12};

    public int formatIndex;
    public int sizeIndex;
    public String imagePath = "";
    /**
     * Owned here: each reload recycles the old bitmap, so no one may keep drawing a reference to
     * it afterwards.
     */
    public Bitmap backgroundBitmap = null;
    public static boolean enabled = true;
    public String appName = "";

    /**
     * Recycles any earlier bitmap, then tries to decode imagePath at sample sizes 1, 2, 4, 8 and
     * 16 in turn and stops at the first success. For example, size 4 decodes a quarter of the
     * width and height. An empty path leaves the field null.
     */
    public void loadBackgroundImage(Context context) {
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (imagePath.length() > 0) {
            final int[] inSampleSize = new int[]{1, 2, 4, 8, 16};
            Uri imageUri = Uri.parse(imagePath);

            for (int sampleSize : inSampleSize) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                InputStream inputImageStream;
                try {
                    // The stream is opened again on each try, because a decode reads the stream it
                    // is given.
                    inputImageStream = context.getContentResolver()
                            .openInputStream(imageUri);
                    try {
                        backgroundBitmap = BitmapFactory.decodeStream(inputImageStream,
                                null, options);
                    } catch (OutOfMemoryError e) {
                        // In case of error go to the next iteration
                        e.printStackTrace();
                        backgroundBitmap = null;
                    }
                    inputImageStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A stream that can't be opened won't open at a smaller sample size either, so
                    // the loop stops and the bitmap stays null.
                    break;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }

                // A null result, from an OutOfMemoryError or from data the decoder can't read,
                // moves on to the next size; after size 16 the field stays null.
                if (backgroundBitmap != null) {
                    break;
                }
            }
        }
    }

    public void loadSettings(Context context) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        colorRegular = preferences.getInt("color_regular", Color.BLACK);
        colorMarked = preferences.getInt("color_marked", 0xFFF00000);
        colorMonth = preferences.getInt("color_month", 0xFF808080);
        colorDays = preferences.getInt("color_days", 0xFF008040);
        colorBack = preferences.getInt("color_back", Color.WHITE);
        colorYear = preferences.getInt("color_year", 0xFF808080);
        showIndexOfMonth = preferences.getBoolean("show_index_of_month", false);

        fontIndex = preferences.getInt(
                "font_index",
                3
        );
        upperCaseText = preferences.getBoolean("upper_case_text", false);
        showOtherDates = preferences.getBoolean("show_other_dates", false);
        fillCells = preferences.getBoolean("fill_cells", true);
        period = preferences.getInt("period", 0);
        formatIndex = preferences.getInt("format_index", 0);

        Calendar currentTime = Calendar.getInstance();
        year = preferences.getInt("year", currentTime.get(Calendar.YEAR));
        // Only past years are raised: a stored year one below the current year becomes the current
        // year, while future years are kept. The month is not checked and is zero-based, like
        // Calendar.MONTH.
        if (year < currentTime.get(Calendar.YEAR)) {
            year = currentTime.get(Calendar.YEAR); // set on current year
        }
        month = preferences.getInt("month", currentTime.get(Calendar.MONTH));

        imagePath = preferences.getString("image_path", "");
        // Runs after imagePath is read, so the decode uses the stored path.
        loadBackgroundImage(context);

        // Zero-based first day of the locale's week; only the first two days are kept, else 0
        firstDayOfWeek = currentTime.getFirstDayOfWeek() - 1;
        // Calendar counts Sunday as 1, so Sunday gives 0 and Monday (2) gives 1; Saturday (7)
        // would give 6 and falls back to 0.
        if (firstDayOfWeek != 0 && firstDayOfWeek != 1) {
            firstDayOfWeek = 0;
        }
        // A stored value replaces the locale default with no range check.
        firstDayOfWeek = preferences.getInt("first_day_of_week", firstDayOfWeek);

        for (int i = 0; i < 7; i++) {
            markedDays[i] = preferences.getBoolean(
                    "marked_days" + i,
                    i == 0 || i == 6
            );
        }

        // Read from resources on each load, not from preferences.
        appName = context.getString(R.string.app_name);
        sizeIndex = preferences.getInt("size_index", 1);
    }
}
