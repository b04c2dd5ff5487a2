package ir.dravovan.app.data

// ── Player ────────────────────────────────────────────────────────────────────
enum class PlayerSide { P1, P2 }
