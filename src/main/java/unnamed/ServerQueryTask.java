/*
 * Runs one prepared Room statement against the DAO's database and turns the result into a list of
 * Server objects, a single Server, or a single Integer, with taskType choosing the shape. call
 * dispatches type 0 to loadAllServers, types 1 and 2 to loadServers, types 3 through 7 to
 * loadServer, and any other value to an inline read of the first column of the first row. Every
 * mapping path opens a cursor with DBUtil.query and resolves the 41 column positions by name once.
 * It then reads text columns behind isNull checks, turns integer flags into booleans, and converts
 * protocol, network and security text through ServerDaoImpl's static converters. Each path closes
 * its cursor in a finally block. Types 0 and 1 leave the statement acquired for finalize, while
 * every other type releases it at the end of its own call, so each instance serves a single call.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.cynotia.vpn.model.Network;
import com.cynotia.vpn.model.Protocol;
import com.cynotia.vpn.model.Security;
import com.cynotia.vpn.model.Server;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable, so call returns Object and the caller casts by taskType. Types 0, 1
 * and 2 give an ArrayList of Server that may be empty but is never null. Types 3 to 7 give a
 * Server or null, and every other type gives an Integer or null.
 */
public final class ServerQueryTask implements Callable {
    /**
     * Set once at construction and read by call, loadServer, loadServers and finalize. The same
     * value decides both the result shape and whether the statement is released during the call or
     * later in finalize.
     */
    public final int taskType;
    /**
     * Supplies the RoomDatabase through its database field for every query. It is also passed as
     * the first argument to stringToProtocol, stringToNetwork and stringToSecurity whenever a row
     * is mapped.
     */
    public final ServerDaoImpl dao;
    /**
     * The bound statement run by whichever path taskType selects. RoomSQLiteQuery instances come
     * from Room's shared pool, and release hands this one back, so nothing may read it after its
     * release point.
     */
    public final RoomSQLiteQuery query;

