/*
 * Performs one insert, delete or update of a Server inside a database transaction and returns
 * either the new row id or Unit.
 */
package unnamed;

import com.cynotia.vpn.model.Server;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Write task for one whole server: variant 0 inserts it and returns the new row id, 1 deletes it
 * and 2 updates it, both by id.
 */
public final class ServerEntityTask implements Callable {
   public final ServerDaoImpl dao;
   public final Server server;
   public final int variant;

   public ServerEntityTask(ServerDaoImpl dao, Server server, int variant) {
      this.dao = dao;
      this.server = server;
      this.variant = variant;
   }

   @Override
   public final Object call() {
      this.dao.database.beginTransaction();
      try {
         Object result;
         switch (this.variant) {
            case 0:
               // The long row id is boxed, because the Callable returns an Object.
               result = Long.valueOf(this.dao.insertAdapter.insertAndReturnId(this.server));
               break;
            case 1:
               this.dao.deleteAdapter.handle(this.server);
               result = Unit.INSTANCE;
               break;
            // Any variant other than 0 and 1 lands here, so an unexpected value updates rather
            // than fails.
            default:
               this.dao.updateAdapter.handle(this.server);
               result = Unit.INSTANCE;
         }
         // This is reached only when the write did not throw. endTransaction then commits; if the
         // write threw, it rolls back instead and the exception propagates.
         this.dao.database.setTransactionSuccessful();
         return result;
      } finally {
         this.dao.database.endTransaction();
      }
   }
}
