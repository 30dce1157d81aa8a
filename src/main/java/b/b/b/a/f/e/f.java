package b.b.b.a.f.e;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder base of the billing interface's stub c_2.
 */
public class f extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