    /**
     * Stores the three references without checks; note the parameter order dao, query, taskType
     * differs from the field order. A null dao only fails later, when a path dereferences
     * this.dao.database and throws NullPointerException.
     */
    public ServerQueryTask(ServerDaoImpl dao, RoomSQLiteQuery query , int taskType){
        this.taskType = taskType;
        this.dao = dao;
        this.query = query;
    }
    @Override
    public final Object call() {
        // The dispatch is two-level: call picks loadServer or loadServers, and those methods
        // switch on the same taskType again to pick the exact branch. For example, taskType 4 goes
        // to loadServer, whose case 4 calls readFirstServerAlt.
        switch(this.taskType) {
            case 0:
                // Type 0 maps every row into a list; loadAllServers closes its cursor but leaves
                // the statement acquired.
                return this.loadAllServers();
            case 1:
                // Types 1 and 2 produce the same list from loadServers and differ only in release
                // timing: type 1 keeps the statement until finalize, type 2 releases it before
                // returning.
                return this.loadServers();
            case 2:
                return this.loadServers();
            case 3:
                // Types 3 through 7 all map only the first row through loadServer. Each of the
                // five branches reads the same 41 columns into the same constructor order and
                // returns null when the query yields no row.
                return this.loadServer();
            case 4:
                return this.loadServer();
            case 5:
                return this.loadServer();
            case 6:
                return this.loadServer();
            case 7:
                return this.loadServer();
            // Reached by every value outside 0 to 7, negative numbers included, so any unknown
            // type silently becomes an integer read rather than an error.
            default:
                // Single integer from the first column of the first row.
                ServerDaoImpl dao = this.dao;
                RoomSQLiteQuery roomSQLiteQuery = this.query;
                RoomDatabase roomDatabase = dao.database;
                // From this call on, the finally block owns cleanup, so the cursor is closed and
                // the statement released even on the two early null returns below.
                android.database.Cursor query = DBUtil.query(roomDatabase, roomSQLiteQuery, false);
                // Column position 0, used both for the null test and for the read, so the
                // statement's first selected column is the one that counts.
                int n = 0;
                try {
                    // moveToFirst returns false for an empty result set, and the method then
                    // answers null rather than 0. An empty result can therefore be told apart from
                    // a row holding zero.
                    boolean bol2 = query.moveToFirst();
                    if (!bol2) {

                        return null;
                    }
                    // A row that exists but whose first column is SQL NULL also yields null.
                    // Callers therefore see the same null for no row and for a NULL value.
                    if (query.isNull(n)) {

                        return null;
                    }

                    // Only the first row's first column is read; any further rows or columns are
                    // ignored. For example, a first row holding 5 returns Integer.valueOf(5).
                    int n2 = query.getInt(n);
                    return Integer.valueOf(n2);
                }
                finally {
                    // The return value is computed before this finally runs, so the Integer
                    // already holds its value when the cursor is closed.
                    query.close();
                    // Released here, during the call, so finalize for these types reaches only its
                    // super.finalize branch.
                    roomSQLiteQuery.release();
                }
        }
    }
    /**
     * Maps at most one row into a Server. call reaches it only with types 3 to 7, but it is
     * public, so calling it directly with any other type falls into the default reader. Every
     * branch closes the cursor and releases the statement before returning.
     */
    public final Server loadServer(){
        Cursor cursor;
        switch(this.taskType) {
            case 3:
                // Types 3, 4 and 5 delegate to private readers whose bodies match the inline case
                // 6 and default branches line for line. Changing the Server column mapping means
                // editing all five single-row copies plus the three list copies below.
                return this.readFirstServer();
            case 4:
                return this.readFirstServerAlt();
            case 5:
                return this.readFirstServerLast();
            case 6:
                // Opens the cursor for type 6; the finally block at the end of this case closes it
                // and releases the statement on both the found and the empty outcome.
                cursor = DBUtil.query(this.dao.database, this.query, false);
                boolean booleanCursor0;
                boolean booleanCursor1;
                try {
                    // Each column name is resolved once through
                    // ComponentActivityBase.getColumnIndex, and the returned position is used for
                    // every read below. These 41 lookups correspond one to one with the 41
                    // constructor arguments.
                    int id = ComponentActivityBase.getColumnIndex(cursor, "id");
                    int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
                    int name = ComponentActivityBase.getColumnIndex(cursor, "name");
                    int address = ComponentActivityBase.getColumnIndex(cursor, "address");
                    int port = ComponentActivityBase.getColumnIndex(cursor, "port");
                    int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
                    int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
                    int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
                    int network = ComponentActivityBase.getColumnIndex(cursor, "network");
                    int security = ComponentActivityBase.getColumnIndex(cursor, "security");
                    int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
                    int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
                    int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
                    int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
                    int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
                    int path = ComponentActivityBase.getColumnIndex(cursor, "path");
                    int host = ComponentActivityBase.getColumnIndex(cursor, "host");
                    int method = ComponentActivityBase.getColumnIndex(cursor, "method");
                    int password = ComponentActivityBase.getColumnIndex(cursor, "password");
                    int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
                    int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
                    int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
                    int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
                    int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
                    int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
                    int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
                    int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
                    int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
                    int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
                    int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
                    int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
                    int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
                    int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
                    int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
                    int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
                    int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
                    int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
                    int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
                    int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
                    int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
                    int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");
                    Server server;
                    // Only the first row is mapped and any later rows are ignored. An empty result
                    // takes the else branch and returns null, and the finally block still runs.
                    if (cursor.moveToFirst()) {
                        // id and subscriptionId are read as long with no isNull guard, unlike the
                        // nullable text columns such as name and address.
                        long colCups = cursor.getLong(id);
                        long tmpCols = cursor.getLong(subscriptionId);
                        String colA = cursor.isNull(name) ? null : cursor.getString(name);
                        String colB = cursor.isNull(address) ? null : cursor.getString(address);
                        int colC = cursor.getInt(port);
                        String colD = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                        int colE = cursor.getInt(alterId);
                        ServerDaoImpl protocolDao = this.dao;
                        // No isNull check precedes the protocol read; the raw text goes straight
                        // to the DAO's converter, and the same holds for network and security
                        // below.
                        String colF = cursor.getString(protocol);
                        Protocol colG = ServerDaoImpl.stringToProtocol(protocolDao, colF);
                        ServerDaoImpl networkDao = this.dao;
                        String colH = cursor.getString(network);
                        Network colI = ServerDaoImpl.stringToNetwork(networkDao, colH);
                        ServerDaoImpl securityDao = this.dao;
                        String colJ = cursor.getString(security);
                        Security colK = ServerDaoImpl.stringToSecurity(securityDao, colJ);
                        String colL = cursor.isNull(sni) ? null : cursor.getString(sni);
                        String colM = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                        String colN = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                        String colO = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                        String colP = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                        String colQ = cursor.isNull(path) ? null : cursor.getString(path);
                        String colR = cursor.isNull(host) ? null : cursor.getString(host);
                        String colS = cursor.isNull(method) ? null : cursor.getString(method);
                        String colT = cursor.isNull(password) ? null : cursor.getString(password);
                        String colU = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                        long colV = cursor.getLong(ping);
                        int tmpInt = cursor.getInt(isSelected);
                        // Flags are stored as integers: 0 becomes false and any nonzero value,
                        // such as 1, becomes true.
                        booleanCursor0 = tmpInt != 0 ? true : false;
                        long colY = cursor.getLong(addedAt);
                        int colZ = cursor.getInt(sortIndex);
                        int colW = cursor.getInt(isPinned);
                        booleanCursor1 = colW != 0 ? true : false;
                        long colX1 = cursor.getLong(pinnedAt);
                        String colX2 = cursor.isNull(flow) ? null : cursor.getString(flow);
                        String colX3 = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                        // tmpInt is reused for allowInsecure because the isSelected value was
                        // already turned into booleanCursor0 and is not needed again.
                        tmpInt = cursor.getInt(allowInsecure);
                        boolean boolCursor2 = tmpInt != 0 ? true : false;
                        String colX4 = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                        String colX5 = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                        String colX6 = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                        int colX7 = cursor.getInt(uploadMbps);
                        int colX8 = cursor.getInt(downloadMbps);
                        String colX9 = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                        String colX10 = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                        String colX11 = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                        int colX12 = cursor.getInt(successCount);
                        int colX13 = cursor.getInt(failCount);
                        long colX14 = cursor.getLong(lastConnectedAt);
                        // avgSessionMin is read as a float and becomes the last constructor
                        // argument.
                        float eX = cursor.getFloat(avgSessionMin);
                         // The Server constructor is positional, with 41 arguments and many
                         // adjacent Strings, for example sni, fingerprint, publicKey and shortId.
                         // Swapping two of them still compiles but stores each value in the wrong
                         // field, so the order must match the column reads.
                         server = new Server(colCups, tmpCols, colA, colB, colC, colD, colE, colG, colI, colK, colL, colM, colN, colO, colP, colQ, colR, colS, colT, colU, colV, booleanCursor0, colY, colZ, booleanCursor1, colX1, colX2, colX3, boolCursor2, colX4, colX5, colX6, colX7, colX8, colX9, colX10, colX11, colX12, colX13, colX14, eX);


                    } else return null;
                    // Returning from inside try still runs the finally block, so the Server is
                    // fully built before the cursor closes.
                    return server;
                } finally {
                    // The cursor is closed before the statement is released, so no read can happen
                    // against a statement already back in the pool.
                    cursor.close();
                    this.query.release();
                }
            // Handles type 7 when called from call, and any other type when loadServer is called
            // directly.
            default:
                // Same cursor setup as case 6; this branch also releases the statement in its own
                // finally block.
                cursor = DBUtil.query(this.dao.database, this.query, false);
                try {
                    // Positions are resolved once before moving the cursor, so the row read below
                    // only indexes by position.
                    int id = ComponentActivityBase.getColumnIndex(cursor, "id");
                    int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
                    int name = ComponentActivityBase.getColumnIndex(cursor, "name");
                    int address = ComponentActivityBase.getColumnIndex(cursor, "address");
                    int port = ComponentActivityBase.getColumnIndex(cursor, "port");
                    int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
                    int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
                    int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
                    int network = ComponentActivityBase.getColumnIndex(cursor, "network");
                    int security = ComponentActivityBase.getColumnIndex(cursor, "security");
                    int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
                    int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
                    int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
                    int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
                    int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
                    int path = ComponentActivityBase.getColumnIndex(cursor, "path");
                    int host = ComponentActivityBase.getColumnIndex(cursor, "host");
                    int method = ComponentActivityBase.getColumnIndex(cursor, "method");
                    int password = ComponentActivityBase.getColumnIndex(cursor, "password");
                    int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
                    int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
                    int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
                    int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
                    int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
                    int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
                    int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
                    int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
                    int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
                    int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
                    int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
                    int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
                    int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
                    int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
                    int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
                    int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
                    int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
                    int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
                    int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
                    int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
                    int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
                    int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");
                    Server server;
                    // An empty result returns null through the else branch; a non-empty one maps
                    // only row 0.
                    if (cursor.moveToFirst()) {
                        long idAlt = cursor.getLong(id);
                        long subscId = cursor.getLong(subscriptionId);
                        String nameAlt = cursor.isNull(name) ? null : cursor.getString(name);
                        String addrAlt = cursor.isNull(address) ? null : cursor.getString(address);
                        int portAlt = cursor.getInt(port);
                        String uuidAlt = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                        int alterIdAlt = cursor.getInt(alterId);
                        // The three converters take this.dao directly instead of through locals,
                        // which gives the same calls with the same arguments as the other copies.
                        Protocol protoAlt = ServerDaoImpl.stringToProtocol(this.dao, cursor.getString(protocol));
                        Network networkAlt = ServerDaoImpl.stringToNetwork(this.dao, cursor.getString(network));
                        Security securityAlt = ServerDaoImpl.stringToSecurity(this.dao, cursor.getString(security));
                        String sniAlt = cursor.isNull(sni) ? null : cursor.getString(sni);
                        String fpAlt = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                        String pubKeyAlt = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                        String shortIdAlt = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                        String spiderXAlt = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                        String pathAlt = cursor.isNull(path) ? null : cursor.getString(path);
                        String hostAlt = cursor.isNull(host) ? null : cursor.getString(host);
                        String methodAlt = cursor.isNull(method) ? null : cursor.getString(method);
                        String passwdAlt = cursor.isNull(password) ? null : cursor.getString(password);
                        String rawLinkAlt = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                        long pingAlt = cursor.getLong(ping);
                        int isSelectedInt = cursor.getInt(isSelected);
                        // Comparing with 0 gives the boolean without a ternary: 1 becomes true and
                        // 0 becomes false.
                        boolean isSelectedAlt = isSelectedInt != 0;
                        long addedAtAlt = cursor.getLong(addedAt);
                        int sortIndexAlt = cursor.getInt(sortIndex);
                        int isPinnedInt = cursor.getInt(isPinned);
                        boolean isPinnedAlt = isPinnedInt != 0;
                        long pinnedAtAlt = cursor.getLong(pinnedAt);
                        String flowAlt = cursor.isNull(flow) ? null : cursor.getString(flow);
                        String alpnAlt = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                        int allowInsecureInt = cursor.getInt(allowInsecure);
                        // allowInsecure follows the same integer-to-boolean rule as isSelected and
                        // isPinned.
                        boolean allowInsecureAlt = allowInsecureInt != 0;
                        String certFpAlt = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                        String xhttpModeAlt = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                        String xhttpExtraAlt = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                        int uploadAlt = cursor.getInt(uploadMbps);
                        int downloadAlt = cursor.getInt(downloadMbps);
                        String obfAlt = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                        String obfPasswdAlt = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                        String ccAlt = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                        int scAlt = cursor.getInt(successCount);
                        int fcAlt = cursor.getInt(failCount);
                        long lastConnAlt = cursor.getLong(lastConnectedAt);
                        float avgSessionAlt = cursor.getFloat(avgSessionMin);
                         // Argument order here must match the field order of the Server
                         // constructor exactly, since the Strings in it are not type-checked
                         // against each other.
                         server = new Server(idAlt, subscId, nameAlt, addrAlt, portAlt, uuidAlt, alterIdAlt, protoAlt,
                                networkAlt, securityAlt, sniAlt, fpAlt, pubKeyAlt, shortIdAlt, spiderXAlt, pathAlt, hostAlt, methodAlt,
                                passwdAlt, rawLinkAlt, pingAlt, isSelectedAlt, addedAtAlt, sortIndexAlt, isPinnedAlt, pinnedAtAlt,
                                flowAlt, alpnAlt, allowInsecureAlt, certFpAlt, xhttpModeAlt, xhttpExtraAlt, uploadAlt, downloadAlt,
                                obfAlt, obfPasswdAlt, ccAlt, scAlt, fcAlt, lastConnAlt, avgSessionAlt);
                    } else return null;
                    // The finally block below runs after this return, closing the cursor and
                    // releasing the statement.
                    return server;
                } finally {
                    // Closing first, then releasing, keeps the cursor's lifetime inside the
                    // statement's acquired lifetime.
                    cursor.close();
                    this.query.release();
                }
        }
    }
    /**
     * Builds a list of Server from every row of the result. Type 0 delegates to loadAllServers and
     * type 1 maps rows without releasing the statement. Every other type maps rows and then
     * releases. The list is empty rather than null when the query returns no rows.
     */
    public final ArrayList loadServers(){
        Cursor cursor;
        switch(this.taskType) {
            case 0:
                // Delegates so type 0 gets the same mapping as when call reaches loadAllServers
                // directly; the statement is left for finalize.
                return this.loadAllServers();
            case 1:
                // Type 1 opens its cursor here; its finally block only closes the cursor, so the
                // statement remains acquired after this branch returns.
                cursor = DBUtil.query(this.dao.database, this.query, false);
                try {
                    // All 41 positions are looked up once outside the loop, so each row only reads
                    // values by index.
                    int id = ComponentActivityBase.getColumnIndex(cursor, "id");
                    int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
                    int name = ComponentActivityBase.getColumnIndex(cursor, "name");
                    int address = ComponentActivityBase.getColumnIndex(cursor, "address");
                    int port = ComponentActivityBase.getColumnIndex(cursor, "port");
                    int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
                    int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
                    int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
                    int network = ComponentActivityBase.getColumnIndex(cursor, "network");
                    int security = ComponentActivityBase.getColumnIndex(cursor, "security");
                    int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
                    int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
                    int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
                    int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
                    int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
                    int path = ComponentActivityBase.getColumnIndex(cursor, "path");
                    int host = ComponentActivityBase.getColumnIndex(cursor, "host");
                    int method = ComponentActivityBase.getColumnIndex(cursor, "method");
                    int password = ComponentActivityBase.getColumnIndex(cursor, "password");
                    int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
                    int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
                    int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
                    int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
                    int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
                    int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
                    int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
                    int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
                    int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
                    int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
                    int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
                    int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
                    int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
                    int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
                    int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
                    int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
                    int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
                    int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
                    int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
                    int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
                    int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
                    int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");

                    // getCount sizes the list up front. For example, 12 rows give capacity 12 and
                    // 12 adds with no growth, while 0 rows give an empty list that is still
                    // returned.
                    int count = cursor.getCount();
                    ArrayList serverList = new ArrayList(count);

                    Server server;
                    // A freshly opened cursor sits before the first row, so the first moveToNext
                    // lands on row 0. The loop stops when moveToNext returns false after the last
                    // row.
                    while (cursor.moveToNext()) {
                        long id0 = cursor.getLong(id);
                        long subscriptionId0 = cursor.getLong(subscriptionId);
                        String name0 = cursor.isNull(name) ? null : cursor.getString(name);
                        String address0 = cursor.isNull(address) ? null : cursor.getString(address);
                        int port0 = cursor.getInt(port);
                        String uuid0 = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                        int alterId0 = cursor.getInt(alterId);
                        // The DAO and the three converters are looked up again for every row; each
                        // row's protocol, network and security text is converted separately.
                        ServerDaoImpl protocolDao = this.dao;
                        String protocol0 = cursor.getString(protocol);
                        Protocol protocolEnum0 = ServerDaoImpl.stringToProtocol(protocolDao, protocol0);
                        ServerDaoImpl networkDao = this.dao;
                        String network0 = cursor.getString(network);
                        Network networkEnum0 = ServerDaoImpl.stringToNetwork(networkDao, network0);
                        ServerDaoImpl securityDao = this.dao;
                        String security0 = cursor.getString(security);
                        Security securityEnum0 = ServerDaoImpl.stringToSecurity(securityDao, security0);
                        String sni0 = cursor.isNull(sni) ? null : cursor.getString(sni);
                        String fingerprint0 = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                        String publicKey0 = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                        String shortId0 = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                        String spiderX0 = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                        String path0 = cursor.isNull(path) ? null : cursor.getString(path);
                        String host0 = cursor.isNull(host) ? null : cursor.getString(host);
                        String method0 = cursor.isNull(method) ? null : cursor.getString(method);
                        String password0 = cursor.isNull(password) ? null : cursor.getString(password);
                        String rawLink0 = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                        long ping0 = cursor.getLong(ping);
                        int isSelected0 = cursor.getInt(isSelected);
                        // isSelected, isPinned and allowInsecure all use the same rule: 0 becomes
                        // false, anything else true.
                        boolean isSelectedFlag = isSelected0 != 0 ? true : false;
                        long addedAt0 = cursor.getLong(addedAt);
                        int sortIndex0 = cursor.getInt(sortIndex);
                        int isPinned0 = cursor.getInt(isPinned);
                        boolean isPinnedFlag = isPinned0 != 0 ? true : false;
                        long pinnedAt0 = cursor.getLong(pinnedAt);
                        String flow0 = cursor.isNull(flow) ? null : cursor.getString(flow);
                        String alpn0 = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                        int allowInsecure0 = cursor.getInt(allowInsecure);
                        boolean boolValAllowInsecure = allowInsecure0 != 0 ? true : false;
                        String certFingerprint0 = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                        String xhttpMode0 = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                        String xhttpExtra0 = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                        int uploadMbps0 = cursor.getInt(uploadMbps);
                        int downloadMbps0 = cursor.getInt(downloadMbps);
                        String obfuscation0 = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                        String obfsPassword0 = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                        String congestionControl0 = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                        int successCount0 = cursor.getInt(successCount);
                        int failCount0 = cursor.getInt(failCount);
                        long lastConnectedAt0 = cursor.getLong(lastConnectedAt);
                        float avgSessionMin0 = cursor.getFloat(avgSessionMin);
                         // A new Server is built per row, so list order follows cursor order,
                         // which is whatever ordering the statement itself imposes.
                         server = new Server(id0, subscriptionId0, name0, address0, port0,
                                uuid0, alterId0, protocolEnum0, networkEnum0, securityEnum0, sni0, fingerprint0, publicKey0, shortId0,
                                spiderX0, path0, host0, method0, password0, rawLink0, ping0, isSelectedFlag, addedAt0, sortIndex0,
                                isPinnedFlag, pinnedAt0, flow0, alpn0, boolValAllowInsecure, certFingerprint0, xhttpMode0, xhttpExtra0,
                                uploadMbps0, downloadMbps0, obfuscation0, obfsPassword0, congestionControl0, successCount0, failCount0,
                                lastConnectedAt0, avgSessionMin0);
                        // Rows are appended in order; the list holds exactly as many entries as
                        // rows visited.
                        serverList.add(server);
                    }

                    // The alias points to the same list object; nothing is copied before
                    // returning.
                    ArrayList arrReconstructed = serverList;
                    return arrReconstructed;
                } finally {
                    // No release call here, unlike the default branch, so for type 1 the pooled
                    // statement stays out of the pool until finalize runs.
                    cursor.close();
                }
            // Handles type 2 from call, and any type other than 0 or 1 when loadServers is called
            // directly.
            default:
                // Same cursor setup as type 1, but this branch's finally block also releases the
                // statement.
                cursor = DBUtil.query(this.dao.database, this.query, false);
                try {
                    // The column lookups are identical to the other copies and must stay aligned
                    // with the reads inside the loop.
                    int id = ComponentActivityBase.getColumnIndex(cursor, "id");
                    int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
                    int name = ComponentActivityBase.getColumnIndex(cursor, "name");
                    int address = ComponentActivityBase.getColumnIndex(cursor, "address");
                    int port = ComponentActivityBase.getColumnIndex(cursor, "port");
                    int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
                    int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
                    int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
                    int network = ComponentActivityBase.getColumnIndex(cursor, "network");
                    int security = ComponentActivityBase.getColumnIndex(cursor, "security");
                    int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
                    int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
                    int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
                    int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
                    int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
                    int path = ComponentActivityBase.getColumnIndex(cursor, "path");
                    int host = ComponentActivityBase.getColumnIndex(cursor, "host");
                    int method = ComponentActivityBase.getColumnIndex(cursor, "method");
                    int password = ComponentActivityBase.getColumnIndex(cursor, "password");
                    int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
                    int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
                    int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
                    int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
                    int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
                    int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
                    int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
                    int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
                    int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
                    int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
                    int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
                    int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
                    int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
                    int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
                    int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
                    int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
                    int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
                    int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
                    int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
                    int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
                    int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
                    int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");

                    // Pre-sizing with getCount means an empty result yields a zero-capacity list
                    // that is still returned, never null.
                    int count = cursor.getCount();
                    ArrayList arrayList = new ArrayList(count);

                    // Visits every row from the first to the last; an empty result skips the loop
                    // entirely.
                    while (cursor.moveToNext()) {
                        long colId = cursor.getLong(id);
                        long colSubscriptionId = cursor.getLong(subscriptionId);
                        String nameVal = cursor.isNull(name) ? null : cursor.getString(name);
                        String addrVal = cursor.isNull(address) ? null : cursor.getString(address);
                        int portVal = cursor.getInt(port);
                        String uuidVal = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                        int alterVal = cursor.getInt(alterId);
                        String protoStr = cursor.getString(protocol);
                        // Each raw text is passed with this.dao to the matching static converter;
                        // no null check precedes the three reads.
                        Protocol protoEnum = ServerDaoImpl.stringToProtocol(this.dao, protoStr);
                        String netStr = cursor.getString(network);
                        Network netEnum = ServerDaoImpl.stringToNetwork(this.dao, netStr);
                        String secStr = cursor.getString(security);
                        Security secEnum = ServerDaoImpl.stringToSecurity(this.dao, secStr);
                        String sniVal = cursor.isNull(sni) ? null : cursor.getString(sni);
                        String fpVal = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                        String pubKeyVal = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                        String shortIdVal = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                        String spiderXVal = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                        String pathVal = cursor.isNull(path) ? null : cursor.getString(path);
                        String hostVal = cursor.isNull(host) ? null : cursor.getString(host);
                        String methodVal = cursor.isNull(method) ? null : cursor.getString(method);
                        String passwordVal = cursor.isNull(password) ? null : cursor.getString(password);
                        String rawLinkVal = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                        long pingVal = cursor.getLong(ping);
                        int isSelectedInt = cursor.getInt(isSelected);
                        // Nonzero stored values, for example 1, become true; 0 becomes false.
                        boolean isSelectedVal = isSelectedInt != 0;
                        long addedAtVal = cursor.getLong(addedAt);
                        int sortIndexVal = cursor.getInt(sortIndex);
                        int isPinnedInt = cursor.getInt(isPinned);
                        boolean isPinnedVal = isPinnedInt != 0;
                        long pinnedAtVal = cursor.getLong(pinnedAt);
                        String flowVal = cursor.isNull(flow) ? null : cursor.getString(flow);
                        String alpnVal = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                        int allowInsecureInt = cursor.getInt(allowInsecure);
                        boolean allowInsecureVal = allowInsecureInt != 0;
                        String certFpVal = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                        String xhttpModeVal = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                        String xhttpExtraVal = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                        int uploadVal = cursor.getInt(uploadMbps);
                        int downloadVal = cursor.getInt(downloadMbps);
                        String obfuscationVal = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                        String obfsPasswordVal = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                        String ccVal = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                        int successVal = cursor.getInt(successCount);
                        int failVal = cursor.getInt(failCount);
                        long lastConnVal = cursor.getLong(lastConnectedAt);
                        float avgSessionVal = cursor.getFloat(avgSessionMin);

                        // Positional constructor with 41 arguments, in the same order as the
                        // lookups above.
                        Server server = new Server(colId, colSubscriptionId, nameVal, addrVal, portVal, uuidVal, alterVal, protoEnum,
                                netEnum, secEnum, sniVal, fpVal, pubKeyVal, shortIdVal, spiderXVal, pathVal, hostVal, methodVal, passwordVal,
                                rawLinkVal, pingVal, isSelectedVal, addedAtVal, sortIndexVal, isPinnedVal, pinnedAtVal, flowVal, alpnVal,
                                allowInsecureVal, certFpVal, xhttpModeVal, xhttpExtraVal, uploadVal, downloadVal, obfuscationVal,
                                obfsPasswordVal, ccVal, successVal, failVal, lastConnVal, avgSessionVal);
                        arrayList.add(server);
                    }

                    // Returned inside try, so the finally block closes the cursor and releases the
                    // statement after the list is complete.
                    return arrayList;
                } finally {
                    // Closing then releasing ensures the statement is back in the pool only once
                    // every row has been read.
                    cursor.close();
                    this.query.release();
                }
        }
    }
    /**
     * Maps every row of the result into a list. It is used by call for type 0 and by loadServers
     * for type 0. It closes its cursor but never releases the statement, which stays acquired
     * until finalize.
     */
    private ArrayList loadAllServers(){
        // The local named query is the cursor, while this.query is the statement; the two share a
        // name but only the cursor is closed in this method.
        android.database.Cursor query = DBUtil.query(this.dao.database, this.query, false);
        try {
            // Positions are resolved once; every row below indexes the cursor with these 41
            // values.
            int columnId = ComponentActivityBase.getColumnIndex(query, "id");
            int columnSubscriptionId = ComponentActivityBase.getColumnIndex(query, "subscriptionId");
            int columnName = ComponentActivityBase.getColumnIndex(query, "name");
            int columnAddress = ComponentActivityBase.getColumnIndex(query, "address");
            int columnPort = ComponentActivityBase.getColumnIndex(query, "port");
            int columnUuid = ComponentActivityBase.getColumnIndex(query, "uuid");
            int columnAlterId = ComponentActivityBase.getColumnIndex(query, "alterId");
            int columnProtocol = ComponentActivityBase.getColumnIndex(query, "protocol");
            int columnNetwork = ComponentActivityBase.getColumnIndex(query, "network");
            int columnSecurity = ComponentActivityBase.getColumnIndex(query, "security");
            int columnSni = ComponentActivityBase.getColumnIndex(query, "sni");
            int columnFingerprint = ComponentActivityBase.getColumnIndex(query, "fingerprint");
            int columnPublicKey = ComponentActivityBase.getColumnIndex(query, "publicKey");
            int columnShortId = ComponentActivityBase.getColumnIndex(query, "shortId");
            int columnSpiderX = ComponentActivityBase.getColumnIndex(query, "spiderX");
            int columnPath = ComponentActivityBase.getColumnIndex(query, "path");
            int columnHost = ComponentActivityBase.getColumnIndex(query, "host");
            int columnMethod = ComponentActivityBase.getColumnIndex(query, "method");
            int columnPassword = ComponentActivityBase.getColumnIndex(query, "password");
            int columnRawLink = ComponentActivityBase.getColumnIndex(query, "rawLink");
            int columnPing = ComponentActivityBase.getColumnIndex(query, "ping");
            int columnIsSelected = ComponentActivityBase.getColumnIndex(query, "isSelected");
            int columnAddedAt = ComponentActivityBase.getColumnIndex(query, "addedAt");
            int columnSortIndex = ComponentActivityBase.getColumnIndex(query, "sortIndex");
            int columnIsPinned = ComponentActivityBase.getColumnIndex(query, "isPinned");
            int columnPinnedAt = ComponentActivityBase.getColumnIndex(query, "pinnedAt");
            int columnFlow = ComponentActivityBase.getColumnIndex(query, "flow");
            int columnAlpn = ComponentActivityBase.getColumnIndex(query, "alpn");
            int columnAllowInsecure = ComponentActivityBase.getColumnIndex(query, "allowInsecure");
            int columnCertFingerprint = ComponentActivityBase.getColumnIndex(query, "certFingerprint");
            int columnXhttpMode = ComponentActivityBase.getColumnIndex(query, "xhttpMode");
            int columnXhttpExtra = ComponentActivityBase.getColumnIndex(query, "xhttpExtra");
            int columnUploadMbps = ComponentActivityBase.getColumnIndex(query, "uploadMbps");
            int columnDownloadMbps = ComponentActivityBase.getColumnIndex(query, "downloadMbps");
            int columnObfuscation = ComponentActivityBase.getColumnIndex(query, "obfuscation");
            int columnObfsPassword = ComponentActivityBase.getColumnIndex(query, "obfsPassword");
            int columnCongestionControl = ComponentActivityBase.getColumnIndex(query, "congestionControl");
            int columnSuccessCount = ComponentActivityBase.getColumnIndex(query, "successCount");
            int columnFailCount = ComponentActivityBase.getColumnIndex(query, "failCount");
            int columnLastConnectedAt = ComponentActivityBase.getColumnIndex(query, "lastConnectedAt");
            int columnAvgSessionMin = ComponentActivityBase.getColumnIndex(query, "avgSessionMin");
            // The row count both sizes the list and bounds it: 3 rows give capacity 3 and exactly
            // 3 Server entries.
            int rowCount = query.getCount();
            ArrayList servers = new ArrayList<Server>(rowCount);
            // Starts before the first row and advances one row per pass until moveToNext returns
            // false.
            while (query.moveToNext()) {
                long id = query.getLong(columnId);
                long subscriptionId = query.getLong(columnSubscriptionId);
                String name = query.isNull(columnName) ? null : query.getString(columnName);
                String address = query.isNull(columnAddress) ? null : query.getString(columnAddress);
                int port = query.getInt(columnPort);
                String uuid = query.isNull(columnUuid) ? null : query.getString(columnUuid);
                int alterId = query.getInt(columnAlterId);
                // Protocol, network and security are stored as text and converted per row through
                // the DAO's static converters; the other text columns pass through unchanged.
                ServerDaoImpl daoImpl = this.dao;
                String protocolRaw = query.getString(columnProtocol);
                Protocol proto = ServerDaoImpl.stringToProtocol(daoImpl, protocolRaw);
                String networkRaw = query.getString(columnNetwork);
                Network net = ServerDaoImpl.stringToNetwork(this.dao, networkRaw);
                String securityRaw = query.getString(columnSecurity);
                Security sec = ServerDaoImpl.stringToSecurity(this.dao, securityRaw);
                String sni = query.isNull(columnSni) ? null : query.getString(columnSni);
                String fingerprint = query.isNull(columnFingerprint) ? null : query.getString(columnFingerprint);
                String publicKey = query.isNull(columnPublicKey) ? null : query.getString(columnPublicKey);
                String shortId = query.isNull(columnShortId) ? null : query.getString(columnShortId);
                String spiderX = query.isNull(columnSpiderX) ? null : query.getString(columnSpiderX);
                String path = query.isNull(columnPath) ? null : query.getString(columnPath);
                String host = query.isNull(columnHost) ? null : query.getString(columnHost);
                String method = query.isNull(columnMethod) ? null : query.getString(columnMethod);
                String password = query.isNull(columnPassword) ? null : query.getString(columnPassword);
                String rawLink = query.isNull(columnRawLink) ? null : query.getString(columnRawLink);
                long ping = query.getLong(columnPing);
                int isSelectedVal = query.getInt(columnIsSelected);
                // Integer flags become booleans by comparing with 0, so 1 gives true and 0 gives
                // false.
                boolean isSelected = isSelectedVal != 0;
                long addedAt = query.getLong(columnAddedAt);
                int sortIdx = query.getInt(columnSortIndex);
                int isPinnedInt = query.getInt(columnIsPinned);
                boolean isPinned = isPinnedInt != 0;
                long pinnedAt = query.getLong(columnPinnedAt);
                String flow = query.isNull(columnFlow) ? null : query.getString(columnFlow);
                String alpn = query.isNull(columnAlpn) ? null : query.getString(columnAlpn);
                int allowInsecureInt = query.getInt(columnAllowInsecure);
                boolean allowInsecure = allowInsecureInt != 0;
                String certFpt = query.isNull(columnCertFingerprint) ? null : query.getString(columnCertFingerprint);
                String xhttpMode = query.isNull(columnXhttpMode) ? null : query.getString(columnXhttpMode);
                String xhttpExtra = query.isNull(columnXhttpExtra) ? null : query.getString(columnXhttpExtra);
                int uploadMbps = query.getInt(columnUploadMbps);
                int downloadMbps = query.getInt(columnDownloadMbps);
                String obfuscation = query.isNull(columnObfuscation) ? null : query.getString(columnObfuscation);
                String obfsPassword = query.isNull(columnObfsPassword) ? null : query.getString(columnObfsPassword);
                String congestionControl = query.isNull(columnCongestionControl) ? null : query.getString(columnCongestionControl);
                int successCount = query.getInt(columnSuccessCount);
                int failCount = query.getInt(columnFailCount);
                long lastConnectedAt = query.getLong(columnLastConnectedAt);
                float avgSessionMin = query.getFloat(columnAvgSessionMin);
                // Positional constructor; the 41 values must follow the same order as in every
                // other copy in this class.
                Server item = new Server(id, subscriptionId, name, address, port, uuid, alterId, proto, net, sec, sni, fingerprint, publicKey, shortId, spiderX, path, host, method, password, rawLink, ping, isSelected, addedAt, sortIdx, isPinned, pinnedAt, flow, alpn, allowInsecure, certFpt, xhttpMode, xhttpExtra, uploadMbps, downloadMbps, obfuscation, obfsPassword, congestionControl, successCount, failCount, lastConnectedAt, avgSessionMin);
                servers.add(item);
            }

            // The finally block closes the cursor after this return; the list itself stays usable
            // because every value was copied out of the cursor.
            return servers;
        } finally {
            // Only the cursor is closed; the statement is left to finalize, which releases it for
            // type 0.
            query.close();
        }
    }
    /**
     * Reads the first row into a Server for type 5 via loadServer, or returns null on an empty
     * result. It releases the statement before returning.
     */
    private Server readFirstServerLast(){
        Cursor cursor;
        // The cursor opened here is closed, and the statement released, in the finally block at
        // the end of this method on every outcome.
        cursor = DBUtil.query(this.dao.database, this.query, false);
        boolean booleanCursor0;
        boolean booleanCursor1;
        try {
            int id = ComponentActivityBase.getColumnIndex(cursor, "id");
            int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
            int name = ComponentActivityBase.getColumnIndex(cursor, "name");
            int address = ComponentActivityBase.getColumnIndex(cursor, "address");
            int port = ComponentActivityBase.getColumnIndex(cursor, "port");
            int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
            int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
            int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
            int network = ComponentActivityBase.getColumnIndex(cursor, "network");
            int security = ComponentActivityBase.getColumnIndex(cursor, "security");
            int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
            int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
            int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
            int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
            int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
            int path = ComponentActivityBase.getColumnIndex(cursor, "path");
            int host = ComponentActivityBase.getColumnIndex(cursor, "host");
            int method = ComponentActivityBase.getColumnIndex(cursor, "method");
            int password = ComponentActivityBase.getColumnIndex(cursor, "password");
            int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
            int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
            int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
            int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
            int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
            int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
            int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
            int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
            int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
            int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
            int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
            int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
            int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
            int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
            int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
            int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
            int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
            int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
            int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
            int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
            int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
            int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");
            Server server;
            // Only row 0 is mapped; an empty cursor returns null from the else branch.
            if (cursor.moveToFirst()) {
                long colCups = cursor.getLong(id);
                long tmpCols = cursor.getLong(subscriptionId);
                String colA = cursor.isNull(name) ? null : cursor.getString(name);
                String colB = cursor.isNull(address) ? null : cursor.getString(address);
                int colC = cursor.getInt(port);
                String colD = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                int colE = cursor.getInt(alterId);
                ServerDaoImpl protocolDao = this.dao;
                String colF = cursor.getString(protocol);
                // The raw protocol text is converted with no isNull guard beforehand, as are
                // network and security just after.
                Protocol colG = ServerDaoImpl.stringToProtocol(protocolDao, colF);
                ServerDaoImpl networkDao = this.dao;
                String colH = cursor.getString(network);
                Network colI = ServerDaoImpl.stringToNetwork(networkDao, colH);
                ServerDaoImpl securityDao = this.dao;
                String colJ = cursor.getString(security);
                Security colK = ServerDaoImpl.stringToSecurity(securityDao, colJ);
                String colL = cursor.isNull(sni) ? null : cursor.getString(sni);
                String colM = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                String colN = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                String colO = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                String colP = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                String colQ = cursor.isNull(path) ? null : cursor.getString(path);
                String colR = cursor.isNull(host) ? null : cursor.getString(host);
                String colS = cursor.isNull(method) ? null : cursor.getString(method);
                String colT = cursor.isNull(password) ? null : cursor.getString(password);
                String colU = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                long colV = cursor.getLong(ping);
                int tmpInt = cursor.getInt(isSelected);
                // The isSelected integer becomes a boolean: 0 gives false, anything else true.
                booleanCursor0 = tmpInt != 0 ? true : false;
                long colY = cursor.getLong(addedAt);
                int colZ = cursor.getInt(sortIndex);
                int colW = cursor.getInt(isPinned);
                booleanCursor1 = colW != 0 ? true : false;
                long colX1 = cursor.getLong(pinnedAt);
                String colX2 = cursor.isNull(flow) ? null : cursor.getString(flow);
                String colX3 = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                tmpInt = cursor.getInt(allowInsecure);
                boolean boolCursor2 = tmpInt != 0 ? true : false;
                String colX4 = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                String colX5 = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                String colX6 = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                int colX7 = cursor.getInt(uploadMbps);
                int colX8 = cursor.getInt(downloadMbps);
                String colX9 = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                String colX10 = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                String colX11 = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                int colX12 = cursor.getInt(successCount);
                int colX13 = cursor.getInt(failCount);
                long colX14 = cursor.getLong(lastConnectedAt);
                float eX = cursor.getFloat(avgSessionMin);
                // The argument order must match the constructor positionally, because adjacent
                // String parameters would accept each other's values silently.
                server = new Server(colCups, tmpCols, colA, colB, colC, colD, colE, colG, colI, colK, colL, colM, colN, colO, colP, colQ, colR, colS, colT, colU, colV, booleanCursor0, colY, colZ, booleanCursor1, colX1, colX2, colX3, boolCursor2, colX4, colX5, colX6, colX7, colX8, colX9, colX10, colX11, colX12, colX13, colX14, eX);


            } else return null;
            // Returning here still triggers the finally block below.
            return server;
        } finally {
            // Close before release, so the statement is returned to the pool only after the cursor
            // is done.
            cursor.close();
            this.query.release();
        }


    }

