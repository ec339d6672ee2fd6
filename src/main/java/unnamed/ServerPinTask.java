/*
 * Sets one server's isPinned and pinnedAt through ServerDaoImpl's shared statementKind7, whose
 * kind falls to ServerStatement's default pin UPDATE. call binds the three placeholders in SQL
 * order: the flag as 1 or 0, then pinnedAt, then id. executeUpdate then commits the statement and
 * releases it.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/** Stores a server's pinned flag together with pinnedAt. Variant 0 is the only one. */
public final class ServerPinTask implements Callable {
   public final ServerDaoImpl dao;
   public final boolean pinned;
   public final long pinnedAt;
   public final long id;
   public final int variant;

   public ServerPinTask(ServerDaoImpl dao, boolean pinned, long pinnedAt, long id, int variant) {
      this.dao = dao;
      this.pinned = pinned;
      this.pinnedAt = pinnedAt;
      this.id = id;
      this.variant = variant;
   }

   @Override
   public final Object call() {
      ServerStatement shared = this.dao.statementKind7;
      SupportSQLiteStatement statement = shared.acquire();
      statement.bindLong(1, this.pinned ? 1L : 0L);
      statement.bindLong(2, this.pinnedAt);
      statement.bindLong(3, this.id);
      return shared.executeUpdate(this.dao.database, statement);
   }
}
