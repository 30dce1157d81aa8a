package app.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import common.ui.render.CalendarRenderer;

/**
 * The live preview: draws the calendar of its settings at the view's size.
 */
public class CalendarView extends View {

    public CalendarSettings settings = new CalendarSettings();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CalendarRenderer.drawCalendar(canvas, settings);
    }
}
