/*
 * Edits display options: four checkboxes bound to boolean settings, plus seven generated
 * checkboxes bound to settings.markedDays. Each toggle writes straight into calendarView.settings
 * and redraws the preview. ok saves the four flags and marked_days0 to marked_days6, refreshes the
 * widgets and closes.
 */
package style_7.calendarcreator_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.calendar.BaseActivity;
import common.ui.render.CalendarRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetShow extends BaseActivity
{
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.ok:
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_index_of_month", calendarView.settings.showIndexOfMonth);
        editor.putBoolean("upper_case_text", calendarView.settings.upperCaseText);
        editor.putBoolean("fill_cells", calendarView.settings.fillCells);
        editor.putBoolean("show_other_dates", calendarView.settings.showOtherDates);
        // Key suffixes follow the markedDays index, where 0 is Sunday and 6 is Saturday.
        for (int i = 0; i < 7; i ++)
          editor.putBoolean("marked_days" + i, calendarView.settings.markedDays[i]);
        editor.apply();
        AppWidgetProviderMy.updateAllWidgets(SetShow.this);
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.set_show);
    super.onCreate(savedInstanceState);

    // Each box is set from settings before its listener is attached, so restoring the state does
    // not write it back.
    CheckBox cb = (CheckBox)findViewById(R.id.index_of_month);
    cb.setChecked(calendarView.settings.showIndexOfMonth);
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        calendarView.settings.showIndexOfMonth = isChecked;
        calendarView.invalidate();
      }
    });

    cb = (CheckBox)findViewById(R.id.upper_case_text);
    cb.setChecked(calendarView.settings.upperCaseText);
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        calendarView.settings.upperCaseText = isChecked;
        calendarView.invalidate();
      }
    });

    cb = (CheckBox)findViewById(R.id.fill_cells);
    cb.setChecked(calendarView.settings.fillCells);
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        calendarView.settings.fillCells = isChecked;
        calendarView.invalidate();
      }
    });

    cb = (CheckBox)findViewById(R.id.show_other_dates);
    cb.setChecked(calendarView.settings.showOtherDates);
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        calendarView.settings.showOtherDates = isChecked;
        calendarView.invalidate();
      }
    });

    String[] days = new String[7];
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("EEE");
    // The index dayOfWeek - 1 puts Sunday in days[0] through Saturday in days[6], no matter which
    // day today is.
    for (int i = 0; i < 7; i ++)
    {
      int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
      String day = sdf.format(cal.getTime());
      if (day.length() > 0 && day.charAt(day.length() - 1) == '.')
        day = day.substring(0, day.length() - 1);
      days[dayOfWeek - 1] = CalendarRenderer.formatLabel(day, false);
      cal.add(Calendar.DATE, 1);
    }

    LinearLayout ll = (LinearLayout)findViewById(R.id.mark_days_of_week);
    // Monday to Saturday, then Sunday; Sunday moves to the front when the week starts on Sunday
    for (int i = 1; i <= 7; i ++)
    {
      // Loop values 1 to 6 map to Monday to Saturday, and 7 maps to 0 (Sunday), so Sunday is
      // created last.
      int dayOfWeek = i == 7 ? 0 : i;
      cb = new CheckBox(this);
      cb.setText(days[dayOfWeek]);
      // The tag carries the day index because every box gets its own listener and none can see the
      // loop variable; the listener reads the tag back to know which day to flip.
      cb.setTag(dayOfWeek);
      cb.setChecked(calendarView.settings.markedDays[dayOfWeek]);
      cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          int dayOfWeek = (Integer)buttonView.getTag();
          calendarView.settings.markedDays[dayOfWeek] = isChecked;
          calendarView.invalidate();
        }
      });
      // Since Sunday comes last, index 0 puts it ahead of the six boxes already added.
      if (dayOfWeek == 0 && calendarView.settings.firstDayOfWeek == 0)
        ll.addView(cb, 0);
      else
        ll.addView(cb);
    }
  }
}
