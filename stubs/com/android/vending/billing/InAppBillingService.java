package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service (version 3), the binder that the Play Store
 * hands to bindService; Google Play can't be had here. It owns only the products a caller adds to
 * owned, so it answers unpaid, and answers a buy request with the purchase intent alone: the
 * purchase result comes from whoever plays the purchase flow.
 */
public class InAppBillingService extends Binder {

    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    public final Context context;
    public final ArrayList<String> owned = new ArrayList<>();

    public InAppBillingService(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 3 && code != 4)
            return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        data.readInt();
        String packageName = data.readString();
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        if (code == 3) {
            Intent purchase = new Intent(ACTION_PURCHASE).setPackage(packageName).putExtra("sku", data.readString());
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        } else {
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        }
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }
}
