/*
 * Binds Server entities to one of two Room statements on the servers table, chosen by variant.
 * Variant 0 deletes a row by id, and any other value rewrites every column of the row with that
 * id. createQuery supplies the SQL, and bind fills its ? placeholders through bindValues. The
 * protocol, network and security values are turned into strings by the ServerDaoImpl helpers.
 * Placeholder indexes in bindValues must stay in step with the column order in createQuery.
 */
package unnamed;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cynotia.vpn.model.Protocol;
import com.cynotia.vpn.model.Server;

public final class ServerUpdateAdapter extends EntityDeletionOrUpdateAdapter {
   /**
    * Fixed per instance; selects both the SQL text and which placeholders bindValues fills.
    */
   public final int variant;
   /**
    * Passed to the static ServerDaoImpl conversion helpers for the protocol, network and security
    * columns.
    */
   public final ServerDaoImpl converters;

   public ServerUpdateAdapter(ServerDaoImpl converters, RoomDatabase database, int variant) {
      super(database);
      this.variant = variant;
      this.converters = converters;
   }

   /**
    * Placeholders are 1-based; the update fills 42 of them, the 41 SET columns followed by the id
    * again for WHERE.
    */
   public final void bindValues(SupportSQLiteStatement statement, Server server) {
      String value;
      switch (this.variant) {
         case 0:
            // The delete statement has a single placeholder, the id in its WHERE clause.
            statement.bindLong(1, server.getId());
            break;
         default:
            statement.bindLong(1, server.getId());
            statement.bindLong(2, server.getSubscriptionId());
            value = server.getName();
            // Nullable text columns get bindNull instead of bindString, so a null field is stored
            // as SQL NULL.
            if (value == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, value);
            }

            value = server.getAddress();
            if (value == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value);
            }

            statement.bindLong(5, server.getPort());
            value = server.getUuid();
            if (value == null) {
               statement.bindNull(6);
            } else {
               statement.bindString(6, value);
            }

            statement.bindLong(7, server.getAlterId());
            Protocol protocol = server.getProtocol();
            ServerDaoImpl converters = this.converters;
            // Unlike the nullable text columns, these three always go through bindString and never
            // through bindNull.
            statement.bindString(8, ServerDaoImpl.protocolToString(converters, protocol));
            statement.bindString(9, ServerDaoImpl.networkToString(converters, server.getNetwork()));
            statement.bindString(10, ServerDaoImpl.securityToString(converters, server.getSecurity()));
            value = server.getSni();
            if (value == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, value);
            }

            value = server.getFingerprint();
            if (value == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, value);
            }

            value = server.getPublicKey();
            if (value == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, value);
            }

            value = server.getShortId();
            if (value == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, value);
            }

            value = server.getSpiderX();
            if (value == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, value);
            }

            value = server.getPath();
            if (value == null) {
               statement.bindNull(16);
            } else {
               statement.bindString(16, value);
            }

            value = server.getHost();
            if (value == null) {
               statement.bindNull(17);
            } else {
               statement.bindString(17, value);
            }

            value = server.getMethod();
            if (value == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, value);
            }

            value = server.getPassword();
            if (value == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, value);
            }

            value = server.getRawLink();
            if (value == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, value);
            }

            statement.bindLong(21, server.getPing());
            // Booleans are stored as integers, 1 for true and 0 for false.
            statement.bindLong(22, server.isSelected() ? 1L : 0L);
            statement.bindLong(23, server.getAddedAt());
            statement.bindLong(24, server.getSortIndex());
            statement.bindLong(25, server.isPinned() ? 1L : 0L);
            statement.bindLong(26, server.getPinnedAt());
            value = server.getFlow();
            if (value == null) {
               statement.bindNull(27);
            } else {
               statement.bindString(27, value);
            }

            value = server.getAlpn();
            if (value == null) {
               statement.bindNull(28);
            } else {
               statement.bindString(28, value);
            }

            statement.bindLong(29, server.getAllowInsecure() ? 1L : 0L);
            value = server.getCertFingerprint();
            if (value == null) {
               statement.bindNull(30);
            } else {
               statement.bindString(30, value);
            }

            value = server.getXhttpMode();
            if (value == null) {
               statement.bindNull(31);
            } else {
               statement.bindString(31, value);
            }

            value = server.getXhttpExtra();
            if (value == null) {
               statement.bindNull(32);
            } else {
               statement.bindString(32, value);
            }

            statement.bindLong(33, server.getUploadMbps());
            statement.bindLong(34, server.getDownloadMbps());
            value = server.getObfuscation();
            if (value == null) {
               statement.bindNull(35);
            } else {
               statement.bindString(35, value);
            }

            value = server.getObfsPassword();
            if (value == null) {
               statement.bindNull(36);
            } else {
               statement.bindString(36, value);
            }

            value = server.getCongestionControl();
            if (value == null) {
               statement.bindNull(37);
            } else {
               statement.bindString(37, value);
            }

            statement.bindLong(38, server.getSuccessCount());
            statement.bindLong(39, server.getFailCount());
            statement.bindLong(40, server.getLastConnectedAt());
            // The only real-valued column, bound as a double.
            statement.bindDouble(41, server.getAvgSessionMin());
            // The same id fills the WHERE placeholder, so the row is found by its id and the SET
            // id = ? leaves the id unchanged.
            statement.bindLong(42, server.getId());
      }

   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      int variant = this.variant;
      Server server;
      switch (variant) {
         case 0:
            server = (Server)entity;
            this.bindValues(statement, server);
            break;
         default:
            server = (Server)entity;
            this.bindValues(statement, server);
      }

   }

   @Override
   public final String createQuery() {
      String query;
      switch (this.variant) {
         case 0:
            // Matches on id alone, so the entity's other fields play no part in a delete.
            query = "DELETE FROM `servers` WHERE `id` = ?";
            break;
         default:
            // OR ABORT makes SQLite abort this statement on a constraint violation and undo its
            // changes. To add a column, put it here and in bindValues at the same position, and
            // move the WHERE id index past it.
            query = "UPDATE OR ABORT `servers` SET `id` = ?,`subscriptionId` = ?,`name` = ?,`address` = ?,`port` = ?,`uuid` = ?,`alterId` = ?,`protocol` = ?,`network` = ?,`security` = ?,`sni` = ?,`fingerprint` = ?,`publicKey` = ?,`shortId` = ?,`spiderX` = ?,`path` = ?,`host` = ?,`method` = ?,`password` = ?,`rawLink` = ?,`ping` = ?,`isSelected` = ?,`addedAt` = ?,`sortIndex` = ?,`isPinned` = ?,`pinnedAt` = ?,`flow` = ?,`alpn` = ?,`allowInsecure` = ?,`certFingerprint` = ?,`xhttpMode` = ?,`xhttpExtra` = ?,`uploadMbps` = ?,`downloadMbps` = ?,`obfuscation` = ?,`obfsPassword` = ?,`congestionControl` = ?,`successCount` = ?,`failCount` = ?,`lastConnectedAt` = ?,`avgSessionMin` = ? WHERE `id` = ?";
      }

      return query;
   }
}
