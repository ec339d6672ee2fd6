/*
 * Gives the app one suspending entry point for server data: the live server list, selecting,
 * saving, deleting and pinning servers, recording connection outcomes, and latency checks. Each
 * suspend method hands its work to a helper, either on the IO dispatcher or, for selection, inside
 * a Room transaction on the shared database. Unit-returning methods pass the suspension marker
 * through and otherwise report Unit. QUIC latency is measured here directly: measureQuicLatency
 * sends one probe datagram built from secureRandom bytes. It accepts a reply only when
 * isValidQuicResponse confirms that the reply echoes the probe's connection ids.
 */
package com.cynotia.vpn.repository;

import com.cynotia.vpn.data.AppDatabase;
import com.cynotia.vpn.data.ServerDao;
import com.cynotia.vpn.data.SubscriptionDao;
import com.cynotia.vpn.model.Server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;

import androidx.room.RoomDatabaseKt;

import okhttp3.OkHttpClient;

import unnamed.FlowWrapper;
import unnamed.ServerProbeResult;

public final class ServerRepository {
    /**
     * selectServer uses this as its transaction scope, so the selection helper's reads and writes
     * commit or roll back together.
     */
    public final AppDatabase database;
    /**
     * One generator shared across measureQuicLatency calls, used for connection ids and padding
     * bytes.
     */
    public final SecureRandom secureRandom;
    public final ServerDao serverDao;
    public final SubscriptionDao subscriptionDao;

    public ServerRepository(AppDatabase db, ServerDao serverDao, SubscriptionDao subscriptionDao, OkHttpClient httpClient) {
        Intrinsics.checkNotNullParameter(db, "db");
        Intrinsics.checkNotNullParameter(serverDao, "serverDao");
        Intrinsics.checkNotNullParameter(subscriptionDao, "subscriptionDao");
        Intrinsics.checkNotNullParameter(httpClient, "httpClient");
        this.database = db;
        this.serverDao = serverDao;
        this.subscriptionDao = subscriptionDao;
        this.secureRandom = new SecureRandom();
    }

    /**
     * Wraps the DAO's server flow instead of exposing it directly, so every consumer of the list,
     * getAllServers included, sees the same adapted stream.
     */
    public final Flow<List<Server>> observeAllServers() {
        Flow<List<Server>> allFlow = this.serverDao.getAllFlow();
        return new FlowWrapper(3, allFlow);
    }

    /** Kotlin reads this as the property allServers: the same supported-only list as observeAllServers. */
    public final Flow<List<Server>> getAllServers() {
        return observeAllServers();
    }

