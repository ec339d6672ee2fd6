package com.cynotia.vpn.data;

import unnamed.AppDatabase2;
import unnamed.AppDatabaseCompanion;
import unnamed.AppDatabaseMigration;
import unnamed.Migration;

public abstract class AppDatabase extends AppDatabase2 {
    public static final AppDatabaseCompanion Companion = new AppDatabaseCompanion();
    /**
     * One migration covers each schema step from 1 to 7. The argument is the step index, so 0
     * means 1→2, and a step to 8 would take index 6.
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
}
