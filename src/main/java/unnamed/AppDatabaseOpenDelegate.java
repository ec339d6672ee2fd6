/*
 * Creates, drops, opens and validates a Room schema of three tables: servers, subscriptions and
 * traffic_records. RoomOpenHelper drives these hooks for schema version 7. createAllTables builds
 * a fresh database and onCreate follows it; onPreMigrate and onPostMigrate surround migrations;
 * dropAllTables serves destructive migration; onValidateSchema compares the live tables with the
 * expected definitions; onOpen runs once the database is usable. Each hook that involves the
 * owning database forwards to the callbacks registered on it after doing its own work.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import com.cynotia.vpn.data.AppDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppDatabaseOpenDelegate extends RoomOpenHelper.Delegate
{
    /**
     * The owning database; it supplies the callback list and receives the open connection in
     * onOpen.
     */
    public final AppDatabase_Impl database;

    public AppDatabaseOpenDelegate( AppDatabase_Impl appDatabase_Impl )
    {
        // 7 is passed to RoomOpenHelper as the schema version this delegate describes.
        super( 7 );
        this.database = appDatabase_Impl;
    }

    @Override
    public final void createAllTables( SupportSQLiteDatabase nd )
    {
        // Because of this cast, these hooks accept only the framework SQLite wrapper; any other
        // SupportSQLiteDatabase throws ClassCastException here.
        FrameworkSQLiteDatabase db = ( FrameworkSQLiteDatabase ) nd;
        // Every column is NOT NULL and the only key is the auto-increment id, so each insert must
        // supply all other columns. This definition has to agree column by column with the servers
        // map in onValidateSchema, or validation fails.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `servers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionId` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `port` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `alterId` INTEGER NOT NULL, `protocol` TEXT NOT NULL, `network` TEXT NOT NULL, `security` TEXT NOT NULL, `sni` TEXT NOT NULL, `fingerprint` TEXT NOT NULL, `publicKey` TEXT NOT NULL, `shortId` TEXT NOT NULL, `spiderX` TEXT NOT NULL, `path` TEXT NOT NULL, `host` TEXT NOT NULL, `method` TEXT NOT NULL, `password` TEXT NOT NULL, `rawLink` TEXT NOT NULL, `ping` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER NOT NULL, `flow` TEXT NOT NULL, `alpn` TEXT NOT NULL, `allowInsecure` INTEGER NOT NULL, `certFingerprint` TEXT NOT NULL, `xhttpMode` TEXT NOT NULL, `xhttpExtra` TEXT NOT NULL, `uploadMbps` INTEGER NOT NULL, `downloadMbps` INTEGER NOT NULL, `obfuscation` TEXT NOT NULL, `obfsPassword` TEXT NOT NULL, `congestionControl` TEXT NOT NULL, `successCount` INTEGER NOT NULL, `failCount` INTEGER NOT NULL, `lastConnectedAt` INTEGER NOT NULL, `avgSessionMin` REAL NOT NULL)" );
        db.execSQL( "CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `url` TEXT NOT NULL, `totalTrafficBytes` INTEGER NOT NULL, `usedTrafficBytes` INTEGER NOT NULL, `expiryTimestamp` INTEGER NOT NULL, `serverCount` INTEGER NOT NULL, `remark` TEXT NOT NULL, `supportUrl` TEXT NOT NULL, `lastUpdated` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `pinnedAt` INTEGER NOT NULL, `hideServerSettings` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `allowInsecure` INTEGER NOT NULL)" );
        // date is the text primary key, so the table holds at most one row per date string.
        db.execSQL( "CREATE TABLE IF NOT EXISTS `traffic_records` (`date` TEXT NOT NULL, `downloadBytes` INTEGER NOT NULL, `uploadBytes` INTEGER NOT NULL, PRIMARY KEY(`date`))" );
        // room_master_table keeps one row, id 42, holding the identity hash. Room compares it with
        // the hash it expects when opening and rejects the database on a mismatch. INSERT OR
        // REPLACE keeps that single row even when it already exists.
        db.execSQL( "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)" );
        db.execSQL( "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c899e395beafbfee852befe6a872fa1')" );
    }

    @Override
    public final void dropAllTables( SupportSQLiteDatabase nd )
    {
        FrameworkSQLiteDatabase db = ( FrameworkSQLiteDatabase ) nd;
        // Only the three data tables are dropped; room_master_table stays and its row is replaced
        // when createAllTables runs again.
        db.execSQL( "DROP TABLE IF EXISTS `servers`" );
        db.execSQL( "DROP TABLE IF EXISTS `subscriptions`" );
        db.execSQL( "DROP TABLE IF EXISTS `traffic_records`" );
        // Callbacks learn of the destructive migration only after the drops; a null list skips
        // notification.
        List list = this.database.getCallbacks();
        if( list != null )
        {
            Iterator it = list.iterator();
            while( it.hasNext() )
            {
                ( ( RoomDatabase.Callback ) it.next() ).onDestructiveMigration( nd );
            }
        }
    }

    @Override
    public final void onCreate( SupportSQLiteDatabase nd )
    {
        // Room calls this after createAllTables, so callbacks see the tables already in place.
        List list = this.database.getCallbacks();
        if( list != null )
        {
            Iterator it = list.iterator();
            while( it.hasNext() )
            {
                ( ( RoomDatabase.Callback ) it.next() ).onCreate( nd );
            }
        }
    }

    @Override
    public final void onOpen( SupportSQLiteDatabase nd )
    {
        // The connection and invalidation tracker are set up before any callback runs, so queries
        // issued from onOpen callbacks hit a ready database.
        AppDatabase_Impl appDatabase_Impl = this.database;
        appDatabase_Impl.setOpenDatabase( nd );
        appDatabase_Impl.initInvalidationTracker( nd );
        List list = appDatabase_Impl.getCallbacks();
        if( list != null )
        {
            Iterator it = list.iterator();
            while( it.hasNext() )
            {
                ( ( RoomDatabase.Callback ) it.next() ).onOpen( nd );
            }
        }
    }

    /**
     * Nothing needs to run after a migration.
     */
    @Override
    public final void onPostMigrate( SupportSQLiteDatabase nd )
    {
    }

    @Override
    public final void onPreMigrate( SupportSQLiteDatabase nd )
    {
        // Triggers that keep full-text search tables in sync are dropped before migration steps
        // run.
        DBUtil.dropFtsSyncTriggers( nd );
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema( SupportSQLiteDatabase nd )
    {
        // Expected columns for servers, one entry for each column created above; the capacity 41
        // equals that column count. Column arguments, in order: name, SQL type, notNull true,
        // primary-key position (1 for id, 0 otherwise), no default value, and 1 marking the column
        // as defined by an entity.
        HashMap hashMap = new HashMap( 41 );
        hashMap.put( "id", new TableInfo.Column( "id", "INTEGER", true, 1, null, 1 ) );
        hashMap.put( "subscriptionId", new TableInfo.Column( "subscriptionId", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "name", new TableInfo.Column( "name", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "address", new TableInfo.Column( "address", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "port", new TableInfo.Column( "port", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "uuid", new TableInfo.Column( "uuid", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "alterId", new TableInfo.Column( "alterId", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "protocol", new TableInfo.Column( "protocol", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "network", new TableInfo.Column( "network", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "security", new TableInfo.Column( "security", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "sni", new TableInfo.Column( "sni", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "fingerprint", new TableInfo.Column( "fingerprint", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "publicKey", new TableInfo.Column( "publicKey", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "shortId", new TableInfo.Column( "shortId", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "spiderX", new TableInfo.Column( "spiderX", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "path", new TableInfo.Column( "path", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "host", new TableInfo.Column( "host", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "method", new TableInfo.Column( "method", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "password", new TableInfo.Column( "password", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "rawLink", new TableInfo.Column( "rawLink", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "ping", new TableInfo.Column( "ping", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "isSelected", new TableInfo.Column( "isSelected", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "addedAt", new TableInfo.Column( "addedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "sortIndex", new TableInfo.Column( "sortIndex", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "isPinned", new TableInfo.Column( "isPinned", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "pinnedAt", new TableInfo.Column( "pinnedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "flow", new TableInfo.Column( "flow", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "alpn", new TableInfo.Column( "alpn", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "allowInsecure", new TableInfo.Column( "allowInsecure", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "certFingerprint", new TableInfo.Column( "certFingerprint", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "xhttpMode", new TableInfo.Column( "xhttpMode", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "xhttpExtra", new TableInfo.Column( "xhttpExtra", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "uploadMbps", new TableInfo.Column( "uploadMbps", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "downloadMbps", new TableInfo.Column( "downloadMbps", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "obfuscation", new TableInfo.Column( "obfuscation", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "obfsPassword", new TableInfo.Column( "obfsPassword", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "congestionControl", new TableInfo.Column( "congestionControl", "TEXT", true, 0, null, 1 ) );
        hashMap.put( "successCount", new TableInfo.Column( "successCount", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "failCount", new TableInfo.Column( "failCount", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "lastConnectedAt", new TableInfo.Column( "lastConnectedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap.put( "avgSessionMin", new TableInfo.Column( "avgSessionMin", "REAL", true, 0, null, 1 ) );
        // The empty foreign-key and index sets describe a table with neither.
        TableInfo expectedServers = new TableInfo( "servers", hashMap, new HashSet( 0 ), new HashSet( 0 ) );
        TableInfo foundServers = TableInfo.read( nd, "servers" );
        // The first mismatching table ends validation, and later tables are not checked. The error
        // text names the table and its model class, followed by the expected and found
        // definitions.
        if( !expectedServers.equals( foundServers ) )
        {
            return new RoomOpenHelper.ValidationResult( false, "servers(com.cynotia.vpn.model.Server).\n Expected:\n" + expectedServers + "\n Found:\n" + foundServers );
        }
        // Same check for subscriptions with its 16 columns, id again the primary key.
        HashMap hashMap2 = new HashMap( 16 );
        hashMap2.put( "id", new TableInfo.Column( "id", "INTEGER", true, 1, null, 1 ) );
        hashMap2.put( "name", new TableInfo.Column( "name", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "url", new TableInfo.Column( "url", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "totalTrafficBytes", new TableInfo.Column( "totalTrafficBytes", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "usedTrafficBytes", new TableInfo.Column( "usedTrafficBytes", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "expiryTimestamp", new TableInfo.Column( "expiryTimestamp", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "serverCount", new TableInfo.Column( "serverCount", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "remark", new TableInfo.Column( "remark", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "supportUrl", new TableInfo.Column( "supportUrl", "TEXT", true, 0, null, 1 ) );
        hashMap2.put( "lastUpdated", new TableInfo.Column( "lastUpdated", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "addedAt", new TableInfo.Column( "addedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "isPinned", new TableInfo.Column( "isPinned", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "pinnedAt", new TableInfo.Column( "pinnedAt", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "hideServerSettings", new TableInfo.Column( "hideServerSettings", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "encrypted", new TableInfo.Column( "encrypted", "INTEGER", true, 0, null, 1 ) );
        hashMap2.put( "allowInsecure", new TableInfo.Column( "allowInsecure", "INTEGER", true, 0, null, 1 ) );
        TableInfo expectedSubscriptions = new TableInfo( "subscriptions", hashMap2, new HashSet( 0 ), new HashSet( 0 ) );
        TableInfo foundSubscriptions = TableInfo.read( nd, "subscriptions" );
        if( !expectedSubscriptions.equals( foundSubscriptions ) )
        {
            return new RoomOpenHelper.ValidationResult( false, "subscriptions(com.cynotia.vpn.model.Subscription).\n Expected:\n" + expectedSubscriptions + "\n Found:\n" + foundSubscriptions );
        }
        HashMap hashMap3 = new HashMap( 3 );
        // For traffic_records the text column date holds primary-key position 1.
        hashMap3.put( "date", new TableInfo.Column( "date", "TEXT", true, 1, null, 1 ) );
        hashMap3.put( "downloadBytes", new TableInfo.Column( "downloadBytes", "INTEGER", true, 0, null, 1 ) );
        hashMap3.put( "uploadBytes", new TableInfo.Column( "uploadBytes", "INTEGER", true, 0, null, 1 ) );
        TableInfo expectedTraffic = new TableInfo( "traffic_records", hashMap3, new HashSet( 0 ), new HashSet( 0 ) );
        TableInfo foundTraffic = TableInfo.read( nd, "traffic_records" );
        if( !expectedTraffic.equals( foundTraffic ) )
        {
            return new RoomOpenHelper.ValidationResult( false, "traffic_records(com.cynotia.vpn.model.TrafficRecord).\n Expected:\n" + expectedTraffic + "\n Found:\n" + foundTraffic );
        }
        // Only when all three tables match is the schema reported valid.
        return new RoomOpenHelper.ValidationResult( true, null );
    }
}
