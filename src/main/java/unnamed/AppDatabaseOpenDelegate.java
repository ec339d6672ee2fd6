package unnamed;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import com.cynotia.vpn.data.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * createAllTables and onValidateSchema describe the same three tables. Any column change has to be
 * made in both, or validation fails on the next open.
 */
public final class AppDatabaseOpenDelegate extends SchemaDelegate
{
    public final AppDatabase_Impl database;

    public AppDatabaseOpenDelegate( AppDatabase_Impl appDatabase_Impl )
    {
        super( 7 );
        this.database = appDatabase_Impl;
    }

    @Override
    public final void createAllTables( SqlDatabase nd )
    {
        FrameworkSQLiteDatabase db = ( FrameworkSQLiteDatabase ) nd;
        // Every column is NOT NULL with no default, so each insert must supply all 41 values.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `servers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `port` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `alterId` INTEGER NOT NULL, `protocol` TEXT NOT NULL, `network` TEXT NOT NULL, `security` TEXT NOT NULL, `sni` TEXT NOT NULL, `fingerprint` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `shortId` TEXT NOT NULL, `spiderX` TEXT NOT NULL, `path` TEXT NOT NULL, `host` TEXT NOT NULL, `method` TEXT NOT NULL, `password` TEXT NOT NULL, `rawLink` TEXT NOT NULL, `ping` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER NOT NULL, `flow` TEXT NOT NULL, `alpn` TEXT NOT NULL, `allowInsecure` INTEGER NOT NULL, `certFingerprint` TEXT NOT NULL, `xhttpMode` TEXT NOT NULL, `xhttpExtra` TEXT NOT NULL, `uploadMbps` INTEGER NOT NULL, `downloadMbps` INTEGER NOT NULL, `obfuscation` TEXT NOT NULL, `obfsPassword` TEXT NOT NULL, `congestionControl` TEXT NOT NULL, `successCount` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `lastConnectedAt` INTEGER NOT NULL, `avgSessionMin` REAL NOT NULL)" );
        db.execSQL( "CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `totalTrafficBytes` INTEGER NOT NULL, `usedTrafficBytes` INTEGER NOT NULL, `expiryTimestamp` INTEGER NOT NULL, `serverCount` INTEGER NOT NULL, `remark` TEXT NOT NULL, `supportUrl` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER NOT NULL, `hideServerSettings` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `allowInsecure` INTEGER NOT NULL)" );
        // The date text is the only key, so there is at most one row per date string.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `traffic_records` (`date` TEXT NOT NULL, `downloadBytes` INTEGER NOT NULL, `uploadBytes` INTEGER NOT NULL, PRIMARY KEY(`date`))" );
        // A single row with fixed id 42 holds the schema identity string; OR REPLACE keeps it to
        // one row when tables are recreated.
        db.execSQL( "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)" );
        db.execSQL( "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c899e395beafbfee852befe6a872fa1')" );
    }

    @Override
    public final void dropAllTables( SqlDatabase nd )
    {
        FrameworkSQLiteDatabase db = ( FrameworkSQLiteDatabase ) nd;
        // Only data tables are dropped; room_master_table is kept. Callbacks hear of the
        // destructive migration only after the drops.
        db.execSQL( "DROP TABLE IF EXISTS `servers`" );
        db.execSQL( "DROP TABLE IF EXISTS `subscriptions`" );
        db.execSQL( "DROP TABLE IF EXISTS `traffic_records`" );
        // A null callback list means there are no listeners; nothing is called.
        List list = this.database.mCallbacks;
        if( list != null )
        {
            Iterator it = list.iterator();
            while( it.hasNext() )
            {
                ( ( DatabaseCallback ) it.next() ).onDestructiveMigration( nd );
            }
        }
    }

    @Override
    public final void onCreate( SqlDatabase nd )
    {
        List list = this.database.mCallbacks;
        if( list != null )
        {
            Iterator it = list.iterator();
            while( it.hasNext() )
            {
                ( ( DatabaseCallback ) it.next() ).onCreate( nd );
            }
        }
    }

    @Override
    public final void onOpen( SqlDatabase nd )
    {
        AppDatabase_Impl appDatabase_Impl = this.database;
        // The database reference is stored before the invalidation tracker and callbacks run, so
        // they can use it.
        appDatabase_Impl.mDatabase = nd;
        appDatabase_Impl.internalInitInvalidationTracker( nd );
        List list = appDatabase_Impl.mCallbacks;
        if( list != null )
        {
            Iterator it = list.iterator();
            while( it.hasNext() )
            {
                ( ( DatabaseCallback ) it.next() ).onOpen( nd );
            }
        }
    }

    @Override
    public final void onPostMigrate( SqlDatabase nd )
    {
    }

    @Override
    public final void onPreMigrate( SqlDatabase nd )
    {
        ViewFinder.prepareMigration( nd );
    }

