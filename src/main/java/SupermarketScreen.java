/*
 * Drives the supermarket screen, a CompanyScreen whose inherited state field selects one of four
 * pages: the menu at 0, then work, buy and leave at 1 to 3. handleKey routes each key to the
 * current page's handler, which may change state, and paintState draws that page and then calls
 * its after-paint hook. Work needs 4 action points and getMaxEnergy() of at least 50 and pays a
 * fraction of computeScore(). Buying costs 5000 and sets the inherited levels to 500. Leaving, or
 * pressing back on the menu, switches the canvas to STATE_FIELD.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class SupermarketScreen extends CompanyScreen
{
  /**
   * Menu entries 0, 1 and 2 lead to these states, while the menu itself is state 0.
   */
  final int workIndex = 1;
  final int buyIndex = 2;
  final int leaveIndex = 3;

  /**
   * Read with the same menuIndex as menuLabels, so the two arrays must stay equal in length.
   */
  final String[] menuLabels = new String[] { "工作", "收购", "离开" };

  final String[] menuDescriptions = new String[] { "工作至少需要体力达到50.工作一次消耗时间4小时", "收购归自己经营需要5000金钱", "离开回马路" };

  public SupermarketScreen(PlayerState player, GameMidlet midlet)
  {
    // cycleFactor, the four bases, scale and baseLimit are inherited fields tuned here for this
    // shop; FoodShopScreen uses 3, then 3, 2, 3 and 2, then 500 and 1500.
    super(player, midlet);
    this.title = "超市";

    this.cycleFactor = 9;

    this.managementBase = 4;
    this.techBase = 1;
    this.serviceBase = 3;
    this.promoBase = 2;

    this.scale = 1000;

    this.baseLimit = 3000;
  }

  public void paintMenu(Graphics graphics) {
    graphics.setColor(0);
    graphics.drawString(this.title, 86, 12, Graphics.HCENTER | Graphics.TOP);

    // Three buttons are drawn at y 40, 65 and 90, and only the highlighted one gets a white label.
    for (int i = 0; i < this.menuLabels.length; i++) {
      UiImages.drawButton(graphics, 46, 40 + i * 25, 80, 20);
      if (this.menuIndex != i)
        graphics.setColor(0);
      else
        graphics.setColor(0xFFFFFF);
      graphics.drawString(this.menuLabels[i], 86, 42 + i * 25, Graphics.HCENTER | Graphics.TOP);
    }

    UiImages.drawPanel(graphics, 18, 130, 140, 53);
    graphics.setColor(0);
    // drawLines wraps the highlighted entry's description inside the panel drawn just above,
    // starting at 22, 134.
    this.midlet.drawLines(graphics, this.menuDescriptions[this.menuIndex], 22, 134, 132, 44);
    // The arrows appear only while canScrollUp or canScrollDown is true, and they shift one pixel
    // apart on odd frames, to 79 and 88.
    if (this.midlet.canScrollUp())
      GameMidlet.drawRightArrow(graphics, 80 - this.frameCount % 2, 190);
    if (this.midlet.canScrollDown())
      GameMidlet.drawLeftArrow(graphics, 87 + this.frameCount % 2, 190);
    this.midlet.canvas.drawSoftKeys(graphics, "选择", "返回");
  }

  public void afterMenuPaint()
  {
  }

  /**
   * LEFT and RIGHT scroll the description text; UP and DOWN cycle menuIndex through 0 to 2 and
   * wrap at both ends.
   */
  public void handleMenuKey(int keyCode, int action) {
    switch (action) {
    case Canvas.LEFT:
      this.midlet.scrollUp();
      break;
    case Canvas.RIGHT:
      this.midlet.scrollDown();
      break;
    case Canvas.UP:
      this.menuIndex -= 1;
      if (this.menuIndex < 0)
        this.menuIndex = (this.menuLabels.length - 1);
      break;
    case Canvas.DOWN:
      this.menuIndex += 1;
      if (this.menuIndex > this.menuLabels.length - 1)
        this.menuIndex = 0;
      break;
    // Confirm only opens the page of the highlighted entry; nothing is spent until that page's
    // handler runs.
    case Canvas.FIRE:
    case MainCanvas.KEY_SOFT_OK:
      if (this.menuIndex == 0)
        this.state = workIndex;
      else if (this.menuIndex == 1)
        this.state = buyIndex;
      else if (this.menuIndex == 2)
        this.state = leaveIndex;
      break;
    // Back from the menu goes directly to the field and leaves menuIndex unchanged.
    case MainCanvas.KEY_SOFT_BACK:
      this.state = 0;
      this.midlet.canvas.state = MainCanvas.STATE_FIELD;
    }
  }

  /**
   * Follows handleWorkKey's test order: too few action points are reported before low max energy,
   * and message 20 means both tests pass.
   */
  public void paintWork(Graphics graphics)
  {
    graphics.setColor(0);
    String str = "";
    if (this.player.getActionPoints() < 4)
      str = MessageTable.getText(1);
    else if (this.player.getMaxEnergy() < 50)
      str = MessageTable.getText(13);
    else
      str = MessageTable.getText(20);
    this.midlet.drawDialog(graphics, str);

    if (this.midlet.canScrollUp())
      GameMidlet.drawUpArrow(graphics, 80, 190);
    if (this.midlet.canScrollDown())
      GameMidlet.drawDownArrow(graphics, 80, 198);
    this.midlet.canvas.drawSoftKeys(graphics, "确定", "返回");
  }

  public void afterWorkPaint() {
  }

  public void handleWorkKey(int keyCode, int action) {
    switch (action) {
    case Canvas.UP:
      this.midlet.scrollUp();
      break;
    case Canvas.DOWN:
      this.midlet.scrollDown();
      break;
    case Canvas.FIRE:
    // All confirm keys try to work, and they and KEY_SOFT_BACK then return to the menu.
    case MainCanvas.KEY_SOFT_BACK:
    case MainCanvas.KEY_SOFT_OK:
      if ((action != MainCanvas.KEY_SOFT_BACK) && (this.player.getActionPoints() >= 4) && (this.player.getMaxEnergy() >= 50))
      {
        // Subtracting the same 4 just checked keeps action points at zero or above.
        this.player.setActionPoints(this.player.getActionPoints() - 4);

        // Pay is computeScore() * 3 / 1000, truncated: a score of 1700 gives 5100 / 1000 = 5, and
        // a score under 334 pays nothing.
        this.player.setMoney(this.player.computeScore() * 3 / 1000 + this.player.getMoney());
      }

      this.state = 0;
      break;
    }
  }

  /**
   * The exit text is drawn, but afterLeavePaint switches to the field in the same paintState call,
   * so the text stays up for at most one frame.
   */
  public void paintLeave(Graphics graphics) {
    graphics.setColor(0);
    graphics.drawString("退出中", 88, 100, Graphics.HCENTER | Graphics.TOP);
    this.midlet.canvas.drawSoftKeys(graphics, "确定", "返回");
  }

  public void afterLeavePaint()
  {
    // leave the shop
    this.state = 0;
    this.midlet.canvas.state = MainCanvas.STATE_FIELD;
  }

  /**
   * A key in the leave state exits the same way as the paint hook does.
   */
  public void handleLeaveKey(int keyCode, int action) {
    this.state = 0;
    this.midlet.canvas.state = MainCanvas.STATE_FIELD;
  }

  /**
   * Message 19 is shown when money is under 5000 and message 21 otherwise, matching handleBuyKey's
   * threshold.
   */
  public void paintBuy(Graphics graphics) {
    graphics.setColor(0);
    String str = "";
    if (this.player.getMoney() < 5000)
      str = MessageTable.getText(19);
    else
      str = MessageTable.getText(21);
    this.midlet.drawDialog(graphics, str);

    if (this.midlet.canScrollUp())
      GameMidlet.drawUpArrow(graphics, 80, 190);
    if (this.midlet.canScrollDown())
      GameMidlet.drawDownArrow(graphics, 80, 198);
    this.midlet.canvas.drawSoftKeys(graphics, "确定", "返回");
  }

  public void afterBuyPaint() {
  }

  public void handleBuyKey(int keyCode, int action) {
    switch (action) {
    case Canvas.UP:
      this.midlet.scrollUp();
      break;
    case Canvas.DOWN:
      this.midlet.scrollDown();
      break;
    case Canvas.FIRE:
    case MainCanvas.KEY_SOFT_BACK:
    case MainCanvas.KEY_SOFT_OK:
      // The 5000 is deducted only on confirm, when the balance covers it; otherwise the screen just
      // returns to the menu.
      if ((action != MainCanvas.KEY_SOFT_BACK) && (this.player.getMoney() >= 5000)) {
        this.player.setMoney(this.player.getMoney() - 5000);
        // A purchase clears inMainMenu, starts all four inherited levels at 500 and sets
        // losingDays to 0; FoodShopScreen starts its levels at 125.
        this.inMainMenu = false;
        this.managementLevel = 500;
        this.techLevel = 500;
        this.serviceLevel = 500;
        this.promoLevel = 500;

        this.losingDays = 0;
      }
      this.state = 0;
      break;
    }
  }

  /**
   * Each page is drawn before its hook runs; the leave page relies on this, since its hook changes
   * state only after painting.
   */
  public void paintState(Graphics graphics) {
    switch (this.state) {
    case 0:
      paintMenu(graphics);
      afterMenuPaint();
      break;
    case workIndex:
      paintWork(graphics);
      afterWorkPaint();
      break;
    case buyIndex:
      paintBuy(graphics);
      afterBuyPaint();
      break;
    case leaveIndex:
      paintLeave(graphics);
      afterLeavePaint();
    }
  }

  /**
   * State 0 is the menu, and a state with no case drops the key.
   */
  public void handleKey(int keyCode, int action) {
    switch (this.state) {
    case 0:
      handleMenuKey(keyCode, action);
      break;
    case workIndex:
      handleWorkKey(keyCode, action);
      break;
    case buyIndex:
      handleBuyKey(keyCode, action);
      break;
    case leaveIndex:
      handleLeaveKey(keyCode, action);
    }
  }
}
