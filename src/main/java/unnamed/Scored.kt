package unnamed

/** One probed server while auto-select ranks them: its fresh score (legend) and the score after history and bonus (final). */
class Scored(val probe: ServerProbeResult, val legend: Double, var final: Double)