    /**
     * Reads the first row into a Server for type 3 via loadServer, or returns null when the query
     * yields nothing. It releases the statement before returning.
     */
    private Server readFirstServer(){
        Cursor cursor;
        // Opened once per call; a second call on the same task would query with a statement
        // already handed back by release.
        cursor = DBUtil.query(this.dao.database, this.query, false);
        boolean booleanCursor0;
        boolean booleanCursor1;
        try {
            int id = ComponentActivityBase.getColumnIndex(cursor, "id");
            int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
            int name = ComponentActivityBase.getColumnIndex(cursor, "name");
            int address = ComponentActivityBase.getColumnIndex(cursor, "address");
            int port = ComponentActivityBase.getColumnIndex(cursor, "port");
            int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
            int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
            int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
            int network = ComponentActivityBase.getColumnIndex(cursor, "network");
            int security = ComponentActivityBase.getColumnIndex(cursor, "security");
            int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
            int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
            int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
            int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
            int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
            int path = ComponentActivityBase.getColumnIndex(cursor, "path");
            int host = ComponentActivityBase.getColumnIndex(cursor, "host");
            int method = ComponentActivityBase.getColumnIndex(cursor, "method");
            int password = ComponentActivityBase.getColumnIndex(cursor, "password");
            int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
            int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
            int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
            int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
            int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
            int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
            int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
            int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
            int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
            int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
            int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
            int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
            int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
            int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
            int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
            int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
            int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
            int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
            int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
            int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
            int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
            int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");
            Server server;
            // The first row only; any rows after it are never read.
            if (cursor.moveToFirst()) {
                long colCups = cursor.getLong(id);
                long tmpCols = cursor.getLong(subscriptionId);
                String colA = cursor.isNull(name) ? null : cursor.getString(name);
                String colB = cursor.isNull(address) ? null : cursor.getString(address);
                int colC = cursor.getInt(port);
                String colD = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                int colE = cursor.getInt(alterId);
                ServerDaoImpl protocolDao = this.dao;
                String colF = cursor.getString(protocol);
                // Conversion goes through ServerDaoImpl's static method with the DAO passed
                // explicitly as its first argument.
                Protocol colG = ServerDaoImpl.stringToProtocol(protocolDao, colF);
                ServerDaoImpl networkDao = this.dao;
                String colH = cursor.getString(network);
                Network colI = ServerDaoImpl.stringToNetwork(networkDao, colH);
                ServerDaoImpl securityDao = this.dao;
                String colJ = cursor.getString(security);
                Security colK = ServerDaoImpl.stringToSecurity(securityDao, colJ);
                String colL = cursor.isNull(sni) ? null : cursor.getString(sni);
                String colM = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                String colN = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                String colO = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                String colP = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                String colQ = cursor.isNull(path) ? null : cursor.getString(path);
                String colR = cursor.isNull(host) ? null : cursor.getString(host);
                String colS = cursor.isNull(method) ? null : cursor.getString(method);
                String colT = cursor.isNull(password) ? null : cursor.getString(password);
                String colU = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                long colV = cursor.getLong(ping);
                int tmpInt = cursor.getInt(isSelected);
                // 0 gives false; any nonzero value gives true.
                booleanCursor0 = tmpInt != 0 ? true : false;
                long colY = cursor.getLong(addedAt);
                int colZ = cursor.getInt(sortIndex);
                int colW = cursor.getInt(isPinned);
                booleanCursor1 = colW != 0 ? true : false;
                long colX1 = cursor.getLong(pinnedAt);
                String colX2 = cursor.isNull(flow) ? null : cursor.getString(flow);
                String colX3 = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                tmpInt = cursor.getInt(allowInsecure);
                // tmpInt is reused here for allowInsecure after its isSelected value was already
                // converted.
                boolean boolCursor2 = tmpInt != 0 ? true : false;
                String colX4 = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                String colX5 = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                String colX6 = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                int colX7 = cursor.getInt(uploadMbps);
                int colX8 = cursor.getInt(downloadMbps);
                String colX9 = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                String colX10 = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                String colX11 = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                int colX12 = cursor.getInt(successCount);
                int colX13 = cursor.getInt(failCount);
                long colX14 = cursor.getLong(lastConnectedAt);
                float eX = cursor.getFloat(avgSessionMin);
                // Builds the Server in the same 41-argument order used by every other mapping
                // path.
                server = new Server(colCups, tmpCols, colA, colB, colC, colD, colE, colG, colI, colK, colL, colM, colN, colO, colP, colQ, colR, colS, colT, colU, colV, booleanCursor0, colY, colZ, booleanCursor1, colX1, colX2, colX3, boolCursor2, colX4, colX5, colX6, colX7, colX8, colX9, colX10, colX11, colX12, colX13, colX14, eX);
            } else return null;
            // The finally block runs after this return, so cleanup always follows the read.
            return server;
        } finally {
            // The cursor closes first, then the statement goes back to Room's pool.
            cursor.close();
            this.query.release();
        }
    }
    /**
     * Reads the first row into a Server for type 4 via loadServer, or returns null on an empty
     * result. It releases the statement before returning.
     */
    private Server readFirstServerAlt(){
        Cursor cursor;
        // The finally block at the end of this method owns both the cursor close and the statement
        // release.
        cursor = DBUtil.query(this.dao.database, this.query, false);
        boolean booleanCursor0;
        boolean booleanCursor1;
        try {
            int id = ComponentActivityBase.getColumnIndex(cursor, "id");
            int subscriptionId = ComponentActivityBase.getColumnIndex(cursor, "subscriptionId");
            int name = ComponentActivityBase.getColumnIndex(cursor, "name");
            int address = ComponentActivityBase.getColumnIndex(cursor, "address");
            int port = ComponentActivityBase.getColumnIndex(cursor, "port");
            int uuid = ComponentActivityBase.getColumnIndex(cursor, "uuid");
            int alterId = ComponentActivityBase.getColumnIndex(cursor, "alterId");
            int protocol = ComponentActivityBase.getColumnIndex(cursor, "protocol");
            int network = ComponentActivityBase.getColumnIndex(cursor, "network");
            int security = ComponentActivityBase.getColumnIndex(cursor, "security");
            int sni = ComponentActivityBase.getColumnIndex(cursor, "sni");
            int fingerprint = ComponentActivityBase.getColumnIndex(cursor, "fingerprint");
            int publicKey = ComponentActivityBase.getColumnIndex(cursor, "publicKey");
            int shortId = ComponentActivityBase.getColumnIndex(cursor, "shortId");
            int spiderX = ComponentActivityBase.getColumnIndex(cursor, "spiderX");
            int path = ComponentActivityBase.getColumnIndex(cursor, "path");
            int host = ComponentActivityBase.getColumnIndex(cursor, "host");
            int method = ComponentActivityBase.getColumnIndex(cursor, "method");
            int password = ComponentActivityBase.getColumnIndex(cursor, "password");
            int rawLink = ComponentActivityBase.getColumnIndex(cursor, "rawLink");
            int ping = ComponentActivityBase.getColumnIndex(cursor, "ping");
            int isSelected = ComponentActivityBase.getColumnIndex(cursor, "isSelected");
            int addedAt = ComponentActivityBase.getColumnIndex(cursor, "addedAt");
            int sortIndex = ComponentActivityBase.getColumnIndex(cursor, "sortIndex");
            int isPinned = ComponentActivityBase.getColumnIndex(cursor, "isPinned");
            int pinnedAt = ComponentActivityBase.getColumnIndex(cursor, "pinnedAt");
            int flow = ComponentActivityBase.getColumnIndex(cursor, "flow");
            int alpn = ComponentActivityBase.getColumnIndex(cursor, "alpn");
            int allowInsecure = ComponentActivityBase.getColumnIndex(cursor, "allowInsecure");
            int certFingerprint = ComponentActivityBase.getColumnIndex(cursor, "certFingerprint");
            int xhttpMode = ComponentActivityBase.getColumnIndex(cursor, "xhttpMode");
            int xhttpExtra = ComponentActivityBase.getColumnIndex(cursor, "xhttpExtra");
            int uploadMbps = ComponentActivityBase.getColumnIndex(cursor, "uploadMbps");
            int downloadMbps = ComponentActivityBase.getColumnIndex(cursor, "downloadMbps");
            int obfuscation = ComponentActivityBase.getColumnIndex(cursor, "obfuscation");
            int obfsPassword = ComponentActivityBase.getColumnIndex(cursor, "obfsPassword");
            int congestionControl = ComponentActivityBase.getColumnIndex(cursor, "congestionControl");
            int successCount = ComponentActivityBase.getColumnIndex(cursor, "successCount");
            int failCount = ComponentActivityBase.getColumnIndex(cursor, "failCount");
            int lastConnectedAt = ComponentActivityBase.getColumnIndex(cursor, "lastConnectedAt");
            int avgSessionMin = ComponentActivityBase.getColumnIndex(cursor, "avgSessionMin");
            Server server;
            // An empty result set makes moveToFirst false, and the method returns null.
            if (cursor.moveToFirst()) {
                long colCups = cursor.getLong(id);
                long tmpCols = cursor.getLong(subscriptionId);
                String colA = cursor.isNull(name) ? null : cursor.getString(name);
                String colB = cursor.isNull(address) ? null : cursor.getString(address);
                int colC = cursor.getInt(port);
                String colD = cursor.isNull(uuid) ? null : cursor.getString(uuid);
                int colE = cursor.getInt(alterId);
                ServerDaoImpl protocolDao = this.dao;
                String colF = cursor.getString(protocol);
                // The stored text is handed to the converter as read, with no null check first.
                Protocol colG = ServerDaoImpl.stringToProtocol(protocolDao, colF);
                ServerDaoImpl networkDao = this.dao;
                String colH = cursor.getString(network);
                Network colI = ServerDaoImpl.stringToNetwork(networkDao, colH);
                ServerDaoImpl securityDao = this.dao;
                String colJ = cursor.getString(security);
                Security colK = ServerDaoImpl.stringToSecurity(securityDao, colJ);
                String colL = cursor.isNull(sni) ? null : cursor.getString(sni);
                String colM = cursor.isNull(fingerprint) ? null : cursor.getString(fingerprint);
                String colN = cursor.isNull(publicKey) ? null : cursor.getString(publicKey);
                String colO = cursor.isNull(shortId) ? null : cursor.getString(shortId);
                String colP = cursor.isNull(spiderX) ? null : cursor.getString(spiderX);
                String colQ = cursor.isNull(path) ? null : cursor.getString(path);
                String colR = cursor.isNull(host) ? null : cursor.getString(host);
                String colS = cursor.isNull(method) ? null : cursor.getString(method);
                String colT = cursor.isNull(password) ? null : cursor.getString(password);
                String colU = cursor.isNull(rawLink) ? null : cursor.getString(rawLink);
                long colV = cursor.getLong(ping);
                int tmpInt = cursor.getInt(isSelected);
                // Stored flag 1 becomes true and 0 becomes false.
                booleanCursor0 = tmpInt != 0 ? true : false;
                long colY = cursor.getLong(addedAt);
                int colZ = cursor.getInt(sortIndex);
                int colW = cursor.getInt(isPinned);
                booleanCursor1 = colW != 0 ? true : false;
                long colX1 = cursor.getLong(pinnedAt);
                String colX2 = cursor.isNull(flow) ? null : cursor.getString(flow);
                String colX3 = cursor.isNull(alpn) ? null : cursor.getString(alpn);
                tmpInt = cursor.getInt(allowInsecure);
                // allowInsecure follows the same nonzero-means-true rule as the other two flags.
                boolean boolCursor2 = tmpInt != 0 ? true : false;
                String colX4 = cursor.isNull(certFingerprint) ? null : cursor.getString(certFingerprint);
                String colX5 = cursor.isNull(xhttpMode) ? null : cursor.getString(xhttpMode);
                String colX6 = cursor.isNull(xhttpExtra) ? null : cursor.getString(xhttpExtra);
                int colX7 = cursor.getInt(uploadMbps);
                int colX8 = cursor.getInt(downloadMbps);
                String colX9 = cursor.isNull(obfuscation) ? null : cursor.getString(obfuscation);
                String colX10 = cursor.isNull(obfsPassword) ? null : cursor.getString(obfsPassword);
                String colX11 = cursor.isNull(congestionControl) ? null : cursor.getString(congestionControl);
                int colX12 = cursor.getInt(successCount);
                int colX13 = cursor.getInt(failCount);
                long colX14 = cursor.getLong(lastConnectedAt);
                float eX = cursor.getFloat(avgSessionMin);
                // The 41 constructor arguments must keep the order of the column reads above.
                server = new Server(colCups, tmpCols, colA, colB, colC, colD, colE, colG, colI, colK, colL, colM, colN, colO, colP, colQ, colR, colS, colT, colU, colV, booleanCursor0, colY, colZ, booleanCursor1, colX1, colX2, colX3, boolCursor2, colX4, colX5, colX6, colX7, colX8, colX9, colX10, colX11, colX12, colX13, colX14, eX);
            } else return null;
            // The return passes through the finally block, which then closes the cursor and
            // releases the statement.
            return server;
        } finally {
            // Closing before release keeps the statement acquired for as long as the cursor is
            // open.
            cursor.close();
            this.query.release();
        }
    }
    // Task types 0 and 1 keep the statement after querying and release it here.
    @Override
    public final void finalize() throws Throwable {
        // finalize runs when the collector reclaims the task, at no fixed time, so for types 0 and
        // 1 the statement stays out of Room's pool until then. These two branches release without
        // calling super.finalize.
        switch(this.taskType){
            case 0:
                // The type 0 list path in loadAllServers never released the statement, so it is
                // released here.
                this.query.release();
                break;
            case 1:
                // The type 1 list path in loadServers kept the statement after closing its cursor,
                // so it is released here.
                this.query.release();
                break;
            default:
                // Every other type already released its statement during call, so only the
                // superclass finalizer runs here.
                super.finalize();
                break;
        }

        return;
    }

}
