/*
 * Runs the fast-food shop as a four-page screen built on CompanyScreen. State 0 shows a menu of
 * three actions, and states 1 to 3 handle working, buying the shop and leaving. paintState and
 * handleKey both switch on the inherited state field, so a key that changes state makes the next
 * paint draw the matching page and then call its after-paint hook. Working spends 3 action points
 * and pays a share of computeScore(). Buying costs 2000 and resets the inherited levels and
 * losingDays. Leaving, or pressing back on the menu, sets state to 0 and hands the canvas back to
 * STATE_FIELD.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FoodShopScreen extends CompanyScreen
{
  /**
   * State codes used by paintState and handleKey; the menu is state 0 and has no named constant,
   * and menu entry i leads to state i + 1.
   */
  final int workIndex = 1;
  final int buyIndex = 2;
  final int leaveIndex = 3;

  /**
   * menuDescriptions is indexed with the same menuIndex as these labels, so both arrays must keep
   * the same length.
   */
  final String[] menuLabels = new String[] { "工作", "收购", "离开" };

  final String[] menuDescriptions = new String[] { "需要魅力至少30，工作一次消耗3小时时间", "收购归自己经营需要2000金钱", "离开回马路上" };

  public FoodShopScreen(PlayerState player, GameMidlet midlet)
  {
    // The values below set fields inherited from CompanyScreen for this shop; SupermarketScreen
    // sets the same fields to its own numbers.
    super(player, midlet);
    this.title = "快餐店";

    this.cycleFactor = 3;

    this.managementBase = 3;
    this.techBase = 2;
    this.serviceBase = 3;
    this.promoBase = 2;

    this.scale = 500;

    this.baseLimit = 1500;
  }

  public void paintMenu(Graphics graphics) {
    graphics.setColor(0);
    graphics.drawString(this.title, 86, 12, Graphics.HCENTER | Graphics.TOP);

    // Buttons sit 25 pixels apart from y 40, so the third is at y 90, and each label is drawn 2
    // pixels below its button's top.
    for (int i = 0; i < this.menuLabels.length; i++) {
      UiImages.drawButton(graphics, 46, 40 + i * 25, 80, 20);
      // The selected label is drawn in white and the others in black.
      if (this.menuIndex != i)
        graphics.setColor(0);
      else
        graphics.setColor(0xFFFFFF);
      graphics.drawString(this.menuLabels[i], 86, 42 + i * 25, Graphics.HCENTER | Graphics.TOP);
    }

    UiImages.drawPanel(graphics, 18, 130, 140, 53);
    graphics.setColor(0);
    this.midlet.drawLines(graphics, this.menuDescriptions[this.menuIndex], 22, 134, 132, 44);
    // frameCount % 2 moves each arrow by one pixel on odd frames, from 80 and 87 to 79 and 88, so
    // they jitter apart and back.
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
   * UP and DOWN move the highlight with wrap-around, so UP from 0 gives 2 and DOWN from 2 gives 0;
   * LEFT and RIGHT scroll the description because the vertical keys are taken.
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
    case Canvas.FIRE:
    case MainCanvas.KEY_SOFT_OK:
      if (this.menuIndex == 0)
        this.state = workIndex;
      else if (this.menuIndex == 1)
        this.state = buyIndex;
      else if (this.menuIndex == 2)
        this.state = leaveIndex;
      break;
    // Back goes straight to the field and resets state to 0, while menuIndex keeps its value for
    // the next visit.
    case MainCanvas.KEY_SOFT_BACK:
      this.state = 0;
      this.midlet.canvas.state = MainCanvas.STATE_FIELD;
    }
  }

  /**
   * The checks run in the same order as handleWorkKey's conditions, so the dialog names the first
   * requirement that blocks work: action points before getHunger(), and message 20 when both pass.
   */
  public void paintWork(Graphics graphics)
  {
    graphics.setColor(0xFFFFFF);
    String str = "";
    if (this.player.getActionPoints() < 3)
      str = MessageTable.getText(1);
    else if (this.player.getHunger() < 30)
      str = MessageTable.getText(2);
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
    // Every confirm key and KEY_SOFT_BACK take this branch and then return to the menu; work is done only
    // on confirm.
    case MainCanvas.KEY_SOFT_BACK:
    case MainCanvas.KEY_SOFT_OK:
      if ((action != MainCanvas.KEY_SOFT_BACK) && (this.player.getActionPoints() >= 3) && (this.player.getHunger() >= 30))
      {
        // The 3 subtracted equals the threshold just checked, so action points never drop below
        // zero here.
        this.player.setActionPoints(this.player.getActionPoints() - 3);

        // Pay is computeScore() * 2 / 1000 in integer arithmetic, multiplied first: a score of
        // 1700 gives 3400 / 1000 = 3, and any score under 500 pays 0.
        this.player.setMoney(this.player.computeScore() * 2 / 1000 + this.player.getMoney());
      }

      this.state = 0;
      break;
    }
  }

  /**
   * Message 19 is shown under 2000 and message 21 otherwise, the same threshold handleBuyKey
   * tests.
   */
  public void paintBuy(Graphics graphics) {
    graphics.setColor(0xFFFFFF);
    String str = "";
    if (this.player.getMoney() < 2000)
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
      // Nothing is deducted or reset on back, or unless the balance covers the full 2000.
      if ((action != MainCanvas.KEY_SOFT_BACK) && (this.player.getMoney() >= 2000)) {
        this.player.setMoney(this.player.getMoney() - 2000);
        // A purchase clears inMainMenu and starts all four inherited levels at 125;
        // SupermarketScreen uses 500.
        this.inMainMenu = false;
        this.managementLevel = 125;
        this.techLevel = 125;
        this.serviceLevel = 125;
        this.promoLevel = 125;

        this.losingDays = 0;
      }
      this.state = 0;
      break;
    }
  }

  /**
   * Draws nothing; afterLeavePaint runs in the same paintState call and switches to the field, so
   * the leave page lasts one frame.
   */
  public void paintLeave(Graphics graphics) {
  }

  public void afterLeavePaint() {
    // leave the shop
    this.state = 0;
    this.midlet.canvas.state = MainCanvas.STATE_FIELD;
  }

  /**
   * Handles a key that arrives while state is 3 before the next paint, exiting the same way as
   * afterLeavePaint.
   */
  public void handleLeaveKey(int keyCode, int action) {
    this.state = 0;
    this.midlet.canvas.state = MainCanvas.STATE_FIELD;
  }

  /**
   * Each page is painted first and its hook runs after, so a hook that changes state takes effect
   * on the next paint.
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
   * Only the current page's handler sees a key; a state outside 0 to 3 matches no case, so keys
   * and painting are both ignored.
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
