/*
 * Declares an abstract Binder that implements ILicensingService and exposes a constant callType of
 * zero.
 */
package licensing;

import android.os.Binder;

import com.android.vending.licensing.ILicensingService;

public abstract class LicensingServiceStub extends Binder implements ILicensingService {
    public static final int callType = 0;
}
