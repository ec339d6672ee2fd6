/*
 * Picks one of three shared statements by variant, binds the id as its only argument, runs the
 * statement and returns executeUpdate's result.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Write task keyed by one id: variant 0 selects the server, 1 counts a failure for it, and 2
 * deletes every server of the subscription with that id.
 */
public final class ServerIdTask implements Callable {
   public final ServerDaoImpl dao;
   public final long id;
   public final int variant;

   public ServerIdTask(ServerDaoImpl dao, long id, int variant) {
      this.dao = dao;
      this.id = id;
      this.variant = variant;
   }

   @Override
   public final Object call() {
      ServerStatement shared;
      switch (this.variant) {
         case 0:
            shared = this.dao.statementKind4;
            break;
         case 1:
            shared = this.dao.statementKind1;
            break;
         // Every variant other than 0 and 1 lands here, so a stray value such as 5 runs the
         // subscription-wide delete.
         default:
            shared = this.dao.statementKind2;
      }
      SupportSQLiteStatement statement = shared.acquire();
      // Whichever statement was chosen, the id is bound at placeholder 1 only.
      statement.bindLong(1, this.id);
      return shared.executeUpdate(this.dao.database, statement);
   }
}
