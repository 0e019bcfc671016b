// Stand-in for the Play Install Referrer library's service interface (that library is not served):
// the one call that installreferrer/InstallReferrerProxy marshals to the store's referrer service.
package installreferrer;

import android.os.Bundle;
import android.os.RemoteException;

public interface InstallReferrerService {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
