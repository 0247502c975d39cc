/*
 * Runs the buy-by-SMS dialog as a state machine kept in static fields: 0 and 1 prompt for the
 * points purchase and the level unlock, 2 waits for a send, 3 shows success, 4 shows failure, and
 * 5 waits for the back key. startPurchase picks the flow. handleKey sends on confirm from a new
 * thread through the shared SmsSender. handleSendResult, in state 2, reads the sender's status and
 * moves on. Slot 0 of each array belongs to the unlock flow and slot 1 to the points flow.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmsPurchaseScreen {
	private GameCanvas canvas;

	private String[] codes;

	private String[] messages;

	private int currentIndex;

	/**
	 * Messages already sent per flow, compared against the same slot of limits; a slot is reset to
	 * 0 once its purchase completes.
	 */
	private int[] sentCounts;

	private int[] limits;

	private static String serviceHint = "您将选择使用由星河网络公司提供的全能助理业务，信息费1元/条，不含通信费，继续点播开始享受服务，返回则不扣费。客服电话：4001234567";

	private static String buyPointsPrompt = "需支付2元,共需发送2条扣费短信即可购买200游戏点。";

	private static String unlockLevelsPrompt = "需支付2元,共需发送2条扣费短信即可开启全部关卡并送100点购买道具。";

	/**
	 * Static, like message, toggle and smsTask, so every instance shares one dialog state.
	 */
	private static int state;

	private static String message;

	private static int toggle = 0;

	private static SmsSender smsTask;

	private Image background;

	public SmsPurchaseScreen(GameCanvas canvas) {
		this.canvas = canvas;
		background = GraphicsUtil.loadImage("bg.png");
	}

	/**
	 * Index 0 starts the unlock flow in state 1, and any other index starts the points flow in
	 * state 0. The arrays are kept by reference, so the caller sees count changes made here. A
	 * fresh SmsSender replaces the shared one.
	 */
	public final void startPurchase(String[] codes, String[] messages,
			int[] sentCounts, int[] limits, int i, int index) {
		this.codes = codes;
		this.messages = messages;
		this.sentCounts = sentCounts;
		this.limits = limits;
		smsTask = new SmsSender();
		this.currentIndex = index;
		if (currentIndex == 0) {
			state = 1;
			message = unlockLevelsPrompt;
		} else {
			state = 0;
			message = buyPointsPrompt;
		}
	}

	/**
	 * Returns null outside states 0 and 1. In state 1 the result is the template with %RN%
	 * replaced by limit minus sent; for example, limit 2 with 1 sent gives 1.
	 */
	private String formatMessage(String template) {
		String result = null;
		if (state == 0) {
			result = replacePlaceholder("%TN%", "" + sentCounts[currentIndex],
					template);
		} else if (state == 1) {
			result = replacePlaceholder("%SN%", "" + sentCounts[currentIndex],
					template);
			result = replacePlaceholder("%RN%", ""
					+ (limits[currentIndex] - sentCounts[currentIndex]),
					template);
		}
		return result;
	}

	/**
	 * Acts only in state 2. For statuses other than 4 to 7 it returns with no change, so the
	 * dialog stays in state 2 until it is called again after the sender reports.
	 */
	public final void handleSendResult() {
		switch (state) {
		case 2:
			if (canvas.music != null) {
				canvas.music.release();
				canvas.music = null;
			}

			System.out.println("57" + smsTask.status);
			switch (smsTask.status) {
			case 4: {
				// Status 4 counts one sent message. With limits[1] of 2, the first success returns
				// to state 0 to prompt for message 2; the second reaches the limit, adds 200
				// points and resets the count.
				if (currentIndex == 0) {
					sentCounts[0]++;
					if (sentCounts[0] >= limits[0]) {
						canvas.hasBoughtGame = 1;
						message = "激活成功。 赠送100点购买道具！";
						state = 3;
						canvas.points += 100;
						canvas.records.saveInt("FeeBuyGameNum", canvas.points);
						sentCounts[0] = 0;
					} else {
						message = unlockLevelsPrompt;
						state = 1;
					}
				} else {
					sentCounts[1]++;
					System.out.println("888888888" + limits[1]);
					if (sentCounts[1] >= limits[1]) {
						message = "点数购买成功！";
						state = 3;
						sentCounts[1] = 0;
						canvas.points += 200;
						canvas.records.saveInt("FeeBuyGameNum", canvas.points);
					} else {
						message = buyPointsPrompt;
						state = 0;
					}
				}
				// The purchase flag and both counts are stored together after every success, so a
				// partly paid purchase's progress is saved as well.
				byte[] isExistB = { canvas.hasBoughtGame,
						(byte) sentCounts[0], (byte) sentCounts[1] };
				canvas.records.saveData("isHaveBuyGameAndSendsmsNum", isExistB);
				smsTask.cancel();

				return;
			}
			case 5:
			case 6:
			case 7:
				// Failure leaves the counts unchanged; confirming in state 4 returns to the same
				// prompt to retry that message.
				state = 4;
				message = "发送失败";
				smsTask.cancel();
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	public final void handleKey(int key) {
		switch (state) {
		case 0:
			switch (key) {
			case -6:
				// Sending runs on its own thread so the key handler returns at once; state 2 then
				// shows the sending text until handleSendResult sees the outcome.
				new Thread(new Runnable() {
					public final void run() {
						smsTask.sendSms(codes[1], messages[1]);
					}

				}).start();
				state = 2;
				message = "发送中";
				return;
			case -11:
			case -7:
				// Each non-null target is sent back and given its own music. When both a current
				// screen and the game screen exist, the later menu music replaces the first.
				// Exceptions here are ignored.
				try {
					if ((canvas.currentScreen != null)
							&& (canvas.currentScreen.subPanel != null)) {
						canvas.currentScreen.subPanel.state = 12;
						if (canvas.music != null) {
							canvas.music.release();
						}

						canvas.music = null;
						canvas.music = new SoundPlayer("/menu.mid",
								"audio/midi", -1, GameCanvas.defaultVolume);
						canvas.music.setVolume(GameCanvas.volume);
					}

					if ((canvas.currentScreen != null)
							&& (canvas.currentScreen.subPanel == null)) {
						canvas.currentScreen.screenState = 4;
						if (canvas.music != null) {
							canvas.music.release();
						}
						canvas.music = null;
						canvas.music = new SoundPlayer("/game.mid",
								"audio/midi", -1, GameCanvas.defaultVolume);

						canvas.music.setVolume(GameCanvas.volume);
					}

					if (canvas.gameScreen != null) {
						canvas.gameScreen.state = 12;
						if (canvas.music != null) {
							canvas.music.release();
						}
						canvas.music = null;
						canvas.music = new SoundPlayer("/menu.mid",
								"audio/midi", -1, GameCanvas.defaultVolume);

						canvas.music.setVolume(GameCanvas.volume);
					}
				} catch (Exception localException) {
				}

				// The background is loaded only in the constructor, so from here on this instance
				// paints without it.
				background = null;

				return;
			case 56:
			case 50:
			case -1:
			case -2:
				if (toggle == 0) {
					toggle = 1;
				} else {
					toggle = 0;
				}
			}
			return;
		case 1:
			switch (key) {
			case -6:
				new Thread(new Runnable() {
					public final void run() {
						smsTask.sendSms(codes[0], messages[0]);
					}
				}).start();
				state = 2;
				message = "发送中";
				return;
			case -11:
			case -7:
				// Back from the unlock prompt hands control to canvas state 2, menu page 2, and
				// sets lastTime to now.
				canvas.advance = true;
				canvas.state = 2;
				canvas.menuPage = 2;
				GameCanvas.lastTime = System.currentTimeMillis();
				background = null;
				return;
			default:
				return;
			}
		case 2:
			// Any key while sending only stops the music; the send itself carries on.
			if (canvas.music != null) {
				canvas.music.release();
				canvas.music = null;
			}
			return;
		case 3:
			switch (key) {
			case -6:
			case -5:
				// After an unlock the canvas returns to canvas.savedState. After a points purchase
				// it goes back the same way as the back key in state 0.
				if (currentIndex == 0) {
					canvas.advance = true;
					canvas.state = canvas.savedState;
					if (canvas.savedState == 2) {
						canvas.menuPage = 2;
					}
				} else {
					try {
						if ((canvas.currentScreen != null)
								&& (canvas.currentScreen.subPanel != null)) {
							canvas.currentScreen.subPanel.state = 12;
							if (canvas.music != null) {
								canvas.music.release();
							}
							canvas.music = null;
							canvas.music = new SoundPlayer("/menu.mid",
									"audio/midi", -1, GameCanvas.defaultVolume);

							canvas.music.setVolume(GameCanvas.volume);
						}

						if ((canvas.currentScreen != null)
								&& (canvas.currentScreen.subPanel == null)) {
							canvas.currentScreen.screenState = 4;
							if (canvas.music != null) {
								canvas.music.release();
							}
							canvas.music = null;
							canvas.music = new SoundPlayer("/game.mid",
									"audio/midi", -1, GameCanvas.defaultVolume);

							canvas.music.setVolume(GameCanvas.volume);
						}
						if (canvas.gameScreen != null) {
							canvas.gameScreen.state = 12;
							if (canvas.music != null) {
								canvas.music.release();
							}
							canvas.music = null;
							canvas.music = new SoundPlayer("/menu.mid",
									"audio/midi", -1, GameCanvas.defaultVolume);

							canvas.music.setVolume(GameCanvas.volume);
						}
					} catch (Exception localException1) {
					}
				}

				background = null;

				return;
			default:
				return;
			}
		case 4:
			switch (key) {
			case -6:
			case -5:
				if (currentIndex == 0) {
					state = 1;
					message = unlockLevelsPrompt;
				} else {
					state = 0;
					message = buyPointsPrompt;
				}
				return;
			default:
				return;
			}
		case 5:
			switch (key) {
			case -11:
			case -7:
				state = 0;
				message = formatMessage(buyPointsPrompt);
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	public final void paintScreen(Graphics graphics) {
		if (background != null) {
			GraphicsUtil.drawTiledRow(graphics, background, GameCanvas.width);
		}

		canvas.textBox = null;
		if (state == 0) {
			// The prompt numbers the next message as sent count plus one, so with one of two sent
			// it asks for message 2.
			canvas.textBox = new ScrollText(message + "请点击确定发送第"
					+ (sentCounts[1] + 1) + "条." + serviceHint,
					GameCanvas.width - 10, GameCanvas.height - 20, 12, false);
		} else if (state == 1) {
			canvas.textBox = new ScrollText(message + "请点击确定发送第"
					+ (sentCounts[0] + 1) + "条." + serviceHint,
					GameCanvas.width - 10, GameCanvas.height - 20, 12, false);
		} else {
			canvas.textBox = new ScrollText(message, GameCanvas.width
					- 50, GameCanvas.height, 12, true);
		}
		if ((state == 0) || (state == 1)) {
			canvas.textBox.drawText(graphics, 10, 10, 0);
		} else {
			canvas.textBox.drawText(graphics, 50, GameCanvas.height / 2 - 10,
					0);
		}

		switch (state) {
		case 0:
			graphics.setColor(0x111111);
			drawSoftKeys(graphics, "确定", "返回");
			return;
		case 1:
			graphics.setColor(0x111111);
			drawSoftKeys(graphics, "发送", "返回");
			return;
		case 2:
			if (canvas.music != null) {
				canvas.music.release();
				canvas.music = null;
			}
			graphics.setColor(0x111111);
			return;
		case 3:
		case 4:
			graphics.setColor(0x111111);
			drawSoftKeys(graphics, "确定", null);
			return;
		case 5:
			graphics.setColor(0x111111);
			drawSoftKeys(graphics, null, "返回");
			break;
		default:
			break;
		}
	}

	/**
	 * Anchor 0 is treated as TOP | LEFT, so each label sits its font height plus 2 pixels above
	 * the bottom: the left one at x 5, the right one 40 pixels in from the right edge.
	 */
	private void drawSoftKeys(Graphics graphics, String left, String right) {
		if (left != null) {
			graphics.drawString(left, 5, GameCanvas.height
					- GameCanvas.font.getHeight() - 2, 0);
		}
		if (right != null) {
			graphics.drawString(right, GameCanvas.width - 40,
					GameCanvas.height - GameCanvas.font.getHeight() - 2, 0);
		}
	}

	/**
	 * Copies the text up to each occurrence, then the value, and continues after the placeholder:
	 * ("%N%", "3", "a%N%b%N%") gives "a3b3". Any null argument gives null.
	 */
	private static String replacePlaceholder(String placeholder,
			String value, String text) {
		if ((text == null) || (placeholder == null) || (value == null))
			return null;
		int index;
		StringBuffer buffer;
		for (buffer = new StringBuffer(); (index = text.indexOf(placeholder)) != -1; text = text
				.substring(index + placeholder.length())) {
			buffer.append(text.substring(0, index) + value);
		}
		buffer.append(text);
		return buffer.toString();
	}

	static String[] getCodes(SmsPurchaseScreen screen) {
		return screen.codes;
	}

	static String[] getMessages(SmsPurchaseScreen screen) {
		return screen.messages;
	}

	static SmsSender getSmsTask() {
		return smsTask;
	}

}
