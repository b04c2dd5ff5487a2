package ir.dravovan.app.data

/** Identifies one of the AI rivals. */
enum class RivalId {
    /**
     * One constant per AI rival; RivalInfo.id refers back to these.
     */
    SHAYAN,
    NILOOFAR,
    MIRZA,
}
