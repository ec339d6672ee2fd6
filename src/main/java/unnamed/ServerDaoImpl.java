/*
 * Maps each read and write on the servers table onto a small task object (ServerQueryTask,
 * ServerEntityTask, ServerIdTask and others) that receives this dao, so the adapters and
 * statements built once in the constructor are shared by every call. Each suspend method returns
 * CoroutinesRoom's result directly, which is either the value or the coroutine-suspended marker.
 * The static converters store the Network, Protocol and Security enums as their exact constant
 * names and read them back.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.cynotia.vpn.data.ServerDao;
import com.cynotia.vpn.model.Network;
import com.cynotia.vpn.model.Protocol;
import com.cynotia.vpn.model.Security;
import com.cynotia.vpn.model.Server;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room-style access to the servers table. Writes are handed to CoroutinesRoom.execute as task
 * objects run in a transaction. One-shot reads go to CoroutinesRoom.execute outside one, each with
 * a fresh CancellationSignal. The two list streams go to createFlow.
 */
public final class ServerDaoImpl implements ServerDao {

    /**
     * Adapters and statements are created once per dao and reused; the int passed to each is its
     * only distinguishing input, so deleteAdapter and updateAdapter differ only by 0 versus 1.
     */
    public final RoomDatabase database;
    public final ServerInsertAdapter insertAdapter;
    public final ServerUpdateAdapter deleteAdapter;
    public final ServerUpdateAdapter updateAdapter;
    /**
     * Kinds 0 to 7 each appear exactly once across these eight fields.
     */
    public final ServerStatement statementKind2;
    public final ServerStatement statementKind3;
    public final ServerStatement statementKind4;
    public final ServerStatement statementKind5;
    public final ServerStatement statementKind6;
    public final ServerStatement statementKind7;
    public final ServerStatement statementKind0;
    public final ServerStatement statementKind1;

