/*
 * An OkHttp interceptor that reads the token from SecurePrefs on every request, so a sign-in or a
 * sign-out takes effect on the next call. On a 401 it clears the stored session and emits Unit on
 * AppFlows.uiEvents.
 */
package unnamed;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the stored sign-in token (secure string auth_token) to each request as
 * "Authorization: Bearer <token>"; without a token the request goes out unchanged.
 */
public final class AuthInterceptor implements Interceptor {
    public final SecurePrefs prefs;

    public AuthInterceptor(SecurePrefs prefs) {
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        this.prefs = prefs;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        String token = this.prefs.getSecureString("auth_token");
        if (token == null || token.length() == 0) {
            return chain.proceed(request);
        }
        Response response = chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
        // The stored session was refused: it is cleared (as logout does) and MainActivity asks the
        // user to sign in again, once: only the call that still finds this token stored tells it.
        if (response.code() == 401) {
            // Locking on prefs makes the compare and the clear one step among these calls. A token
            // saved after this request went out differs from token, so a late 401 for the old
            // token leaves the new session in place.
            synchronized (this.prefs) {
                if (token.equals(this.prefs.getSecureString("auth_token"))) {
                    this.prefs.putSecureString("auth_token", null);
                    this.prefs.setAuthUserJson(null);
                    AppFlows.uiEvents.tryEmit(kotlin.Unit.INSTANCE);
                }
            }
        }
        return response;
    }
}
