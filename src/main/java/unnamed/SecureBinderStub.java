/*
 * Binder stub that acts as its own IInterface and is registered under the descriptor passed to the
 * constructor. After the token handling in onTransact, kind 0 sends each call to
 * handleTransaction, and any other kind sends it to handleSecondaryTransaction. By default
 * handleSecondaryTransaction reports every code as unhandled. A high code that Binder does not
 * handle reaches this dispatch without the interface check.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SecureBinderStub extends Binder implements IInterface {
    public final int kind;

    public SecureBinderStub(String descriptor, int kind) {
        super();
        this.kind = kind;
        // attachInterface makes queryLocalInterface with this descriptor return this object, so a
        // caller in the same process gets the stub itself.
        this.attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean handleSecondaryTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    // Codes above 0xFFFFFF go to Binder first; others must carry this interface's descriptor.
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean z = true;
        switch (this.kind) {
            case 0:
                if(code > 0xFFFFFF) {
                    if(!super.onTransact(code, data, reply, flags)) {
                        break;
                    }
                    return z;
                }
                // enforceInterface throws SecurityException when the parcel's interface token does
                // not match this descriptor, and in that case no handler runs.
                data.enforceInterface(this.getInterfaceDescriptor());
                break;
            default:
                if(code > 0xFFFFFF) {
                    if(!super.onTransact(code, data, reply, flags)) {
                        break;
                    }
                    return z;
                }
                data.enforceInterface(this.getInterfaceDescriptor());
                break;
        }
        switch (this.kind) {
            case 0:
                z = this.handleTransaction(code, data, reply);
                break;
            default:
                z = this.handleSecondaryTransaction(code, data, reply);
                return z;
        }
        return z;
    }

    public abstract boolean handleTransaction(int code, Parcel data, Parcel reply);
}
