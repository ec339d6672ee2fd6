/*
 * Runs the DAO's shared statement kind 3, which takes no bindings, and returns executeUpdate's
 * result. The write happens when the Callable is called, not when it is built.
 */
package unnamed;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Write task without arguments. Variant 2, the only one the DAO uses, clears the selection flag
 * on every server.
 */
public final class ServerDaoTask implements Callable {
   public final int variant;
   public final ServerDaoImpl dao;

   public ServerDaoTask(int variant, ServerDaoImpl dao) {
      this.variant = variant;
      this.dao = dao;
   }

   @Override
   public final Object call() {
      SupportSQLiteStatement statement = this.dao.statementKind3.acquire();
      return this.dao.statementKind3.executeUpdate(this.dao.database, statement);
   }
}
