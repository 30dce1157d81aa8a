/*
 * Offers five typefaces as radio buttons that each show the digits in that face. Checking one
 * stores its position in calendarView.settings.fontIndex and redraws the preview. ok saves
 * font_index, refreshes the widgets and closes.
 */
package style_7.calendarcreator_7;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.calendar.BaseActivity;

public class SetFont extends BaseActivity
{
  /**
   * Indices 0 to 3 give sans-serif and serif in plain and bold, and index 4 gives monospace. Any
   * other value, negatives included, also falls through to monospace, so a stored index out of
   * range still yields a font.
   */
  public static Typeface getTypeface(int index)
  {
    switch (index)
    {
      case 0: return Typeface.SANS_SERIF;
      case 1: return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
      case 2: return Typeface.SERIF;
      case 3: return Typeface.create(Typeface.SERIF, Typeface.BOLD);
      default:
      case 4: return Typeface.MONOSPACE;
    }
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.ok:
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putInt("font_index", calendarView.settings.fontIndex);
        editor.apply();
        AppWidgetProviderMy.updateAllWidgets(SetFont.this);
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.set_font);
    super.onCreate(savedInstanceState);
    RadioGroup rg = (RadioGroup)findViewById(R.id.rg);
    // The buttons are added in index order, so a child's position equals the getTypeface argument
    // it was drawn with; the listener turns indexOfChild back into fontIndex on that basis.
    for (int i = 0; i < 5; i ++)
    {
      RadioButton rb = new RadioButton(this);
      rb.setText("0123456789");
      rb.setTypeface(getTypeface(i));
      rg.addView(rb);
    }
    ((RadioButton)rg.getChildAt(calendarView.settings.fontIndex)).setChecked(true);
    // This is attached after the saved choice is checked, so restoring that choice does not fire
    // it.
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        View radioButton = group.findViewById(checkedId);
        calendarView.settings.fontIndex = group.indexOfChild(radioButton);
        calendarView.invalidate();
      }
    });
  }
}
