/*
 * A single binder-style call that returns an Account; a failure on the remote side surfaces as
 * RemoteException.
 */
package unnamed;

import android.accounts.Account;
import android.os.RemoteException;

/**
 * The account-accessor binder interface (play-services' IAccountAccessor, whose method is
 * obfuscated in the served artifact): hands over the signed-in account.
 */
public interface AccountAccessor {
    Account getAccount() throws RemoteException;
}
