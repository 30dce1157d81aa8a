/*
 * Renders the month calendar into home-screen widgets and keeps it current. Each redraw goes
 * through updateWidget, which sizes a bitmap from the widget's reported dp bounds, draws the saved
 * settings for the current year and month into it, and pushes it as a RemoteViews image that opens
 * Main on tap. Redraws are triggered by the system update broadcast, option changes, clock, date
 * and time-zone broadcasts, and a self-scheduled alarm that fires the custom update_all_widgets
 * action at the next local midnight. onEnabled arms that alarm and onDisabled cancels it.
 */
package style_7.calendarcreator_7;

import common.ui.render.CalendarRenderer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import app.calendar.CalendarSettings;

import java.util.Calendar;

public class AppWidgetProviderMy extends AppWidgetProvider {

    /**
     * Identifies this provider to AppWidgetManager so that updateAllWidgets can list every placed
     * instance. The package string must match the package the provider is registered under.
     */
    public static ComponentName widgetComponent = new ComponentName("style_7.calendarcreator_7", AppWidgetProviderMy.class.getName());

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // A resize changes the min width and height options, so the bitmap is redrawn at the new
        // size.
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        scheduleMidnightUpdate(context);
    }

    @Override
    public void onDisabled(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling with an equal PendingIntent (same component, same action, request code 0)
        // stops the midnight alarm once the last widget is gone.
        alarmManager.cancel(createUpdateIntent(context));
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clock, date, time-zone and the alarm's own action all redraw every widget and re-arm the
        // alarm, since a time change moves the next midnight.
        if(intent.getAction().equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                intent.getAction().equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED) ||
                intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_CHANGED) ||
                intent.getAction().equalsIgnoreCase(Intent.ACTION_DATE_CHANGED) ||
                intent.getAction().equalsIgnoreCase("update_all_widgets")) {
            scheduleMidnightUpdate(context);
            updateAllWidgets(context);
            // Only the standard update action goes on to super, which dispatches it to onUpdate.
            // The other actions are fully handled here.
            if (!intent.getAction().equalsIgnoreCase(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
                return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for(int i: appWidgetIds)
            updateWidget(context, appWidgetManager, i);
    }

    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for(int i: appWidgetManager.getAppWidgetIds(widgetComponent))
            updateWidget(context, appWidgetManager, i);
    }

    /**
     * Arms one one-shot alarm for the next local midnight. Its broadcast comes back through
     * onReceive, which calls this again, forming a daily chain.
     */
    public void scheduleMidnightUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createUpdateIntent(context));
        Calendar calendar = Calendar.getInstance();
        // Truncating to 00:00:00.000 today and adding one day gives tomorrow's midnight: 15 Mar
        // 17:42 becomes 16 Mar 00:00. Calendar rolls the month and year, so 31 Dec becomes 1 Jan.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // From KitKat on, set() may be batched and delivered late, so setExact is used to land on
        // midnight.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createUpdateIntent(context));
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createUpdateIntent(context));
    }

    /**
     * Request code 0 and the fixed action make every call yield an equal PendingIntent, which is
     * what lets cancel match the alarm set earlier.
     */
    public final PendingIntent createUpdateIntent(Context context) {
        Intent intent = new Intent(context, AppWidgetProviderMy.class);
        intent.setAction("update_all_widgets");
        return PendingIntent.getBroadcast(context,0,intent,0);
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Sizes come from the per-instance options on Jelly Bean and later. A zero in either
        // value, or an older platform, falls back to the provider's declared minimum.
        int minWidthDp = 0, minHeightDp = 0;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
            if (bundle != null) {
                minWidthDp = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                minHeightDp = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            }
        }
        if(minWidthDp==0 || minHeightDp==0) {
            AppWidgetProviderInfo appWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            minWidthDp = appWidgetProviderInfo.minWidth;
            minHeightDp = appWidgetProviderInfo.minHeight;
        }
        // Converts dp to px with rounding, since 0.5 is added before the cast truncates. For
        // example, 110 dp at density 2.75 gives 302.5, stored as 303.
        int minWidthPx = (int)(0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minWidthDp, context.getResources().getDisplayMetrics()));
        int minHeightPx = (int)(0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeightDp, context.getResources().getDisplayMetrics()));
        // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888, which keeps the bitmap sent through
        // RemoteViews smaller.
        Bitmap bitmap = Bitmap.createBitmap(minWidthPx, minHeightPx, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        CalendarSettings settings = new CalendarSettings();
        settings.loadSettings(context);
        Calendar calendar = Calendar.getInstance();
        // The widget always shows the current month, overriding any year or month loaded from the
        // settings.
        settings.year = calendar.get(Calendar.YEAR);
        settings.month = calendar.get(Calendar.MONTH);
        // Clearing the top byte keeps the background RGB with alpha 0, so the widget background is
        // transparent: 0xFF336699 becomes 0x00336699.
        settings.colorBack = settings.colorBack & 0xffffff;
        CalendarRenderer.drawCalendar(canvas, settings);
        RemoteViews remoteViews = new RemoteViews("style_7.calendarcreator_7", R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.iv, bitmap);
        // Tapping the image opens Main. FLAG_ACTIVITY_NEW_TASK is needed because the launch comes
        // from outside an activity.
        remoteViews.setOnClickPendingIntent(R.id.iv, PendingIntent.getActivity(context, 0, new Intent(context, Main.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

}
