/*
 * Draws one piece of a board picture that is cut into segments, or one animated indicator placed
 * around the board. layout(boardX, boardY) turns position into a source clip rectangle (offsetX,
 * offsetY, width, height) and a draw point (posX, posY). It reads boardSize and cellSize from the
 * shared GameCanvas and, for positions 32 and up, the size of the assigned image. draw(graphics,
 * dx, dy) copies that rectangle to the draw point shifted by dx, dy, so it relies on whatever
 * layout last wrote. Static fields of GameScreen2 (brushStep, dryerStep, activeTool, toolStates,
 * activeToolVariant) can report a running tool effect; then draw shows a frame from
 * GameScreen2.effectImages in place of the piece, or hides the piece.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudIcon {
    
    /**
     * Source of boardSize and cellSize for layout; draw reads only boardSize from it, for position
     * 36. Screen bounds come from the static GameCanvas.width and GameCanvas.height.
     */
    GameCanvas canvas;    
    
    public Image image = null;
    /**
     * Selects the piece. 0 to 3 are board quarters, 4 to 7 are quarters of the centre cell, 8 to
     * 15 are strips beside that cell, 16 to 31 are cell pieces shifted by the diagonal length, and
     * 32 to 37 are indicators. Values above 37 draw nothing.
     */
    public int position = 0;
    public int spare = 0;
    /**
     * layout sets this to 1 for position 36, but draw reads it only in the branch for positions
     * below 4, where it lets the dryer effect replace a quarter.
     */
    public int altFlag = 0;
    public int offsetX = 0;    // clip source X
    public int offsetY = 0;    // clip source Y
    public int width = 0;      // clip width
    public int height = 0;     // clip height
    /**
     * posX and posY already include boardX and boardY from layout; draw adds its own shift
     * arguments on top.
     */
    public int posX = 0;       // draw X
    public int posY = 0;       // draw Y
    public int step = 1;
    /**
     * At 0 or below, positions 32 to 37 draw nothing. For 32 to 34 and 37, the values 1 to 3 pick
     * a frame. For 36, 1 shows the top half, 2 the bottom half and 3 both.
     */
    public int count = 0;      // frame count (for multi-frame types)

    /**
     * Only the canvas is stored here. image stays null until assigned, and until then draw returns
     * at once.
     */
    public HudIcon(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The parameters offsetX and offsetY shadow the fields of the same name. The parameters are a
     * screen shift added to posX and posY, while this.offsetX and this.offsetY stay the source
     * clip from layout.
     */
    public final void draw(Graphics graphics, int offsetX, int offsetY) {
        if (null == this.image) {
            return;
        }
        
        // Positions 0 to 15 take this branch, 16 to 31 the next one, and 32 and up the per-type
        // switch. Every path that does not return ends in the shared clipped draw at the bottom.
        if (this.position < 16) {
            if (this.position < 4) {
                // Board quarters: while a tool effect is running, its frame is drawn instead
                if (GameScreen2.brushStep != -1 && GameScreen2.brushStep < GameScreen2.effectFrames.length) {
                    if (GameScreen2.effectImages != null &&
                        GameScreen2.effectImages[GameScreen2.effectFrames[GameScreen2.brushStep]] != null) {
                        // The effect frame is cut with this quarter's own clip rectangle, so each
                        // quarter shows the matching region of the frame in place of its piece.
                        GraphicsUtil.drawClippedImage(graphics,
                            GameScreen2.effectImages[GameScreen2.effectFrames[GameScreen2.brushStep]],
                            this.offsetX, this.offsetY, this.width, this.height,
                            this.posX + offsetX, this.posY + offsetY,
                            GameCanvas.width, GameCanvas.height);
                    }
                    // The method returns even when the frame image is missing, so the quarter
                    // stays blank for that step rather than showing its normal piece.
                    return;
                } else if (this.altFlag == 1 && GameScreen2.dryerStep != -1 && GameScreen2.dryerStep < GameScreen2.effectFrames.length) {
                    if (GameScreen2.effectImages != null &&
                        GameScreen2.effectImages[GameScreen2.effectFrames[GameScreen2.dryerStep]] != null) {
                        GraphicsUtil.drawClippedImage(graphics,
                            GameScreen2.effectImages[GameScreen2.effectFrames[GameScreen2.dryerStep]],
                            this.offsetX, this.offsetY, this.width, this.height,
                            this.posX + offsetX, this.posY + offsetY,
                            GameCanvas.width, GameCanvas.height);
                    }
                    return;
                } else if (GameScreen2.activeTool == 9 && GameScreen2.toolStates[GameScreen2.activeTool] < GameScreen2.toolEffectFrames.length) {
                    if (GameScreen2.effectImages != null &&
                        GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]] != null) {
                        GraphicsUtil.drawClippedImage(graphics,
                            GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]],
                            this.offsetX, this.offsetY, this.width, this.height,
                            this.posX + offsetX, this.posY + offsetY,
                            GameCanvas.width, GameCanvas.height);
                    }
                    return;
                } else if (this.image == null) {
                    return;
                }
            } else {
                // Only draw the normal piece if no tool effect is active
                if (GameScreen2.activeTool == 9 ||
                    GameScreen2.brushStep != -1 || GameScreen2.dryerStep != -1) {
                    // While any of the three effects is flagged, pieces 4 to 15 are not drawn, so
                    // the quarters below 4 carry the whole picture. Here brushStep hides the piece
                    // for every value other than -1, even one past the frame table.
                    return;
                }
            }
        } else if (this.position < 32) {
            // Pieces 16 to 31 are hidden under the same three conditions as pieces 4 to 15.
            if (GameScreen2.activeTool == 9 || GameScreen2.brushStep != -1 || GameScreen2.dryerStep != -1) {
                return;
            }
            if (this.image == null) {
                return;
            }
        } else {
            // Position >= 32: per-type drawing
            switch (this.position) {
                case 32:
                    // Draws the left half of the indicator frame above the board. While tool 11 is
                    // in states 0 to 7, its effect frame is drawn in place of the half.
                    if (this.count > 0) {
                        // States 0 to 7 are the running effect. The toolEffectFrames lookup is not
                        // bounds-checked here, unlike the board-quarter path.
                        if (GameScreen2.activeTool == 11 && GameScreen2.toolStates[GameScreen2.activeTool] < 8) {
                            if (GameScreen2.effectImages != null && GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]] != null) {
                                Image tpImg = GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]];
                                // Each variant adds a fixed pixel shift from the draw point. A
                                // variant other than 0 to 2 draws nothing but still returns, so
                                // the left half is not drawn either.
                                switch (GameScreen2.activeToolVariant) {
                                    case 0:
                                        if (tpImg != null) graphics.drawImage(tpImg, this.posX + offsetX + 7, this.posY + offsetY + 38, 0);
                                        break;
                                    case 1:
                                        if (tpImg != null) graphics.drawImage(tpImg, this.posX + offsetX + 5, this.posY + offsetY + 25, 0);
                                        break;
                                    case 2:
                                        if (tpImg != null) graphics.drawImage(tpImg, this.posX + offsetX + 0, this.posY + offsetY, 0);
                                        break;
                                }
                            }
                            return;
                        } else if (this.image != null) {
                            // break leaves the switch and reaches the shared clipped draw, using
                            // the left-half rectangle set by layout for position 32.
                            break;
                        }
                    }
                    // Reached when count is 0 or below, or when image is null, so nothing is
                    // drawn.
                    return;

                case 33:
                    if (this.count > 0) {
                        // Tool 10 in states 0 to 7 replaces the vertically centred frame with its
                        // effect frame, centred inside the clip box.
                        if (GameScreen2.activeTool == 10 && GameScreen2.toolStates[GameScreen2.activeTool] < 8) {
                            if (GameScreen2.effectImages != null && GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]] != null) {
                                Image clkImg = GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]];
                                // The subtraction binds before >> 1, so this is half the size
                                // difference, rounded down. Width 40 with a 30-pixel image gives
                                // 5. Width 30 with a 41-pixel image gives -11 >> 1 = -6, so the
                                // image hangs over both sides.
                                graphics.drawImage(clkImg,
                                    this.posX + offsetX + (this.width - clkImg.getWidth() >> 1),
                                    this.posY + offsetY + (this.height - clkImg.getHeight() >> 1), 0);
                            }
                        } else {
                            // No tool 10 effect, so the frame picked by count is drawn from the
                            // strip.
                            GraphicsUtil.drawClippedImage(graphics, this.image,
                                this.offsetX, this.offsetY, this.width, this.height,
                                this.posX + offsetX, this.posY + offsetY,
                                GameCanvas.width, GameCanvas.height);
                        }
                    }
                    return;

                case 34:
                    if (this.count > 0) {
                        // Tool 12 in states 0 to 7 draws its effect frame over the frame box. The
                        // variant decides where the frame sits inside that box.
                        if (GameScreen2.activeTool == 12 && GameScreen2.toolStates[GameScreen2.activeTool] < 8) {
                            if (GameScreen2.effectImages != null && GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]] != null) {
                                Image fbImg = GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]];
                                switch (GameScreen2.activeToolVariant) {
                                    case 0:
                                        // Variant 0 centres the frame on both axes.
                                        graphics.drawImage(fbImg,
                                            this.posX + offsetX + (this.width - fbImg.getWidth() >> 1),
                                            this.posY + offsetY + (this.height - fbImg.getHeight() >> 1), 0);
                                        break;
                                    case 1:
                                        // Variant 1 centres it horizontally with 1 extra pixel and
                                        // aligns it to the top of the box.
                                        graphics.drawImage(fbImg,
                                            this.posX + offsetX + (this.width - fbImg.getWidth() >> 1) + 1,
                                            this.posY + offsetY, 0);
                                        break;
                                    case 2:
                                        // Variant 2 centres it horizontally and aligns its bottom
                                        // edge with the bottom of the box.
                                        graphics.drawImage(fbImg,
                                            this.posX + offsetX + (this.width - fbImg.getWidth() >> 1),
                                            this.posY + offsetY + this.height - fbImg.getHeight(), 0);
                                        break;
                                }
                            }
                        } else {
                            GraphicsUtil.drawClippedImage(graphics, this.image,
                                this.offsetX, this.offsetY, this.width, this.height,
                                this.posX + offsetX, this.posY + offsetY,
                                GameCanvas.width, GameCanvas.height);
                        }
                    }
                    return;

                // draw indicator at (posX, posY)
                case 35:
                    if (this.count > 0) {
                        // Tool 17 in states 0 to 7 draws its frame at the draw point. Otherwise
                        // the whole image is drawn unclipped, which is why layout for position 35
                        // sets only posX and posY.
                        if (GameScreen2.activeTool == 17 && GameScreen2.toolStates[GameScreen2.activeTool] < 8) {
                            if (GameScreen2.effectImages != null && GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]] != null) {
                                graphics.drawImage(GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]], this.posX + offsetX, this.posY + offsetY, 0);
                            }
                        } else {
                            graphics.drawImage(this.image, this.posX + offsetX, this.posY + offsetY, 0);
                        }
                    }
                    return;

                // top and bottom halves of the image, selected by count
                case 36:
                    if (this.count > 0) {
                        // Tool 14 in states 0 to 7 draws its effect frame. Variants 0 and 1 place
                        // it near the top and bottom edges, and variant 2 splits it the same way
                        // as count 3 below.
                        if (GameScreen2.activeTool == 14 && GameScreen2.toolStates[GameScreen2.activeTool] < 8) {
                            if (GameScreen2.effectImages != null && GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]] != null) {
                                Image effImg = GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]];
                                switch (GameScreen2.activeToolVariant) {
                                    case 0:
                                        graphics.drawImage(effImg, this.posX + offsetX + 24, this.posY + offsetY - 26, 0);
                                        break;
                                    case 1:
                                        // The bottom spot uses boardSize - 25 here, while the
                                        // half-image draws below use boardSize - 60.
                                        graphics.drawImage(effImg, this.posX + offsetX, this.posY + offsetY + canvas.boardSize - 25, 0);
                                        break;
                                    case 2:
                                        // The effect frame is cut with the icon's width and
                                        // height, not the frame's own size. Rows 0 to height go
                                        // above the board, and rows height to 2 * height go near
                                        // the bottom.
                                        GraphicsUtil.drawClippedImage(graphics, effImg, 0, 0, this.width, this.height, this.posX + offsetX, this.posY + offsetY - 25, GameCanvas.width, GameCanvas.height);
                                        GraphicsUtil.drawClippedImage(graphics, effImg, 0, this.height, this.width, this.height, this.posX + offsetX, this.posY + offsetY + canvas.boardSize - 60, GameCanvas.width, GameCanvas.height);
                                        break;
                                }
                            }
                        } else {
                            // count - 1 picks the case. count 1 draws the top half, 2 the bottom
                            // half and 3 both. Any count above 3 matches no case and draws
                            // nothing.
                            switch (this.count - 1) {
                                case 0:
                                    // Top half, source rows 0 to height, drawn 25 pixels above
                                    // posY (which is boardY).
                                    GraphicsUtil.drawClippedImage(graphics, this.image,
                                        0, 0, this.width, this.height,
                                        this.posX + offsetX, this.posY + offsetY - 25,
                                        GameCanvas.width, GameCanvas.height);
                                    break;
                                case 1:
                                    // Bottom half, sourced from row height. For example, a
                                    // 60-pixel image has height 30, so source rows 30 to 60 are
                                    // drawn at boardY + boardSize - 60, which is boardY + 140 for
                                    // boardSize 200.
                                    GraphicsUtil.drawClippedImage(graphics, this.image,
                                        0, this.height, this.width, this.height,
                                        this.posX + offsetX, this.posY + offsetY + canvas.boardSize - 60,
                                        GameCanvas.width, GameCanvas.height);
                                    break;
                                case 2:
                                    GraphicsUtil.drawClippedImage(graphics, this.image,
                                        0, 0, this.width, this.height,
                                        this.posX + offsetX, this.posY + offsetY - 25,
                                        GameCanvas.width, GameCanvas.height);
                                    GraphicsUtil.drawClippedImage(graphics, this.image,
                                        0, this.height, this.width, this.height,
                                        this.posX + offsetX, this.posY + offsetY + canvas.boardSize - 60,
                                        GameCanvas.width, GameCanvas.height);
                                    break;
                            }
                        }
                    }
                    return;

                case 37:
                    if (this.count > 0) {
                        // Tool 11 drives position 32 as well. While it runs, the left half shows
                        // the effect frame and this right half is hidden.
                        if (GameScreen2.activeTool == 11 && GameScreen2.toolStates[GameScreen2.activeTool] < 8) {
                            // hidden while tool 11 is running
                            return;
                        }
                        // break reaches the shared clipped draw, using the right-half rectangle
                        // set by layout for position 37.
                        break;
                    }
                    return;

                default:
                    return;
            }
        }
        // Shared draw for positions 0 to 31 that were not hidden, and for positions 32 and 37
        // after break. It copies the layout rectangle to the shifted draw point, with the canvas
        // size as screen bounds.
        GraphicsUtil.drawClippedImage(graphics, this.image,
            this.offsetX, this.offsetY, this.width, this.height,
            this.posX + offsetX, this.posY + offsetY,
            GameCanvas.width, GameCanvas.height);
    }

    /**
     * Writes the clip and draw fields for the current position. For positions 32 to 37 it calls
     * image.getWidth and image.getHeight; position 35 and 36 do so even when count is 0, so image
     * must be assigned before this runs.
     */
    public final void layout(int boardX, int boardY) {
        // Integer approximation of cellSize / sqrt(2). With cellSize 40 it gives 1414 * 40 / 2000
        // = 28; it is computed before the switch for the diagonal pieces, cases 16 to 31.
        int diag = 1414 * canvas.cellSize / 2000; // ~ cellSize / sqrt(2)

        switch (position) {
            // === Board quarters ===
            case 0: // top-left
                // For the quarters, the source offset equals the board-relative draw offset, so
                // the source image is laid out like the board. With boardSize 200, quarter 2
                // copies (100, 100) to (100, 100), size 100 by 100.
                this.offsetX = 0;
                this.offsetY = 0;
                this.width = canvas.boardSize / 2;
                this.height = canvas.boardSize / 2;
                this.posX = boardX;
                this.posY = boardY;
                return;
            case 1: // bottom-left
                this.offsetX = 0;
                this.offsetY = canvas.boardSize / 2;
                this.width = canvas.boardSize / 2;
                this.height = canvas.boardSize / 2;
                this.posX = boardX;
                this.posY = boardY + canvas.boardSize / 2;
                return;
            case 2: // bottom-right
                this.offsetX = canvas.boardSize / 2;
                this.offsetY = canvas.boardSize / 2;
                this.width = canvas.boardSize / 2;
                this.height = canvas.boardSize / 2;
                this.posX = boardX + canvas.boardSize / 2;
                this.posY = boardY + canvas.boardSize / 2;
                return;
            case 3: // top-right
                this.offsetX = canvas.boardSize / 2;
                this.offsetY = 0;
                this.width = canvas.boardSize / 2;
                this.height = canvas.boardSize / 2;
                this.posX = boardX + canvas.boardSize / 2;
                this.posY = boardY;
                return;

            // === Quarters of the centre cell ===
            case 4:
                // The four 4-to-7 pieces split the centre cell into halves on each axis. With
                // boardSize 200 and cellSize 40, (200 - 40) / 2 = 80, so piece 4 is at (80, 80), 5
                // at (80, 100), 6 at (100, 100) and 7 at (100, 80), each 20 by 20.
                offsetX = (canvas.boardSize - canvas.cellSize) / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2;
                width = canvas.cellSize / 2;
                height = canvas.cellSize / 2;
                posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                posY = boardY + (canvas.boardSize - canvas.cellSize) / 2;
                return;
            case 5:
                offsetX = (canvas.boardSize - canvas.cellSize) / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                width = canvas.cellSize / 2;
                height = canvas.cellSize / 2;
                posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                posY = boardY + (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                return;
            case 6:
                offsetX = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                width = canvas.cellSize / 2;
                height = canvas.cellSize / 2;
                // Source and board-relative destination coincide here, so posX and posY reuse the
                // fields just set.
                posX = boardX + offsetX;
                posY = boardY + offsetY;
                return;
            case 7:
                offsetX = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2;
                width = canvas.cellSize / 2;
                height = canvas.cellSize / 2;
                posX = boardX + offsetX;
                posY = boardY + offsetY;
                return;

            // === Strips between the centre cell and the board edges ===
            case 8:
                // Pieces 8 to 15 form a cross through the centre cell, each arm split into two
                // halves lengthwise. With the numbers above, 8 is at (80, 0), 20 wide and 80 tall,
                // and 9 is beside it at x 100.
                offsetX = (canvas.boardSize - canvas.cellSize) / 2;
                offsetY = 0;
                width = canvas.cellSize / 2;
                height = (canvas.boardSize - canvas.cellSize) / 2;
                posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                posY = boardY;
                return;
            case 9:
                offsetX = canvas.boardSize / 2;
                offsetY = 0;
                width = canvas.cellSize / 2;
                height = (canvas.boardSize - canvas.cellSize) / 2;
                posX = boardX + (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                posY = boardY;
                return;
            case 10:
                offsetX = 0;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2;
                // The left arm is 80 wide and 20 tall; piece 10 starts at y 80 and piece 11 at y
                // 100.
                width = (canvas.boardSize - canvas.cellSize) / 2;
                height = canvas.cellSize / 2;
                posX = boardX;
                posY = boardY + (canvas.boardSize - canvas.cellSize) / 2;
                return;
            case 11:
                offsetX = 0;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                width = (canvas.boardSize - canvas.cellSize) / 2;
                height = canvas.cellSize / 2;
                posX = boardX;
                posY = boardY + (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                return;
            case 12:
                // The right arm starts at the centre cell's right edge: 200 - 80 = 120.
                offsetX = canvas.boardSize - (canvas.boardSize - canvas.cellSize) / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2;
                width = (canvas.boardSize - canvas.cellSize) / 2;
                height = canvas.cellSize / 2;
                posX = boardX + offsetX;
                posY = boardY + offsetY;
                return;
            case 13:
                offsetX = canvas.boardSize - (canvas.boardSize - canvas.cellSize) / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                width = (canvas.boardSize - canvas.cellSize) / 2;
                height = canvas.cellSize / 2;
                posX = boardX + offsetX;
                posY = boardY + offsetY;
                return;
            case 14:
                offsetX = (canvas.boardSize - canvas.cellSize) / 2;
                // The bottom arm starts below the centre cell: 80 + 40 = 120.
                offsetY = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize;
                width = canvas.cellSize / 2;
                height = (canvas.boardSize - canvas.cellSize) / 2;
                posX = boardX + offsetX;
                posY = boardY + offsetY;
                return;
            case 15:
                offsetX = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize / 2;
                offsetY = (canvas.boardSize - canvas.cellSize) / 2 + canvas.cellSize;
                width = canvas.cellSize / 2;
                height = (canvas.boardSize - canvas.cellSize) / 2;
                posX = boardX + offsetX;
                posY = boardY + offsetY;
                return;

            // === Pieces split at the diagonal length ===
            case 16:
                // Pieces 16 to 31 cut a cell-sized source image, not the board image. Pieces 16
                // and 17 show its left half shifted up by diag, split at the cell's top edge. With
                // cellSize 40, diag 28 and boardSize 200: 16 draws source rows 0 to 28 at y 52 to
                // 80, and 17 draws rows 28 to 40 at y 80 to 92.
                this.offsetX = 0;
                this.offsetY = 0;
                this.width = canvas.cellSize / 2;
                this.height = diag;
                this.posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                this.posY = boardY + canvas.boardSize / 2
                        - diag - canvas.cellSize / 2;
                return;
            case 17:
                this.offsetX = 0;
                this.offsetY = diag;
                this.width = canvas.cellSize / 2;
                this.height = canvas.cellSize - diag;
                this.posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                this.posY = boardY + canvas.boardSize / 2 - canvas.cellSize / 2;
                return;
            case 18:
                // Pieces 18 and 19 repeat 16 and 17 for the right half of the source, starting at
                // board x 100.
                this.offsetX = canvas.cellSize / 2;
                this.offsetY = 0;
                this.width = canvas.cellSize / 2;
                this.height = diag;
                this.posX = boardX + canvas.boardSize / 2;
                this.posY = boardY + canvas.boardSize / 2
                        - diag - canvas.cellSize / 2;
                return;
            case 19:
                this.offsetX = canvas.cellSize / 2;
                this.offsetY = diag;
                this.width = canvas.cellSize / 2;
                this.height = canvas.cellSize - diag;
                this.posX = boardX + canvas.boardSize / 2;
                this.posY = boardY + canvas.boardSize / 2 - canvas.cellSize / 2;
                return;
            case 20:
                offsetX = 0;
                // Pieces 20 to 23 shift the image down by diag and split it at the cell's bottom
                // edge. With the numbers above, 21 draws source rows 0 to 12 at y 108 to 120, and
                // 20 draws rows 12 to 40 at y 120 to 148.
                offsetY = canvas.cellSize - diag;
                width = canvas.cellSize / 2;
                height = diag;
                posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                posY = boardY + canvas.boardSize / 2 + canvas.cellSize / 2;
                return;
            case 21:
                offsetX = 0;
                offsetY = 0;
                width = canvas.cellSize / 2;
                height = canvas.cellSize - diag;
                posX = boardX + (canvas.boardSize - canvas.cellSize) / 2;
                // height is assigned above, so this puts the piece's bottom on the cell's bottom
                // edge: 120 - 12 = 108.
                posY = boardY + canvas.boardSize / 2 + canvas.cellSize / 2 - height;
                return;
            case 22:
                offsetX = canvas.cellSize / 2;
                offsetY = canvas.cellSize - diag;
                width = canvas.cellSize / 2;
                height = diag;
                posX = boardX + canvas.boardSize / 2;
                posY = boardY + canvas.boardSize / 2 + canvas.cellSize / 2;
                return;
            case 23:
                offsetX = canvas.cellSize / 2;
                offsetY = 0;
                width = canvas.cellSize / 2;
                height = canvas.cellSize - diag;
                posX = boardX + canvas.boardSize / 2;
                posY = boardY + canvas.boardSize / 2 + canvas.cellSize / 2 - height;
                return;
            case 24:
                this.offsetX = 0;
                this.offsetY = 0;
                // Pieces 24 to 27 shift the image left by diag and split it at the cell's left
                // edge. 24 draws source columns 0 to 28 at x 52 to 80, and 25 draws columns 28 to
                // 40 at x 80 to 92, both on the top half row.
                this.width = diag;
                this.height = canvas.cellSize / 2;
                this.posX = boardX + canvas.boardSize / 2 - canvas.cellSize / 2
                        - diag;
                this.posY = boardY + canvas.boardSize / 2 - canvas.cellSize / 2;
                return;
            case 25:
                this.offsetX = diag;
                this.offsetY = 0;
                this.width = canvas.cellSize - diag;
                this.height = canvas.cellSize / 2;
                this.posX = boardX + canvas.boardSize / 2 - canvas.cellSize / 2;
                this.posY = boardY + canvas.boardSize / 2 - canvas.cellSize / 2;
                return;
            case 26:
                this.offsetX = 0;
                // Pieces 26 and 27 repeat 24 and 25 for the bottom half of the source, drawn from
                // y 100.
                this.offsetY = canvas.cellSize / 2;
                this.width = diag;
                this.height = canvas.cellSize / 2;
                this.posX = boardX + canvas.boardSize / 2 - canvas.cellSize / 2
                        - diag;
                this.posY = boardY + canvas.boardSize / 2;
                return;
            case 27:
                offsetX = diag;
                offsetY = canvas.cellSize / 2;
                width = canvas.cellSize - diag;
                height = canvas.cellSize / 2;
                posX = boardX + canvas.boardSize / 2 - canvas.cellSize / 2;
                posY = boardY + canvas.boardSize / 2;
                return;
            case 28:
                // Pieces 28 to 31 shift the image right by diag. 28 draws source columns 12 to 40
                // at x 120 to 148, starting at the cell's right edge.
                this.offsetX = canvas.cellSize - diag;
                this.offsetY = 0;
                this.width = diag;
                this.height = canvas.cellSize / 2;
                this.posX = boardX + canvas.boardSize / 2 + canvas.cellSize / 2;
                this.posY = boardY + canvas.boardSize / 2 - canvas.cellSize / 2;
                return;
            case 29:
                offsetX = 0;
                offsetY = 0;
                width = canvas.cellSize - diag;
                height = canvas.cellSize / 2;
                // The piece ends at the cell's right edge. Source columns 0 to 12 land at x 108 to
                // 120.
                posX = boardX + canvas.boardSize / 2 + canvas.cellSize / 2 - width;
                posY = boardY + canvas.boardSize / 2 - canvas.cellSize / 2;
                return;
            case 30:
                offsetX = canvas.cellSize - diag;
                offsetY = canvas.cellSize / 2;
                width = diag;
                height = canvas.cellSize / 2;
                posX = boardX + canvas.boardSize / 2 + canvas.cellSize / 2;
                posY = boardY + canvas.boardSize / 2;
                return;
            case 31:
                offsetX = 0;
                offsetY = canvas.cellSize / 2;
                width = canvas.cellSize - diag;
                height = canvas.cellSize / 2;
                posX = boardX + canvas.boardSize / 2 + canvas.cellSize / 2 - width;
                posY = boardY + canvas.boardSize / 2;
                return;

            // === Animations (image holds 3 frames side by side, count selects one) ===
            case 32: // left half of the frame
                if (this.count > 0) {
                    // Frames are W / 3 wide, and count 1, 2, 3 give source x 0, W / 3 and 2W / 3.
                    // For W 120 and count 2 this is 40, and the width is 120 / 6 = 20, the left
                    // half of the frame.
                    this.offsetX = (this.count - 1) * this.image.getWidth() / 3;
                    this.offsetY = 0;
                    this.width = this.image.getWidth() / 6;
                    this.height = this.image.getHeight();
                    // Centres one frame horizontally on the board. For boardSize 200 and a 40-wide
                    // frame this is boardX + 80. The frame is placed 33 pixels above the board.
                    this.posX = boardX + (canvas.boardSize - this.image.getWidth() / 3) / 2;
                    this.posY = boardY - 33;
                    return;
                }
                break;
            case 33:
                if (this.count > 0) {
                    this.offsetX = (this.count - 1) * this.image.getWidth() / 3;
                    this.offsetY = 0;
                    this.width = this.image.getWidth() / 3;
                    this.height = this.image.getHeight();
                    this.posX = boardX + (canvas.boardSize - this.image.getWidth() / 3) / 2;
                    // Centres the frame vertically on the board as well as horizontally.
                    this.posY = boardY + canvas.boardSize / 2 - this.image.getHeight() / 2;
                    return;
                }
                break;
            case 34:
                if (this.count > 0) {
                    this.offsetX = (this.count - 1) * this.image.getWidth() / 3;
                    this.offsetY = 0;
                    this.width = this.image.getWidth() / 3;
                    this.height = this.image.getHeight();
                    this.posX = boardX + (canvas.boardSize - this.image.getWidth() / 3) / 2;
                    // The frame's top is 10 pixels below the board's centre line.
                    this.posY = boardY + canvas.boardSize / 2 + 10;
                    return;
                }
                break;
            case 35: // bottom-center icon
                // Only the draw point is set, because draw for position 35 draws the whole image
                // unclipped. The image is centred horizontally, 20 pixels above the board's bottom
                // edge.
                this.posX = boardX + (canvas.boardSize - this.image.getWidth()) / 2;
                this.posY = boardY + canvas.boardSize - 20;
                return;
            case 36: // top-center icon + alt flag
                this.altFlag = 1;
                // The image holds two halves stacked vertically. draw takes rows 0 to height and
                // height to 2 * height itself, so offsetX and offsetY are not set.
                this.width = this.image.getWidth();
                this.height = this.image.getHeight() / 2;
                this.posX = boardX + (canvas.boardSize - this.image.getWidth()) / 2;
                this.posY = boardY;
                return;
            case 37: // right half of the frame
                if (this.count > 0) {
                    // Right half of the frame chosen by count. For W 120 and count 2, the source x
                    // is 40 + 20 = 60 and the draw x is boardX + 80 + 20, directly beside position
                    // 32's half.
                    this.offsetX = (this.count - 1) * this.image.getWidth() / 3 + this.image.getWidth() / 6;
                    this.offsetY = 0;
                    this.width = this.image.getWidth() / 6;
                    this.height = this.image.getHeight();
                    this.posX = boardX + (canvas.boardSize - this.image.getWidth() / 3) / 2 + this.width;
                    this.posY = boardY - 33;
                }
                // With count 0 or below, the fields keep their previous values; draw does not use
                // them then, because it returns early.
                break;
            default:
                break;
        }
    }
}
