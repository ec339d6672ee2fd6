/*
 * Turns a Server into the bound arguments of one INSERT. Room takes the SQL from createQuery and
 * calls bind for each entity, which fills placeholders 1 to 41 in exactly the order of the column
 * list. Enum-like fields go through the DAO's converters, and booleans become integers.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cynotia.vpn.model.Server;

/**
 * Insert adapter for the servers table. Variant 0 is the only one: a plain insert in the
 * column order of ServerUpdateAdapter. An id of 0 becomes NULL through nullif, so SQLite assigns
 * the next AUTOINCREMENT id.
 */
public final class ServerInsertAdapter extends EntityInsertionAdapter {
   public final int variant;
   public final ServerDaoImpl converters;

   public ServerInsertAdapter(ServerDaoImpl converters, RoomDatabase database, int variant) {
      super(database);
      this.variant = variant;
      this.converters = converters;
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      // The cast expects Room to pass only Server entities; anything else throws
      // ClassCastException.
      Server server = (Server)entity;
      // An id of 0 is bound as is, and the nullif around placeholder 1 in the SQL turns it into
      // NULL. The id must therefore stay at placeholder 1.
      statement.bindLong(1, server.getId());
      statement.bindLong(2, server.getSubscriptionId());
      statement.bindString(3, server.getName());
      statement.bindString(4, server.getAddress());
      statement.bindLong(5, server.getPort());
      statement.bindString(6, server.getUuid());
      statement.bindLong(7, server.getAlterId());
      // Protocol, network and security are stored as the strings the DAO's converters produce.
      // Reading a row back needs the matching reverse conversion.
      statement.bindString(8, ServerDaoImpl.protocolToString(this.converters, server.getProtocol()));
      statement.bindString(9, ServerDaoImpl.networkToString(this.converters, server.getNetwork()));
      statement.bindString(10, ServerDaoImpl.securityToString(this.converters, server.getSecurity()));
      // Strings are bound with bindString, which rejects null on the framework SQLite, so every
      // string getter from here to the end must return a non-null value.
      statement.bindString(11, server.getSni());
      statement.bindString(12, server.getFingerprint());
      statement.bindString(13, server.getPublicKey());
      statement.bindString(14, server.getShortId());
      statement.bindString(15, server.getSpiderX());
      statement.bindString(16, server.getPath());
      statement.bindString(17, server.getHost());
      statement.bindString(18, server.getMethod());
      statement.bindString(19, server.getPassword());
      statement.bindString(20, server.getRawLink());
      statement.bindLong(21, server.getPing());
      // SQLite has no boolean type, so the flag is stored as 1 or 0; isPinned and allowInsecure
      // below follow the same rule.
      statement.bindLong(22, server.isSelected() ? 1L : 0L);
      statement.bindLong(23, server.getAddedAt());
      statement.bindLong(24, server.getSortIndex());
      statement.bindLong(25, server.isPinned() ? 1L : 0L);
      statement.bindLong(26, server.getPinnedAt());
      statement.bindString(27, server.getFlow());
      statement.bindString(28, server.getAlpn());
      statement.bindLong(29, server.getAllowInsecure() ? 1L : 0L);
      statement.bindString(30, server.getCertFingerprint());
      statement.bindString(31, server.getXhttpMode());
      statement.bindString(32, server.getXhttpExtra());
      statement.bindLong(33, server.getUploadMbps());
      statement.bindLong(34, server.getDownloadMbps());
      statement.bindString(35, server.getObfuscation());
      statement.bindString(36, server.getObfsPassword());
      statement.bindString(37, server.getCongestionControl());
      statement.bindLong(38, server.getSuccessCount());
      statement.bindLong(39, server.getFailCount());
      statement.bindLong(40, server.getLastConnectedAt());
      // avgSessionMin is the only floating column; it is bound as REAL at the last placeholder,
      // 41.
      statement.bindDouble(41, server.getAvgSessionMin());
   }

   /**
    * The 41 placeholders pair one to one with the 41 listed columns, so placeholder 22 is
    * isSelected. A new column must be added to the list, to VALUES and to bind at the same
    * position. With OR ABORT, an insert whose nonzero id already exists fails with a constraint
    * error instead of replacing the row.
    */
   @Override
   public final String createQuery() {
      // OR ABORT is Room's default conflict strategy.
      return "INSERT OR ABORT INTO `servers` (`id`,`subscriptionId`,`name`,`address`,`port`,`uuid`,`alterId`,`protocol`,`network`,`security`,`sni`,`fingerprint`,`publicKey`,`shortId`,`spiderX`,`path`,`host`,`method`,`password`,`rawLink`,`ping`,`isSelected`,`addedAt`,`sortIndex`,`isPinned`,`pinnedAt`,`flow`,`alpn`,`allowInsecure`,`certFingerprint`,`xhttpMode`,`xhttpExtra`,`uploadMbps`,`downloadMbps`,`obfuscation`,`obfsPassword`,`congestionControl`,`successCount`,`failCount`,`lastConnectedAt`,`avgSessionMin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }
}
