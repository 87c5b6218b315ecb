/*
 * A lawyer office where the player stakes money on a lawsuit at one of five tiers or leaves for
 * the field. paintState and handleKey, reached through the base class while inMainMenu holds,
 * switch on the shared state: 0 shows the tier menu, 1 to 5 show a tier's result dialog, and 6
 * exits. Choosing a tier sets needsRefresh, so the next paint rolls once and stores winning and
 * resultText, and later frames redraw that result. The key that closes the dialog then pays or
 * charges the player and goes back to the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LawsuitScreen extends CompanyScreen {
  /**
   * Tier states 1 to 5 follow menu rows 0 to 4, and 6 is the leave row; 0 is the base class's
   * STATE_MAIN.
   */
  final int stateTier100 = 1;
  final int stateTier500 = 2;
  final int stateTier1000 = 3;
  final int stateTier5000 = 4;
  final int stateTier20000 = 5;
  final int stateLeave = 6;
  /**
   * Labels and descriptions are indexed by the same menuIndex, so both arrays need the same length
   * and order.
   */
  final String[] tierLabels = { "100", "500", "1000", "5000", "20000", "离开" };
  final String[] tierDescriptions = { "花100请律师打官司，若胜利可获得200金钱",
      "花500请律师打官司，若胜利可获得1000金钱",
      "花1000请律师打官司，若胜利可获得3000金钱",
      "花5000请律师打官司，若胜利可获得20000金钱",
      "花20000请律师打官司，若胜利可获得80000金钱",
      "离开回马路" };
  /**
   * Set when a tier is chosen and cleared after the first paint, so the roll and the consumeItem
   * call happen once per choice, not once per frame.
   */
  boolean needsRefresh = true;
  /**
   * Result of the last roll; the tier key handlers read it when they settle.
   */
  boolean winning = true;
  String resultText = "";

  public LawsuitScreen(PlayerState player, GameMidlet midlet) {
    super(player, midlet);
    title = "律师所";
  }

  /**
   * The selected label is drawn white and the others black; the panel below shows the description
   * for the current row.
   */
  public void drawMenu(Graphics g) {
    g.setColor(0);
    g.drawString(title, 86, 1, Graphics.TOP | Graphics.HCENTER);
    for (int i = 0; i < tierLabels.length; i++) {
      UiImages.drawButton(g, 46, 20 + 20 * i, 80, 18);
      if (menuIndex != i) {
        g.setColor(0);
      } else {
        g.setColor(0xFFFFFF);
      }
      // The label is centred on x 86, the middle of the 80-wide button at x 46.
      g.drawString(tierLabels[i], 86, 22 + 20 * i, Graphics.HCENTER | Graphics.TOP);
    }
    UiImages.drawPanel(g, 18, 140, 140, 48);
    g.setColor(0);
    midlet.drawLines(g, tierDescriptions[menuIndex], 22, 144, 132, 39);
    if (midlet.canScrollUp()) {
      GameMidlet.drawRightArrow(g, 80 - frameCount % 2, 195);
    }
    if (midlet.canScrollDown()) {
      GameMidlet.drawLeftArrow(g, 87 + frameCount % 2, 195);
    }
    midlet.canvas.drawSoftKeys(g, "选择", "返回");
  }

  /**
   * Empty hook that paintState calls right after drawMenu.
   */
  public void afterMenuDraw() {
  }

  /**
   * UP and DOWN wrap over tierLabels.length rows, which keeps menuIndex a valid index into both
   * arrays for drawMenu.
   */
  public void handleMenuKey(int keyCode, int action) {
    switch (action) {
      case Canvas.UP:
        menuIndex = menuIndex - 1;
        if (menuIndex < 0) {
          menuIndex = tierLabels.length - 1;
        }
        break;
      case Canvas.DOWN:
        menuIndex = menuIndex + 1;
        if (menuIndex > tierLabels.length - 1) {
          menuIndex = 0;
        }
        break;
      // LEFT and RIGHT call the midlet's resetState and scrollDown instead of moving the cursor.
      case Canvas.LEFT:
        midlet.resetState();
        break;
      case Canvas.RIGHT:
        midlet.scrollDown();
        break;
      case MainCanvas.KEY_SOFT_OK:
      case Canvas.FIRE:
        // Arms a fresh roll before the state switch, so the tier's first paint decides the
        // outcome.
        needsRefresh = true;
        if (menuIndex == 0) {
          state = stateTier100;
        } else if (menuIndex == 1) {
          state = stateTier500;
        } else if (menuIndex == 2) {
          state = stateTier1000;
        } else if (menuIndex == 3) {
          state = stateTier5000;
        } else if (menuIndex == 4) {
          state = stateTier20000;
        } else if (menuIndex == 5) {
          state = stateLeave;
        }
        break;
      case MainCanvas.KEY_SOFT_BACK:
        state = 0;
        midlet.canvas.state = MainCanvas.STATE_FIELD;
        break;
    }
  }

  /**
   * Rolls only while needsRefresh is set. Less than 100 money shows text 19. Otherwise a roll of
   * nextRandom() % 100 below 40 plus consumeItem() wins; with consumeItem() at 0 and rolls over
   * 0..99, 40 of the 100 values win. Text 17 follows a win and 18 a loss.
   */
  public void drawTier100(Graphics g) {
    g.setColor(0);
    if (needsRefresh) {
      if (player.getMoney() < 100) {
        resultText = MessageTable.getText(19);
      } else {
        if (GameMidlet.nextRandom() % 100 < 40 + player.consumeItem()) {
          winning = true;
        } else {
          winning = false;
        }
        resultText = MessageTable.getText(winning ? 17 : 18);
      }
      needsRefresh = false;
    }
    midlet.drawDialog(g, resultText);
    // The up and down arrows show only while the midlet reports room to scroll in that direction.
    if (midlet.canScrollUp()) {
      GameMidlet.drawUpArrow(g, 80, 190);
    }
    if (midlet.canScrollDown()) {
      GameMidlet.drawDownArrow(g, 80, 198);
    }
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  public void afterTier100Draw() {
  }

  /**
   * OK, back and FIRE all settle the stake: a win adds 200 and a loss takes 100, but only while
   * money is still at least 100, so with money unchanged a player shown text 19 is neither paid
   * nor charged. UP and DOWN keep the dialog open.
   */
  public void handleTier100Key(int keyCode, int action) {
    switch (action) {
      case Canvas.UP:
        midlet.resetState();
        break;
      case Canvas.DOWN:
        midlet.scrollDown();
        break;
      case MainCanvas.KEY_SOFT_OK:
      case MainCanvas.KEY_SOFT_BACK:
      case Canvas.FIRE:
        if (player.getMoney() >= 100) {
          if (winning) {
            player.setMoney(player.getMoney() + 200);
          } else {
            player.setMoney(player.getMoney() - 100);
          }
        }
        state = 0;
        break;
    }
  }

  /**
   * Same flow as the 100 tier, with a base chance of 30 and a 500 minimum.
   */
  public void drawTier500(Graphics g) {
    g.setColor(0);
    if (needsRefresh) {
      if (player.getMoney() < 500) {
        resultText = MessageTable.getText(19);
      } else {
        if (GameMidlet.nextRandom() % 100 < 30 + player.consumeItem()) {
          winning = true;
        } else {
          winning = false;
        }
        resultText = MessageTable.getText(winning ? 17 : 18);
      }
      needsRefresh = false;
    }
    midlet.drawDialog(g, resultText);
    if (midlet.canScrollUp()) {
      GameMidlet.drawUpArrow(g, 80, 190);
    }
    if (midlet.canScrollDown()) {
      GameMidlet.drawDownArrow(g, 80, 198);
    }
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  public void afterTier500Draw() {
  }

  /**
   * Settles at 500: a win adds 1000 and a loss takes 500, only while money is at least 500.
   */
  public void handleTier500Key(int keyCode, int action) {
    switch (action) {
      case Canvas.UP:
        midlet.resetState();
        break;
      case Canvas.DOWN:
        midlet.scrollDown();
        break;
      case MainCanvas.KEY_SOFT_OK:
      case MainCanvas.KEY_SOFT_BACK:
      case Canvas.FIRE:
        if (player.getMoney() >= 500) {
          if (winning) {
            player.setMoney(player.getMoney() + 1000);
          } else {
            player.setMoney(player.getMoney() - 500);
          }
        }
        state = 0;
        break;
    }
  }

  /**
   * Same flow, with a base chance of 20 and a 1000 minimum.
   */
  public void drawTier1000(Graphics g) {
    g.setColor(0);
    if (needsRefresh) {
      if (player.getMoney() < 1000) {
        resultText = MessageTable.getText(19);
      } else {
        if (GameMidlet.nextRandom() % 100 < 20 + player.consumeItem()) {
          winning = true;
        } else {
          winning = false;
        }
        resultText = MessageTable.getText(winning ? 17 : 18);
      }
      needsRefresh = false;
    }
    midlet.drawDialog(g, resultText);
    if (midlet.canScrollUp()) {
      GameMidlet.drawUpArrow(g, 80, 190);
    }
    if (midlet.canScrollDown()) {
      GameMidlet.drawDownArrow(g, 80, 198);
    }
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  public void afterTier1000Draw() {
  }

  /**
   * A win adds 3000 and a loss takes 1000, only while money is at least 1000.
   */
  public void handleTier1000Key(int keyCode, int action) {
    switch (action) {
      case Canvas.UP:
        midlet.resetState();
        break;
      case Canvas.DOWN:
        midlet.scrollDown();
        break;
      case MainCanvas.KEY_SOFT_OK:
      case MainCanvas.KEY_SOFT_BACK:
      case Canvas.FIRE:
        if (player.getMoney() >= 1000) {
          if (winning) {
            player.setMoney(player.getMoney() + 3000);
          } else {
            player.setMoney(player.getMoney() - 1000);
          }
        }
        state = 0;
        break;
    }
  }

  /**
   * Same flow, with a base chance of 10 and a 5000 minimum.
   */
  public void drawTier5000(Graphics g) {
    g.setColor(0);
    if (needsRefresh) {
      if (player.getMoney() < 5000) {
        resultText = MessageTable.getText(19);
      } else {
        if (GameMidlet.nextRandom() % 100 < 10 + player.consumeItem()) {
          winning = true;
        } else {
          winning = false;
        }
        resultText = MessageTable.getText(winning ? 17 : 18);
      }
      needsRefresh = false;
    }
    midlet.drawDialog(g, resultText);
    if (midlet.canScrollUp()) {
      GameMidlet.drawUpArrow(g, 80, 190);
    }
    if (midlet.canScrollDown()) {
      GameMidlet.drawDownArrow(g, 80, 198);
    }
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  public void afterTier5000Draw() {
  }

  /**
   * A win adds 20000 and a loss takes 5000, only while money is at least 5000.
   */
  public void handleTier5000Key(int keyCode, int action) {
    switch (action) {
      case Canvas.UP:
        midlet.resetState();
        break;
      case Canvas.DOWN:
        midlet.scrollDown();
        break;
      case MainCanvas.KEY_SOFT_OK:
      case MainCanvas.KEY_SOFT_BACK:
      case Canvas.FIRE:
        if (player.getMoney() >= 5000) {
          if (winning) {
            player.setMoney(player.getMoney() + 20000);
          } else {
            player.setMoney(player.getMoney() - 5000);
          }
        }
        state = 0;
        break;
    }
  }

  /**
   * Base chance of 5 and a 20000 minimum: with consumeItem() at 0, 5 of the 100 roll values win.
   */
  public void drawTier20000(Graphics g) {
    g.setColor(0);
    if (needsRefresh) {
      if (player.getMoney() < 20000) {
        resultText = MessageTable.getText(19);
      } else {
        if (GameMidlet.nextRandom() % 100 < 5 + player.consumeItem()) {
          winning = true;
        } else {
          winning = false;
        }
        resultText = MessageTable.getText(winning ? 17 : 18);
      }
      needsRefresh = false;
    }
    midlet.drawDialog(g, resultText);
    if (midlet.canScrollUp()) {
      GameMidlet.drawUpArrow(g, 80, 190);
    }
    if (midlet.canScrollDown()) {
      GameMidlet.drawDownArrow(g, 80, 198);
    }
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  public void afterTier20000Draw() {
  }

  /**
   * A win adds 80000 and a loss takes 20000, only while money is at least 20000.
   */
  public void handleTier20000Key(int keyCode, int action) {
    switch (action) {
      case Canvas.UP:
        midlet.resetState();
        break;
      case Canvas.DOWN:
        midlet.scrollDown();
        break;
      case MainCanvas.KEY_SOFT_OK:
      case MainCanvas.KEY_SOFT_BACK:
      case Canvas.FIRE:
        if (player.getMoney() >= 20000) {
          if (winning) {
            player.setMoney(player.getMoney() + 80000);
          } else {
            player.setMoney(player.getMoney() - 20000);
          }
        }
        state = 0;
        break;
    }
  }

  /**
   * Draws nothing; afterLeaveDraw returns the canvas to the field on the first paint in this
   * state, so the leave row needs no extra key.
   */
  public void drawLeave(Graphics g) {
  }

  public void afterLeaveDraw() {
    state = 0;
    midlet.canvas.state = MainCanvas.STATE_FIELD;
  }

  /**
   * Any key in this state leaves the same way afterLeaveDraw does.
   */
  public void handleLeaveKey(int keyCode, int action) {
    state = 0;
    midlet.canvas.state = MainCanvas.STATE_FIELD;
  }

  /**
   * Draws the current state and then runs its after hook; a state outside 0..6 draws nothing.
   */
  public void paintState(Graphics g) {
    switch (state) {
      case STATE_MAIN:
        drawMenu(g);
        afterMenuDraw();
        break;
      case stateTier100:
        drawTier100(g);
        afterTier100Draw();
        break;
      case stateTier500:
        drawTier500(g);
        afterTier500Draw();
        break;
      case stateTier1000:
        drawTier1000(g);
        afterTier1000Draw();
        break;
      case stateTier5000:
        drawTier5000(g);
        afterTier5000Draw();
        break;
      case stateTier20000:
        drawTier20000(g);
        afterTier20000Draw();
        break;
      case stateLeave:
        drawLeave(g);
        afterLeaveDraw();
        break;
    }
  }

  /**
   * Uses the same dispatch as paintState, so keys reach the handler of the state on screen; any
   * other state ignores keys.
   */
  public void handleKey(int keyCode, int action) {
    switch (state) {
      case STATE_MAIN:
        handleMenuKey(keyCode, action);
        break;
      case stateTier100:
        handleTier100Key(keyCode, action);
        break;
      case stateTier500:
        handleTier500Key(keyCode, action);
        break;
      case stateTier1000:
        handleTier1000Key(keyCode, action);
        break;
      case stateTier5000:
        handleTier5000Key(keyCode, action);
        break;
      case stateTier20000:
        handleTier20000Key(keyCode, action);
        break;
      case stateLeave:
        handleLeaveKey(keyCode, action);
        break;
    }
  }
}
