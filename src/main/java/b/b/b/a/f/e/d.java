package b.b.b.a.f.e;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls of Google Play's in-app billing service (version 3) that UpgradeToPRO makes. Answers
 * are Bundles holding RESPONSE_CODE, 0 for OK.
 */
public interface d extends IInterface {

    /**
     * The answer holds BUY_INTENT, a PendingIntent that starts the purchase flow.
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    /**
     * The answer holds INAPP_PURCHASE_ITEM_LIST, the ids of the products owned.
     */
    Bundle getPurchases(int apiVersion, String packageName, String type,
                        String continuationToken) throws RemoteException;
}
