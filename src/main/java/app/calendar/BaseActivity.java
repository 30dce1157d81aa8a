package app.calendar;

import android.app.Activity;
import android.os.Bundle;

import style_7.calendarcreator_7.R;

/**
 * Base of the screens that show the calendar preview. Subclasses set their layout first, then call
 * onCreate, which takes the layout's calendar view and loads the stored settings into it.
 */
public class BaseActivity extends Activity {

    public CalendarView calendarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarView = (CalendarView) findViewById(R.id.calendar);
        calendarView.settings.loadSettings(this);
    }
}
