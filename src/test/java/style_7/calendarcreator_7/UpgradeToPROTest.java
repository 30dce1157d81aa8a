/*
 * Tests the PRO upgrade against a fake billing binder. Before each test, an InAppBillingService
 * instance is registered as the service for the Play Store bind intent, so UpgradeToPRO talks to
 * it. buy() clicks buy, checks the purchase intent the binder built, and returns a chosen response
 * code and purchase data. The checks cover the stored flag, the static CalendarSettings.enabled
 * and the static interstitial ad, including a restart through ApplicationMy.
 */
package style_7.calendarcreator_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.CalendarSettings;
import common.ui.render.CalendarRenderer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToPROTest {

    public Application application;
    public InAppBillingService billing;

    @Before
    public void playStore() {
        application = RuntimeEnvironment.getApplication();
        billing = new InAppBillingService(application);
        // Action and package must match the screen's bind intent for Robolectric to hand back this
        // binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    public boolean stored() {
        // The default false makes a missing key read as not purchased.
        return PreferenceManager.getDefaultSharedPreferences(application).getBoolean(UpgradeToPRO.proPurchasedKey, false);
    }

    /** Buys through the screen's button; the purchase flow answers with code and data. */
    public void buy(UpgradeToPRO upgrade, int responseCode, String purchaseData) {
        upgrade.findViewById(R.id.buy).performClick();
        // The intent started is the screen's purchase flow, carrying the binder's ACTION_PURCHASE
        // and sku "pro". The result always arrives with RESULT_OK; its RESPONSE_CODE extra carries
        // the outcome.
        Intent flow = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        assertEquals(InAppBillingService.ACTION_PURCHASE, flow.getAction());
        assertEquals("pro", flow.getStringExtra("sku"));
        Intent result = new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", purchaseData);
        shadowOf(upgrade).receiveResult(flow, Activity.RESULT_OK, result);
    }

    @Test
    public void withNoPurchaseTheAppStaysFree() {
        UpgradeToPRO upgrade = Robolectric.buildActivity(UpgradeToPRO.class).setup().get();
        // Without a purchase the screen still binds, nothing is stored, and the interstitial ad is
        // created.
        assertNotNull(upgrade.billingService);
        assertFalse(CalendarSettings.enabled);
        assertFalse(stored());
        assertNotNull(CalendarRenderer.interstitialAd);
    }

    @Test
    public void aPurchaseOfProMakesTheWholeAppPro() {
        UpgradeToPRO upgrade = Robolectric.buildActivity(UpgradeToPRO.class).setup().get();
        // Response code 0 with purchase data whose productId is pro and purchaseState is 0 counts
        // as a purchase.
        buy(upgrade, 0, "{\"productId\":\"pro\",\"purchaseState\":0}");
        assertTrue(stored());
        assertTrue(CalendarSettings.enabled);
        PreferenceActivityMy settings = Robolectric.buildActivity(PreferenceActivityMy.class).setup().get();
        // In PRO the preference with key "ads" is absent from the settings screen.
        assertNull(settings.findPreference("ads"));
        // A restart reads the stored flag and starts no ads.
        CalendarRenderer.interstitialAd = null;
        CalendarSettings.enabled = false;
        new ApplicationMy() {{ attachBaseContext(application); }}.onCreate();
        assertTrue(CalendarSettings.enabled);
        assertNull(CalendarRenderer.interstitialAd);
    }

    @Test
    public void anOwnedProPurchaseIsFoundOnConnecting() {
        // The binder returns the owned list when the screen queries purchases. "pro" in that list
        // is stored on connecting, with no buy click.
        billing.owned.add("pro");
        Robolectric.buildActivity(UpgradeToPRO.class).setup();
        assertTrue(stored());
        assertTrue(CalendarSettings.enabled);
    }

    @Test
    public void aCancelledFailedOrOtherPurchaseLeavesTheAppFree() {
        // Owning another product, a non-zero response, another productId, and data that is not
        // JSON each leave the app free, and none of them throws.
        billing.owned.add("other");
        UpgradeToPRO upgrade = Robolectric.buildActivity(UpgradeToPRO.class).setup().get();
        buy(upgrade, 1, null);
        buy(upgrade, 0, "{\"productId\":\"other\"}");
        buy(upgrade, 0, "not json");
        assertFalse(stored());
        assertFalse(CalendarSettings.enabled);
    }
}
