/*
 * SQLite cursor factory with two behaviours picked by mode. Mode 0 binds a SupportSQLiteQuery's
 * arguments onto the compiled query and returns a plain SQLiteCursor. Any other mode hands all
 * four arguments to a Kotlin function and returns its result as the Cursor.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class CursorFactoryAdapter implements SQLiteDatabase.CursorFactory {
    public final int mode;
    /**
     * Type depends on mode: a SupportSQLiteQuery for 0, a Function4 otherwise; a mismatch fails
     * with ClassCastException in newCursor.
     */
    public final Object delegate;

    public CursorFactoryAdapter(int mode, Object delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final Cursor newCursor(
            SQLiteDatabase db,
            SQLiteCursorDriver driver,
            String editTable,
            SQLiteQuery query
    ) {
        switch (mode) {
            case 0: {
                androidx.sqlite.db.SupportSQLiteQuery callback = (androidx.sqlite.db.SupportSQLiteQuery) delegate;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callback, "$query");
                kotlin.jvm.internal.Intrinsics.checkNotNull(query);
                // Arguments are bound onto the compiled query before the cursor over it is
                // created.
                callback.bindTo(new androidx.sqlite.db.framework.FrameworkSQLiteProgram(query));
                return new SQLiteCursor(driver, editTable, query);
            }
            default: {
                kotlin.jvm.functions.Function4 function = (kotlin.jvm.functions.Function4) delegate;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function, "$tmp0");
                return (Cursor) function.invoke(
                        db,
                        driver,
                        editTable,
                        query
                );
            }
        }
    }
}