    @Override
    public final SchemaCheckResult onValidateSchema( SqlDatabase nd )
    {
        // Initial capacities match the column counts: 41 here, 16 and 3 below.
        HashMap hashMap = new HashMap( 41 );
        // The fourth argument is 1 only for the single key column and 0 for all others.
        hashMap.put( "id", new TableColumn( "id", "INTEGER", true, 1, null, 1 ) );
        hashMap.put( "subscriptionId", new TableColumn( "subscriptionId", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "name", new TableColumn( "name", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "address", new TableColumn( "address", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "port", new TableColumn( "port", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "uuid", new TableColumn( "uuid", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "alterId", new TableColumn( "alterId", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "protocol", new TableColumn( "protocol", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "network", new TableColumn( "network", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "security", new TableColumn( "security", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "sni", new TableColumn( "sni", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "fingerprint", new TableColumn( "fingerprint", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "publicKey", new TableColumn( "publicKey", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "shortId", new TableColumn( "shortId", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "spiderX", new TableColumn( "spiderX", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "path", new TableColumn( "path", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "host", new TableColumn( "host", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "method", new TableColumn( "method", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "password", new TableColumn( "password", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "rawLink", new TableColumn( "rawLink", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "ping", new TableColumn( "ping", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "isSelected", new TableColumn( "isSelected", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "addedAt", new TableColumn( "addedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "sortIndex", new TableColumn( "sortIndex", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "isPinned", new TableColumn( "isPinned", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "pinnedAt", new TableColumn( "pinnedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "flow", new TableColumn( "flow", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "alpn", new TableColumn( "alpn", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "allowInsecure", new TableColumn( "allowInsecure", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "certFingerprint", new TableColumn( "certFingerprint", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "xhttpMode", new TableColumn( "xhttpMode", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "xhttpExtra", new TableColumn( "xhttpExtra", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "uploadMbps", new TableColumn( "uploadMbps", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "downloadMbps", new TableColumn( "downloadMbps", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "obfuscation", new TableColumn( "obfuscation", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "obfsPassword", new TableColumn( "obfsPassword", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "congestionControl", new TableColumn( "congestionControl", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "successCount", new TableColumn( "successCount", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "failCount", new TableColumn( "failCount", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "lastConnectedAt", new TableColumn( "lastConnectedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "avgSessionMin", new TableColumn( "avgSessionMin", "REAL", true, 0, null, 1 ) );
        TableSchema expectedServers = new TableSchema( "servers", hashMap, new HashSet( 0 ), new HashSet( 0 ) );
        TableSchema foundServers = TableSchema.read( nd, "servers" );
        // The check stops at the first mismatching table and reports both versions; later tables
        // are not checked.
        if( !expectedServers.equals( foundServers ) )
        {
            return new SchemaCheckResult( false, "servers(com.cynotia.vpn.model.Server).\n Expected:\n" + expectedServers + "\n Found:\n" + foundServers );
        }
        HashMap hashMap2 = new HashMap( 16 );
        hashMap2.put( "id", new TableColumn( "id", "INTEGER", true, 1, null, 1 ) );
        hashMap2.put( "name", new TableColumn( "name", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "url", new TableColumn( "url", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "totalTrafficBytes", new TableColumn( "totalTrafficBytes", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "usedTrafficBytes", new TableColumn( "usedTrafficBytes", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "expiryTimestamp", new TableColumn( "expiryTimestamp", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "serverCount", new TableColumn( "serverCount", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "remark", new TableColumn( "remark", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "supportUrl", new TableColumn( "supportUrl", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "lastUpdated", new TableColumn( "lastUpdated", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "addedAt", new TableColumn( "addedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "isPinned", new TableColumn( "isPinned", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "pinnedAt", new TableColumn( "pinnedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "hideServerSettings", new TableColumn( "hideServerSettings", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "encrypted", new TableColumn( "encrypted", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "allowInsecure", new TableColumn( "allowInsecure", "INTEGER", true, 0, null, 1 ) );
        TableSchema expectedSubscriptions = new TableSchema( "subscriptions", hashMap2, new HashSet( 0 ), new HashSet( 0 ) );
        TableSchema foundSubscriptions = TableSchema.read( nd, "subscriptions" );
        if( !expectedSubscriptions.equals( foundSubscriptions ) )
        {
            return new SchemaCheckResult( false, "subscriptions(com.cynotia.vpn.model.Subscription).\n Expected:\n" + expectedSubscriptions + "\n Found:\n" + foundSubscriptions );
        }
        HashMap hashMap3 = new HashMap( 3 );
        hashMap3.put( "date", new TableColumn( "date", "TEXT", true, 1, null, 1 ) );
        hashMap3.put( "downloadBytes", new TableColumn( "downloadBytes", "INTEGER", true, 0, null, 1 ) );
        hashMap3.put( "uploadBytes", new TableColumn( "uploadBytes", "INTEGER", true, 0, null, 1 ) );
        TableSchema expectedTraffic = new TableSchema( "traffic_records", hashMap3, new HashSet( 0 ), new HashSet( 0 ) );
        TableSchema foundTraffic = TableSchema.read( nd, "traffic_records" );
        if( !expectedTraffic.equals( foundTraffic ) )
        {
            return new SchemaCheckResult( false, "traffic_records(com.cynotia.vpn.model.TrafficRecord).\n Expected:\n" + expectedTraffic + "\n Found:\n" + foundTraffic );
        }
        // Valid only when all three tables match.
        return new SchemaCheckResult( true, null );
    }
}
