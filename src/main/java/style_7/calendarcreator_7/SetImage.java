/*
 * Chooses or clears the calendar background image. select opens the system picker with request
 * code 1: ACTION_OPEN_DOCUMENT from KitKat on, ACTION_GET_CONTENT before. onActivityResult stores
 * the returned URI string in settings.imagePath, loads it and redraws. From Android M on, select
 * stays disabled until READ_EXTERNAL_STORAGE is granted, and onRequestPermissionsResult re-enables
 * it. ok saves image_path and refreshes the widgets.
 */
package style_7.calendarcreator_7;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import app.calendar.BaseActivity;

public class SetImage extends BaseActivity
{
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled pickers return a different result code and change nothing. Request code 1 matches
    // the one passed to startActivityForResult.
    if (resultCode == RESULT_OK)
    {
      switch (requestCode)
      {
        case 1:
          // A result without a URI leaves the current image as it is.
          if (data.getData() == null) break;
          Uri uri = data.getData();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
          {
            // Keep read access to the picked document across restarts
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION & data.getFlags();
            // The AND keeps only the read bit, and only if the picker set it on the result.
            ContentResolver cr = getContentResolver();
            cr.takePersistableUriPermission(uri, flags);
          }
          // loadBackgroundImage reads the path back from settings, so the path must be set before
          // that call.
          calendarView.settings.imagePath = uri.toString();
          calendarView.settings.loadBackgroundImage(this);
          calendarView.invalidate();
          break;
      }
    }
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.select:
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
          intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
          // This asks the picker for a grant that can be kept, which onActivityResult then takes.
          intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
          intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        else intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
        break;

      case R.id.clear:
        // Clearing runs the same load-and-redraw steps as a pick, but with an empty path.
        calendarView.settings.imagePath = "";
        calendarView.settings.loadBackgroundImage(this);
        calendarView.invalidate();
        break;

      case R.id.ok:
      {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("image_path", calendarView.settings.imagePath);
        editor.apply();
        AppWidgetProviderMy.updateAllWidgets(SetImage.this);
        finish();
        break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.set_image);
    super.onCreate(savedInstanceState);

    // Below M the button stays enabled. On M and later without the grant, it is disabled and a
    // request is made, either at once or from the rationale dialog. If the user cancels that
    // dialog, the button stays disabled for this visit.
    boolean enabled = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    {
      if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
        new AlertDialog.Builder(this)
          .setTitle(R.string.app_name)
          .setMessage(R.string.rationale)
          .setPositiveButton(R.string.open_system_dialog, new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
          })
          .setNegativeButton(android.R.string.cancel, null)
          .show();
      else requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
      enabled = false;
    }
    findViewById(R.id.select).setEnabled(enabled);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Request code 1 matches the requests made in onCreate. An empty result array is ignored, and
    // a denial leaves the button disabled.
    if (requestCode == 1 && grantResults.length > 0)
    {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        findViewById(R.id.select).setEnabled(true);
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
