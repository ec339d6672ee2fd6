/*
 * Concrete Room database behind AppDatabase. It builds the SQLite open helper, names the three
 * tables whose changes Room tracks, and hands out one lazily created DAO per type.
 * createOpenHelper gives AppDatabaseOpenDelegate a reference to this object, through which it
 * reaches getCallbacks, setOpenDatabase and initInvalidationTracker. clearAllTables empties all
 * three tables in one transaction.
 */
package com.cynotia.vpn.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AppDatabaseOpenDelegate;
import unnamed.ServerDaoImpl;
import unnamed.SubscriptionDaoImpl;
import unnamed.TrafficDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * These fields are volatile so that a DAO published by one thread under the lock is seen fully
     * constructed by threads taking the unlocked fast path.
     */
    private volatile ServerDao _serverDao;
    private volatile SubscriptionDao _subscriptionDao;
    private volatile TrafficDao _trafficDao;

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, since the deletes, the checkpoint and VACUUM below
        // all block.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `servers`");
            db.execSQL("DELETE FROM `subscriptions`");
            db.execSQL("DELETE FROM `traffic_records`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. If any DELETE threw,
            // all three tables are rolled back together.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main database file before
            // compacting.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * RoomDatabase keeps the callback list, the open database and the tracker set-up protected;
     * AppDatabaseOpenDelegate (package unnamed) reaches them through these three.
     */
    public List<? extends RoomDatabase.Callback> getCallbacks() {
        return this.mCallbacks;
    }

    public void setOpenDatabase(SupportSQLiteDatabase db) {
        this.mDatabase = db;
    }

    public void initInvalidationTracker(SupportSQLiteDatabase db) {
        this.internalInitInvalidationTracker(db);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // There are no shadow tables or views. These three names match the tables cleared in
        // clearAllTables.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "servers", "subscriptions", "traffic_records");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The two hash strings become RoomOpenHelper's identity and legacy hashes, which are
        // checked against what the database file stores when it opens.
        RoomOpenHelper database = new RoomOpenHelper(config, new AppDatabaseOpenDelegate(this), "5c899e395beafbfee852befe6a872fa1", "e812fd57f537c1eb7146abe7b4fbf1a0");
        Context context = config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        SupportSQLiteOpenHelper.Configuration configuration = new SupportSQLiteOpenHelper.Configuration(context, config.name, database, false, false);
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // Empty, so this database adds no auto-migrations and requires no specs.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // Each DAO maps to an empty list, meaning none of them requires a type converter.
        map.put(ServerDao.class, Collections.emptyList());
        map.put(SubscriptionDao.class, Collections.emptyList());
        map.put(TrafficDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public ServerDao serverDao() {
        ServerDao serverDao;
        // Double-checked locking. The unlocked read serves every call after the first, and the
        // second check under the lock stops two racing threads from each building a ServerDaoImpl.
        if (this._serverDao != null) {
            return this._serverDao;
        }
        synchronized (this) {
            try {
                if (this._serverDao == null) {
                    this._serverDao = new ServerDaoImpl(this);
                }
                serverDao = this._serverDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return serverDao;
    }

    @Override
    public SubscriptionDao subscriptionDao() {
        SubscriptionDao subscriptionDao;
        // Same double-checked pattern as serverDao, also locking on this object.
        if (this._subscriptionDao != null) {
            return this._subscriptionDao;
        }
        synchronized (this) {
            try {
                if (this._subscriptionDao == null) {
                    this._subscriptionDao = new SubscriptionDaoImpl(this);
                }
                subscriptionDao = this._subscriptionDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return subscriptionDao;
    }

    @Override
    public TrafficDao trafficDao() {
        TrafficDao trafficDao;
        // Same pattern again; all three getters share one lock, so first-time creation of
        // different DAOs is serialized.
        if (this._trafficDao != null) {
            return this._trafficDao;
        }
        synchronized (this) {
            try {
                if (this._trafficDao == null) {
                    this._trafficDao = new TrafficDaoImpl(this);
                }
                trafficDao = this._trafficDao;
            } catch (Throwable th) {
                throw th;
            }
        }
        return trafficDao;
    }
}
