/*
 * Client-side Binder proxy: getAccount sends transaction 2 with an interface token over the held
 * IBinder, waits for the reply and unparcels an Account from it.
 */
package unnamed;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AccountAccessorProxy implements AccountAccessor, IInterface {
    public final IBinder remote;

    public AccountAccessorProxy(IBinder iBinder) {
        remote = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    public final Account getAccount() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("gm");
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(2, data, reply, 0);
            // Rethrows an exception written by the remote side, before any reading.
            reply.readException();
        } catch (RuntimeException e) {
            // On failure the reply is recycled here; on success only after reading.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        Account account = (Account) ParcelReader.readParcelable(reply, Account.CREATOR);
        reply.recycle();
        return account;
    }
}
