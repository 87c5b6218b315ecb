/*
 * Supplies shared drawing helpers: static images loaded on demand, bevelled panels and buttons
 * drawn from lines, and an instance-level six-item menu. Each drawX calls its loadX, which loads
 * from /pic only while the static field is null, so the first draw pays for the load and later
 * draws reuse the image. releaseX drops the reference, so the next draw loads the image again.
 * drawPanel and drawButton change the current colour, so callers set their colour again
 * afterwards, as the shop screens do before drawing text. The menu keeps its highlight in
 * menuIndex, which moveUp and moveDown change and getMenuIndex reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UiImages
{
  static Image splashImage;
  static Image menuBackImage;
  static Image helpBackImage;
  static Image titleImage;
  static Image formImage;
  static Image attImage;
  static Image tvImage;
  static Image successImage;
  static Image failImage;
  /**
   * The number of labels sets the wrap points used by moveUp and moveDown.
   */
  String[] menuItems = { "开始", "继续", "帮助", "设置", "关于", "退出" };
  int menuIndex = 0;

  public static void loadMenuBack() {
    if (menuBackImage == null)
      menuBackImage = GameMidlet.loadImage("/pic/menuback.png");
  }

  public static void releaseMenuBack() {
    // Clearing the field frees the reference and makes the next drawMenuBack call load the image
    // again.
    menuBackImage = null;
  }

  public static void drawMenuBack(Graphics graphics, int x, int y) {
    loadMenuBack();
    graphics.drawImage(menuBackImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadHelpBack()
  {
    if (helpBackImage == null)
      helpBackImage = GameMidlet.loadImage("/pic/helpback.png");
  }

  public static void releaseHelpBack() {
    helpBackImage = null;
  }

  public static void drawHelpBack(Graphics graphics, int x, int y) {
    loadHelpBack();
    graphics.drawImage(helpBackImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadTitle()
  {
    if (titleImage == null)
      titleImage = GameMidlet.loadImage("/pic/title.png");
  }

  public static void releaseTitle() {
    titleImage = null;
  }

  public static void drawTitle(Graphics graphics, int x, int y) {
    loadTitle();
    graphics.drawImage(titleImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadForm()
  {
    if (formImage == null)
      formImage = GameMidlet.loadImage("/pic/form.png");
  }

  public static void releaseForm() {
    formImage = null;
  }

  public static void drawForm(Graphics graphics, int x, int y) {
    loadForm();
    graphics.drawImage(formImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadAtt()
  {
    if (attImage == null)
      attImage = GameMidlet.loadImage("/pic/att.png");
  }

  public static void releaseAtt() {
    attImage = null;
  }

  public static void drawAtt(Graphics graphics, int x, int y) {
    loadAtt();
    graphics.drawImage(attImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadTv()
  {
    if (tvImage == null)
      tvImage = GameMidlet.loadImage("/pic/tv.png");
  }

  public static void releaseTv() {
    tvImage = null;
  }

  public static void drawTv(Graphics graphics, int x, int y) {
    loadTv();
    graphics.drawImage(tvImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadSuccess()
  {
    if (successImage == null)
      successImage = GameMidlet.loadImage("/pic/success.png");
  }

  public static void releaseSuccess() {
    successImage = null;
  }

  public static void drawSuccess(Graphics graphics, int x, int y) {
    loadSuccess();
    graphics.drawImage(successImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void loadFail()
  {
    if (failImage == null)
      failImage = GameMidlet.loadImage("/pic/fail.png");
  }

  public static void releaseFail() {
    failImage = null;
  }

  public static void drawFail(Graphics graphics, int x, int y) {
    loadFail();
    graphics.drawImage(failImage, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void drawPanel(Graphics graphics, int x, int y, int width, int height)
  {
    // The fill comes first and the edge lines go on top: 16697430 draws the outer top and left and
    // the inner bottom and right, while 10053120 draws the inner top and left and the outer bottom
    // and right.
    graphics.setColor(12092717);
    graphics.fillRect(x, y, width, height);

    graphics.setColor(16697430);
    graphics.drawLine(x, y, x + width, y);
    graphics.drawLine(x, y, x, y + height);

    graphics.setColor(16750848);
    graphics.drawRect(x + 1, y + 1, width - 2, height - 2);

    graphics.setColor(10053120);
    graphics.drawLine(x + 2, y + 2, x + width - 2, y + 2);
    graphics.drawLine(x + 2, y + 2, x + 2, y + height - 2);

    graphics.setColor(16697430);
    graphics.drawLine(x + 3, y + height - 2, x + width - 2, y + height - 2);

    graphics.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 2);

    graphics.setColor(10053120);
    // The outer bottom and right lines sit at y + height and x + width, one pixel past the fill,
    // which covers x to x + width - 1; drawPanel(g, 18, 130, 140, 53) fills x 18 to 157 and draws
    // its right edge at 158.
    graphics.drawLine(x + 1, y + height, x + width, y + height);

    graphics.drawLine(x + width, y, x + width, y + height);
  }

  public static void drawButton(Graphics graphics, int x, int y, int width, int height)
  {
    // Uses the same layout as drawPanel's outer ring without the inner lines, and its bottom and
    // right edges also land one pixel past the fill.
    graphics.setColor(15441920);
    graphics.fillRect(x, y, width, height);

    graphics.setColor(16697430);
    graphics.drawLine(x, y, x, y + height);
    graphics.drawLine(x, y, x + width, y);

    graphics.setColor(10053120);
    graphics.drawLine(x, y + height, x + width, y + height);

    graphics.drawLine(x + width, y, x + width, y + height);
  }

  /**
   * Draws the background and title image, then the items 20 pixels apart from y 68, so the sixth
   * item is at 168, with the highlighted one in white.
   */
  public void paintMenu(Graphics graphics) {
    drawMenuBack(graphics, 0, 0);
    drawTitle(graphics, 20, 0);

    for (int i = 0; i < this.menuItems.length; i++) {
      if (this.menuIndex == i)
        graphics.setColor(0xFFFFFF);
      else
        graphics.setColor(0);
      graphics.drawString(this.menuItems[i], 88, 68 + i * 20, Graphics.HCENTER | Graphics.TOP);
    }
  }

  public void moveUp()
  {
    // Moving up from the first item wraps to the sixth.
    this.menuIndex -= 1;
    if (this.menuIndex < 0)
      this.menuIndex = (this.menuItems.length - 1);
  }

  public void moveDown()
  {
    // Moving down from the sixth item wraps back to the first.
    this.menuIndex += 1;
    if (this.menuIndex > this.menuItems.length - 1)
      this.menuIndex = 0;
  }

  public int getMenuIndex()
  {
    return this.menuIndex;
  }
}
