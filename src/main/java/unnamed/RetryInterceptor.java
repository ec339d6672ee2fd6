/*
 * OkHttp interceptor that calls chain.proceed again when it throws IOException, with the retry
 * scope picked by an int mode fixed at construction. Pauses block the calling thread. It calls
 * proceed more than once, so it fits only as an application interceptor, because OkHttp requires
 * network interceptors to call proceed exactly once.
 */
package unnamed;

import com.cynotia.vpn.network.HttpRetryPolicy;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {
    public final int mode;

    public RetryInterceptor(int mode) {
        this.mode = mode;
    }

    // Mode 0 retries every request; other modes retry only methods the retry policy allows.
    // A failed call is tried up to three times with a growing pause in between.
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request requestRequest = chain.request();
                IOException iOException = null;
                // Attempts run for i = 1, 2, 3, and a pause of i × 400 ms follows only the first
                // two failures: 400 ms, then 800 ms, so at most 1200 ms of waiting.
                for (int i = 1; i < 4; i++) {
                    try {
                        // Any returned response ends the loop, error statuses included; only
                        // IOException leads to another try, and other exceptions propagate at
                        // once.
                        return chain.proceed(requestRequest);
                    } catch (IOException e) {
                        iOException = e;
                        if (i < 3) {
                            try {
                                Thread.sleep(i * 400L);
                            } catch (InterruptedException interrupted) {
                                // The interrupt flag is restored before wrapping, since intercept
                                // may only throw IOException.
                                Thread.currentThread().interrupt();
                                throw new IOException("retry interrupted", interrupted);
                            }
                        }
                    }
                }
                if (iOException == null) {
                    iOException = new IOException("retry failed");
                }
                // Only the last attempt's exception is thrown; those of earlier attempts are
                // dropped.
                throw iOException;
            }
            default: {
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request requestRequest = chain.request();
                if (HttpRetryPolicy.INSTANCE.mayRetry(requestRequest.method())) {
                    IOException iOException = null;
                    for (int i = 1; i < 4; i++) {
                        try {
                            return chain.proceed(requestRequest);
                        } catch (IOException e) {
                            iOException = e;
                            if (i < 3) {
                                try {
                                    Thread.sleep(i * 400L);
                                } catch (InterruptedException interrupted) {
                                    Thread.currentThread().interrupt();
                                    throw new IOException("retry interrupted", interrupted);
                                }
                            }
                        }
                    }
                    if (iOException == null) {
                        iOException = new IOException("retry failed");
                    }
                    throw iOException;
                }
                // Methods the policy rejects get one attempt, and its IOException reaches the
                // caller unchanged.
                return chain.proceed(requestRequest);
            }
        }
    }
}
