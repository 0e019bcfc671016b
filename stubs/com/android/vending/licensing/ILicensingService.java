// Stand-in for the Play licensing service's binder interface (the Play Licensing Library is not served).
// licensing/LicensingServiceStub leaves its methods to subclasses and nothing calls one, so it declares none.
package com.android.vending.licensing;

import android.os.IInterface;

public interface ILicensingService extends IInterface {
}
