/*
 * Manages one broadcast receiver for an AppCompatDelegate's context; in its other role it builds a
 * Glide model loader from a Context and a Class. register first unregisters, then asks the
 * subclass for an IntentFilter and registers a newly created ActionReceiver. unregister removes
 * the receiver and clears the field, so the next register starts fresh.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.QMediaStoreUriLoader;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.io.File;
import java.io.InputStream;

/**
 * The two fields change role by constructor: an AppCompatDelegate plus a receiver for
 * register/unregister, or a Context plus a Class for build. Each method casts as if its matching
 * constructor was used.
 */
public abstract class ReceiverRegistrar implements ModelLoaderFactory
{
    public final Object contextHolder;
    public Object receiver;

    public ReceiverRegistrar( AppCompatDelegate contextHolder )
    {
        this.contextHolder = contextHolder;
    }

    public ReceiverRegistrar( Context context, Class clazz )
    {
        this.receiver = context;
        this.contextHolder = clazz;
    }

    /**
     * Keeps the host in receiver and a ComponentHostBinding wrapping that host in contextHolder.
     */
    public ReceiverRegistrar( ComponentHost host )
    {
        this.receiver = host;
        this.contextHolder = new ComponentHostBinding( host );
    }

    public abstract IntentFilter createIntentFilter();

    public abstract int getFlags();

    public abstract void onRegistered();

    public final void unregister()
    {
        Object currentReceiver = this.receiver;
        // Only a held receiver is unregistered. The IllegalArgumentException that Context throws
        // for an unknown receiver is ignored, and the field is cleared either way.
        if( ( BroadcastReceiver ) currentReceiver != null )
        {
            try
            {
                ( ( AppCompatDelegate ) this.contextHolder ).getContextForDelegate().unregisterReceiver( ( BroadcastReceiver ) currentReceiver );
            }
            catch( IllegalArgumentException e )
            {
            }
            this.receiver = null;
        }
    }

    @Override
    public final ModelLoader build( MultiModelLoaderFactory registry )
    {
        Context context = ( Context ) this.receiver;
        Class clazz = ( Class ) this.contextHolder;
        // InputStream.class selects the stream factory. Any other class gets the file-descriptor
        // factory, and the loader that factory builds is returned.
        return ( clazz == InputStream.class ? ( ModelLoaderFactory ) new QMediaStoreUriLoader.InputStreamFactory( context ) : new QMediaStoreUriLoader.FileDescriptorFactory( context ) ).build( registry );
    }

    public final void register()
    {
        unregister();
        IntentFilter intentFilter = createIntentFilter();
        // A filter with no actions registers nothing, and receiver stays null after the unregister
        // above.
        if( intentFilter.countActions() == 0 )
        {
            return;
        }
        if( ( BroadcastReceiver ) this.receiver == null )
        {
            this.receiver = new ActionReceiver( 0, this );
        }
        ( ( AppCompatDelegate ) this.contextHolder ).getContextForDelegate().registerReceiver( ( BroadcastReceiver ) this.receiver, intentFilter );
    }

    public abstract String getAction() throws FormatException, NotFoundException;
}
