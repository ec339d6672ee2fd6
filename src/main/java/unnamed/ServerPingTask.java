/*
 * Binds value and id into one of two shared ServerStatement updates and runs it through
 * executeUpdate, which commits the update and releases the statement.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Writes one long value for a server: variant 0 stores it as the ping, 1 counts a success and
 * stores it as lastConnectedAt.
 */
public final class ServerPingTask implements Callable {
   public final ServerDaoImpl dao;
   public final long value;
   public final long id;
   public final int variant;

   public ServerPingTask(ServerDaoImpl dao, long value, long id, int variant) {
      this.dao = dao;
      this.value = value;
      this.id = id;
      this.variant = variant;
   }

   @Override
   public final Object call() {
      // Any variant other than 0 takes statementKind0. Both SQL strings take the value first and
      // the id second, so one binding order serves both.
      ServerStatement shared = this.variant == 0 ? this.dao.statementKind5 : this.dao.statementKind0;
      SupportSQLiteStatement statement = shared.acquire();
      statement.bindLong(1, this.value);
      statement.bindLong(2, this.id);
      return shared.executeUpdate(this.dao.database, statement);
   }
}