    public ServerDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new ServerInsertAdapter(this, database, 0);
        this.deleteAdapter = new ServerUpdateAdapter(this, database, 0);
        this.updateAdapter = new ServerUpdateAdapter(this, database, 1);
        this.statementKind2 = new ServerStatement(database, 2);
        this.statementKind3 = new ServerStatement(database, 3);
        this.statementKind4 = new ServerStatement(database, 4);
        this.statementKind5 = new ServerStatement(database, 5);
        this.statementKind6 = new ServerStatement(database, 6);
        this.statementKind7 = new ServerStatement(database, 7);
        this.statementKind0 = new ServerStatement(database, 0);
        this.statementKind1 = new ServerStatement(database, 1);
    }

    // Enum <-> column string converters
    public static String networkToString(final ServerDaoImpl dao, final Network network) {
        String s;
        // Each constant maps to its own name, e.g. Network.WS to "WS"; a null network throws
        // NullPointerException from the switch, and default is reached only by an enum constant
        // with no case here. The dao parameter is never read.
        switch (network) {
            case TCP:
                s = "TCP";
                break;
            case WS:
                s = "WS";
                break;
            case GRPC:
                s = "GRPC";
                break;
            case XHTTP:
                s = "XHTTP";
                break;
            case H2:
                s = "H2";
                break;
            case HTTPUPGRADE:
                s = "HTTPUPGRADE";
                break;
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + network);
        }
        return s;
    }

    public static Network stringToNetwork(final ServerDaoImpl dao, final String s) {
        Network network;
        // Inverse of networkToString, matched exactly and case-sensitively: "GRPC" gives
        // Network.GRPC, "grpc" throws IllegalArgumentException naming the value, and null throws
        // NullPointerException.
        switch (s) {
            case "H2":
                network = Network.H2;
                break;
            case "WS":
                network = Network.WS;
                break;
            case "TCP":
                network = Network.TCP;
                break;
            case "GRPC":
                network = Network.GRPC;
                break;
            case "XHTTP":
                network = Network.XHTTP;
                break;
            case "HTTPUPGRADE":
                network = Network.HTTPUPGRADE;
                break;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(s));
        }
        return network;
    }

    public static String protocolToString(final ServerDaoImpl dao, final Protocol protocol) {
        String s;
        // Same scheme for Protocol, with eight constants each stored as its name. Renaming a
        // constant changes the stored text, and rows holding the old name would then make
        // stringToProtocol throw.
        switch (protocol) {
            case VLESS:
                s = "VLESS";
                break;
            case VMESS:
                s = "VMESS";
                break;
            case TROJAN:
                s = "TROJAN";
                break;
            case SHADOWSOCKS:
                s = "SHADOWSOCKS";
                break;
            case HYSTERIA2:
                s = "HYSTERIA2";
                break;
            case TUIC:
                s = "TUIC";
                break;
            case WIREGUARD:
                s = "WIREGUARD";
                break;
            case CYNOTIA:
                s = "CYNOTIA";
                break;
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + protocol);
        }
        return s;
    }

    public static Protocol stringToProtocol(final ServerDaoImpl dao, final String s) {
        Protocol protocol;
        // The case order differs from protocolToString, but the mapping is the same one-to-one
        // set; a new protocol needs a case in both methods.
        switch (s) {
            case "HYSTERIA2":
                protocol = Protocol.HYSTERIA2;
                break;
            case "TROJAN":
                protocol = Protocol.TROJAN;
                break;
            case "CYNOTIA":
                protocol = Protocol.CYNOTIA;
                break;
            case "TUIC":
                protocol = Protocol.TUIC;
                break;
            case "VLESS":
                protocol = Protocol.VLESS;
                break;
            case "VMESS":
                protocol = Protocol.VMESS;
                break;
            case "SHADOWSOCKS":
                protocol = Protocol.SHADOWSOCKS;
                break;
            case "WIREGUARD":
                protocol = Protocol.WIREGUARD;
                break;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(s));
        }
        return protocol;
    }

    public static String securityToString(final ServerDaoImpl dao, final Security security) {
        String s;
        // Security uses the same name-for-name mapping with four constants.
        switch (security) {
            case NONE:
                s = "NONE";
                break;
            case TLS:
                s = "TLS";
                break;
            case REALITY:
                s = "REALITY";
                break;
            case XTLS:
                s = "XTLS";
                break;
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + security);
        }
        return s;
    }

    public static Security stringToSecurity(final ServerDaoImpl dao, final String s) {
        Security security;
        // A stored string outside NONE, TLS, REALITY and XTLS throws IllegalArgumentException
        // here.
        switch (s) {
            case "TLS":
                security = Security.TLS;
                break;
            case "NONE":
                security = Security.NONE;
                break;
            case "XTLS":
                security = Security.XTLS;
                break;
            case "REALITY":
                security = Security.REALITY;
                break;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(s));
        }
        return security;
    }

    /**
     * Runs ServerDaoTask variant 2 with the in-transaction flag set; there are no arguments to
     * bind.
     */
    @Override
    public final Object clearSelection(final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerDaoTask(2, this), continuation);
    }

    @Override
    public final Object countBySubscription(final long n, final Continuation continuation) {
        // The second argument to acquire is the number of ? placeholders, and bind indexes start
        // at 1.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM servers WHERE subscriptionId = ?", 1);
        query.bindLong(1, n);
        // Each of the nine reads passes a different ServerQueryTask index, 0 to 8; this one uses
        // 8.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 8), continuation);
    }

    /**
     * ServerEntityTask serves insert (0), delete (1) and update (2); only that number tells them
     * apart.
     */
    @Override
    public final Object delete(final Server server, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerEntityTask(this, server, 1), continuation);
    }

    /**
     * ServerIdTask variant 2; the same class serves selectServer with 0 and recordFailure with 1,
     * each carrying a single long.
     */
    @Override
    public final Object deleteBySubscription(final long n, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerIdTask(this, n, 2), continuation);
    }

    @Override
    public final Object getAllBySubscription(final long n, final Continuation continuation) {
        // Pinned rows come first, most recently pinned first, then by sortIndex. For example, A
        // (pinned, pinnedAt 200), B (pinned, pinnedAt 100) and C (unpinned, sortIndex 0) come out
        // as A, B, C.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE subscriptionId = ? ORDER BY isPinned DESC, pinnedAt DESC, sortIndex ASC", 1);
        query.bindLong(1, n);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 2), continuation);
    }

    @Override
    public final Flow getAllFlow() {
        // No placeholders, hence the 0. Rows are grouped by ascending subscriptionId, with the
        // pinned ordering applied inside each group. The flow reruns this one query object
        // whenever the servers table changes.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers ORDER BY subscriptionId ASC, isPinned DESC, pinnedAt DESC, sortIndex ASC", 0);
        return CoroutinesRoom.createFlow(this.database, false, new String[] { "servers" }, new ServerQueryTask(this, query, 0));
    }

    @Override
    public final Object getById(final long n, final Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE id = ? LIMIT 1", 1);
        query.bindLong(1, n);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 4), continuation);
    }

    @Override
    public final Object getByRawLink(final String s, final Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE rawLink = ? LIMIT 1", 1);
        // A null link binds SQL NULL, and "rawLink = NULL" is never true, so a null argument
        // matches no row.
        if (s == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, s);
        }
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 6), continuation);
    }

    @Override
    public final Flow getBySubscriptionFlow(final long n) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE subscriptionId = ? ORDER BY isPinned DESC, pinnedAt DESC, sortIndex ASC", 1);
        query.bindLong(1, n);
        // The subscription is bound once, when the flow is created; following another subscription
        // needs a new flow.
        return CoroutinesRoom.createFlow(this.database, false, new String[] { "servers" }, new ServerQueryTask(this, query, 1));
    }

    @Override
    public final Object getFirst(final Continuation continuation) {
        // Unlike getFirstBySubscription, this ignores subscription and pinning and takes the
        // lowest sortIndex across all servers; rows with equal sortIndex come back in no defined
        // order.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers ORDER BY sortIndex ASC LIMIT 1", 0);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 7), continuation);
    }

    @Override
    public final Object getFirstBySubscription(final long n, final Continuation continuation) {
        // Uses the same ordering as getAllBySubscription with LIMIT 1, so it returns the first row
        // of that list.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE subscriptionId = ? ORDER BY isPinned DESC, pinnedAt DESC, sortIndex ASC LIMIT 1", 1);
        query.bindLong(1, n);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 5), continuation);
    }

    @Override
    public final Object getSelected(final Continuation continuation) {
        // With no ORDER BY, if several rows have isSelected = 1, any one of them may be returned.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE isSelected = 1 LIMIT 1", 0);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new ServerQueryTask(this, query, 3), continuation);
    }

    @Override
    public final Object insert(final Server server, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerEntityTask(this, server, 0), continuation);
    }

    @Override
    public final Object insertAll(final List list, final Continuation continuation) {
        // The whole list goes to one ServerListTask in a single transaction, so an exception part
        // way through rolls back every insert from this call.
        return CoroutinesRoom.execute(this.database, true, new ServerListTask(this, 0, list), continuation);
    }

    @Override
    public final Object recordFailure(final long n, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerIdTask(this, n, 1), continuation);
    }

    @Override
    public final Object recordSuccess(final long n, final long n2, final Continuation continuation) {
        // recordSuccess and updatePing share ServerPingTask, told apart by 1 versus 0; both pass
        // the second long before the first.
        return CoroutinesRoom.execute(this.database, true, new ServerPingTask(this, n2, n, 1), continuation);
    }

    @Override
    public final Object selectServer(final long n, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerIdTask(this, n, 0), continuation);
    }

    @Override
    public final Object update(final Server server, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerEntityTask(this, server, 2), continuation);
    }

    @Override
    public final Object updateAvgSession(final long n, final float n2, final Continuation continuation) {
        // Here too the order is swapped: the float comes before the id.
        return CoroutinesRoom.execute(this.database, true, new ServerAvgSessionTask(this, n2, n), continuation);
    }

    @Override
    public final Object updatePin(final long n, final boolean b, final long n2, final Continuation continuation) {
        // The two longs reach ServerPinTask in reverse order (b, n2, n) relative to this method's
        // parameters; variant 0.
        return CoroutinesRoom.execute(this.database, true, new ServerPinTask(this, b, n2, n, 0), continuation);
    }

    @Override
    public final Object updatePing(final long n, final long n2, final Continuation continuation) {
        return CoroutinesRoom.execute(this.database, true, new ServerPingTask(this, n2, n, 0), continuation);
    }
}
