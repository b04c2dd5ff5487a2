/*
 * Draws a hexagonal letter board on a Compose Canvas and turns touches into a path of adjacent
 * cells. All geometry comes from HexGrid in fixed logical units, which are scaled uniformly and
 * centred in the available space. The same scale and offsets drive both drawing and hit-testing,
 * so a touch maps back to the cell drawn under it. The gesture block reads the latest path and
 * callbacks through rememberUpdatedState holders and reports every change through onPathChange,
 * onSelectStep and onSubmitPath, while the canvas draws from selectedPath as passed back in. Timed
 * effects such as hints, shields and steam are checked against nowMs, so they only change on
 * screen when the caller supplies a newer nowMs.
 */
package ir.dravovan.app.ui.components

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import ir.dravovan.app.R
import ir.dravovan.app.data.HexBoard
import ir.dravovan.app.data.HintState
import ir.dravovan.app.data.PlayerSide
import ir.dravovan.app.game.HexGrid
import ir.dravovan.app.game.HexPoint
import ir.dravovan.app.ui.FloatingPopup
import ir.dravovan.app.ui.PopupTone
import ir.dravovan.app.ui.theme.ChayColors
import kotlin.math.hypot

/**
 * Logical units in which HexGrid lays out the board; every drawn length and font size below is
 * multiplied by the runtime scale to reach pixels.
 */
private const val LOGICAL_RADIUS = 38f
private const val LOGICAL_GAP = 6f