    /**
     * Switches to the IO dispatcher before the helper runs, keeping any blocking work off the
     * caller's thread; the caller resumes with the helper's list.
     */
    public final Object pingAll(List<Server> list, Continuation<? super List<Long>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryPingAllKt.pingAll(this, list, c), continuation);
    }

    public final Object pingServer(Server server, Continuation<? super Long> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryPingServerKt.pingServer(this, server, c), continuation);
    }

    /**
     * Same IO hand-off as pingAll, but the helper returns ServerProbeResult items instead of bare
     * numbers.
     */
    public final Object probeAll(List<Server> list, Continuation<? super List<ServerProbeResult>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryProbeAllKt.probeAll(this, list, c), continuation);
    }

    /**
     * Runs the selection helper inside a Room transaction on database rather than on
     * Dispatchers.IO, so changing the selected server is one atomic unit. Room supplies its own
     * transaction thread.
     */
    public final Object selectServer(long serverId, Continuation<? super Unit> continuation) {
        Object result = RoomDatabaseKt.withTransaction(this.database, c -> ServerRepositorySelectServerKt.selectServer(this, serverId, c), continuation);
        // COROUTINE_SUSPENDED passes through so the caller suspends; any other result becomes
        // Unit.INSTANCE, discarding the block's value.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * Reads on the IO dispatcher with no surrounding transaction.
     */
    public final Object getSelectedServer(Continuation<? super Server> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryGetSelectedServerKt.getSelectedServer(this, c), continuation);
    }

    /**
     * Handles the result the same way as selectServer, but on Dispatchers.IO with no transaction
     * around the helper.
     */
    public final Object recordSuccess(long serverId, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryRecordSuccessKt.recordSuccess(this, serverId, c), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public final Object recordFailure(long serverId, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryRecordFailureKt.recordFailure(this, serverId, c), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * The helper takes connectedAtMs before serverId, the reverse of this method's order. Keep
     * them aligned when editing: both are long, so a swap would still compile.
     */
    public final Object recordSession(long serverId, long connectedAtMs, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryRecordSessionKt.recordSession(this, connectedAtMs, serverId, c), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * saveServer, deleteServer and pinServer all use the same IO hand-off and Unit mapping as
     * recordSuccess.
     */
    public final Object saveServer(Server server, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositorySaveServerKt.saveServer(this, server, c), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public final Object deleteServer(Server server, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryDeleteServerKt.deleteServer(this, server, c), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public final Object pinServer(Server server, Continuation<? super Unit> continuation) {
        Object result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryPinServerKt.pinServer(this, server, c), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * Returns whatever list the helper builds for the given server, computed on the IO dispatcher.
     */
    public final Object findVlessFallback(Server server, Continuation<? super List<Server>> continuation) {
        return BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> ServerRepositoryFindVlessFallbackKt.findVlessFallback(this, server, c), continuation);
    }

    // Accepts a QUIC version negotiation packet that echoes our connection ids swapped
    // and carries a non-empty list of 4-byte versions.
    public static final boolean isValidQuicResponse(ServerRepository repository, byte[] response, int length, byte[] sentSourceId, byte[] sentDestinationId) {
        // Throws NullPointerException when repository is null; the instance is not otherwise used
        // here.
        repository.getClass();
        // Rejects any length beyond the buffer, so every index below stays inside response, and
        // anything shorter than the first byte plus the 4 version bytes.
        if (length < 5 || length > response.length) {
            return false;
        }
        byte firstByte = response[0];
        // A version negotiation reply has the long-header bit (128) set and version zero in bytes
        // 1 to 4. A normal handshake reply carries a real version and fails here.
        if ((firstByte & 128) == 0 || response[1] != 0 || response[2] != 0 || response[3] != 0 || response[4] != 0) {
            return false;
        }
        // Byte 5, the destination id length, must exist, so a reply of exactly 5 bytes is
        // rejected.
        if (5 >= length) {
            return false;
        }
        // The server swaps the ids, so its destination id must equal our source id. The bound
        // check keeps the byte comparison within length.
        int destinationIdLength = response[5] & 255;
        if (destinationIdLength != sentSourceId.length || destinationIdLength + 6 > length) {
            return false;
        }
        boolean valid = false;
        // An empty sentSourceId gives an empty range, and the loop is skipped.
        IntProgression range = new IntRange(0, sentSourceId.length - 1);
        if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
            IntIterator it = range.iterator();
            while (it.hasNext()) {
                int index = it.nextInt();
                if (response[index + 6] != sentSourceId[index]) {
                    return false;
                }
            }
        }
        // The source id length byte sits right after the destination id, at offset 6 +
        // destinationIdLength, so it must lie inside length.
        if (destinationIdLength + 6 >= length) {
            return false;
        }
        int sourceIdLength = response[destinationIdLength + 6] & 255;
        if (sourceIdLength == sentDestinationId.length) {
            // With both ids 8 bytes long, end = 8 + 7 + 8 = 23, which is the offset of the first
            // version entry.
            int end = sourceIdLength + 7 + destinationIdLength;
            if (end <= length) {
                IntProgression range2 = new IntRange(0, sentDestinationId.length - 1);
                if (!(range2 instanceof Collection) || !((Collection) range2).isEmpty()) {
                    IntIterator it2 = range2.iterator();
                    while (it2.hasNext()) {
                        int index = it2.nextInt();
                        if (response[index + destinationIdLength + 7] != sentDestinationId[index]) {
                            return false;
                        }
                    }
                }
                // Each version is 4 bytes. A 27-byte reply (one version) passes, while 23 bytes
                // (no versions) or 25 bytes (a partial version) leaves valid false.
                int remaining = length - end;
                if (remaining >= 4 && remaining % 4 == 0) {
                    valid = true;
                }
            }
        }
        return valid;
    }

    // Sends a QUIC long-header packet with a reserved version and resumes with the round trip
    // in milliseconds when a matching version negotiation reply arrives, or null otherwise.
    public final Object measureQuicLatency(InetAddress address, int port, Continuation<? super Long> continuation) {
        // Bridges this blocking socket code to a suspend call; the value is set through
        // cont.resumeWith before getResult is read at the end.
        CancellableContinuationImpl<Long> cont = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cont.initCancellability();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
        } catch (Exception ignored) {
            // If the socket cannot be created, the caller gets null; probeSocket stays null, so
            // nothing below runs.
            cont.resumeWith(null);
        }
        DatagramSocket probeSocket = socket;
        if (probeSocket != null) {
            // Hands the socket to a cancellation handler before any blocking I/O starts.
            cont.invokeOnCancellation(new QuicProbeSocketCloser(probeSocket));
            // The probe runs only while the continuation is active (not cancelled); otherwise the
            // socket is closed and nothing is resumed here.
            if (cont.isActive()) {
                // Fresh random 8-byte ids are made for each probe. The reply must echo both, which
                // ties it to this probe and not to a stale or unrelated datagram.
                byte[] destinationId = new byte[8];
                SecureRandom random = this.secureRandom;
                random.nextBytes(destinationId);
                byte[] sourceId = new byte[8];
                random.nextBytes(sourceId);
                // The datagram is 1200 bytes of random filler, the minimum QUIC servers require of
                // a client's first packet, and the header is written over its start.
                byte[] initialPacket = new byte[1200];
                random.nextBytes(initialPacket);
                // 192 sets the long-header and fixed bits. The version written into bytes 1 to 4
                // is what prompts a server to answer with version negotiation.
                initialPacket[0] = (byte) 192;
                initialPacket[1] = (byte) 10;
                initialPacket[2] = (byte) 10;
                initialPacket[3] = (byte) 10;
                initialPacket[4] = (byte) 10;
                // Layout: byte 5 holds the destination id length, bytes 6 to 13 the id, byte 14
                // the source id length, and bytes 15 to 22 that id. isValidQuicResponse reads the
                // same fields with the two ids swapped.
                byte idLength = (byte) 8;
                initialPacket[5] = idLength;
                ArraysKt.copyInto(destinationId, initialPacket, 6, 0, destinationId.length);
                initialPacket[14] = idLength;
                ArraysKt.copyInto(sourceId, initialPacket, 15, 0, sourceId.length);
                Long latency = null;
                try {
                    // receive waits at most 1500 ms; a timeout throws, is caught, and leaves
                    // latency null.
                    probeSocket.setSoTimeout(1500);
                    // Connecting limits receive to datagrams from this address and port, so
                    // replies from other hosts are not read.
                    probeSocket.connect(address, port);
                    // Timing starts just before send, so the figure covers only the round trip,
                    // not socket setup.
                    long startNanos = System.nanoTime();
                    probeSocket.send(new DatagramPacket(initialPacket, 1200));
                    // A reply longer than 1500 bytes is truncated, and getLength reports only the
                    // part that fit.
                    byte[] buffer = new byte[1500];
                    DatagramPacket reply = new DatagramPacket(buffer, 1500);
                    probeSocket.receive(reply);
                    if (isValidQuicResponse(this, buffer, reply.getLength(), sourceId, destinationId)) {
                        // Nanoseconds become whole milliseconds, truncated: 42,700,000 ns gives
                        // 42.
                        latency = (System.nanoTime() - startNanos) / 1000000;
                    }
                } catch (Exception ignored) {
                } finally {
                    // The socket is closed on every path, including failures, so each probe
                    // releases its local port.
                    probeSocket.close();
                }
                // Null here means no reply, a timeout, an error, or a reply that failed
                // validation.
                cont.resumeWith(latency);
            } else {
                probeSocket.close();
            }
        }
        // Because the continuation was resumed synchronously above, this normally returns the
        // stored value instead of suspending.
        return cont.getResult();
    }
}
