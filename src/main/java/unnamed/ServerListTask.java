/*
 * Inserts every server in list inside one transaction and returns the row ids the insert adapter
 * reports, in list order. If any insert throws, setTransactionSuccessful is skipped and
 * endTransaction in finally rolls every insert back.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Inserts a list of servers in one transaction and returns their new row ids in list order.
 * Variant 0 is the only one.
 */
public final class ServerListTask implements Callable {
   public final ServerDaoImpl dao;
   public final int variant;
   public final List list;

   public ServerListTask(ServerDaoImpl dao, int variant, List list) {
      this.dao = dao;
      this.variant = variant;
      this.list = list;
   }

   @Override
   public final Object call() {
      this.dao.database.beginTransaction();
      try {
         List ids = this.dao.insertAdapter.insertAndReturnIdsList(this.list);
         this.dao.database.setTransactionSuccessful();
         return ids;
      } finally {
         this.dao.database.endTransaction();
      }
   }
}