@Composable
fun HexBoardCanvas(
    board: HexBoard,
    selectedPath: List<Int>,
    hintState: HintState?,
    aiPreviewIndices: List<Int>,
    showSteamOverlay: Boolean,
    floatingPopup: FloatingPopup?,
    nowMs: Long,
    onPathChange: (List<Int>) -> Unit,
    onSubmitPath: (List<Int>) -> Unit,
    onSelectStep: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Latest-value holders so the long-lived pointerInput gesture block always sees the
    // current values without needing to key on them (avoiding cancel & restart on every update).
    val currentPath by rememberUpdatedState(selectedPath)
    val onPathChangeLatest by rememberUpdatedState(onPathChange)
    val onSubmitLatest by rememberUpdatedState(onSubmitPath)
    val onSelectStepLatest by rememberUpdatedState(onSelectStep)

    // Computed once with no keys, since it depends only on the constants; its ratio also sets the
    // aspectRatio of the inner box below.
    val (logicalWidth, logicalHeight) = remember { HexGrid.getBoardDimensions(LOGICAL_RADIUS, LOGICAL_GAP) }
    // Centres stay in logical units, and drawing and hitTestHex both convert them with the same
    // scale and offsets.
    val logicalCenters = remember {
        // board.cells and every path index must fall in 0 until HexGrid.GRID_SIZE.
        List(HexGrid.GRID_SIZE) { idx -> HexGrid.getHexCenter(idx, LOGICAL_RADIUS, LOGICAL_GAP) }
    }

    // Paint objects reused across frames
    val letterPaint = remember {
        // The remembered Paint objects are mutated inside the draw loop, so each use must set
        // colour, alpha and size before drawing, or a cell would inherit the previous cell's
        // settings.
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }
    // Only textSize is changed per frame for the badge paint.
    val badgePaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }
    // Colour, size and shadow are set again on each draw before the popup text is rendered.
    val popupPaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    // Fixes left-to-right direction inside the board so that surrounding layout direction cannot
    // flip the padding or alignment used here.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Box(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .border(1.5.dp, Color(0x59EAB308), RoundedCornerShape(22.dp)),
            contentAlignment = Alignment.Center
        ) {
            // Copper tray background image
            Image(
                painter = painterResource(id = R.drawable.copper_tray),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .alpha(0.45f),
                contentScale = ContentScale.Crop
            )

            // The box takes the logical aspect ratio, so the width and height ratios below are
            // normally equal and the offsets are close to zero; minOf still keeps the whole board
            // inside if they differ.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 10.dp)
                    .aspectRatio(logicalWidth / logicalHeight)
            ) {
                val density = LocalDensity.current
                val containerWidthPx = with(density) { maxWidth.toPx() }
                val containerHeightPx = with(density) { maxHeight.toPx() }
                // For example, logical 400 by 300 in an 800 by 600 pixel box gives scale 2 and
                // offsets 0; an 800 by 700 box would give scale 2, offsetX 0 and offsetY 50.
                val scale = minOf(containerWidthPx / logicalWidth, containerHeightPx / logicalHeight)
                val offsetX = (containerWidthPx - logicalWidth * scale) / 2f
                val offsetY = (containerHeightPx - logicalHeight * scale) / 2f
                // The gesture block captures scale and offsets directly. Passing them as keys
                // restarts it with the new geometry after any layout change, so hit-testing
                // matches what is drawn.
                // Unified gesture block: tap, swipe-chain, drag-to-submit
                // Keyed only on layout constants — currentPath/callbacks are read via
                // rememberUpdatedState holders so the block is NOT cancelled on every
                // path update (which would kill an in-progress drag mid-gesture).
                val pointerModifier = Modifier
                    .fillMaxSize()
                    .pointerInput(scale, offsetX, offsetY) {
                        // Once this block returns, awaitEachGesture waits until all pointers are
                        // up before handling the next gesture, so an early return ignores the rest
                        // of that touch.
                        awaitEachGesture {
                            val down = awaitFirstDown(requireUnconsumed = false)
                            // The initial touch uses a wider hit circle (0.94 of the radius) than
                            // the drag loop (0.84), so taps register easily while dragging near a
                            // shared edge does not flicker between cells.
                            val startIndex = hitTestHex(offsetX, scale, offsetY, logicalCenters, down.position, radiusFactor = 0.94f)
                            // A touch that starts outside every cell is not consumed and changes
                            // nothing.
                            if (startIndex == -1) return@awaitEachGesture
                            down.consume()

                            // Working copy of the path; callbacks always receive a toList
                            // snapshot, never this mutable list.
                            var localPath = currentPath.toMutableList()
                            var isDragging = false
                            var handled = false

                            if (localPath.isNotEmpty()) {
                                val lastIdx = localPath.last()

                                // A tap on the last cell submits a path of two or more cells, or
                                // clears a one-cell path; either way the gesture then goes on into
                                // the drag loop.
                                if (startIndex == lastIdx) {
                                    // Tapping the last cell submits the path, or resets a single-cell path
                                    if (localPath.size >= 2) onSubmitLatest(localPath.toList()) else onPathChangeLatest(emptyList())
                                    handled = true
                                } else if (localPath.size >= 2 && startIndex == localPath[localPath.size - 2]) {
                                    // A tap on the second-to-last cell steps back one cell: for
                                    // [a, b, c], tapping b gives [a, b] and onSelectStep(2), the
                                    // index the removed cell had.
                                    localPath.removeAt(localPath.lastIndex)
                                    onSelectStepLatest(localPath.size)
                                    onPathChangeLatest(localPath.toList())
                                    handled = true
                                } else if (!localPath.contains(startIndex) && HexGrid.areAdjacent(lastIdx, startIndex)) {
                                    // The path only grows by a cell adjacent to the last one that
                                    // is not already in it, so no cell appears twice.
                                    localPath.add(startIndex)
                                    onSelectStepLatest(localPath.size - 1)
                                    onPathChangeLatest(localPath.toList())
                                    handled = true
                                }
                            }

                            // Any other tap (empty path, a non-adjacent cell, or a cell deeper in
                            // the path) starts a new path holding only the touched cell, at step
                            // 0.
                            if (!handled) {
                                localPath = mutableListOf(startIndex)
                                onSelectStepLatest(0)
                                onPathChangeLatest(localPath.toList())
                            }

                            // Only the first pointer change is followed; the loop ends on lift or
                            // when an event has no changes.
                            while (true) {
                                val event = awaitPointerEvent()
                                val change = event.changes.firstOrNull() ?: break
                                if (!change.pressed) {
                                    // Finger lifted: submit if we built a meaningful path while dragging
                                    if (isDragging && localPath.size >= 2) {
                                        onSubmitLatest(localPath.toList())
                                    }
                                    break
                                }
                                change.consume()

                                val hitIdx = hitTestHex(offsetX, scale, offsetY, logicalCenters, change.position, radiusFactor = 0.84f)
                                // Positions between cells or off the board are skipped, and the
                                // drag carries on from the same last cell.
                                if (hitIdx == -1 || localPath.isEmpty()) continue

                                val lastIdx = localPath.last()
                                // Moving within the last cell does not count as dragging.
                                if (hitIdx == lastIdx) continue
                                // Set before checking whether the move is legal, so sliding onto
                                // any other cell, even one that is rejected, makes the later lift
                                // submit a path of two or more.
                                isDragging = true

                                // Same back-step and extend rules as for taps, applied as the
                                // finger crosses cells.
                                if (localPath.size >= 2 && hitIdx == localPath[localPath.size - 2]) {
                                    localPath.removeAt(localPath.lastIndex)
                                    onSelectStepLatest(localPath.size)
                                    onPathChangeLatest(localPath.toList())
                                } else if (!localPath.contains(hitIdx) && HexGrid.areAdjacent(lastIdx, hitIdx)) {
                                    localPath.add(hitIdx)
                                    onSelectStepLatest(localPath.size - 1)
                                    onPathChangeLatest(localPath.toList())
                                }
                            }
                        }
                    }

                // Drawing reads currentPath, the caller's selectedPath, not localPath, so the
                // highlight follows only what the caller passes back after onPathChange.
                Canvas(modifier = pointerModifier) {
                    val activeSelected = currentPath.toSet()
                    // Hint cells are shown only while expiresAt is later than nowMs; afterwards
                    // the set is empty.
                    val activeHint = if (hintState != null && hintState.expiresAt > nowMs) hintState.indices.toSet() else emptySet()
                    val activeAiPreview = aiPreviewIndices.toSet()

                    for (index in 0 until HexGrid.GRID_SIZE) {
                        val cell = board.cells[index]
                        val logicalCenter = logicalCenters[index]
                        val cx = offsetX + logicalCenter.x * scale
                        val cy = offsetY + logicalCenter.y * scale
                        val actualRadius = LOGICAL_RADIUS * scale

                        val verts = HexGrid.getHexVertices(cx, cy, actualRadius)
                        // Build the outline path for this hex
                        val hexPath = Path().apply {
                            // Closes the outline through the vertices in order; the same path
                            // serves as both fill and stroke.
                            moveTo(verts[0].x, verts[0].y)
                            for (i in 1 until verts.size) lineTo(verts[i].x, verts[i].y)
                            close()
                        }

                        val isSelected = index in activeSelected
                        val isShielded = cell.shieldedUntil > nowMs
                        val isSteamed = showSteamOverlay && cell.steamedUntil > nowMs
                        val isHinted = index in activeHint
                        val isAiTarget = index in activeAiPreview

                        // Fill brush
                        val fillBrush = when {
                            // Fill priority: the selection colour wins over ownership, and unowned
                            // cells get a cream gradient running diagonally across the cell's
                            // bounding square.
                            isSelected -> Brush.linearGradient(
                                colors = listOf(ChayColors.goldLight, ChayColors.goldAmber),
                                start = Offset(cx - actualRadius, cy - actualRadius),
                                end = Offset(cx + actualRadius, cy + actualRadius)
                            )
                            cell.owner == PlayerSide.P1 -> Brush.linearGradient(
                                colors = listOf(ChayColors.turquoise, ChayColors.turquoiseDark),
                                start = Offset(cx - actualRadius, cy - actualRadius),
                                end = Offset(cx + actualRadius, cy + actualRadius)
                            )
                            cell.owner == PlayerSide.P2 -> Brush.linearGradient(
                                colors = listOf(ChayColors.ruby, ChayColors.rubyDark),
                                start = Offset(cx - actualRadius, cy - actualRadius),
                                end = Offset(cx + actualRadius, cy + actualRadius)
                            )
                            else -> Brush.linearGradient(
                                colors = listOf(Color(0xFFFDF4DF), Color(0xFFEBD5AD)),
                                start = Offset(cx - actualRadius, cy - actualRadius),
                                end = Offset(cx + actualRadius, cy + actualRadius)
                            )
                        }
                        drawPath(hexPath, fillBrush)

                        // Border
                        val borderColor = when {
                            // Border priority is hint, then shield, AI preview, selection, owner,
                            // then default, so a hinted cell shows the hint colour even while
                            // shielded.
                            isHinted -> Color(0xFFFEF08A)
                            isShielded -> Color(0xFFFDE047)
                            isAiTarget -> ChayColors.rubyBright
                            isSelected -> Color(0xFFFFFBEB)
                            cell.owner == PlayerSide.P1 -> Color(0xFF99F6E4)
                            cell.owner == PlayerSide.P2 -> Color(0xFFFECDD3)
                            else -> Color(0xFF78350F)
                        }
                        val borderWidth = when {
                            // Widths scale with the board; at scale 1.4 they equal the written
                            // values, so 4.2f gives 4.2 pixels.
                            isHinted -> 4.2f * scale / 1.4f
                            isShielded -> 3.2f * scale / 1.4f
                            isAiTarget -> 3.2f * scale / 1.4f
                            isSelected -> 3.2f * scale / 1.4f
                            else -> 2.1f * scale / 1.4f
                        }
                        drawPath(hexPath, borderColor, style = Stroke(width = borderWidth))

                        // Inner highlight
                        val innerVerts = HexGrid.getHexVertices(cx, cy, actualRadius - (4.2f * scale / 1.4f))
                        val innerPath = Path().apply {
                            moveTo(innerVerts[0].x, innerVerts[0].y)
                            for (i in 1 until innerVerts.size) lineTo(innerVerts[i].x, innerVerts[i].y)
                            close()
                        }
                        // This stroke width is a fixed 1.2 pixels and does not scale.
                        drawPath(innerPath, Color.White.copy(alpha = 0.28f), style = Stroke(width = 1.2f))

                        // Letter text
                        val letterColor = when {
                            isSelected -> android.graphics.Color.rgb(0x1f, 0x13, 0x02)
                            cell.owner != null -> android.graphics.Color.WHITE
                            else -> android.graphics.Color.rgb(0x2d, 0x1b, 0x0c)
                        }
                        letterPaint.color = letterColor
                        // A steamed letter drops to alpha 60 of 255, and the translucent circle
                        // drawn below covers it further.
                        letterPaint.alpha = if (isSteamed) 60 else 255
                        letterPaint.textSize = 23f * scale
                        val fontMetrics = letterPaint.fontMetrics
                        // Centres the text vertically: ascent is negative, so with ascent -20 and
                        // descent 5 the baseline sits 7.5 pixels below cy.
                        val textY = cy - (fontMetrics.ascent + fontMetrics.descent) / 2f
                        // Text goes through the platform Canvas so that the remembered android
                        // Paint settings apply.
                        drawContext.canvas.nativeCanvas.drawText(cell.letter, cx, textY, letterPaint)

                        // Steam overlay circle
                        if (isSteamed) {
                            drawCircle(
                                color = Color(0xC7F1F5F9),
                                radius = actualRadius * 0.72f,
                                center = Offset(cx, cy)
                            )
                        }

                        // Shield badge
                        if (isShielded) {
                            // The lock badge sits up and to the right of the centre, scaled with
                            // the cell.
                            badgePaint.textSize = 12f * scale
                            drawContext.canvas.nativeCanvas.drawText(
                                "\uD83D\uDD12",
                                cx + actualRadius * 0.44f,
                                cy - actualRadius * 0.36f,
                                badgePaint
                            )
                        }
                    }

                    // Path line overlay
                    if (currentPath.size >= 2) {
                        // The line joins cell centres in path order and is drawn after every cell,
                        // so it lies over letters and overlays.
                        val linePath = Path()
                        currentPath.forEachIndexed { index, cellIndex ->
                            val pt = logicalCenters[cellIndex]
                            val px = offsetX + pt.x * scale
                            val py = offsetY + pt.y * scale
                            if (index == 0) linePath.moveTo(px, py) else linePath.lineTo(px, py)
                        }
                        drawPath(
                            linePath,
                            Color(0xE6FDE047),
                            style = Stroke(
                                width = 6.5f * scale / 1.4f,
                                cap = StrokeCap.Round,
                                join = StrokeJoin.Round
                            )
                        )
                    }

                    // Floating popup
                    floatingPopup?.let { popup ->
                        val anchorPt = logicalCenters[popup.anchorIndex.coerceIn(0, HexGrid.GRID_SIZE - 1)]
                        // The anchor index is clamped so that any value maps to a real cell; the
                        // label is raised 18 logical units above that cell's centre.
                        val px = offsetX + anchorPt.x * scale
                        val py = offsetY + (anchorPt.y - 18f) * scale
                        popupPaint.textSize = 20f * scale
                        popupPaint.color = when (popup.tone) {
                            PopupTone.P1 -> android.graphics.Color.rgb(0x5E, 0xEA, 0xD4)
                            PopupTone.P2 -> android.graphics.Color.rgb(0xFD, 0xA4, 0xAF)
                            PopupTone.STEAL -> android.graphics.Color.rgb(0xFD, 0xE0, 0x47)
                        }
                        // The shadow is reapplied on each draw; it stays on this remembered paint
                        // between frames.
                        popupPaint.setShadowLayer(6f, 0f, 2f, android.graphics.Color.BLACK)
                        drawContext.canvas.nativeCanvas.drawText(popup.label, px, py, popupPaint)
                    }
                }
            }
        }
    }
}

/**
 * Returns the index of the nearest cell centre within a circle of LOGICAL_RADIUS times
 * radiusFactor, or -1 if none. The test uses a circle rather than the hex outline: with factor
 * 0.84 the reach is 31.92 logical units, so the outer corners of each hex do not register.
 */
private fun hitTestHex(
    offsetX: Float,
    scale: Float,
    offsetY: Float,
    logicalCenters: List<HexPoint>,
    pos: Offset,
    radiusFactor: Float
): Int {
    // Inverts the drawing transform to turn a pixel position into logical coordinates.
    val localX = (pos.x - offsetX) / scale
    val localY = (pos.y - offsetY) / scale
    val hitRadius = LOGICAL_RADIUS * radiusFactor
    var best = -1
    var bestDist = Float.MAX_VALUE
    for (idx in 0 until HexGrid.GRID_SIZE) {
        val c = logicalCenters[idx]
        val d = hypot((localX - c.x).toDouble(), (localY - c.y).toDouble()).toFloat()
        // The strict comparison means an exact tie keeps the lower index.
        if (d <= hitRadius && d < bestDist) { bestDist = d; best = idx }
    }
    return best
}
