/*
 * Sends calls to the remote install referrer service over a Binder: subclasses first get a request
 * Parcel from obtainParcel, which writes the interface token, then pass it to transact, which
 * returns the reply.
 */
package referrer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InstallReferrerProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected InstallReferrerProxy(IBinder binder) {
        this.binder = binder;
        this.descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Data is always recycled here. The caller must recycle the returned reply, which is recycled
     * here only on an exception.
     */
    protected final Parcel transact(Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes the call block until the service has filled the reply.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            //exception handling
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            // The reply never reaches the caller on failure, so it is released here before
            // rethrowing.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
