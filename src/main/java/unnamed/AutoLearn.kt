/*
 * Stores and scores what auto-select has learned. parse and write convert the prefs JSON to a map
 * and back, serverKey gives the map key, and normalize places one measurement on 0..1 against all
 * the others.
 */
package unnamed

import com.cynotia.vpn.model.Server
import org.json.JSONObject

/**
 * What auto-select has learned per server (prefs "auto_learn_json"): a smoothed 0..1 quality, the
 * number of samples and when it was last used. Stored as {"key": {"s": quality, "n": samples, "t": ms}}.
 */
object AutoLearn {
    data class Learned(val smoothed: Double, val samples: Int, val lastUsedMs: Long)

    /** A malformed text or entry is skipped, so bad data gives an empty (or shorter) map. */
    fun parse(json: String): Map<String, Learned> {
        val root = runCatching { JSONObject(json) }.getOrNull() ?: return emptyMap()
        val out = LinkedHashMap<String, Learned>()
        for (key in root.keys()) {
            val o = root.optJSONObject(key) ?: continue
            // A missing field falls back to quality 0.5, zero samples and time 0, so an empty
            // object reads as a neutral, unseen server.
            out[key] = Learned(o.optDouble("s", 0.5), o.optInt("n", 0), o.optLong("t", 0L))
        }
        return out
    }

    fun write(map: Map<String, Learned>): String {
        val root = JSONObject()
        for ((key, v) in map) {
            root.put(key, JSONObject().put("s", v.smoothed).put("n", v.samples).put("t", v.lastUsedMs))
        }
        return root.toString()
    }

    /** Keyed by what identifies the endpoint, so the record survives a subscription refresh that renumbers servers. */
    fun serverKey(server: Server): String = "${server.protocol.name}://${server.address}:${server.port}"

    /**
     * Places value within the range of all: 1.0 is the best of them, 0.0 the worst (the smallest when
     * minIsBetter, else the largest is best). When all are equal every value gets 1.0.
     */
    fun normalize(value: Double, all: List<Double>, minIsBetter: Boolean): Double {
        val min = all.minOrNull() ?: return 1.0
        val max = all.maxOrNull() ?: return 1.0
        if (max - min <= 0.0) return 1.0
        // With all = [100, 300] and value 150, t is 0.25, which gives 0.75 when minIsBetter and
        // 0.25 otherwise. Values outside the range clamp to 0 or 1, and an empty list gives 1.0.
        val t = ((value - min) / (max - min)).coerceIn(0.0, 1.0)
        return if (minIsBetter) 1.0 - t else t
    }
}
