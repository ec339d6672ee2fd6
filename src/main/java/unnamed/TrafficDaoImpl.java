/*
 * Stores per-day traffic totals in traffic_records and reads them back as lists. A day's row is
 * created by insertIfAbsent and then grown by addBytes, which only updates an existing row, so the
 * insert must come before the first addBytes for a date or the update matches nothing. Reads run
 * through QueryTask, either once per call (getSince) or as a Flow that reruns when the table
 * changes (getLast30Days). Writes run in a transaction through Room's coroutine executor and reuse
 * compiled statements.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cynotia.vpn.data.TrafficDao;
import com.cynotia.vpn.model.TrafficRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room-style access to the traffic_records table, in the form of ServerDaoImpl. Dates are
 * "yyyy-MM-dd" text, so comparing them as strings orders them by day.
 */
public final class TrafficDaoImpl implements TrafficDao {

    public final RoomDatabase database;
    public final EntityInsertionAdapter<TrafficRecord> insertIgnoreAdapter;
    /**
     * Compiled once and used only through write, which acquires it and always releases it; a call
     * made while it is in use gets its own statement from SharedSQLiteStatement.
     */
    public final SharedSQLiteStatement addBytesStatement;
    public final SharedSQLiteStatement deleteOlderStatement;

    public TrafficDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertIgnoreAdapter = new EntityInsertionAdapter<TrafficRecord>(database) {
            @Override
            protected String createQuery() {
                // An existing row for the date is left as it is.
                return "INSERT OR IGNORE INTO `traffic_records` (`date`,`downloadBytes`,`uploadBytes`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, TrafficRecord record) {
                statement.bindString(1, record.getDate());
                statement.bindLong(2, record.getDownloadBytes());
                statement.bindLong(3, record.getUploadBytes());
            }
        };
        this.addBytesStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Placeholders in the order of addBytes' parameters: uploadDelta, downloadDelta,
                // date.
                return "UPDATE traffic_records SET uploadBytes = uploadBytes + ?, downloadBytes = downloadBytes + ? WHERE date = ?";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Strictly less than, so a row whose date equals the cutoff is kept.
                return "DELETE FROM traffic_records WHERE date < ?";
            }
        };
    }

    /** Maps every row, looking the columns up by name once. */
    static List<TrafficRecord> readAll(Cursor cursor) {
        // Throws if a column is missing, so a schema mismatch stops the read instead of reading
        // the wrong column.
        int date = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        int downloadBytes = CursorUtil.getColumnIndexOrThrow(cursor, "downloadBytes");
        int uploadBytes = CursorUtil.getColumnIndexOrThrow(cursor, "uploadBytes");
        // Sized to the row count; a cursor with no rows gives an empty list, never null.
        List<TrafficRecord> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(new TrafficRecord(cursor.getString(date), cursor.getLong(downloadBytes), cursor.getLong(uploadBytes)));
        }
        return list;
    }

    /** A list query callable; a flow's query stays acquired until the callable is collected. */
    private final class QueryTask implements Callable<List<TrafficRecord>> {
        final RoomSQLiteQuery query;
        /**
         * True for a query owned by a Flow, which reruns the same task many times.
         */
        final boolean flow;

        QueryTask(RoomSQLiteQuery query, boolean flow) {
            this.query = query;
            this.flow = flow;
        }

        @Override
        public List<TrafficRecord> call() {
            Cursor cursor = DBUtil.query(database, this.query, false, null);
            try {
                return readAll(cursor);
            } finally {
                cursor.close();
                // A one-shot query runs once and is released straight away; a flow's query must
                // stay bound for every rerun.
                if (!this.flow) {
                    this.query.release();
                }
            }
        }

        @Override
        protected void finalize() {
            // The flow's query is released only once the task itself is garbage collected.
            if (this.flow) {
                this.query.release();
            }
        }
    }

    /** Runs an UPDATE/DELETE bound by binder in a transaction, then returns the statement. */
    private Object write(final SharedSQLiteStatement shared, final java.util.function.Consumer<SupportSQLiteStatement> binder, final Continuation continuation) {
        // True runs the work as a transaction on Room's coroutine executor.
        return CoroutinesRoom.execute(this.database, true, () -> {
            SupportSQLiteStatement statement = shared.acquire();
            try {
                binder.accept(statement);
                this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Without this, endTransaction rolls the change back.
                    this.database.setTransactionSuccessful();
                    // The count of changed rows is dropped; callers only see Unit.
                    return Unit.INSTANCE;
                } finally {
                    this.database.endTransaction();
                }
            } finally {
                // Released even when binding or execution throws, so the shared statement can be
                // handed out again.
                shared.release(statement);
            }
        }, continuation);
    }

    @Override
    public final Flow getLast30Days() {
        // The 30 latest days that have a row, newest first.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM traffic_records ORDER BY date DESC LIMIT 30", 0);
        // Room reruns the task whenever traffic_records changes and emits each new list.
        return CoroutinesRoom.createFlow(this.database, false, new String[] { "traffic_records" }, new QueryTask(query, true));
    }

    @Override
    public final Object getSince(final String fromDate, final Continuation continuation) {
        // Ascending, so the list starts at fromDate or the first later day with a row; a fromDate
        // after every row gives an empty list.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM traffic_records WHERE date >= ? ORDER BY date ASC", 1);
        query.bindString(1, fromDate);
        // The CancellationSignal lets cancelling the coroutine cancel the running query.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new QueryTask(query, false), continuation);
    }

    @Override
    public final Object insertIfAbsent(final TrafficRecord record, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, () -> {
            this.database.beginTransaction();
            try {
                // Because the insert is ignored when the date's row exists, calling this before
                // every addBytes leaves earlier counts intact.
                this.insertIgnoreAdapter.insert(record);
                this.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                this.database.endTransaction();
            }
        }, continuation);
    }

    @Override
    public final Object addBytes(final String date, final long uploadDelta, final long downloadDelta, final Continuation continuation) {
        // Adds to the stored counts: a row holding 100 up and 50 down holds 110 and 70 after
        // addBytes(date, 10, 20). A date with no row changes nothing and raises no error.
        return this.write(this.addBytesStatement, statement -> {
            statement.bindLong(1, uploadDelta);
            statement.bindLong(2, downloadDelta);
            // Bound last to fill the WHERE placeholder.
            statement.bindString(3, date);
        }, continuation);
    }

    @Override
    public final Object deleteOlderThan(final String cutoffDate, final Continuation continuation) {
        // Deletes every row dated before cutoffDate through the same transactional path as
        // addBytes.
        return this.write(this.deleteOlderStatement, statement -> statement.bindString(1, cutoffDate), continuation);
    }
}
