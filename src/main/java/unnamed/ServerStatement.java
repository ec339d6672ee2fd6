/*
 * Supplies the SQL for ServerDaoImpl's reusable write statements and runs a bound one. Callers
 * acquire a statement, bind its placeholders in the order its SQL lists them, and pass it to
 * executeUpdate, which commits it in a transaction and hands it back through release.
 */
package unnamed;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

/**
 * The shared UPDATE/DELETE statements of ServerDaoImpl; kind picks the SQL. The kinds are created
 * in ServerDaoImpl in the order the DAO declares its methods.
 */
public final class ServerStatement extends SharedSQLiteStatement {
   /**
    * Fixed at construction, so an instance always compiles the same SQL.
    */
   public final int kind;

   public ServerStatement(RoomDatabase database, int kind) {
      super(database);
      this.kind = kind;
   }

   @Override
   public final String createQuery() {
      switch (this.kind) {
         case 0:
            // recordSuccess: the value is the connection's wall-clock time.
            return "UPDATE servers SET successCount = successCount + 1, lastConnectedAt = ? WHERE id = ?";
         case 1:
            return "UPDATE servers SET failCount = failCount + 1 WHERE id = ?";
         case 2:
            return "DELETE FROM servers WHERE subscriptionId = ?";
         case 3:
            return "UPDATE servers SET isSelected = 0";
         case 4:
            return "UPDATE servers SET isSelected = 1 WHERE id = ?";
         case 5:
            return "UPDATE servers SET ping = ? WHERE id = ?";
         // Placeholders 1 and 2 both take the new value and placeholder 3 takes the id. For
         // example, a stored 0 with 30 gives 30, and a later 10 then gives (30 + 10) / 2 = 20.
         case 6:
            // updateAvgSession: the first session sets the average, each later one moves it
            // halfway towards the new value.
            return "UPDATE servers SET avgSessionMin = CASE WHEN avgSessionMin <= 0 THEN ? ELSE (avgSessionMin + ?) / 2 END WHERE id = ?";
         // Every kind outside 0 to 6 gets the pin update, which ServerPinTask reaches through
         // statementKind7.
         default:
            return "UPDATE servers SET isPinned = ?, pinnedAt = ? WHERE id = ?";
      }
   }

   /**
    * Runs a statement bound by the caller in its own transaction, then hands it back to this
    * shared statement, as Room's generated write callables do.
    */
   public final Unit executeUpdate(RoomDatabase database, SupportSQLiteStatement statement) {
      try {
         // A failure inside rolls back, because endTransaction then runs without
         // setTransactionSuccessful. The outer finally releases the statement even when
         // beginTransaction itself throws.
         database.beginTransaction();
         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
         } finally {
            database.endTransaction();
         }
      } finally {
         this.release(statement);
      }
   }
}
