package unnamed

import com.cynotia.vpn.model.Server

/** Auto-select's outcome: the winner (null when none), its score on a 0..100 scale, every server's score and a short reason. */
data class ScoredResult(val server: Server?, val score: Double, val ranking: List<Pair<Server, Double>>, val breakdown: String)
