/*
 * Binder client for the install referrer service. getInstallReferrer writes the interface token, a
 * non-null marker and the bundle, then sends transaction 1. It reads back a Bundle, or null when
 * the reply's marker is 0.
 */
package installreferrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class InstallReferrerProxy implements InstallReferrerService, IInterface {

  public final IBinder binder;

  public InstallReferrerProxy(IBinder binder) {
    this.binder = binder;
  }

  public Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    data.writeInt(1);
    bundle.writeToParcel(data, 0);
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(1, data, reply, 0);
      reply.readException();
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
    Bundle result = reply.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(reply);
    reply.recycle();
    return result;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }
}
