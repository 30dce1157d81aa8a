/*
 * Turns an IBinder into a d. A null binder gives null. A local interface that is a d under the
 * billing-service descriptor is returned as is; anything else is wrapped in a new b_2.
 */
package b.b.b.a.f.e;

import android.os.IBinder;
import android.os.IInterface;

public abstract class c_2 extends f implements d {

    public static d a(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof d)) ?
                new b_2(iBinder) :
                (d) queryLocalInterface;
    }
}
