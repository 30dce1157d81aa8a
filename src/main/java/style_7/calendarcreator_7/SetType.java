/*
 * Sets what period the calendar covers. A radio group picks settings.period. Period 0 uses the
 * month spinner. Other periods use the format spinner, whose entries come from
 * CalendarSettings.PERIOD_MONTHS. A year spinner offers this year and next. Each choice writes
 * into calendarView.settings and redraws, and updateSpinnerEnabled keeps only the spinner that
 * matters enabled. ok saves month, year, period and format_index.
 */
package style_7.calendarcreator_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.calendar.BaseActivity;
import app.calendar.CalendarSettings;

import java.util.Calendar;

public class SetType extends BaseActivity
{
  /**
   * The spinners are kept in fields so updateSpinnerEnabled, which the period listener calls, can
   * reach them. They are assigned in onCreate and are null before that.
   */
  public Spinner monthSpinner;
  public Spinner yearSpinner;
  public Spinner formatSpinner;

  /**
   * Period 0 enables only the month spinner, any other period enables only the format spinner, and
   * the year spinner is never touched.
   */
  public void updateSpinnerEnabled()
  {
    monthSpinner.setEnabled(calendarView.settings.period == 0);
    formatSpinner.setEnabled(calendarView.settings.period != 0);
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.ok:
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("month", calendarView.settings.month);
        editor.putInt("year", calendarView.settings.year);
        editor.putInt("period", calendarView.settings.period);
        editor.putInt("format_index", calendarView.settings.formatIndex);
        editor.apply();
        AppWidgetProviderMy.updateAllWidgets(SetType.this);
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.set_type);
    super.onCreate(savedInstanceState);

    // A radio button's position in the layout is the period value it stands for.
    RadioGroup rg = (RadioGroup)findViewById(R.id.period);
    ((RadioButton)rg.getChildAt(calendarView.settings.period)).setChecked(true);
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        View radioButton = group.findViewById(checkedId);
        calendarView.settings.period = group.indexOfChild(radioButton);
        calendarView.invalidate();
        // This runs after period is stored, because it reads the new value.
        updateSpinnerEnabled();
      }
    });

    int countOf = CalendarSettings.PERIOD_MONTHS.length;
    String[] formats = new String[countOf];
    for (int i = 0; i < countOf; i ++)
    {
      // Each label is months times panels per year, by integer division, e.g. 3 gives "3*4" and 5
      // gives "5*2". A zero entry would throw ArithmeticException.
      int months = CalendarSettings.PERIOD_MONTHS[i];
      formats[i] = months + "*" + (12 / months);
    }
    formatSpinner = (Spinner)findViewById(R.id.format);
    ArrayAdapter<String> formatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, formats);
    formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    formatSpinner.setAdapter(formatAdapter);
    // formatIndex is simply the spinner position, in PERIOD_MONTHS order.
    formatSpinner.setSelection(calendarView.settings.formatIndex);
    formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        calendarView.settings.formatIndex = position;
        calendarView.invalidate();
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // Current year and the next one
    Integer[] years = new Integer[2];
    Calendar cal = Calendar.getInstance();
    years[0] = cal.get(Calendar.YEAR);
    years[1] = cal.get(Calendar.YEAR) + 1;
    yearSpinner = (Spinner)findViewById(R.id.year);
    ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
    yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    yearSpinner.setAdapter(yearAdapter);
    // The saved year is preselected only if it equals this year or next; otherwise the spinner
    // keeps position 0.
    for (int i = 0; i < years.length; i ++)
      if (years[i] == calendarView.settings.year)
        yearSpinner.setSelection(i);
    yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // The year is worked out again from the clock, not read from the array: position 0 is this
        // year and 1 is next year.
        calendarView.settings.year = Calendar.getInstance().get(Calendar.YEAR) + position;
        calendarView.invalidate();
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // Labels run from 1 to 12, but the stored month is the zero-based position, e.g. label 1 is
    // stored as 0.
    Integer[] months = new Integer[12];
    for (int i = 0; i < months.length; i ++) months[i] = i + 1;
    monthSpinner = (Spinner)findViewById(R.id.color_month);
    ArrayAdapter<Integer> monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, months);
    monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    monthSpinner.setAdapter(monthAdapter);
    monthSpinner.setSelection(calendarView.settings.month);
    monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        calendarView.settings.month = position;
        calendarView.invalidate();
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // This runs once all three spinners are assigned, since it uses both monthSpinner and
    // formatSpinner.
    updateSpinnerEnabled();
  }
}
