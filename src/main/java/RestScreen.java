/*
 * Runs the apartment screen as a four-state machine kept in the inherited state field: 0 shows the
 * menu, 1 the rest result, 2 the tips, 3 a leave step. paintState and handleKey both switch on
 * that field, so a key handler picks the next screen by assigning state and the next paint draws
 * it. Choosing rest settles the day: each company screen whose inMainMenu is false adds its
 * computeProfit to the player's money and updates its losingDays, and the result screen then lists
 * those profits. Dismissing that result advances the turn, may switch the canvas to STATE_FAIL,
 * and reseeds the listed screens.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class RestScreen extends CompanyScreen {
	final int optionRest;
	final int optionMessages;
	final int optionLeave;
	/**
	 * Parallel to menuHints: both are indexed by menuIndex, so adding an entry to one needs a
	 * matching entry in the other.
	 */
	final String[] menuLabels;
	final String[] menuHints;
	/**
	 * Collects the closure notices from the last rest; it is reset at the start of each rest and
	 * appended last to the result text.
	 */
	String summary;

	public RestScreen(PlayerState player, GameMidlet midlet) {
		super(player, midlet);
		optionRest = 1;
		optionMessages = 2;
		optionLeave = 3;
		menuLabels = new String[] { "休息", "最新留言", "离开" };
		menuHints = new String[] { "睡觉休息迎接新的一天的到来", "查看留言", "回到马路中去" };
		summary = "";
		// Setting inMainMenu and title here starts this screen with the same flags as a closed
		// company, and the title is the heading drawn by renderMenu.
		inMainMenu = true;
		title = "公寓";
	}

	public void renderMenu(Graphics g) {
		g.setColor(0);
		g.drawString(title, 86, 12, Graphics.HCENTER | Graphics.TOP);
		for (int i = 0; i < menuLabels.length; i++) {
			// Buttons are spaced 25 px apart and each label sits 2 px below its button's top; for
			// i = 2 the button is at y 90 and the label at y 92.
			UiImages.drawButton(g, 46, 40 + i * 25, 80, 20);
			if (menuIndex != i) {
				g.setColor(0);
			} else {
				// White marks the selected label.
				g.setColor(0xFFFFFF);
			}
			g.drawString(menuLabels[i], 86, 42 + i * 25, Graphics.HCENTER | Graphics.TOP);
		}
		UiImages.drawPanel(g, 18, 120, 140, 63);
		g.setColor(0);
		// The hint for the highlighted entry is wrapped into a 132 by 54 box inside the panel;
		// LEFT and RIGHT in handleMenuKey scroll it when it overflows.
		midlet.drawLines(g, menuHints[menuIndex], 22, 124, 132, 54);
		if (midlet.canScrollUp()) {
			// frameCount % 2 shifts the arrow by one pixel on alternate frames so it appears to
			// twitch.
			GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 190);
		}
		if (midlet.canScrollDown()) {
			GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 190);
		}
		midlet.canvas.drawSoftKeys(g, "选择", "返回");
	}

	public void afterMenu() {
	}

	public void handleMenuKey(int keyCode, int action) {
		switch (action) {
		case Canvas.UP:
			// UP from the first entry wraps to the last one (index 2 with three labels), and DOWN
			// below wraps the other way.
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = menuLabels.length - 1;
			}
			break;
		case Canvas.LEFT:
			midlet.scrollUp();
			break;
		case Canvas.RIGHT:
			midlet.scrollDown();
			break;
		case Canvas.DOWN:
			menuIndex++;
			if (menuIndex > menuLabels.length - 1) {
				menuIndex = 0;
			}
			break;
		case Canvas.FIRE:
		case MainCanvas.KEY_SOFT_OK:
			if (menuIndex == 0) {
				// The settlement runs here, once per key press, and not in renderRestResult, which
				// is called on every paint and must not charge money again.
				state = 1;
				summary = "";
				// each open company adds its profit; seven losing days in a row close it
				if (!midlet.canvas.foodShopScreen.inMainMenu) {
					int foodShopProfit = midlet.canvas.foodShopScreen.computeProfit(player.getTurn(), player.computeScore());
					if (foodShopProfit < 0) {
						midlet.canvas.foodShopScreen.losingDays++;
					} else {
						midlet.canvas.foodShopScreen.losingDays = 0;
					}
					// Money is changed before the closure check, so the loss on the seventh losing
					// day is still charged. Example: losingDays 6 and profit -50 give losingDays
					// 7, money down by 50, then the company closes and its title plus the closure
					// notice is added to summary.
					player.setMoney(player.getMoney() + foodShopProfit);
					if (midlet.canvas.foodShopScreen.losingDays >= 7) {
						midlet.canvas.foodShopScreen.inMainMenu = true;
						summary = summary + midlet.canvas.foodShopScreen.title + "连续亏损7天倒闭^";
					}
				}
				if (!midlet.canvas.groceryScreen.inMainMenu) {
					int groceryProfit = midlet.canvas.groceryScreen.computeProfit(player.getTurn(), player.computeScore());
					if (groceryProfit < 0) {
						midlet.canvas.groceryScreen.losingDays++;
					} else {
						midlet.canvas.groceryScreen.losingDays = 0;
					}
					player.setMoney(player.getMoney() + groceryProfit);
					if (midlet.canvas.groceryScreen.losingDays >= 7) {
						midlet.canvas.groceryScreen.inMainMenu = true;
						summary = summary + midlet.canvas.groceryScreen.title + "连续亏损7天倒闭^";
					}
				}
				if (!midlet.canvas.supermarketScreen.inMainMenu) {
					int supermarketProfit = midlet.canvas.supermarketScreen.computeProfit(player.getTurn(), player.computeScore());
					if (supermarketProfit < 0) {
						midlet.canvas.supermarketScreen.losingDays++;
					} else {
						midlet.canvas.supermarketScreen.losingDays = 0;
					}
					player.setMoney(player.getMoney() + supermarketProfit);
					if (midlet.canvas.supermarketScreen.losingDays >= 7) {
						midlet.canvas.supermarketScreen.inMainMenu = true;
						summary = summary + midlet.canvas.supermarketScreen.title + "连续亏损7天倒闭^";
					}
				}
				if (!midlet.canvas.bankScreen.inMainMenu) {
					int bankProfit = midlet.canvas.bankScreen.computeProfit(player.getTurn(), player.computeScore());
					if (bankProfit < 0) {
						midlet.canvas.bankScreen.losingDays++;
					} else {
						midlet.canvas.bankScreen.losingDays = 0;
					}
					player.setMoney(player.getMoney() + bankProfit);
					if (midlet.canvas.bankScreen.losingDays >= 7) {
						midlet.canvas.bankScreen.inMainMenu = true;
						summary = summary + midlet.canvas.bankScreen.title + "连续亏损7天倒闭^";
					}
				}
				if (!midlet.canvas.actionMenuScreen.inMainMenu) {
					int actionMenuProfit = midlet.canvas.actionMenuScreen.computeProfit(player.getTurn(), player.computeScore());
					if (actionMenuProfit < 0) {
						midlet.canvas.actionMenuScreen.losingDays++;
					} else {
						midlet.canvas.actionMenuScreen.losingDays = 0;
					}
					player.setMoney(player.getMoney() + actionMenuProfit);
					if (midlet.canvas.actionMenuScreen.losingDays >= 7) {
						midlet.canvas.actionMenuScreen.inMainMenu = true;
						summary = summary + midlet.canvas.actionMenuScreen.title + "连续亏损7天倒闭^";
					}
				}
				if (!midlet.canvas.workScreen.inMainMenu) {
					int workProfit = midlet.canvas.workScreen.computeProfit(player.getTurn(), player.computeScore());
					if (workProfit < 0) {
						midlet.canvas.workScreen.losingDays++;
					} else {
						midlet.canvas.workScreen.losingDays = 0;
					}
					player.setMoney(player.getMoney() + workProfit);
					if (midlet.canvas.workScreen.losingDays >= 7) {
						midlet.canvas.workScreen.inMainMenu = true;
						summary = summary + midlet.canvas.workScreen.title + "连续亏损7天倒闭^";
					}
				}
				if (!midlet.canvas.developScreen.inMainMenu) {
					int developProfit = midlet.canvas.developScreen.computeProfit(player.getTurn(), player.computeScore());
					if (developProfit < 0) {
						midlet.canvas.developScreen.losingDays++;
					} else {
						midlet.canvas.developScreen.losingDays = 0;
					}
					player.setMoney(player.getMoney() + developProfit);
					if (midlet.canvas.developScreen.losingDays >= 7) {
						midlet.canvas.developScreen.inMainMenu = true;
						summary = summary + midlet.canvas.developScreen.title + "连续亏损7天倒闭^";
					}
				}
			} else if (menuIndex == 1) {
				// State 2 shows renderTips, the advice text, for the entry labelled as messages.
				state = 2;
			} else if (menuIndex == 2) {
				state = 3;
			}
			break;
		case MainCanvas.KEY_SOFT_BACK:
			// Back leaves the apartment directly, with no settlement and no turn change.
			state = 0;
			midlet.canvas.state = MainCanvas.STATE_FIELD;
			break;
		}
	}

	public void renderRestResult(Graphics g) {
		g.setColor(0);
		// The turn has not advanced yet, since nextTurn runs only in handleRestKey, so the
		// computeProfit calls below get the same turn as the settlement in handleMenuKey.
		String result = "休息中....";
		// running out of money closes every company
		if (player.getMoney() < 0) {
			// The check uses the money left after the settlement; once every flag is set to true,
			// none of the profit blocks below adds a line.
			result = result + "因缺少运营资金，公司经营不善，被全部收回";
			midlet.canvas.restScreen.inMainMenu = true;
			midlet.canvas.barScreen.inMainMenu = true;
			midlet.canvas.detectiveScreen.inMainMenu = true;
			midlet.canvas.lawsuitScreen.inMainMenu = true;
			midlet.canvas.studyScreen.inMainMenu = true;
			midlet.canvas.foodShopScreen.inMainMenu = true;
			midlet.canvas.groceryScreen.inMainMenu = true;
			midlet.canvas.supermarketScreen.inMainMenu = true;
			midlet.canvas.bankScreen.inMainMenu = true;
			midlet.canvas.actionMenuScreen.inMainMenu = true;
			midlet.canvas.workScreen.inMainMenu = true;
			midlet.canvas.developScreen.inMainMenu = true;
		}
		if (!midlet.canvas.foodShopScreen.inMainMenu) {
			int foodShopProfit = midlet.canvas.foodShopScreen.computeProfit(player.getTurn(), player.computeScore());
			// Each entry is joined with a '^' separator before the text goes to drawDialog; a
			// negative profit also shows the losingDays count left by the settlement.
			result = result + "^" + midlet.canvas.foodShopScreen.title + "的利润是：" + foodShopProfit;
			if (foodShopProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.foodShopScreen.losingDays + "天";
			}
		}
		if (!midlet.canvas.groceryScreen.inMainMenu) {
			int groceryProfit = midlet.canvas.groceryScreen.computeProfit(player.getTurn(), player.computeScore());
			result = result + "^" + midlet.canvas.groceryScreen.title + "的利润是：" + groceryProfit;
			if (groceryProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.groceryScreen.losingDays + "天";
			}
		}
		if (!midlet.canvas.supermarketScreen.inMainMenu) {
			int supermarketProfit = midlet.canvas.supermarketScreen.computeProfit(player.getTurn(), player.computeScore());
			result = result + "^" + midlet.canvas.supermarketScreen.title + "的利润是：" + supermarketProfit;
			if (supermarketProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.supermarketScreen.losingDays + "天";
			}
		}
		if (!midlet.canvas.bankScreen.inMainMenu) {
			int bankProfit = midlet.canvas.bankScreen.computeProfit(player.getTurn(), player.computeScore());
			result = result + "^" + midlet.canvas.bankScreen.title + "的利润是：" + bankProfit;
			if (bankProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.bankScreen.losingDays + "天";
			}
		}
		if (!midlet.canvas.actionMenuScreen.inMainMenu) {
			int actionMenuProfit = midlet.canvas.actionMenuScreen.computeProfit(player.getTurn(), player.computeScore());
			result = result + "^" + midlet.canvas.actionMenuScreen.title + "的利润是：" + actionMenuProfit;
			if (actionMenuProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.actionMenuScreen.losingDays + "天";
			}
		}
		if (!midlet.canvas.workScreen.inMainMenu) {
			int workProfit = midlet.canvas.workScreen.computeProfit(player.getTurn(), player.computeScore());
			result = result + "^" + midlet.canvas.workScreen.title + "的利润是：" + workProfit;
			if (workProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.workScreen.losingDays + "天";
			}
		}
		if (!midlet.canvas.developScreen.inMainMenu) {
			int developProfit = midlet.canvas.developScreen.computeProfit(player.getTurn(), player.computeScore());
			result = result + "^" + midlet.canvas.developScreen.title + "的利润是：" + developProfit;
			if (developProfit < 0) {
				result = result + "^连续亏损" + midlet.canvas.developScreen.losingDays + "天";
			}
		}
		// Closure notices come last because a closed company's inMainMenu is already true and its
		// profit block above is skipped.
		result = result + "^" + this.summary;
		midlet.drawDialog(g, result);
		if (midlet.canScrollUp()) {
			GameMidlet.drawUpArrow(g, 80, 190);
		}
		if (midlet.canScrollDown()) {
			GameMidlet.drawDownArrow(g, 80, 198);
		}
		midlet.canvas.drawSoftKeys(g, "确定", "返回");
	}

	public void afterRestResult() {
	}

	public void handleRestKey(int keyCode, int action) {
		switch (action) {
		case Canvas.UP:
			midlet.scrollUp();
			break;
		case Canvas.DOWN:
			midlet.scrollDown();
			break;
		case Canvas.FIRE:
		case MainCanvas.KEY_SOFT_OK:
		case MainCanvas.KEY_SOFT_BACK:
			// Any of the three keys ends the day, so backing out of the result does not cancel the
			// settlement already applied.
			player.nextTurn();
			state = 0;
			// The check runs after nextTurn, so with days 30 the state switches when the turn
			// reaches 30.
			if (player.getTurn() >= player.days) {
				midlet.canvas.state = MainCanvas.STATE_FAIL;
			}
			// Every listed screen gets a new seed after each rest, so the next day's values from
			// those screens can differ from today's.
			midlet.canvas.restScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.barScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.detectiveScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.lawsuitScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.studyScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.foodShopScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.groceryScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.supermarketScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.bankScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.actionMenuScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.workScreen.seed = (int) MathUtils.randomValue();
			midlet.canvas.developScreen.seed = (int) MathUtils.randomValue();
			break;
		}
	}

	public void renderTips(Graphics g) {
		g.setColor(0);
		String result = "初期你可以到酒馆或学校进行锻炼,增加能力";
		// Each hint is added on its own; with stamina 30, maxEnergy 10 and money 500 the text gets
		// the detective line and the job line but not the buyout line.
		if (player.getStamina() >= 15) {
			result = result + "^侦探所探长邀请你过去帮忙";
		}
		if (player.getMaxEnergy() >= 20 || player.getStamina() >= 30) {
			result = result + "^可以到一些小公司去应聘工作了";
		}
		if (player.getMoney() >= 2000) {
			result = result + "^可以去收购小公司了,不过最好要留有运营资金";
		}
		midlet.drawDialog(g, result);
		if (midlet.canScrollUp()) {
			GameMidlet.drawUpArrow(g, 80, 190);
		}
		if (midlet.canScrollDown()) {
			GameMidlet.drawDownArrow(g, 80, 198);
		}
		midlet.canvas.drawSoftKeys(g, "确定", "返回");
	}

	public void afterTips() {
	}

	public void handleTipsKey(int keyCode, int action) {
		switch (action) {
		case Canvas.UP:
			midlet.scrollUp();
			break;
		case Canvas.DOWN:
			midlet.scrollDown();
			break;
		case Canvas.FIRE:
		case MainCanvas.KEY_SOFT_OK:
		case MainCanvas.KEY_SOFT_BACK:
			// Any of these keys returns to the menu without changing the turn or money.
			state = 0;
			break;
		}
	}

	public void renderLeave(Graphics g) {
	}

	public void afterLeave() {
		state = 0;
		// Resetting state to 0 first means the next visit to this screen opens on the menu, not
		// the leave step.
		midlet.canvas.state = MainCanvas.STATE_FIELD;
	}

	public void handleLeaveKey(int keyCode, int action) {
		// Any key in state 3 leaves at once, before the paint in afterLeave would do the same.
		state = 0;
		midlet.canvas.state = MainCanvas.STATE_FIELD;
	}

	public void paintState(Graphics g) {
		// The background is drawn before every state, including state 3, which draws nothing else.
		UiImages.drawMenuBack(g, 0, 0);
		switch (state) {
		case 0:
			renderMenu(g);
			afterMenu();
			break;
		case 1:
			renderRestResult(g);
			afterRestResult();
			break;
		case 2:
			renderTips(g);
			afterTips();
			break;
		case 3:
			renderLeave(g);
			// The leave state has no visible screen. The first paint resets to the menu and hands
			// off to STATE_FIELD.
			afterLeave();
		}
	}

	/**
	 * Keys are routed only by state, so each handler relies on the state that its screen set when
	 * it was entered.
	 */
	public void handleKey(int keyCode, int action) {
		switch (state) {
		case 0:
			handleMenuKey(keyCode, action);
			break;
		case 1:
			handleRestKey(keyCode, action);
			break;
		case 2:
			handleTipsKey(keyCode, action);
			break;
		case 3:
			handleLeaveKey(keyCode, action);
		}
	}
}
