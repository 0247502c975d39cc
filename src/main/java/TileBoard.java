/*
 * Keeps the state of a board of 38 HudIcon entries: indexes 0..31 are board tiles laid out from
 * the board origin, and 32..37 are separate icons. performAction applies one numbered action at a
 * time, changes each entry's spare, altFlag, step and count fields and the four item flags, and
 * reports whether it took effect. step works as a cover count: the hat, glasses, strap and belt
 * raise it on the tiles they cover. The actions that set, mark or cycle spare touch only tiles at
 * step 0. paint draws every entry and then the beard, reading tool state from GameScreen2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileBoard {
	public GameCanvas game;
	public int glassesFlag;
	public int hatFlag;
	public int strapFlag;
	public int beltFlag;
	public int originX;
	public int originY;
	public Image beardImage;
	public boolean beardVisible;
	public HudIcon[] tiles;
	/**
	 * Order in which the strap (1) and belt (2) went on: slot 0 holds the first, slot 1 the
	 * second, and 0 means empty.
	 */
	public int[] selectedSlots;

	public TileBoard(GameCanvas game, int originX, int originY) {
		this.glassesFlag = this.hatFlag = this.strapFlag = this.beltFlag = 0;
		this.originX = this.originY = 0;
		this.selectedSlots = new int[2];
		this.tiles = new HudIcon[38];
		this.game = game;
		this.originX = originX;
		this.originY = originY;

        // Only the 32 board tiles get a step and a layout here; icons 32..37 keep their starting
        // step until reset or action 4 sets it to 1.
        for(int i = 0; i < 38; ++i) {
            this.tiles[i] = new HudIcon(this.game);
            this.tiles[i].position = i;
            if (i < 32) {
            	this.tiles[i].step = 0;
            	this.tiles[i].layout(this.originX, this.originY);
            }
        }

	}

	/**
	 * Unlike action 4, this does not call layout on any entry.
	 */
	public final void reset() {
		for(int i = 0; i < 38; ++i) {
			this.tiles[i].altFlag = 0;
			this.tiles[i].spare = 0;
			this.tiles[i].count = 0;
			if (i < 32) {
				this.tiles[i].step = 0;
			} else {
				this.tiles[i].step = 1;
			}
		}

		this.glassesFlag = this.hatFlag = 0;
		this.beltFlag = this.strapFlag = 0;
		this.beardVisible = false;
		this.selectedSlots[0] = this.selectedSlots[1] = 0;
	}

	public final void paint(Graphics g, int offsetX, int offsetY) {
		// Drawn in index order, so later entries cover earlier ones where they overlap.
		for(int i = 0; i < 38; ++i) {
			this.tiles[i].draw(g, offsetX, offsetY);
		}

        // The beard draws only when beardVisible is set and beardImage has loaded. When tool 13 is
        // active with a state below 8, an effect frame is drawn instead, at a position still sized
        // from beardImage, 20 pixels above the bottom of the board.
        if (this.beardVisible && null != this.beardImage) {
            if (GameScreen2.activeTool != 13 || GameScreen2.toolStates[GameScreen2.activeTool] >= 8) {
                // Centred on the board: with boardSize 200 and a 60-pixel beard, x is originX + 70
                // + offsetX.
                g.drawImage(this.beardImage, this.originX + (this.game.boardSize - this.beardImage.getWidth()) / 2 + offsetX, this.originY + offsetY + this.game.boardSize - this.beardImage.getHeight() - 20, 0);
            } else {
            	g.drawImage(GameScreen2.effectImages[GameScreen2.toolEffectFrames[GameScreen2.toolStates[GameScreen2.activeTool]]], this.originX + (this.game.boardSize - this.beardImage.getWidth()) / 2 + offsetX, this.originY + offsetY + this.game.boardSize - this.beardImage.getHeight() - 20, 0);
            }
        }
	}

	public final boolean isFinished() {
	    // Only board tile 0 and icon 36 are checked; a mark on either ends the board.
	    if (this.tiles[0].altFlag == 1 || this.tiles[36].altFlag == 1) {
	         return true;
	    }

		return false;
	}

	/**
	 * Returns false only when a hat, glasses, strap or belt action is refused by its flags or makes
	 * no change, and for action 16 when it is blocked. Every other action returns true.
	 */
	public final boolean performAction(int action) {
		int delta = 0;
		boolean result = true;

		int i;
        switch(action) {
        case 0:
        case 1:
        case 2:
        case 3:
            // Actions 0..3 store spare 1..4 on tiles that are neither marked nor covered; all
            // other tiles keep their value.
            for(i = 0; i < 32; ++i) {
                if (0 == this.tiles[i].altFlag && 0 == this.tiles[i].step) {
                    this.tiles[i].spare = action + 1;
                }
            }

            return result;
        case 4:
            // Full reset as in reset(), plus a fresh layout for each entry whose image is loaded.
            for(i = 0; i < 38; ++i) {
                if (null != this.tiles[i].image) {
                	this.tiles[i].layout(this.originX, this.originY);
                }

                this.tiles[i].spare = 0;
                this.tiles[i].altFlag = 0;
                this.tiles[i].count = 0;
                if (i < 32) {
                	this.tiles[i].step = 0;
                } else {
                	this.tiles[i].step = 1;
                }
            }

            this.beltFlag = this.strapFlag = this.glassesFlag = this.hatFlag = 0;
            this.beardVisible = false;
            this.selectedSlots[0] = this.selectedSlots[1] = 0;
            return result;
        case 5:
            // The hat and the glasses exclude each other: each toggles only while the other is off.
            // When refused, delta stays 0, so the step additions below change nothing.
            if (0 == this.glassesFlag) {
                if (1 == this.hatFlag) {
                	this.hatFlag = 0;
                    delta = -1;
                } else {
                    delta = 1;
                	this.hatFlag = 1;
                }
            } else {
                result = false;
            }

            // The hat covers these 16 tiles.
            this.tiles[0].step += delta;
            this.tiles[3].step += delta;
            this.tiles[8].step += delta;
            this.tiles[9].step += delta;
            this.tiles[10].step += delta;
            this.tiles[4].step += delta;
            this.tiles[7].step += delta;
            this.tiles[12].step += delta;
            this.tiles[16].step += delta;
            this.tiles[17].step += delta;
            this.tiles[18].step += delta;
            this.tiles[19].step += delta;
            this.tiles[24].step += delta;
            this.tiles[25].step += delta;
            this.tiles[28].step += delta;
            this.tiles[29].step += delta;
            return result;
        case 6:
            // The glasses mirror the hat: refused while the hat is on, otherwise toggled, raising
            // or lowering tiles 24..31.
            if (0 == this.hatFlag) {
                if (1 == this.glassesFlag) {
                	this.glassesFlag = 0;
                    delta = -1;
                } else {
                    delta = 1;
                	this.glassesFlag = 1;
                }
            } else {
                result = false;
            }

            for(i = 24; i < 32; ++i) {
            	this.tiles[i].step += delta;
            }

            return result;
        case 7:
            // The strap and the belt are allowed only while neither the hat nor the glasses is on.
            // selectedSlots records which of the two was put on first: 1 for action 7 and 2 for
            // action 8. Undoing clears slot 1 when this one went second, and slot 0 otherwise.
            if (0 == this.glassesFlag && 0 == this.hatFlag) {
                // Removal is last on, first off. After strap then belt, the slots are [1, 2]; a
                // second action 7 finds slot 1 holding 2, matches neither branch and is refused
                // until action 8 takes the belt off.
                if (0 == this.strapFlag) {
                    this.strapFlag = 1;
                    if (0 == this.selectedSlots[0]) {
                        this.selectedSlots[0] = 1;
                    } else {
                        this.selectedSlots[1] = 1;
                    }

                    delta = 1;
                } else if (1 == this.selectedSlots[1]) {
                    this.selectedSlots[1] = 0;
                    this.strapFlag = 0;
                    delta = -1;
                } else if (0 == this.selectedSlots[1]) {
                    this.selectedSlots[0] = 0;
                    this.strapFlag = 0;
                    delta = -1;
                }
            }

            // delta is also 0 when the hat or glasses blocks the action, so both kinds of refusal
            // return false.
            if (0 == delta) {
                result = false;
            }

            // Strap tiles overlap belt tiles such as 4, 7, 17 and 19, whose step reaches 2 with
            // both on and returns to 0 only when both are off.
            this.tiles[10].step += delta;
            this.tiles[4].step += delta;
            this.tiles[7].step += delta;
            this.tiles[12].step += delta;
            this.tiles[11].step += delta;
            this.tiles[5].step += delta;
            this.tiles[6].step += delta;
            this.tiles[13].step += delta;
            this.tiles[17].step += delta;
            this.tiles[19].step += delta;
            this.tiles[21].step += delta;
            this.tiles[23].step += delta;

            for(i = 24; i < 32; ++i) {
            	this.tiles[i].step += delta;
            }

            return result;
        case 8:
            // Same rule as action 7 with code 2: belt then strap gives [2, 1], so the belt cannot
            // come off before the strap.
            if (0 == this.glassesFlag && 0 == this.hatFlag) {
                if (0 == this.beltFlag) {
                	this.beltFlag = 1;
                    if (0 == this.selectedSlots[0]) {
                        this.selectedSlots[0] = 2;
                    } else {
                        this.selectedSlots[1] = 2;
                    }

                    delta = 1;
                } else if (2 == this.selectedSlots[1]) {
                    this.selectedSlots[1] = 0;
                    this.beltFlag = 0;
                    delta = -1;
                } else if (0 == this.selectedSlots[1]) {
                    this.selectedSlots[0] = 0;
                    this.beltFlag = 0;
                    delta = -1;
                }
            }

            if (0 == delta) {
                result = false;
            }

            for(i = 4; i < 10; ++i) {
            	this.tiles[i].step += delta;
            }

            for(i = 14; i < 24; ++i) {
            	this.tiles[i].step += delta;
            }

            this.tiles[25].step += delta;
            this.tiles[27].step += delta;
            this.tiles[29].step += delta;
            this.tiles[31].step += delta;
            return result;
        case 9:
            // Marks every unmarked board tile that is at step 0. Tiles that the hat, glasses, strap or
            // belt has raised are left alone.
            for(i = 0; i < 32; ++i) {
                if (0 == this.tiles[i].step && 0 == this.tiles[i].altFlag) {
                	this.tiles[i].altFlag = 1;
                }
            }

            return result;
        case 10:
            // The count cycles 1, 2, 3 and then wraps: to 1 while the current screen's state is 2,
            // so there it never returns to 0, and to 0 otherwise. Layout runs when the count
            // reaches 1 and an image is loaded.
            this.tiles[33].count++;
            if (1 == this.tiles[33].count && this.tiles[33].image != null) {
            	this.tiles[33].layout(this.originX, this.originY);
            }
            if (game.currentScreen != null && game.currentScreen.screenState == 2 && 4 == this.tiles[33].count) {
            	this.tiles[33].count = 1;
            } else if (4 == this.tiles[33].count) {
            	this.tiles[33].count = 0;
            }
            this.tiles[33].step = 0;
            return result;
        case 11:
            // Icons 32 and 37 cycle like icon 33; when one starts from 0 it first takes spare and
            // altFlag from tile 0 or tile 3.
            if (0 == this.tiles[32].count) {
            	this.tiles[32].spare = this.tiles[0].spare;
            	this.tiles[32].altFlag = this.tiles[0].altFlag;
            }

            this.tiles[32].count++;
            if (1 == this.tiles[32].count && this.tiles[32].image != null) {
            	this.tiles[32].layout(this.originX, this.originY);
            }
            if (game.currentScreen != null && game.currentScreen.screenState == 2 && 4 == this.tiles[32].count) {
            	this.tiles[32].count = 1;
            } else if (4 == this.tiles[32].count) {
            	this.tiles[32].count = 0;
            }
            this.tiles[32].step = 0;
            if (0 == this.tiles[37].count) {
            	this.tiles[37].spare = this.tiles[3].spare;
            	this.tiles[37].altFlag = this.tiles[3].altFlag;
            }
            this.tiles[37].count++;
            if (1 == this.tiles[37].count && this.tiles[37].image != null) {
            	this.tiles[37].layout(this.originX, this.originY);
            }
            if (game.currentScreen != null && game.currentScreen.screenState == 2 && 4 == this.tiles[37].count) {
            	this.tiles[37].count = 1;
            } else if (4 == this.tiles[37].count) {
            	this.tiles[37].count = 0;
            }
            this.tiles[37].step = 0;
            return result;
        case 12:
            // Icon 34 cycles the same way; both branches return true, as result is never cleared
            // here.
            this.tiles[34].count++;
            if (1 == this.tiles[34].count && this.tiles[34].image != null) {
            	this.tiles[34].layout(this.originX, this.originY);
            }
            this.tiles[34].step = 0;
            if (game.currentScreen != null && game.currentScreen.screenState == 2 && 4 == this.tiles[34].count) {
            	this.tiles[34].count = 1;
                return true;
            } else {
                if (4 == this.tiles[34].count) {
                	this.tiles[34].count = 0;
                }

                return result;
            }
        case 13:
            // forceToolOn only ever shows the beard; otherwise each call flips it.
            if (this.game.forceToolOn) {
            	this.beardVisible = true;
                return true;
            } else {
            	this.beardVisible = !this.beardVisible;
                return result;
            }
        case 14:
        	// Icon 36 cycles like the others, but when it wraps to 0 it also clears spare and goes
        	// back to step 1, as after reset().
        	this.tiles[36].count++;
        	this.tiles[36].step = 0;
            if (game.currentScreen != null && game.currentScreen.screenState == 2 && 4 == this.tiles[36].count) {
            	this.tiles[36].count = 1;
            	this.tiles[36].step = 0;
                return true;
            } else {
                if (4 == this.tiles[36].count) {
                	this.tiles[36].count = 0;
                	this.tiles[36].spare = 0;
                	this.tiles[36].step = 1;
                }

                return result;
            }
        case 15:
            // rotate tile states along fixed four-tile cycles
            HudIcon saved = new HudIcon(this.game);
            // Each cycle saves one tile's state in a scratch icon, copies the rest along the cycle
            // and writes the saved state last, so nothing is overwritten before it is read. For
            // tiles 0..3 the states move up one: 0 to 1, 1 to 2, 2 to 3 and 3 to 0.
            saved.spare = this.tiles[3].spare;
            saved.altFlag = this.tiles[3].altFlag;
            for(i = 3; i > 0; --i) {
                this.copyTileState(this.tiles[i], this.tiles[i - 1]);
            }

            this.copyTileState(this.tiles[0], saved);
            // The six cycles below work the same way, e.g. here the state of 15 moves to 12, 11 to
            // 15, 8 to 11 and 12 to 8.
            saved.spare = this.tiles[12].spare;
            saved.altFlag = this.tiles[12].altFlag;
            this.copyTileState(this.tiles[12], this.tiles[15]);
            this.copyTileState(this.tiles[15], this.tiles[11]);
            this.copyTileState(this.tiles[11], this.tiles[8]);
            this.copyTileState(this.tiles[8], saved);
            saved.spare = this.tiles[13].spare;
            saved.altFlag = this.tiles[13].altFlag;
            this.copyTileState(this.tiles[13], this.tiles[14]);
            this.copyTileState(this.tiles[14], this.tiles[10]);
            this.copyTileState(this.tiles[10], this.tiles[9]);
            this.copyTileState(this.tiles[9], saved);
            saved.spare = this.tiles[7].spare;
            saved.altFlag = this.tiles[7].altFlag;
            this.copyTileState(this.tiles[7], this.tiles[6]);
            this.copyTileState(this.tiles[6], this.tiles[5]);
            this.copyTileState(this.tiles[5], this.tiles[4]);
            this.copyTileState(this.tiles[4], saved);
            saved.spare = this.tiles[28].spare;
            saved.altFlag = this.tiles[28].altFlag;
            this.copyTileState(this.tiles[28], this.tiles[22]);
            this.copyTileState(this.tiles[22], this.tiles[26]);
            this.copyTileState(this.tiles[26], this.tiles[16]);
            this.copyTileState(this.tiles[16], saved);
            saved.spare = this.tiles[30].spare;
            saved.altFlag = this.tiles[30].altFlag;
            this.copyTileState(this.tiles[30], this.tiles[20]);
            this.copyTileState(this.tiles[20], this.tiles[24]);
            this.copyTileState(this.tiles[24], this.tiles[18]);
            this.copyTileState(this.tiles[18], saved);
            saved.spare = this.tiles[29].spare;
            saved.altFlag = this.tiles[29].altFlag;
            this.copyTileState(this.tiles[29], this.tiles[23]);
            this.copyTileState(this.tiles[23], this.tiles[27]);
            this.copyTileState(this.tiles[27], this.tiles[17]);
            this.copyTileState(this.tiles[17], saved);
            saved.spare = this.tiles[31].spare;
            saved.altFlag = this.tiles[31].altFlag;
            this.copyTileState(this.tiles[31], this.tiles[21]);
            this.copyTileState(this.tiles[21], this.tiles[25]);
            this.copyTileState(this.tiles[25], this.tiles[19]);
            this.copyTileState(this.tiles[19], saved);
            return result;
        case 16:
            // Refused while the current screen is in state 1 or 2 with subState 0, unless
            // GameScreen2.lookAgainMode is set.
            if (game.currentScreen != null && (game.currentScreen.screenState == 1 ||  game.currentScreen.screenState == 2) && game.currentScreen.subState == 0 && !GameScreen2.lookAgainMode) {
                return false;
            }

            for(i = 0; i < 32; ++i) {
                // Marked, uncovered tiles step spare through 0..4; 4 becomes 5, which wraps to 1
                // when the screen state is 2 and to 0 otherwise.
                if (1 == this.tiles[i].altFlag && 0 == this.tiles[i].step) {
                	this.tiles[i].spare++;
                    if (game.currentScreen != null && game.currentScreen.screenState == 2 && 5 == this.tiles[i].spare) {
                    	this.tiles[i].spare = 1;
                    } else if (5 == this.tiles[i].spare) {
                    	this.tiles[i].spare = 0;
                    }
                }
            }

            // Icon 36 joins only while its count is nonzero, with the same wrap, and is put back
            // at step 0.
            if (0 != this.tiles[36].count) {
            	this.tiles[36].spare++;
            	if (game.currentScreen != null && game.currentScreen.screenState == 2 && 5 == this.tiles[36].spare) {
            		this.tiles[36].spare = 1;
            	} else if (5 == this.tiles[36].spare) {
            		this.tiles[36].spare = 0;
            	}
            	this.tiles[36].step = 0;
            }

            return result;
        case 17:
            // forceToolOn always forces icon 35 on. Without it, icon 35 toggles between counts
            // 0 and 1.
            if (this.game.forceToolOn) {
            	this.tiles[35].count = 1;
            	this.tiles[35].step = 0;
                return true;
            } else {
                if (0 == this.tiles[35].count) {
                	this.tiles[35].count = 1;
                } else {
                	this.tiles[35].count = 0;
                }

                this.tiles[35].step = 0;
                return result;
            }
        // Unknown actions change nothing and still return true.
        default:
            return result;
        }
	}

	/**
	 * Copies only spare and altFlag, so step and count stay with the tile, then lays out dst again
	 * from the board origin.
	 */
	private void copyTileState(HudIcon dst, HudIcon src) {
		dst.spare = src.spare;
		dst.altFlag = src.altFlag;
		dst.layout(originX, originY);
	}
}
