/*
 * Export screen that renders the current calendar settings into a PNG at a chosen paper size and
 * stores it. onCreate fills the size radio group from the sizes table and restores
 * settings.sizeIndex. onClick validates a custom size, applies the ad check when not upgraded,
 * draws into an ARGB_8888 bitmap, and writes it through MediaStore under Pictures on Q and later,
 * or into the app's external files directory before that. After a successful write it opens the
 * image in a viewer if one exists, and persists the size index and an incremented file counter.
 */
package style_7.calendarcreator_7;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.ui.render.CalendarRenderer;

import app.calendar.BaseActivity;
import app.calendar.CalendarSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class Save extends BaseActivity {

    /**
     * One selectable output size in pixels. The last entry in sizes is the custom one, whose width
     * and height are overwritten from the text fields on save.
     */
    public class PaperSize {

        public String label;
        public int width, height;

        public PaperSize(int _width, int _height, String _label) {
            width = _width;
            height = _height;
            label = _label;
        }

    }

    /**
     * Order matters: radio buttons are added in this order, so settings.sizeIndex serves as both
     * array index and child position, and index sizes.length - 1 is treated as custom throughout.
     */
    public PaperSize[] sizes = new PaperSize[4];

    /**
     * Returns 0 for empty or non-numeric text, which the 500 to 3000 range check in onClick then
     * rejects.
     */
    public int readDimension(int id) {
        EditText editText = (EditText) findViewById(id);
        try {
            return Integer.parseInt(editText.getText().toString());
        } catch (Exception ex) {
            return 0;
        }
    }

    public void updateSizeInputs() {
        // The width and height fields are editable only while the custom entry is selected.
        findViewById(R.id.width).setEnabled(calendarView.settings.sizeIndex == sizes.length - 1);
        findViewById(R.id.height).setEnabled(calendarView.settings.sizeIndex == sizes.length - 1);
    }

    public File storageDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.save);
        super.onCreate(savedInstanceState);
        // getExternalFilesDir returns null when shared storage isn't available. Only saving before
        // Q uses this directory.
        storageDir = getExternalFilesDir(null);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q)
            ((TextView) findViewById(R.id.path)).setText("Pictures/" + getString(R.string.app_name));
        else
            // storage may be unavailable; the dialog below tells the user
            ((TextView) findViewById(R.id.path)).setText(storageDir == null ? "" : storageDir.getAbsolutePath());
        // The pixel sizes match the paper at 150 dpi. For example, A4's 210 mm is 8.27 in, and
        // 8.27 × 150 ≈ 1240.
        sizes[0] = new PaperSize(1754, 2480, "A3");
        sizes[1] = new PaperSize(1240, 1754, "A4");
        sizes[2] = new PaperSize(874, 1240, "A5");
        sizes[3] = new PaperSize(0, 0, getString(R.string.custom));
        // This is the same settings object that the preview and onClick draw from, so the title is
        // off for both.
        calendarView.settings.showTitle = false;
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        for (int i = 0; i < sizes.length; i++) {
            RadioButton rb = new RadioButton(this);
            // Fixed sizes show their pixel dimensions, as in "A4 (1240*1754)"; the custom entry
            // shows only its label.
            rb.setText(sizes[i].label + (i == sizes.length - 1 ? "" : " (" + sizes[i].width + "*" + sizes[i].height + ")"));
            rg.addView(rb);
        }
        ((RadioButton) rg.getChildAt(calendarView.settings.sizeIndex)).setChecked(true);
        // The listener is attached after the initial setChecked, so restoring the saved index
        // doesn't fire it; updateSizeInputs is called directly below instead.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = group.findViewById(checkedId);
                // The index comes from the button's position, since the buttons were created
                // without set ids.
                int index = group.indexOfChild(radioButton);
                calendarView.settings.sizeIndex = index;
                updateSizeInputs();
            }
        });
        updateSizeInputs();
        // Before Q, saving needs the external files directory, so without it the only option left
        // is to leave the screen.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
            if (storageDir == null) {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.need_sd))
                        .setCancelable(false)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setIcon(R.drawable.ic_warning)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).show();
            }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            // Custom sizes are read fresh on each save and must be 500 to 3000 px on both sides.
            // For example, 400*1200 is rejected and nothing is drawn.
            if (calendarView.settings.sizeIndex == sizes.length - 1) {
                sizes[calendarView.settings.sizeIndex].width = readDimension(R.id.width);
                sizes[calendarView.settings.sizeIndex].height = readDimension(R.id.height);
                if (500 > sizes[calendarView.settings.sizeIndex].width || sizes[calendarView.settings.sizeIndex].width > 3000 ||
                        500 > sizes[calendarView.settings.sizeIndex].height || sizes[calendarView.settings.sizeIndex].height > 3000) {
                    Toast toast = Toast.makeText(this, getString(R.string.invalid_size) + " (500-3000).", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
            }
            // Without the upgrade, saving goes on only when the check on
            // CalendarRenderer.interstitialAd passes. Otherwise the no_ads message is shown.
            if (!CalendarSettings.enabled) {
                if (!(CalendarRenderer.interstitialAd != null && CalendarRenderer.interstitialAd.a())) {
                    Toast toast = Toast.makeText(this, R.string.no_ads, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                CalendarRenderer.showInterstitial();
            }
            Bitmap bitmap;
            int width = sizes[calendarView.settings.sizeIndex].width;
            int height = sizes[calendarView.settings.sizeIndex].height;
            // ARGB_8888 needs 4 bytes per pixel: about 17.4 MB for A3 (1754*2480*4) and 36 MB for
            // a custom 3000*3000. An allocation failure is therefore caught and reported instead
            // of crashing.
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                Toast toast = Toast.makeText(this, R.string.error_of_memory, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            Canvas canvas = new Canvas(bitmap);
            CalendarRenderer.drawCalendar(canvas, calendarView.settings);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // file_index gives each save a new name: <calendar string>_0.png, then _1.png, and so
            // on. It only advances after a successful save, so a failed attempt reuses the number.
            int fileIndex = preferences.getInt("file_index", 0);
            String fileName = getString(R.string.calendar) + "_" + fileIndex + ".png";
            OutputStream stream = null;
            Uri uri = null;
            // On Q and later the image goes through MediaStore into Pictures/<app name>. Before
            // that it is written as a plain file in storageDir.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/" + getString(R.string.app_name));
                // insert can return null and openOutputStream can throw. Either leaves stream
                // null, which is reported as a failed save below.
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    if (uri != null)
                        stream = resolver.openOutputStream(uri);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            } else {
                File file = new File(storageDir, fileName);
                uri = Uri.fromFile(file);
                try {
                    stream = new FileOutputStream(file);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            // saved becomes true only when the stream closes without an IOException.
            boolean saved = false;
            if (stream != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                try {
                    stream.close();
                    saved = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (saved) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/png");
                // Read permission is granted so that the viewer can open a MediaStore content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
                // Stores the size used under size_index and bumps the counter so the next file
                // name doesn't repeat this one.
                preferences.edit().putInt("size_index", calendarView.settings.sizeIndex).putInt("file_index", fileIndex + 1).apply();
                Toast toast = Toast.makeText(this, getString(R.string.image_saved) + ": " + fileName, Toast.LENGTH_LONG);
                toast.show();
            } else {
                Toast toast = Toast.makeText(this, R.string.error_of_save, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
