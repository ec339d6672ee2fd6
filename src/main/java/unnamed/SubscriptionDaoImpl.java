/*
 * Implements SubscriptionDao over a Room database using four reusable SQL objects and one query
 * task class. Inserts, updates, deletes and pin changes go through write, which
 * CoroutinesRoom.execute runs as a transactional callable that commits only when its body returns.
 * Reads acquire a RoomSQLiteQuery, bind it and hand it to QueryTask, which maps every row with
 * readAll and returns either the list or its first element. getAllFlow gives one QueryTask to a
 * flow that reruns it whenever the subscriptions table changes.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cynotia.vpn.data.SubscriptionDao;
import com.cynotia.vpn.model.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room-style access to the subscriptions table, in the form of ServerDaoImpl: writes go to
 * CoroutinesRoom.execute in a transaction, one-shot reads outside one, and the list stream to
 * createFlow. Lists come pinned first (latest pin first), then in insertion order.
 */
public final class SubscriptionDaoImpl implements SubscriptionDao {

    /**
     * Every adapter, statement and query in this class is bound to this database.
     */
    public final RoomDatabase database;
    /**
     * Its SQL turns id 0 into NULL, so a new subscription with id 0 gets a generated id, and
     * insert returns that id.
     */
    public final EntityInsertionAdapter<Subscription> insertAdapter;
    /**
     * Matches rows by id alone; the other fields of the passed subscription are ignored.
     */
    public final EntityDeletionOrUpdateAdapter<Subscription> deleteAdapter;
    /**
     * Rewrites all 16 columns of the row whose id matches, taking every value from the passed
     * subscription.
     */
    public final EntityDeletionOrUpdateAdapter<Subscription> updateAdapter;
    /**
     * Compiled once and reused by updatePin, so every acquire must be paired with a release.
     */
    public final SharedSQLiteStatement pinStatement;

    public SubscriptionDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Subscription>(database) {
            @Override
            protected String createQuery() {
                // Any constraint conflict aborts the statement and throws, and write then rolls
                // the whole transaction back.
                return "INSERT OR ABORT INTO `subscriptions` (`id`,`name`,`url`,`totalTrafficBytes`,`usedTrafficBytes`,`expiryTimestamp`,`serverCount`,`remark`,`supportUrl`,`lastUpdated`,`addedAt`,`isPinned`,`pinnedAt`,`hideServerSettings`,`encrypted`,`allowInsecure`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Subscription sub) {
                // Same binding as the update, without its WHERE placeholder.
                bindColumns(statement, sub);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Subscription>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `subscriptions` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Subscription sub) {
                // An id with no matching row is not an error; the delete simply affects nothing.
                statement.bindLong(1, sub.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Subscription>(database) {
            @Override
            protected String createQuery() {
                // id appears both in SET and in WHERE, and both are bound from the same getId, so
                // the row keeps its id.
                return "UPDATE OR ABORT `subscriptions` SET `id` = ?,`name` = ?,`url` = ?,`totalTrafficBytes` = ?,`usedTrafficBytes` = ?,`expiryTimestamp` = ?,`serverCount` = ?,`remark` = ?,`supportUrl` = ?,`lastUpdated` = ?,`addedAt` = ?,`isPinned` = ?,`pinnedAt` = ?,`hideServerSettings` = ?,`encrypted` = ?,`allowInsecure` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Subscription sub) {
                bindColumns(statement, sub);
                // Placeholder 17 is the WHERE `id` = ?.
                statement.bindLong(17, sub.getId());
            }
        };
        // Touches only the two pin columns and leaves every other column as stored.
        this.pinStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE subscriptions SET isPinned = ?, pinnedAt = ? WHERE id = ?";
            }
        };
    }

