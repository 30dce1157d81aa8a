/*
 * Lets the user pick six calendar colours: each colour button opens a ColorPickerDialog seeded
 * with the current value, and confirming writes the choice into calendarView.settings, retints the
 * buttons and redraws the preview. Until the ok button is pressed the picks live only in that
 * settings object. Pressing ok copies all six into the default shared preferences, refreshes every
 * widget and closes the screen.
 */
package style_7.calendarcreator_7;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import app.calendar.BaseActivity;
import app.calendar.ColorPickerDialog;

public class SetColor extends BaseActivity
{
  /**
   * Recolours all six buttons from the current settings, so one call after any change brings every
   * swatch up to date; onCreate and each picker confirmation call it.
   */
  public void updateButtonColors()
  {
    setButtonColor(R.id.color_month, calendarView.settings.colorMonth);
    setButtonColor(R.id.color_days, calendarView.settings.colorDays);
    setButtonColor(R.id.color_back, calendarView.settings.colorBack);
    setButtonColor(R.id.color_regular, calendarView.settings.colorRegular);
    setButtonColor(R.id.color_marked, calendarView.settings.colorMarked);
    setButtonColor(R.id.color_year, calendarView.settings.colorYear);
  }

  /**
   * The id must name a Button in the set_color layout, or the cast or the loop fails. ORing with
   * Color.BLACK forces the alpha byte to 0xFF, e.g. 0x40123456 becomes 0xFF123456. SRC_IN keeps
   * each drawable's shape and fills it with that colour. Null entries are skipped because a button
   * has four compound drawable slots and unset ones are null.
   */
  public void setButtonColor(int id, int color)
  {
    Button button = (Button)findViewById(id);
    // Tint the button's icons with the opaque version of the colour
    for (Drawable drawable : button.getCompoundDrawables())
      if (drawable != null)
        drawable.setColorFilter(new PorterDuffColorFilter(Color.BLACK | color, PorterDuff.Mode.SRC_IN));
  }

  /**
   * Every colour case follows the same pattern: open a dialog with the current value and a label,
   * and change the setting only on the positive button, so cancelling or dismissing the dialog
   * leaves it untouched. cp is final so the listener can read the picked colour.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.color_month:
      {
        final ColorPickerDialog cp = new ColorPickerDialog(this, calendarView.settings.colorMonth, getString(R.string.month));
        cp.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // The value is stored before updateButtonColors so the retint reads the new colour,
            // and invalidate then redraws the preview with it.
            calendarView.settings.colorMonth = cp.getColor();
            updateButtonColors();
            calendarView.invalidate();
          }
        });
        cp.builder.show();
        break;
      }

      case R.id.color_days:
      {
        final ColorPickerDialog cp = new ColorPickerDialog(this, calendarView.settings.colorDays, getString(R.string.days_of_week));
        cp.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            calendarView.settings.colorDays = cp.getColor();
            updateButtonColors();
            calendarView.invalidate();
          }
        });
        cp.builder.show();
        break;
      }

      case R.id.color_back:
      {
        final ColorPickerDialog cp = new ColorPickerDialog(this, calendarView.settings.colorBack, getString(R.string.background));
        cp.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            calendarView.settings.colorBack = cp.getColor();
            updateButtonColors();
            calendarView.invalidate();
          }
        });
        cp.builder.show();
        break;
      }

      case R.id.color_regular:
      {
        final ColorPickerDialog cp = new ColorPickerDialog(this, calendarView.settings.colorRegular, getString(R.string.regular));
        cp.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            calendarView.settings.colorRegular = cp.getColor();
            updateButtonColors();
            calendarView.invalidate();
          }
        });
        cp.builder.show();
        break;
      }

      case R.id.color_marked:
      {
        final ColorPickerDialog cp = new ColorPickerDialog(this, calendarView.settings.colorMarked, getString(R.string.mark));
        cp.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            calendarView.settings.colorMarked = cp.getColor();
            updateButtonColors();
            calendarView.invalidate();
          }
        });
        cp.builder.show();
        break;
      }

      case R.id.color_year:
      {
        final ColorPickerDialog cp = new ColorPickerDialog(this, calendarView.settings.colorYear, getString(R.string.year));
        cp.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            calendarView.settings.colorYear = cp.getColor();
            updateButtonColors();
            calendarView.invalidate();
          }
        });
        cp.builder.show();
        break;
      }

      // This is the only place the colours are saved, under the keys below. apply updates the
      // in-memory preferences at once and writes to disk in the background, and the widgets are
      // refreshed only after that.
      case R.id.ok:
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt("color_month", calendarView.settings.colorMonth);
        editor.putInt("color_days", calendarView.settings.colorDays);
        editor.putInt("color_back", calendarView.settings.colorBack);
        editor.putInt("color_regular", calendarView.settings.colorRegular);
        editor.putInt("color_marked", calendarView.settings.colorMarked);
        editor.putInt("color_year", calendarView.settings.colorYear);
        editor.apply();
        AppWidgetProviderMy.updateAllWidgets(this);
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The layout is inflated first so the buttons exist when updateButtonColors looks them up at
    // the end.
    setContentView(R.layout.set_color);
    super.onCreate(savedInstanceState);
    updateButtonColors();
  }
}
