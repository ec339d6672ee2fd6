package unnamed;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The schema step from version step + 1 to step + 2. What each older version held is not known
 * here, so every step brings the file up to the version-7 tables: it creates a missing table and
 * adds each missing column with the model's default. A step that finds nothing missing does
 * nothing, so the later steps of a chain are no-ops.
 */
public final class AppDatabaseMigration extends Migration {
    /** Table, column, and its column definition, in the order of AppDatabaseOpenDelegate. */
    private static final String[][] COLUMNS = {
            { "servers", "subscriptionId", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "name", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "address", "TEXT NOT NULL DEFAULT ''" }, { "servers", "port", "INTEGER NOT NULL DEFAULT 443" },
            { "servers", "uuid", "TEXT NOT NULL DEFAULT ''" }, { "servers", "alterId", "INTEGER NOT NULL DEFAULT 0" },
            { "servers", "protocol", "TEXT NOT NULL DEFAULT 'VLESS'" }, { "servers", "network", "TEXT NOT NULL DEFAULT 'TCP'" },
            { "servers", "security", "TEXT NOT NULL DEFAULT 'TLS'" }, { "servers", "sni", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "fingerprint", "TEXT NOT NULL DEFAULT 'chrome'" }, { "servers", "publicKey", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "shortId", "TEXT NOT NULL DEFAULT ''" }, { "servers", "spiderX", "TEXT NOT NULL DEFAULT '/'" },
            { "servers", "path", "TEXT NOT NULL DEFAULT '/'" }, { "servers", "host", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "method", "TEXT NOT NULL DEFAULT 'auto'" }, { "servers", "password", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "rawLink", "TEXT NOT NULL DEFAULT ''" }, { "servers", "ping", "INTEGER NOT NULL DEFAULT -1" },
            { "servers", "isSelected", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "addedAt", "INTEGER NOT NULL DEFAULT 0" },
            { "servers", "sortIndex", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "isPinned", "INTEGER NOT NULL DEFAULT 0" },
            { "servers", "pinnedAt", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "flow", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "alpn", "TEXT NOT NULL DEFAULT ''" }, { "servers", "allowInsecure", "INTEGER NOT NULL DEFAULT 0" },
            { "servers", "certFingerprint", "TEXT NOT NULL DEFAULT ''" }, { "servers", "xhttpMode", "TEXT NOT NULL DEFAULT 'auto'" },
            { "servers", "xhttpExtra", "TEXT NOT NULL DEFAULT ''" }, { "servers", "uploadMbps", "INTEGER NOT NULL DEFAULT 0" },
            { "servers", "downloadMbps", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "obfuscation", "TEXT NOT NULL DEFAULT ''" },
            { "servers", "obfsPassword", "TEXT NOT NULL DEFAULT ''" }, { "servers", "congestionControl", "TEXT NOT NULL DEFAULT 'bbr'" },
            { "servers", "successCount", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "failCount", "INTEGER NOT NULL DEFAULT 0" },
            { "servers", "lastConnectedAt", "INTEGER NOT NULL DEFAULT 0" }, { "servers", "avgSessionMin", "REAL NOT NULL DEFAULT 0" },
            { "subscriptions", "name", "TEXT NOT NULL DEFAULT ''" }, { "subscriptions", "url", "TEXT NOT NULL DEFAULT ''" },
            { "subscriptions", "totalTrafficBytes", "INTEGER NOT NULL DEFAULT 0" }, { "subscriptions", "usedTrafficBytes", "INTEGER NOT NULL DEFAULT 0" },
            { "subscriptions", "expiryTimestamp", "INTEGER NOT NULL DEFAULT 0" }, { "subscriptions", "serverCount", "INTEGER NOT NULL DEFAULT 0" },
            { "subscriptions", "remark", "TEXT NOT NULL DEFAULT ''" }, { "subscriptions", "supportUrl", "TEXT NOT NULL DEFAULT ''" },
            { "subscriptions", "lastUpdated", "INTEGER NOT NULL DEFAULT 0" }, { "subscriptions", "addedAt", "INTEGER NOT NULL DEFAULT 0" },
            { "subscriptions", "isPinned", "INTEGER NOT NULL DEFAULT 0" }, { "subscriptions", "pinnedAt", "INTEGER NOT NULL DEFAULT 0" },
            { "subscriptions", "hideServerSettings", "INTEGER NOT NULL DEFAULT 0" }, { "subscriptions", "encrypted", "INTEGER NOT NULL DEFAULT 0" },
            { "subscriptions", "allowInsecure", "INTEGER NOT NULL DEFAULT 0" },
            { "traffic_records", "downloadBytes", "INTEGER NOT NULL DEFAULT 0" }, { "traffic_records", "uploadBytes", "INTEGER NOT NULL DEFAULT 0" },
    };

    /**
     * Step n yields the hop from version n+1 to n+2, so step 0 covers 1 to 2 and step 5 covers 6
     * to 7. One instance per step from 0 upward gives consecutive hops.
     */
    public AppDatabaseMigration(int step) {
        super(step + 1, step + 2);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        // Only the key column first; the others come from COLUMNS below.
        db.execSQL("CREATE TABLE IF NOT EXISTS `servers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // traffic_records is keyed by its text date rather than an autoincrement id, so date is
        // the one column created here and COLUMNS lists only its byte counters.
        db.execSQL("CREATE TABLE IF NOT EXISTS `traffic_records` (`date` TEXT NOT NULL, PRIMARY KEY(`date`))");
        // ADD COLUMN appends at the end of a table, so when a table starts with only its key, its
        // columns follow the order of COLUMNS.
        for (String[] column : COLUMNS) {
            if (!hasColumn(db, column[0], column[1])) {
                // SQLite needs a non-null default to add a NOT NULL column to a table that has
                // rows, and every entry gives one. Existing rows take that default, so an old
                // servers row gets port 443, ping -1 and congestionControl bbr.
                db.execSQL("ALTER TABLE `" + column[0] + "` ADD COLUMN `" + column[1] + "` " + column[2]);
            }
        }
    }

    private static boolean hasColumn(SupportSQLiteDatabase db, String table, String column) {
        Cursor cursor = db.query("PRAGMA table_info(`" + table + "`)");
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the result has no name
            // column, and the finally still closes the cursor.
            int name = cursor.getColumnIndexOrThrow("name");
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(name))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Runs on the early return true, on the final false and on any exception, so each of
            // the many per-column queries releases its cursor.
            cursor.close();
        }
    }
}
