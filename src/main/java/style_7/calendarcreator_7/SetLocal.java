/*
 * Lets the user choose whether weeks start on Sunday or Monday. It builds localised short names
 * for both days and shows them as two radio buttons. Checking one stores its index (0 Sunday, 1
 * Monday) in settings.firstDayOfWeek and redraws. ok saves first_day_of_week and refreshes the
 * widgets.
 */
package style_7.calendarcreator_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.calendar.BaseActivity;
import common.ui.render.CalendarRenderer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetLocal extends BaseActivity
{
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.ok:
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("first_day_of_week", calendarView.settings.firstDayOfWeek);
        editor.apply();
        AppWidgetProviderMy.updateAllWidgets(SetLocal.this);
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.set_local);
    super.onCreate(savedInstanceState);
    // Localised short names of Sunday (index 0) and Monday (index 1)
    String[] days = new String[2];
    // Seven consecutive days from today are walked so Sunday and Monday each come up once,
    // whatever today is. DAY_OF_WEEK is 1 for Sunday and 2 for Monday, so dayOfWeek - 1 puts them
    // at 0 and 1.
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("EE");
    for (int i = 0; i < 7; i++)
    {
      int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
      if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.MONDAY)
      {
        String day = sdf.format(cal.getTime());
        // A trailing dot is removed, e.g. "Mon." becomes "Mon". The length check keeps an empty
        // name from being indexed.
        if (day.length() > 0 && day.charAt(day.length() - 1) == '.')
          day = day.substring(0, day.length() - 1);
        days[dayOfWeek - 1] = CalendarRenderer.formatLabel(day, false);
      }
      cal.add(Calendar.DATE, 1);
    }
    RadioGroup rg = (RadioGroup)findViewById(R.id.rg);
    // Sunday is added before Monday so a child's index equals the firstDayOfWeek value, which both
    // the initial check and the listener rely on.
    for (int i = 0; i < 2; i ++)
    {
      RadioButton rb = new RadioButton(this);
      rb.setText(days[i]);
      rg.addView(rb);
    }
    ((RadioButton)rg.getChildAt(calendarView.settings.firstDayOfWeek)).setChecked(true);
    // This is attached after the initial check, so restoring the saved day does not fire it.
    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
      public void onCheckedChanged(RadioGroup group, int checkedId)
      {
        View radioButton = group.findViewById(checkedId);
        calendarView.settings.firstDayOfWeek = group.indexOfChild(radioButton);
        calendarView.invalidate();
      }
    });
  }
}
