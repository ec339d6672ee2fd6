/*
 * Declares the Room database with three DAO accessors, which AppDatabase_Impl implements with
 * lazily created instances, and six schema migrations.
 */
package com.cynotia.vpn.data;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import unnamed.AppDatabaseMigration;

public abstract class AppDatabase extends RoomDatabase {
    public static final Companion Companion = new Companion();
    /**
     * Each migration is the same AppDatabaseMigration class, told apart only by its int argument,
     * which runs 0 through 5 in step with the field names.
     */
    public static final Migration MIGRATION_1_2 = new AppDatabaseMigration(0);
    public static final Migration MIGRATION_2_3 = new AppDatabaseMigration(1);
    public static final Migration MIGRATION_3_4 = new AppDatabaseMigration(2);
    public static final Migration MIGRATION_4_5 = new AppDatabaseMigration(3);
    public static final Migration MIGRATION_5_6 = new AppDatabaseMigration(4);
    public static final Migration MIGRATION_6_7 = new AppDatabaseMigration(5);

    public abstract ServerDao serverDao();
    public abstract SubscriptionDao subscriptionDao();
    public abstract TrafficDao trafficDao();

    /**
     * Kotlin's companion object: the MIGRATION_* fields above are its members, so it holds nothing
     * else.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
