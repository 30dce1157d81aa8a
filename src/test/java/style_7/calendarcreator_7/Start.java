/*
 * Renders Main off-screen under Robolectric. The decor view is measured and laid out at exactly
 * 720 by 1280 and drawn into a bitmap of the same size. main() runs the single test through
 * JUnitCore, so the render works as a plain program whose exit status reports the result.
 */
package style_7.calendarcreator_7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.calendar.CalendarSettings;

/**
 * The start: creates the app from its manifest, opens Main, prints what it shows and writes a PNG
 * of its window to target/main.png. Run by `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // Exit status is 0 only when the test passed and 1 otherwise, so the build command fails
        // with it.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        View window = main.getWindow().getDecorView();
        // Measure, then layout, then draw must run in this order. The exact specs give the view
        // the bitmap's size.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws if
        // target is missing there.
        File file = new File("target/main.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CalendarSettings settings = main.calendarView.settings;
        // month is zero-based, so for example 0 prints as month 1. The free flag is the negation
        // of CalendarSettings.enabled.
        System.out.println(main.getTitle() + ": the calendar of month " + (settings.month + 1) + " of "
                + settings.year + ", free version: " + !CalendarSettings.enabled + ", button: "
                + ((Button) main.findViewById(R.id.ok)).getText());
        System.out.println("Main's window: " + file.getAbsolutePath());
    }
}