    /** Binds the 16 columns in table order to placeholders 1 to 16. */
    static void bindColumns(SupportSQLiteStatement statement, Subscription sub) {
        // Placeholder numbers follow the column lists of both the insert and the update SQL, so
        // adding a column means renumbering here and in both strings.
        statement.bindLong(1, sub.getId());
        statement.bindString(2, sub.getName());
        statement.bindString(3, sub.getUrl());
        statement.bindLong(4, sub.getTotalTrafficBytes());
        statement.bindLong(5, sub.getUsedTrafficBytes());
        statement.bindLong(6, sub.getExpiryTimestamp());
        statement.bindLong(7, sub.getServerCount());
        statement.bindString(8, sub.getRemark());
        statement.bindString(9, sub.getSupportUrl());
        statement.bindLong(10, sub.getLastUpdated());
        statement.bindLong(11, sub.getAddedAt());
        // Booleans are stored as 1 or 0, and readAll reads any nonzero value back as true.
        statement.bindLong(12, sub.isPinned() ? 1L : 0L);
        statement.bindLong(13, sub.getPinnedAt());
        statement.bindLong(14, sub.getHideServerSettings() ? 1L : 0L);
        statement.bindLong(15, sub.getEncrypted() ? 1L : 0L);
        statement.bindLong(16, sub.getAllowInsecure() ? 1L : 0L);
    }

