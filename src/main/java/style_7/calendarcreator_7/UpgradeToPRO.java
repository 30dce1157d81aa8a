/*
 * Offers the PRO upgrade through Google Play's billing service. onCreate shows the current state
 * and binds to the service. Once the connection arrives, the owned products are checked at once,
 * so an earlier purchase turns PRO on without a click. The buy button asks the service for a
 * purchase intent and starts it, and onActivityResult reads the flow's answer. Both paths end in
 * setPurchased, which stores the flag, sets the shared CalendarSettings.enabled and refreshes the
 * text; onDestroy releases the binding.
 */
package style_7.calendarcreator_7;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.calendar.CalendarSettings;

import b.b.b.a.f.e.c_2;
import b.b.b.a.f.e.d;

/**
 * Buys PRO through Google Play's in-app billing service. PRO is stored under proPurchasedKey once
 * the service reports it owned, or once the purchase flow returns it bought.
 */
public class UpgradeToPRO extends Activity {

    /**
     * Preference key that keeps PRO across launches; SaveTest writes it directly to start the app
     * as PRO.
     */
    public static final String proPurchasedKey = "pro_purchased";
    /**
     * Sent in the buy request, and looked for both in the owned list and in the purchase data's
     * productId.
     */
    public static final String proProductId = "pro";
    /**
     * Lets onActivityResult tell the purchase flow's answer from any other result.
     */
    public static final int BUY_REQUEST = 1001;

    /**
     * Null until the service connects and again after it disconnects, so checkPurchases and
     * onClick test it before each call.
     */
    public d billingService;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = c_2.a(service);
            // Checking as soon as the connection exists restores an earlier purchase without any
            // click.
            checkPurchases();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From now on onClick shows billing_unavailable instead of calling the lost binder.
            billingService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_to_pro);
        updateText();
        // The explicit package limits the bind to the Play Store's service; bindService returns at
        // once, and the binder comes later through onServiceConnected.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Called at start and after each purchase, so the text follows the static flag.
     */
    public void updateText() {
        ((TextView) findViewById(R.id.text)).setText(CalendarSettings.enabled ? R.string.pro_active : R.string.pro_text);
    }

    /**
     * Asks for the owned in-app products; PRO among them makes the app PRO.
     */
    public void checkPurchases() {
        if (billingService == null)
            return;
        try {
            // API version 3, in-app products, and a null continuation token to read from the
            // start.
            Bundle owned = billingService.getPurchases(3, getPackageName(), "inapp", null);
            // A null Bundle or any code other than 0 leaves the state as it is; nothing here ever
            // turns PRO off.
            if (owned != null && owned.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> items = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (items != null && items.contains(proProductId))
                    setPurchased();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPurchased() {
        // apply writes in the background, while the static flag below takes effect at once for the
        // running app.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(proPurchasedKey, true).apply();
        CalendarSettings.enabled = true;
        updateText();
    }

    public void onClick(View view) {
        if (view.getId() != R.id.buy)
            return;
        if (billingService == null) {
            Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The BUY_INTENT is read only when RESPONSE_CODE is 0, so a refused request leaves
            // pendingIntent null and nothing starts.
            Bundle buy = billingService.getBuyIntent(3, getPackageName(), proProductId, "inapp", "");
            PendingIntent pendingIntent = buy == null || buy.getInt("RESPONSE_CODE") != 0 ? null
                    : (PendingIntent) buy.getParcelable("BUY_INTENT");
            if (pendingIntent != null)
                startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_REQUEST, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The purchase flow answers RESPONSE_CODE 0 and INAPP_PURCHASE_DATA, a JSON object whose
     * productId names what was bought.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing RESPONSE_CODE defaults to 1, so only an explicit 0 counts as success.
        if (requestCode != BUY_REQUEST || data == null || data.getIntExtra("RESPONSE_CODE", 1) != 0)
            return;
        try {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // optString gives an empty string when productId is absent, and that never equals
            // proProductId.
            if (purchaseData != null && proProductId.equals(new JSONObject(purchaseData).optString("productId")))
                setPurchased();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
