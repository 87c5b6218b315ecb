/*
 * Runs a company that the player invests in. Four levels (management, tech, service, promo) are
 * raised and lowered with the player's money. From them, plus seed, cycleFactor, scale and
 * financingCount, it works out a profit and a market cap on each frame. render and onKey choose by
 * inMainMenu: when true, the subclass's paintState and handleKey run; otherwise drawCompanyInfo
 * and dispatchKey show the level table and its financing and listing dialogs through the shared
 * state field. saveState and loadState write and read the fields in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class CompanyScreen {
  /**
   * Floor of the profit clamp in computeProfit; the cap is this plus half of the total level
   * divided by baseValuation.
   */
  int baseLimit = 30000;
  /**
   * Raised once per render; its parity moves the cursor arrows by one pixel every other frame.
   */
  int frameCount = 0;
  protected String title;
  protected boolean inMainMenu;
  protected int cycleFactor;
  protected int managementBase;
  protected int managementLevel;
  protected int techBase;
  protected int techLevel;
  protected int serviceBase;
  protected int serviceLevel;
  protected int promoBase;
  protected int promoLevel;
  protected int scale;
  protected int financingCount;
  protected int menuIndex;
  protected PlayerState player;
  protected GameMidlet midlet;
  static final int STATE_MAIN = 0;
  /**
   * Dialog states for the company table; their values are distinct from the 1 to 6 that
   * LawsuitScreen stores in the same state field.
   */
  static final int STATE_FINANCE = 112344230;
  static final int STATE_LISTING = 112344231;
  /**
   * Read both by this class's table dialogs and by the subclass menu; 0 is the top-level view in
   * both.
   */
  protected int state = 0;
  /**
   * Feeds baseValuation through seed % 4000 and flips marketDrift's sign on a multiple of 9; 3000
   * gives a swing of (1000 + 3000) / 10 = 400 either way.
   */
  int seed = 3000;
  /**
   * Saved and loaded, and zeroed on every render while inMainMenu is true.
   */
  int losingDays;
  /**
   * Set only when a listing is confirmed in handleListingKey.
   */
  boolean listed;

  public void drawFinancing(Graphics g) {
    // The message is built before any charge. The 50000 is only taken, and the count raised, on
    // confirm (not on back), so the count shown is the value before this financing.
    String msg = "";
    // Exactly 50000 counts as enough, matching the >= check in handleFinancingKey.
    if (player.getMoney() < 50000) {
      msg = msg + "金钱不足";
    } else {
      msg = msg + "融资成功";
      msg = msg + "^融资次数:" + financingCount;
    }
    midlet.drawDialog(g, msg);
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  /**
   * OK, back or FIRE all close the dialog by setting state to 0; other keys leave it open.
   */
  public void handleFinancingKey(int keyCode, int action) {
    if (action == MainCanvas.KEY_SOFT_OK || action == MainCanvas.KEY_SOFT_BACK || action == Canvas.FIRE) {
      state = 0;
      // Money is checked again at confirm. Back, or a player below 50000, leaves with nothing
      // charged.
      if (action != MainCanvas.KEY_SOFT_BACK && player.getMoney() >= 50000) {
        player.setMoney(player.getMoney() - 50000);
        financingCount += 1;
      }
    }
  }

  /**
   * The check uses >= 3 because the constructor starts financingCount at 1, so two confirmed
   * financings bring it to 3, the two named in the refusal text.
   */
  public void drawListing(Graphics g) {
    String msg = "";
    if (computeMarketCap(player.getTurn()) > 300000
        && financingCount >= 3) {
      msg = msg + "上市成功";
    } else {
      msg = msg + "公司市值达到300000，并至少经过两次融资才能上市";
    }
    midlet.drawDialog(g, msg);
    midlet.canvas.drawSoftKeys(g, "确定", "返回");
  }

  public void handleListingKey(int keyCode, int action) {
    if (action == MainCanvas.KEY_SOFT_OK || action == MainCanvas.KEY_SOFT_BACK || action == Canvas.FIRE) {
      state = 0;
      // Same condition as drawListing, evaluated again with current values so the message and the
      // outcome agree. Back only closes the dialog.
      if (action != MainCanvas.KEY_SOFT_BACK && computeMarketCap(player.getTurn()) > 300000
          && financingCount >= 3) {
        // Marks the company listed and passes control to the canvas's success state.
        listed = true;
        midlet.canvas.state = MainCanvas.STATE_SUCCESS;
        midlet.canvas.keyHeld = false;
      }
    }
  }

  /**
   * Writes fields in an order that loadState reads back one for one; adding or moving a field
   * needs the same change in both, or every later field is read into the wrong place.
   */
  public void saveState(DataOutputStream out) {
    try {
      out.writeInt(frameCount);
      out.writeUTF(title);
      out.writeBoolean(inMainMenu);
      out.writeInt(cycleFactor);
      out.writeInt(managementBase);
      out.writeInt(managementLevel);
      out.writeInt(techBase);
      out.writeInt(techLevel);
      out.writeInt(serviceBase);
      out.writeInt(serviceLevel);
      out.writeInt(promoBase);
      out.writeInt(promoLevel);
      out.writeInt(scale);
      out.writeInt(financingCount);
      out.writeInt(menuIndex);
      out.writeInt(state);
      out.writeInt(seed);
      out.writeInt(losingDays);
      out.writeBoolean(listed);
    } catch (Exception e) {
    }
  }

  /**
   * Reads in exactly the order saveState writes; title comes back through readUTF to match
   * writeUTF.
   */
  public void loadState(DataInputStream in) {
    try {
      frameCount = in.readInt();
      title = in.readUTF();
      inMainMenu = in.readBoolean();
      cycleFactor = in.readInt();
      managementBase = in.readInt();
      managementLevel = in.readInt();
      techBase = in.readInt();
      techLevel = in.readInt();
      serviceBase = in.readInt();
      serviceLevel = in.readInt();
      promoBase = in.readInt();
      promoLevel = in.readInt();
      scale = in.readInt();
      financingCount = in.readInt();
      menuIndex = in.readInt();
      state = in.readInt();
      seed = in.readInt();
      losingDays = in.readInt();
      listed = in.readBoolean();
    } catch (Exception e) {
    }
  }

  /**
   * Returns the view to state 0 with the cursor on the first row; levels and money are not
   * touched.
   */
  public void enter() {
    state = 0;
    menuIndex = 0;
  }

  /**
   * financingCount starts at 1, so baseValuation is not zeroed by the count and computeMarketCap's
   * (financingCount - 1) * 50000 bonus starts at 0.
   */
  public CompanyScreen(PlayerState hostPlayer, GameMidlet owner) {
    player = hostPlayer;
    midlet = owner;
    inMainMenu = true;
    financingCount = 1;
    listed = false;
  }

  public int getManagementLevel() {
    return managementLevel;
  }

  public int getTechLevel() {
    return techLevel;
  }

  public int getServiceLevel() {
    return serviceLevel;
  }

  public int getPromoLevel() {
    return promoLevel;
  }

  /**
   * Returns 1 when (cycleFactor * turn) % 36 is in 9..27, else -1. With cycleFactor 3, turn 4
   * gives 12 and so 1, and turn 10 gives 30 and so -1. A negative product leaves a negative
   * remainder and gives -1.
   */
  public int cycleDirection(int turn) {
    if (cycleFactor * turn % 36 >= 9
        && cycleFactor * turn % 36 <= 27) {
      return 1;
    }
    return -1;
  }

  // Sign is flipped when the seed is a multiple of 9.
  public int marketDrift(int turn) {
    // The sine argument uses integer division: cycleFactor 3 at turn 4 gives 120 / 3 = 40.
    return (seed % 9 == 0 ? -1 : 1) * MathUtils.sin((cycleFactor * turn * 10) / 3);
  }

  public int getTotalLevel() {
    return managementLevel + techLevel + serviceLevel + promoLevel;
  }

  /**
   * Evaluated left to right. With seed 3000, direction 1 gives 1000 + 4000 / 10 = 1400 and
   * direction -1 gives 1000 - 400 = 600. Then financingCount 1 and scale 1000 give 1 * 1400 * 1000
   * / 1000 = 1400.
   */
  public int baseValuation(int turn) {
    return financingCount
        * (1000 + cycleDirection(turn) * (1000 + seed % 4000) / 10) * scale / 1000;
  }

  /**
   * Adds one share of total per level, each from d = |level * 10 - base * baseValuation|. A
   * non-negative drift takes total * d / (d + level * 10); a negative drift takes the rest, total
   * * level * 10 / (level * 10 + d). Level 100, base 1 and valuation 1400 give d = 400, so total
   * 1400 yields 400 in the first case and 1000 in the second.
   */
  public int computeShareRatio(int turn, int total) {
    int value = 0;
    if (marketDrift(turn) >= 0) {
      value += total
          * Math.abs(managementLevel * 10 - managementBase * baseValuation(turn))
          / (Math.abs(managementLevel * 10 - managementBase * baseValuation(turn))
              + managementLevel * 10);
      value += total
          * Math.abs(techLevel * 10 - techBase * baseValuation(turn))
          / (Math.abs(techLevel * 10 - techBase * baseValuation(turn))
              + techLevel * 10);
      value += total
          * Math.abs(serviceLevel * 10 - serviceBase * baseValuation(turn))
          / (Math.abs(serviceLevel * 10 - serviceBase * baseValuation(turn))
              + serviceLevel * 10);
      value += total
          * Math.abs(promoLevel * 10 - promoBase * baseValuation(turn))
          / (Math.abs(promoLevel * 10 - promoBase * baseValuation(turn))
              + promoLevel * 10);
    } else {
      value += total * managementLevel * 10
          / (managementLevel * 10 + Math.abs(managementLevel * 10 - managementBase * baseValuation(turn)));
      value += total * techLevel * 10
          / (techLevel * 10 + Math.abs(techLevel * 10 - techBase * baseValuation(turn)));
      value += total * serviceLevel * 10
          / (serviceLevel * 10 + Math.abs(serviceLevel * 10 - serviceBase * baseValuation(turn)));
      value += total * promoLevel * 10
          / (promoLevel * 10 + Math.abs(promoLevel * 10 - promoBase * baseValuation(turn)));
    }
    return value;
  }

  /**
   * baseValuation already multiplies by financingCount, so this term grows with the square of the
   * count.
   */
  public int estimateMarketValue(int turn) {
    return getTotalLevel() + financingCount * baseValuation(turn);
  }

  public int projectedValue(int turn, int score) {
    int drift = marketDrift(turn);
    int sharePct = computeShareRatio(turn, score);
    int base = getTotalLevel();
    // The product is formed in long so that financingCount * base * drift * sharePct can exceed
    // the int range before the division by 8000000 brings it back.
    return base + (int) ((long) financingCount * base * drift * sharePct / 8000000L);
  }

  public int computeProfit(int turn, int score) {
    // Profit is the gap between projected and estimated value scaled by scale / 1500, then clamped
    // to plus or minus capProfit. Total level 4000 and valuation 1400 give 4000 / 1400 = 2 and 2 /
    // 2 = 1, so capProfit is 30001.
    int earning = (projectedValue(turn, score) - estimateMarketValue(turn)) * scale / 1500;
    int capProfit = baseLimit + (getTotalLevel() / baseValuation(turn)) / 2;
    if (earning < -1 * capProfit) {
      earning = -1 * capProfit;
    }
    if (earning > capProfit) {
      earning = capProfit;
    }
    return earning;
  }

  public int computeMarketCap(int turn) {
    int earning = computeProfit(turn, player.computeScore());
    // Only a positive profit adds to the cap, and each financing past the first adds 50000;
    // financingCount 3 adds 100000 toward the 300000 listing bar.
    return baseValuation(turn) + getTotalLevel() + (earning > 0 ? earning : 0)
        + (financingCount - 1) * 50000;
  }

  public void drawCompanyInfo(Graphics g) {
    if (state == STATE_FINANCE) {
      drawFinancing(g);
      return;
    }
    if (state == STATE_LISTING) {
      drawListing(g);
      return;
    }
    g.setColor(0);
    g.drawString(title, 86, 3, Graphics.HCENTER | Graphics.TOP);
    // Eight row pairs at y 24 + i * 19, from 24 to 157. The wide buttons drawn next, at y 138 and
    // 157, cover the last two rows for the financing and listing entries.
    for (int i = 0; i < 8; i++) {
      UiImages.drawButton(g, 35, 24 + i * 19, 37, 18);
      UiImages.drawButton(g, 85, 24 + i * 19, 60, 18);
    }
    UiImages.drawButton(g, 35, 138, 110, 18);
    UiImages.drawButton(g, 35, 157, 110, 18);
    g.setColor(0);
    g.drawString("管理", 35, 25, Graphics.TOP | Graphics.LEFT);
    g.drawString("" + managementLevel, 90, 25, Graphics.TOP | Graphics.LEFT);
    g.drawString("技术", 35, 44, Graphics.TOP | Graphics.LEFT);
    g.drawString("" + techLevel, 90, 44, Graphics.TOP | Graphics.LEFT);
    g.drawString("服务", 35, 63, Graphics.TOP | Graphics.LEFT);
    g.drawString("" + serviceLevel, 90, 63, Graphics.TOP | Graphics.LEFT);
    g.drawString("宣传", 35, 82, Graphics.TOP | Graphics.LEFT);
    g.drawString("" + promoLevel, 90, 82, Graphics.TOP | Graphics.LEFT);
    g.drawString("利润", 35, 101, Graphics.TOP | Graphics.LEFT);
    g.drawString("" + computeProfit(player.getTurn(), player.computeScore()), 90, 101, Graphics.TOP | Graphics.LEFT);
    g.drawString("市值", 35, 120, Graphics.TOP | Graphics.LEFT);
    g.drawString("" + computeMarketCap(player.getTurn()), 90, 120, Graphics.TOP | Graphics.LEFT);
    g.drawString("融资(金钱50000)", 90, 139, Graphics.HCENTER | Graphics.TOP);
    g.drawString("上市", 88, 158, Graphics.HCENTER | Graphics.TOP);
    // menuIndex 0 to 3 point at the level rows; 4 and 5 skip the profit and market-cap rows to
    // land on rows 6 and 7, so 4 gives y 27 + 6 * 19 = 141 and 5 gives 160.
    GameMidlet.drawLeftArrow(g, 8 + frameCount % 2, 27 + ((menuIndex >= 4) ? (menuIndex + 2) : menuIndex) * 19);
    GameMidlet.drawLeftArrow(g, 16 + frameCount % 2, 27 + ((menuIndex >= 4) ? (menuIndex + 2) : menuIndex) * 19);
    // Side arrows show only on the four level rows, the only rows LEFT and RIGHT change.
    if (menuIndex < 4) {
      GameMidlet.drawRightArrow(g, 75 - frameCount % 2,
          27 + ((menuIndex >= 4) ? (menuIndex + 2) : menuIndex) * 19);
      GameMidlet.drawLeftArrow(g, 148 + frameCount % 2,
          27 + ((menuIndex >= 4) ? (menuIndex + 2) : menuIndex) * 19);
    }
    // Only the two action rows get a select label, since confirmSelection acts only on them.
    if (menuIndex == 4 || menuIndex == 5) {
      midlet.canvas.drawSoftKeys(g, "选择", "返回");
    } else {
      midlet.canvas.drawSoftKeys(g, "", "返回");
    }
  }

  /**
   * Wraps within 0..5: the four levels plus financing and listing.
   */
  public void moveCursorUp() {
    menuIndex = menuIndex - 1;
    if (menuIndex < 0) {
      menuIndex = 5;
    }
  }

  public void moveCursorDown() {
    menuIndex = menuIndex + 1;
    if (menuIndex > 5) {
      menuIndex = 0;
    }
  }

  /**
   * LEFT on a level row refunds up to 100 of that level as money. A level of 100 or less is cut to
   * 1 and level - 1 is refunded, so a level never drops below 1 here: 60 gives back 59, and 1
   * gives back 0. Rows 4 and 5 change nothing.
   */
  public void withdrawFromSelected() {
    int val = 100;
    if (menuIndex == 0) {
      if (managementLevel > val) {
        player.setMoney(player.getMoney() + val);
        managementLevel -= val;
      } else {
        player.setMoney(player.getMoney() + managementLevel - 1);
        managementLevel = 1;
      }
    } else if (menuIndex == 1) {
      if (techLevel > val) {
        player.setMoney(player.getMoney() + val);
        techLevel -= val;
      } else {
        player.setMoney(player.getMoney() + techLevel - 1);
        techLevel = 1;
      }
    } else if (menuIndex == 2) {
      if (serviceLevel > val) {
        player.setMoney(player.getMoney() + val);
        serviceLevel -= val;
      } else {
        player.setMoney(player.getMoney() + serviceLevel - 1);
        serviceLevel = 1;
      }
    } else if (menuIndex == 3) {
      if (promoLevel > val) {
        player.setMoney(player.getMoney() + val);
        promoLevel -= val;
      } else {
        player.setMoney(player.getMoney() + promoLevel - 1);
        promoLevel = 1;
      }
    } else if (menuIndex == 4) {
    }
  }

  /**
   * RIGHT moves the smaller of 100 and the player's money into the selected level; money of 40
   * adds 40 and leaves 0. Zero or negative money adds nothing, and rows 4 and 5 take nothing.
   */
  public void investInSelected() {
    int money = player.getMoney();
    if (money <= 0) {
      return;
    }
    int val = 100;
    if (money < val) {
      val = money;
    }
    if (menuIndex == 0) {
      player.setMoney(player.getMoney() - val);
      managementLevel += val;
    } else if (menuIndex == 1) {
      player.setMoney(player.getMoney() - val);
      techLevel += val;
    } else if (menuIndex == 2) {
      player.setMoney(player.getMoney() - val);
      serviceLevel += val;
    } else if (menuIndex == 3) {
      player.setMoney(player.getMoney() - val);
      promoLevel += val;
    } else if (menuIndex == 4) {
    }
  }

  public void confirmSelection() {
    // Index 4 opens the financing dialog and 5 the listing dialog; the level rows open nothing.
    if (menuIndex == 4) {
      state = STATE_FINANCE;
    } else if (menuIndex == 5) {
      state = STATE_LISTING;
    }
  }

  /**
   * An open dialog gets keys first; the arrows move the cursor, refund or invest only in state 0.
   */
  public void dispatchKey(int keyCode, int action) {
    if (state == STATE_LISTING) {
      handleListingKey(keyCode, action);
    } else if (state == STATE_FINANCE) {
      handleFinancingKey(keyCode, action);
    } else {
      switch (action) {
        case Canvas.UP:
          moveCursorUp();
          break;
        case Canvas.LEFT:
          withdrawFromSelected();
          break;
        case Canvas.RIGHT:
          investInSelected();
          break;
        case Canvas.DOWN:
          moveCursorDown();
          break;
        case MainCanvas.KEY_SOFT_OK:
        case Canvas.FIRE:
          confirmSelection();
          break;
        case MainCanvas.KEY_SOFT_BACK:
          state = 0;
          // Back leaves the company screen by switching the canvas to its field state.
          midlet.canvas.state = MainCanvas.STATE_FIELD;
          break;
      }
    }
  }

  public abstract void paintState(Graphics g);

  public abstract void handleKey(int keyCode, int action);

  /**
   * inMainMenu chooses the view: either the subclass's paintState, with the money HUD only in
   * state 0, or the company table, always with the HUD.
   */
  public void render(Graphics g) {
    if (inMainMenu) {
      // losingDays is held at 0 while the subclass menu is active.
      losingDays = 0;
    }
    frameCount++;
    UiImages.drawMenuBack(g, 0, 0);
    if (inMainMenu) {
      paintState(g);
      if (state == 0) {
        midlet.canvas.drawHudMoney(g);
      }
    } else {
      drawCompanyInfo(g);
      midlet.canvas.drawHudMoney(g);
    }
  }

  /**
   * The canvas keyHeld flag is cleared after every key, whichever handler ran.
   */
  public void onKey(int keyCode, int action) {
    if (inMainMenu) {
      handleKey(keyCode, action);
    } else {
      dispatchKey(keyCode, action);
    }
    midlet.canvas.keyHeld = false;
  }

  /**
   * Clears only state, unlike enter, which also puts the cursor back to row 0.
   */
  public void resetState() {
    state = 0;
  }
}
