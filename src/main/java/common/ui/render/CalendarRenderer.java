package common.ui.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.calendar.CalendarSettings;
import b.b.b.a.a.h;

import style_7.calendarcreator_7.SetFont;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The one drawing of the calendar that the preview, the saved PNG, the widget and the live
 * wallpaper share, and the shared interstitial ad.
 */
public class CalendarRenderer {

    /**
     * Set by InterstitialAdLoader once the ad SDK is started; null while the app is PRO.
     */
    public static h interstitialAd;

    /**
     * Shows the loaded interstitial; does nothing once PRO or while no ad is loaded.
     */
    public static void showInterstitial() {
        if (!CalendarSettings.enabled && interstitialAd != null && interstitialAd.a())
            interstitialAd.b();
    }

    /**
     * upperCase true gives "MONDAY"; false only raises the first letter, "monday" gives "Monday".
     */
    public static String formatLabel(String label, boolean upperCase) {
        if (upperCase)
            return label.toUpperCase();
        if (label.length() == 0)
            return label;
        return label.substring(0, 1).toUpperCase() + label.substring(1);
    }

    /**
     * Fills the whole canvas: background colour and picture, the title line when showTitle is set,
     * then the month, or the twelve months of the year in PERIOD_MONTHS[formatIndex] columns.
     */
    public static void drawCalendar(Canvas canvas, CalendarSettings settings) {
        // The clip is the view's own box where a whole window is drawn on one canvas.
        Rect bounds = canvas.getClipBounds();
        int width = bounds.width();
        int height = bounds.height();
        // SRC keeps the alpha, so the widget's cleared alpha gives a transparent background.
        canvas.drawColor(settings.colorBack, PorterDuff.Mode.SRC);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (settings.backgroundBitmap != null)
            canvas.drawBitmap(settings.backgroundBitmap, null, new Rect(0, 0, width, height), paint);
        paint.setTypeface(SetFont.getTypeface(settings.fontIndex));
        paint.setTextAlign(Paint.Align.LEFT);

        float top = 0;
        if (settings.showTitle) {
            top = height / 12f;
            drawCentered(canvas, paint, new String[]{settings.appName}, new int[]{settings.colorMonth}, 0, 0, width, top, top * 0.6f);
        }

        if (settings.period == 0) {
            drawMonth(canvas, paint, settings, settings.year, settings.month, 0, top, width, height - top, true);
            return;
        }

        float yearHeight = (height - top) / 10f;
        drawCentered(canvas, paint, new String[]{"" + settings.year}, new int[]{settings.colorYear}, 0, top, width, yearHeight, yearHeight * 0.6f);
        top += yearHeight;
        int columns = CalendarSettings.PERIOD_MONTHS[settings.formatIndex];
        int rows = 12 / columns;
        float monthWidth = (float) width / columns;
        float monthHeight = (height - top) / rows;
        for (int i = 0; i < 12; i++)
            drawMonth(canvas, paint, settings, settings.year, i,
                    (i % columns) * monthWidth, top + (i / columns) * monthHeight, monthWidth, monthHeight, false);
    }

    /**
     * A block of eight lines: the month's name (and the year), the weekday names and six weeks.
     */
    public static void drawMonth(Canvas canvas, Paint paint, CalendarSettings settings, int year, int month,
                                 float left, float top, float width, float height, boolean withYear) {
        // A small margin keeps neighbouring months of a year apart.
        float margin = Math.min(width, height) / 30f;
        left += margin;
        top += margin;
        width -= 2 * margin;
        height -= 2 * margin;
        float lineHeight = height / 8f;
        float cellWidth = width / 7f;
        DateFormatSymbols symbols = new DateFormatSymbols();

        String name = formatLabel(symbols.getMonths()[month], settings.upperCaseText);
        if (settings.showIndexOfMonth)
            name = (month + 1) + ". " + name;
        if (withYear)
            drawCentered(canvas, paint, new String[]{name + " ", "" + year},
                    new int[]{settings.colorMonth, settings.colorYear}, left, top, width, lineHeight, lineHeight * 0.6f);
        else
            drawCentered(canvas, paint, new String[]{name}, new int[]{settings.colorMonth}, left, top, width, lineHeight, lineHeight * 0.6f);

        // Column c shows weekday (c + firstDayOfWeek) % 7, where 0 is Sunday. All take the size
        // of the widest, so that they stand even.
        String[] weekdays = symbols.getShortWeekdays();
        String[] days = new String[7];
        float daySize = lineHeight * 0.6f;
        for (int c = 0; c < 7; c++) {
            days[c] = formatLabel(weekdays[(c + settings.firstDayOfWeek) % 7 + 1], settings.upperCaseText);
            paint.setTextSize(daySize);
            daySize = Math.min(daySize, daySize * cellWidth * 0.9f / Math.max(1, paint.measureText(days[c])));
        }
        for (int c = 0; c < 7; c++)
            drawCentered(canvas, paint, new String[]{days[c]}, new int[]{settings.colorDays},
                    left + c * cellWidth, top + lineHeight, cellWidth, lineHeight, daySize);

        Calendar calendar = new GregorianCalendar(year, month, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Empty cells before the 1st, e.g. a month starting on Wednesday has 3 of them when the
        // week starts on Sunday and 2 when it starts on Monday.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - 1 - settings.firstDayOfWeek + 7) % 7;
        calendar.add(Calendar.MONTH, -1);
        int daysInPreviousMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Paint fill = new Paint();
        for (int i = 0; i < 42; i++) {
            int column = i % 7;
            float x = left + column * cellWidth;
            float y = top + (2 + i / 7) * lineHeight;
            int date = i - offset + 1;
            int color = settings.markedDays[(column + settings.firstDayOfWeek) % 7] ? settings.colorMarked : settings.colorRegular;
            if (date < 1 || date > daysInMonth) {
                if (!settings.showOtherDates)
                    continue;
                date = date < 1 ? daysInPreviousMonth + date : date - daysInMonth;
                // Faded: a third of the alpha
                color = (color & 0xFFFFFF) | ((color >>> 24) / 3 << 24);
            } else if (settings.fillCells) {
                fill.setColor((color & 0xFFFFFF) | 0x20000000);
                canvas.drawRect(x + 1, y + 1, x + cellWidth - 1, y + lineHeight - 1, fill);
            }
            drawCentered(canvas, paint, new String[]{"" + date}, new int[]{color}, x, y, cellWidth, lineHeight, lineHeight * 0.6f);
        }
    }

    /**
     * Draws the parts side by side, each in its colour, centred in the box, at textSize or smaller
     * so that the line fits the box's width.
     */
    public static void drawCentered(Canvas canvas, Paint paint, String[] parts, int[] colors,
                                    float left, float top, float width, float height, float textSize) {
        paint.setTextSize(textSize);
        float textWidth = 0;
        for (String part : parts)
            textWidth += paint.measureText(part);
        if (textWidth > width * 0.9f) {
            paint.setTextSize(paint.getTextSize() * width * 0.9f / textWidth);
            textWidth = width * 0.9f;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = left + (width - textWidth) / 2;
        float y = top + height / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < parts.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawText(parts[i], x, y, paint);
            x += paint.measureText(parts[i]);
        }
    }
}