    /** Maps every row, looking the columns up by name once. */
    static List<Subscription> readAll(Cursor cursor) {
        // Each lookup throws if the cursor lacks that column, so a query selecting fewer columns
        // fails here before any row is read.
        int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        int url = CursorUtil.getColumnIndexOrThrow(cursor, "url");
        int totalTrafficBytes = CursorUtil.getColumnIndexOrThrow(cursor, "totalTrafficBytes");
        int usedTrafficBytes = CursorUtil.getColumnIndexOrThrow(cursor, "usedTrafficBytes");
        int expiryTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "expiryTimestamp");
        int serverCount = CursorUtil.getColumnIndexOrThrow(cursor, "serverCount");
        int remark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
        int supportUrl = CursorUtil.getColumnIndexOrThrow(cursor, "supportUrl");
        int lastUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "lastUpdated");
        int addedAt = CursorUtil.getColumnIndexOrThrow(cursor, "addedAt");
        int isPinned = CursorUtil.getColumnIndexOrThrow(cursor, "isPinned");
        int pinnedAt = CursorUtil.getColumnIndexOrThrow(cursor, "pinnedAt");
        int hideServerSettings = CursorUtil.getColumnIndexOrThrow(cursor, "hideServerSettings");
        int encrypted = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted");
        int allowInsecure = CursorUtil.getColumnIndexOrThrow(cursor, "allowInsecure");
        // getCount only sizes the list; an empty cursor yields an empty list.
        List<Subscription> list = new ArrayList<>(cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits every row exactly once.
        while (cursor.moveToNext()) {
            // Argument order must match Subscription's constructor, since the column names cannot
            // catch a swap of two values of the same type.
            list.add(new Subscription(cursor.getLong(id), cursor.getString(name), cursor.getString(url),
                    cursor.getLong(totalTrafficBytes), cursor.getLong(usedTrafficBytes), cursor.getLong(expiryTimestamp),
                    cursor.getInt(serverCount), cursor.getString(remark), cursor.getString(supportUrl),
                    cursor.getLong(lastUpdated), cursor.getLong(addedAt), cursor.getInt(isPinned) != 0,
                    cursor.getLong(pinnedAt), cursor.getInt(hideServerSettings) != 0, cursor.getInt(encrypted) != 0,
                    cursor.getInt(allowInsecure) != 0));
        }
        return list;
    }

    /** A query callable; a flow's query stays acquired until the callable is collected. */
    private final class QueryTask implements Callable<Object> {
        /**
         * Bound by the caller before the task is built.
         */
        final RoomSQLiteQuery query;
        /**
         * True for getById, which wants one object or null rather than a list.
         */
        final boolean single;
        /**
         * True only for getAllFlow, whose task runs again after every change and so must keep its
         * query bound.
         */
        final boolean flow;

        QueryTask(RoomSQLiteQuery query, boolean single, boolean flow) {
            this.query = query;
            this.single = single;
            this.flow = flow;
        }

        @Override
        public Object call() {
            // false means the database file is not copied first, and null means this read gets no
            // cancellation signal.
            Cursor cursor = DBUtil.query(database, this.query, false, null);
            try {
                List<Subscription> list = readAll(cursor);
                if (this.single) {
                    // getById for an id with no row therefore returns null here.
                    return list.isEmpty() ? null : list.get(0);
                }
                return list;
            } finally {
                // The cursor closes on every path, including when mapping a row fails.
                cursor.close();
                // A one-shot query goes back to Room's pool right after its only run.
                if (!this.flow) {
                    this.query.release();
                }
            }
        }

        @Override
        protected void finalize() {
            // At this point only a flow's query is still held, because one-shot queries were
            // already released in call.
            if (this.flow) {
                this.query.release();
            }
        }
    }

    /**
     * Callers pass only the body. Beginning the transaction, marking it successful and ending it
     * all happen here, and true tells CoroutinesRoom the work is transactional.
     */
    private Object write(Callable<Object> body, Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, () -> {
            this.database.beginTransaction();
            try {
                // An exception from the body skips setTransactionSuccessful, so endTransaction
                // rolls the body's writes back and the exception reaches the caller.
                Object result = body.call();
                this.database.setTransactionSuccessful();
                return result;
            } finally {
                this.database.endTransaction();
            }
        }, continuation);
    }

    @Override
    public final Flow getAllFlow() {
        // For example, id 1 unpinned, id 2 pinned at 100 and id 3 pinned at 200 come out in the
        // order 3, 2, 1.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subscriptions ORDER BY isPinned DESC, pinnedAt DESC, id ASC", 0);
        // Room watches the listed table, so any write to subscriptions makes the flow rerun the
        // same task.
        return CoroutinesRoom.createFlow(this.database, false, new String[] { "subscriptions" }, new QueryTask(query, false, true));
    }

    @Override
    public final Object getAllOnce(final Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subscriptions ORDER BY isPinned DESC, pinnedAt DESC, id ASC", 0);
        // false runs the read outside a transaction. The result is the full ordered list, which
        // may be empty.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new QueryTask(query, false, false), continuation);
    }

    @Override
    public final Object getById(final long n, final Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subscriptions WHERE id = ? LIMIT 1", 1);
        query.bindLong(1, n);
        // LIMIT 1 together with single set to true yields a Subscription, or null when no row has
        // that id.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new QueryTask(query, true, false), continuation);
    }

    @Override
    public final Object getByUrl(final String s, final Continuation continuation) {
        // Lowest id first, so "the first" of several with one URL is the one Dedupe keeps.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subscriptions WHERE url = ? ORDER BY id ASC", 1);
        query.bindString(1, s);
        // Returns every match as a list, which is empty when no row has that URL.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new QueryTask(query, false, false), continuation);
    }

    @Override
    public final Object insert(final Subscription sub, final Continuation continuation) {
        // Boxed to Long because the callable returns Object; the value is the new row's id.
        return this.write(() -> Long.valueOf(this.insertAdapter.insertAndReturnId(sub)), continuation);
    }

    @Override
    public final Object update(final Subscription sub, final Continuation continuation) {
        return this.write(() -> {
            // handle's affected-row count is discarded, so an id with no row updates nothing and
            // the call still returns Unit.
            this.updateAdapter.handle(sub);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final Object delete(final Subscription sub, final Continuation continuation) {
        return this.write(() -> {
            this.deleteAdapter.handle(sub);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final Object updatePin(final long n, final boolean b, final long n2, final Continuation continuation) {
        // Parameters arrive as id, flag and time but are bound as flag, time and id to match the
        // SQL placeholders.
        return this.write(() -> {
            SupportSQLiteStatement statement = this.pinStatement.acquire();
            try {
                statement.bindLong(1, b ? 1L : 0L);
                statement.bindLong(2, n2);
                statement.bindLong(3, n);
                statement.executeUpdateDelete();
                return Unit.INSTANCE;
            } finally {
                // Release runs even when the update throws, so the shared statement can be
                // acquired again.
                this.pinStatement.release(statement);
            }
        }, continuation);
    }
}
