/*
 * Google Play services client for the client-telemetry service; the GmsClient base uses these
 * overrides to find, bind and wrap the remote service. Connection settings come from the constants
 * below, and the options passed in supply an optional api name that is sent with the service
 * request. createServiceInterface turns the bound IBinder into the service interface, preferring a
 * same-process implementation over a proxy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClient extends com.google.android.gms.common.internal.GmsClient {
    public final com.google.android.gms.common.internal.TelemetryLoggingOptions options;

    public TelemetryClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings clientConfig, com.google.android.gms.common.internal.TelemetryLoggingOptions telemetryOptions, com.google.android.gms.common.api.internal.ConnectionCallbacks connectionListener, com.google.android.gms.common.api.internal.OnConnectionFailedListener failureListener) {
        super(context, looper, 270, clientConfig, connectionListener, failureListener);
        options = telemetryOptions;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            // A null binder means there is no service, so no interface is returned.
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // A local object of the expected type is used directly; a remote binder gets a proxy built
        // by newProxy.
        return queryLocalInterface instanceof com.google.android.gms.common.internal.service.zai ? (com.google.android.gms.common.internal.service.zai) queryLocalInterface : newProxy(iBinder);
    }

    @Override
    public final com.google.android.gms.common.Feature[] getApiFeatures() {
        return com.google.android.gms.internal.base.zaf.zab;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        com.google.android.gms.common.internal.TelemetryLoggingOptions telemetryOptions = options;
        // Fails with NullPointerException if options is null.
        telemetryOptions.getClass();
        Bundle bundle = new Bundle();
        String apiName = telemetryOptions.zaa().getString("api");
        // The api entry is copied only when present, so the bundle may be empty.
        if (apiName != null) {
            bundle.putString("api", apiName);
        }
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    /** The service's binder proxy (play-services' zai), whose constructor is package-private. */
    private static IInterface newProxy(IBinder iBinder) {
        try {
            java.lang.reflect.Constructor<?> constructor = com.google.android.gms.common.internal.service.zai.class.getDeclaredConstructor(IBinder.class);
            // setAccessible lets the non-public constructor be called.
            constructor.setAccessible(true);
            return (IInterface) constructor.newInstance(iBinder);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure surfaces as an unchecked IllegalStateException with the cause
            // attached.
            throw new IllegalStateException(e);
        }
    }
}
