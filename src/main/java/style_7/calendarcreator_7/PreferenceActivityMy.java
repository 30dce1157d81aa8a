/*
 * Settings hub built from R.xml.preferences. Each listed entry opens its own editor activity
 * rather than storing a value here, and the action bar's Up button closes the screen. When
 * CalendarSettings.enabled is set, onResume removes the "ads" category from the "ps" screen; the
 * null checks let later resumes pass once it is gone.
 */
package style_7.calendarcreator_7;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import app.calendar.CalendarSettings;

public class PreferenceActivityMy extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key used below must exist in R.xml.preferences. findPreference returns null for an
        // unknown key, and the listener call on it would throw.
        addPreferencesFromResource(R.xml.preferences);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Each listener starts its editor activity and returns false, which leaves the
        // preference's own click handling to run as well.
        findPreference("type").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SetType.class));
                return false;
            }
        });
        findPreference("font").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SetFont.class));
                return false;
            }
        });
        findPreference("local").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SetLocal.class));
                return false;
            }
        });
        findPreference("show").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SetShow.class));
                return false;
            }
        });
        findPreference("colors").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SetColor.class));
                return false;
            }
        });
        findPreference("image").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), SetImage.class));
                return false;
            }
        });
        // Opens the purchase screen. CalendarSettings.enabled then decides whether onResume strips
        // the ads category.
        findPreference("upgrade_to_pro").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getApplicationContext(), UpgradeToPRO.class));
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything adds no menu items, leaving only the Up
        // button.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only on create, so a change to CalendarSettings.enabled
        // made while another screen was open takes effect on return.
        if (CalendarSettings.enabled) {
            PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("ads");
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("ps");
            if (preferenceCategory != null && preferenceScreen != null)
                preferenceScreen.removePreference(preferenceCategory);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // finish returns to the activity that launched this one, which is Main in the flow
                // shown.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
