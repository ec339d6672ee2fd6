package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.io.File;

/**
 * The two fields change role by constructor: a ContextHolder plus a receiver for
 * register/unregister, or a Context plus a Class for build. Each method casts as if its matching
 * constructor was used.
 */
public abstract class ReceiverRegistrar implements ResourceLoaderFactory
{
    public final Object contextHolder;
    public Object receiver;

    public ReceiverRegistrar( ContextHolder contextHolder )
    {
        this.contextHolder = contextHolder;
    }

    public ReceiverRegistrar( Context context, Class clazz )
    {
        this.receiver = context;
        this.contextHolder = clazz;
    }

    public ReceiverRegistrar( ComponentHost host )
    {
        this.receiver = host;
        this.contextHolder = new ItemOnboardingScreenBinding( host );
    }

    public abstract IntentFilter createIntentFilter();

    public abstract int getFlags();

    public abstract void onRegistered();

    public final void unregister()
    {
        Object currentReceiver = this.receiver;
        if( ( BroadcastReceiver ) currentReceiver != null )
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Swallowing it makes repeated unregister calls harmless.
            try
            {
                ( ( ContextHolder ) this.contextHolder ).context.unregisterReceiver( ( BroadcastReceiver ) currentReceiver );
            }
            catch( IllegalArgumentException e )
            {
            }
            // The receiver is cleared even after a failed unregister, so register always creates a
            // new one.
            this.receiver = null;
        }
    }

    @Override
    public final ResourceLoader build( LoaderRegistry registry )
    {
        Context context = ( Context ) this.receiver;
        Class clazz = ( Class ) this.contextHolder;
        return new MediaFileLoader( context, registry.build( File.class, clazz ), registry.build( Uri.class, clazz ), clazz );
    }

    public final void register()
    {
        // Unregistering first means repeated register calls never leave two registrations. An
        // empty filter returns with nothing registered.
        unregister();
        IntentFilter intentFilter = createIntentFilter();
        if( intentFilter.countActions() == 0 )
        {
            return;
        }
        if( ( BroadcastReceiver ) this.receiver == null )
        {
            this.receiver = new ActionReceiver( 0, this );
        }
        ( ( ContextHolder ) this.contextHolder ).context.registerReceiver( ( BroadcastReceiver ) this.receiver, intentFilter );
    }

    public abstract String getAction() throws FormatException, NotFoundException;
}
