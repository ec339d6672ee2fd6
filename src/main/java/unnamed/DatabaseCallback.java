/*
 * Abstract database lifecycle callback that carries a schema version. Subclasses implement the
 * create, open and upgrade hooks on a SupportSQLiteDatabase, and a static helper deletes a
 * database file by path.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public abstract class DatabaseCallback {
    public final int version;

    public DatabaseCallback(int version) {
        this.version = version;
    }

    /**
     * Any exception thrown by the delete is swallowed, so a caller cannot tell whether the file
     * was removed.
     */
    public static void deleteDatabaseFile(String s) {
        // In-memory databases have no file to delete.
        if(!kotlin.text.StringsKt.equals(s, ":memory:", true)) {
            // trim() drops every leading and trailing char up to ' '
            if(s.trim().length() == 0) {
                // A blank path names no file, so the method returns without touching the file
                // system.
                return;
            }
            try {
                SQLiteDatabase.deleteDatabase(new File(s));
            }
            catch(Exception ignored) {
            }
        }
    }

    public abstract void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db);

    public abstract void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db);

    public abstract void onUpgrade(androidx.sqlite.db.SupportSQLiteDatabase db, int oldVersion, int newVersion);
}
