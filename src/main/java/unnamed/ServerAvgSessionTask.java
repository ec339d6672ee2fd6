/*
 * Runs the DAO's shared statement kind 6 with the session length in minutes and the server id, and
 * returns executeUpdate's result.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/** Folds one session length, in minutes, into the server's average. */
public final class ServerAvgSessionTask implements Callable {
   public final ServerDaoImpl dao;
   public final float minutes;
   public final long id;

   public ServerAvgSessionTask(ServerDaoImpl dao, float minutes, long id) {
      this.dao = dao;
      this.minutes = minutes;
      this.id = id;
   }

   @Override
   public final Object call() {
      ServerStatement shared = this.dao.statementKind6;
      SupportSQLiteStatement statement = shared.acquire();
      // The value fills both placeholders of the CASE.
      statement.bindDouble(1, this.minutes);
      statement.bindDouble(2, this.minutes);
      // The id goes to placeholder 3, after both minutes values. The float is widened to double
      // for binding, so 12.5f binds as 12.5.
      statement.bindLong(3, this.id);
      return shared.executeUpdate(this.dao.database, statement);
   }
}
