/*
 * Runs the game as a MIDlet and provides shared helpers for the canvas. These load images stored
 * without their fixed header and trailer, read two-byte text resources, wrap and scroll text, draw
 * digit and arrow sprites from strip images, make random numbers and draw dialogs. The constructor
 * builds MainCanvas, reads the sound setting through its saveManager and gets the Display;
 * startApp then shows the canvas. Text goes from readTextFile, which turns line ends into '^',
 * through wrapText into lines. drawLines, the scroll methods and drawDialog share lines with
 * scrollOffset, visibleLines and the cache keys lastText, maxWidth and maxHeight. Static images
 * are loaded on first use and kept.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Record 4 holds the sound setting: soundEnabled is true unless that record holds 11 and 11, so a
 * missing record also counts as on.
 */
public class GameMidlet extends MIDlet {

    MainCanvas canvas;
    Display display;

    /**
     * Starts false and becomes true only in the constructor, when the stored setting reads as on.
     */
    boolean soundEnabled = false;

    /**
     * Used only for its getClass(), which is String.class, so static code can load resources by
     * absolute path.
     */
    static String resourceBase = "";

    /**
     * When true, drawLines draws without narrowing the clip to the text area.
     */
    public boolean noClip = false;

    public GameMidlet() {

        canvas = new MainCanvas(this);

        // The setting is read once here, so it depends on saveManager having been built inside the
        // MainCanvas constructor.
        if (canvas.saveManager.isSoundOn()) soundEnabled = true;

        display = Display.getDisplay(this);

    }

    /**
     * The canvas is made current here only, and on a resume only when the display has moved to
     * another screen while paused: making it current again while it is current would hide it.
     */
    protected void startApp() {

        if (canvas!=null && display!=null && display.getCurrent() != canvas) {
            canvas.showNotify();
            display.setCurrent(canvas);
        }
    }

    protected void pauseApp() {

    }

    protected void destroyApp(boolean unconditional) {

        try {

            // Sounds are stopped before they are closed; any exception, including one from a null
            // canvas or player, is swallowed so destroy always returns.
            canvas.soundPlayer.stopAll();
            canvas.soundPlayer.closeAll();

        } catch (Exception e) {
        }

    }

    /**
     * 读取去掉了文件头和结尾的png数据, 补全后创建图片<br />
     * 函数内部错误直接捕获 返回null<br />
     * 无法创建返回null<br />
     * @param path 路径
     * @return 读取的图片
     */
    public static Image loadImage(String path) {
        
        try {

            // A missing resource gives a null stream, so readInt throws and the catch turns the
            // failure into a null result.
            InputStream is = resourceBase.getClass().getResourceAsStream(path);
            DataInputStream data = new DataInputStream(is);
            // The stream starts with an int dataSize and then holds dataSize bytes of image data.
            // For dataSize 100 the buffer is 132 bytes, and the three reads fill positions 16-24,
            // 29-32 and 33-119, consuming 104 bytes after the int.
            int dataSize = data.readInt();
            byte[] tempImageData = new byte[dataSize + 32];
            data.readFully(tempImageData, 16, 9);
            data.readFully(tempImageData, 29, 4);
            data.readFully(tempImageData, 33, dataSize - 13);
            data.close();
            byte[] tempARGB = new byte[]{
                        -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73,
                        72, 68, 82, 3, 0, 0, 0
                    };
            byte[] tempEND = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
            // The fixed header pieces go into positions 0-15 and 25-28, and the 12-byte trailer
            // into the last 12 positions (120-131 for dataSize 100), so together with the reads
            // every byte of the buffer is set.
            System.arraycopy(tempARGB, 0, tempImageData, 0, 16);
            System.arraycopy(tempARGB, 16, tempImageData, 25, 4);
            System.arraycopy(tempEND, 0, tempImageData, tempImageData.length - 12, 12);

            return Image.createImage(tempImageData, 0, tempImageData.length);

        } catch (Exception e) {
            System.out.println("Load pic " + path + " error");
            return null;
        }
    }

    /**
     * scrollOffset is the index of the first line drawn, maxWidth and maxHeight are the area of
     * the last wrap, and lastText is the last wrapped text including its added trailing space;
     * together they form the cache key in wrapText.
     */
    int scrollOffset;
    int maxWidth;
    int maxHeight;
    String[] lines;
    String lastText = "";
    int lineCount;
    int visibleLines;

    /**
     * Wraps first, which is a no-op when text and area are unchanged, and then draws from
     * scrollOffset. Each line advances the font height plus 2 pixels, the same step wrapText used
     * to compute visibleLines.
     */
    public void drawLines(Graphics g, String text, int x, int y, int width, int height) {

        wrapText(g, text, x, y, width, height);

        if (!noClip) g.setClip(x, y, width, height);
        for (int i = scrollOffset; i < lines.length; ++i) {
            // One line past visibleLines is drawn so a partly visible last row shows, cut off by
            // the clip.
            if (i >= scrollOffset + visibleLines + 1) {
                break;
            }
            g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            y += g.getFont().getHeight() + 2;
        }
        // The clip is always reset to the full 220 by 220 area, whether or not it was narrowed
        // above.
        g.setClip(0, 0, 220, 220);
    }

    /**
     * Called whenever new text is wrapped, so the new text always starts scrolled to the top.
     */
    public void resetState() {

        dirty = true;
        scrollOffset = 0;
        lineCount = 0;

    }

    /**
     * 按'^'和宽度把文本拆成行, 文本和区域大小不变时不重新计算
     */
    public void wrapText(Graphics g, String text, int x, int y, int width, int height) {

        // The trailing space gives the scan a final index that is never itself copied, because
        // substring excludes its end index; without it the last real character would be lost.
        if (text == null) {
            text = " ";
        } else {
            text = text + " ";
        }

        // The same text drawn again in the same area keeps the old lines and scrollOffset, so
        // scrolling survives redraws.
        if (lastText.compareTo(text) == 0 && this.maxWidth == width && this.maxHeight == height) {
            return;
        }

        lastText = text;

        resetState();
        this.maxWidth = width;
        this.maxHeight = height;

        int lastIndex = 0;

        int numLines = 0;
        String[] tempTextLines = new String[100];

        String o;
        int h = g.getFont().getHeight() + 2;
        // Counts only whole rows; for example a font height of 14 and a height of 175 give 175 /
        // 16 = 10 visible lines.
        visibleLines = height / h;
        h = 0;
        // At most 99 lines are produced, since each pass adds at most one line and the loop stops
        // once numLines passes 98; any further text is dropped.
        for (int i = 0; i < text.length() && numLines <= 98; ++i) {

            // '^' ends a line without being copied into it; two '^' in a row give an empty line.
            if (text.charAt(i) == '^') {
                o = text.substring(lastIndex, i);
                lastIndex = i + 1;
                tempTextLines[numLines++] = o;
            } else if (i == text.length() - 1) {
                o = text.substring(lastIndex, i);
                tempTextLines[numLines++] = o;
                break;
            } else {
                o = text.substring(lastIndex, i);
                // Once lastIndex..i measures width or more, the line keeps all but its last
                // character, and that character starts the next line. Breaks fall at any
                // character, not only at spaces.
                if (g.getFont().stringWidth(o) >= width) {
                    o = text.substring(lastIndex, i - 1);
                    lastIndex = i - 1;
                    tempTextLines[numLines++] = o;

                }
            }
        }

        // The old array is cleared and a collection requested before the new array is allocated.
        if (lines != null) {
            for (int i = 0; i < lines.length; ++i) {
                lines[i] = null;
            }
            lines = null;
            System.gc();
        }

        {

            if (lines == null) {
                lines = new String[numLines];
                for (int i = 0; i < lines.length; ++i) {
                    lines[i] = tempTextLines[i];
                }
            }

            {
                // lineCount always equals lines.length after a wrap.
                lineCount = numLines;
            }
            o = null;
        }

        if (tempTextLines != null) {
            for (int i = 0; i < tempTextLines.length; ++i) {
                tempTextLines[i] = null;
            }
            tempTextLines = null;
            System.gc();
        }

    }

    /**
     * Stops at 0, so scrolling up at the top does nothing.
     */
    public void scrollUp() {
        if (scrollOffset > 0) {
            --scrollOffset;

        }
    }

    public boolean canScrollUp() {
        return scrollOffset > 0;
    }

    /**
     * Needs lines to be set by a wrap first. The bound stops when the last page is full: with 15
     * lines and 10 visible, scrollOffset goes no higher than 5.
     */
    public void scrollDown() {
        if (scrollOffset + visibleLines < lines.length) {
            ++scrollOffset;
        }
    }

    public boolean canScrollDown() {
        return scrollOffset + visibleLines < lines.length;
    }

    boolean dirty=false;

    /**
     * 读取双字节小端文本文件, 跳过开头两个字节, 换行替换为'^'
     */
    public String readTextFile(String path) {

        // Characters are stored as two bytes, low byte first. The result uses '^' for line breaks,
        // which is the marker wrapText splits on.
        StringBuffer text = new StringBuffer();
        InputStream fin = getClass().getResourceAsStream(path);

        try {

            int curChar = 0;
            int nextChar = 0;

            // Skips the first two bytes of the resource. A missing resource gives a null stream,
            // so this read throws and the fixed error text is returned.
            fin.read();
            fin.read();

            while ((curChar = fin.read()) >= 0) {

                nextChar = fin.read();
                // Joins the low and high bytes; for example the bytes 0x41, 0x00 give 'A'.
                char c = (char) (curChar | (nextChar << 8));

                // After a CR or LF, the next two bytes are also skipped, which removes the LF of a
                // CR LF pair so each line break becomes a single '^'.
                if (c == '\r' || c == '\n') {
                    c = '^';
                    fin.read();
                    fin.read();
                }
                text.append(c);

            }

            fin.close();
            fin = null;

            return text.toString();

        } catch (Exception e) {

            System.out.println("read string file  " + path + "error");

        }

        // Reached only when an exception was caught; the text read up to that point is discarded.
        return "读取资源错误";

    }

    /**
     * Reads a signed short count followed by that many two-byte characters, low byte first. ret is
     * set only after the whole loop, so an exception yields "", and a zero or negative count also
     * yields "".
     */
    static String readString(DataInputStream dis) {
        String ret = "";
        
        try {
            StringBuffer s = new StringBuffer();
            ret = "";

            short l = dis.readShort();
            for (int j = 0; j < l; j++) {
                int curChar = dis.read();
                char c = (char) (curChar | (dis.read() << 8));
                s.append(c);
            }

            ret += s.toString();

        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Loaded on first use and kept. If a load fails the field stays null and the next call tries
     * again, while this call draws nothing.
     */
    private static Image smallDigitsImage;
    private static Image bigDigitsImage;
    static Image upDownImage;
    static Image leftRightImage;

    /**
     * 画小数字<br />
     * 图片必须是0~9
     * @param g
     * @param value
     * @param x
     * @param y
     */
    public static void drawSmallDigit(Graphics g, int value, int x, int y) {

        final int SMALL_NUMBER_WIDTH = 7;
        final int SMALL_NUMBER_HEIGHT = 10;

        if (value > 9 && value < 0) {
            return;
        }

        if (smallDigitsImage == null) {
            smallDigitsImage = loadImage("/pic/smallnumbers.png");
        }

        if (smallDigitsImage == null) {
            return;
        }

        // The strip holds the digits side by side, 7 pixels each. Clipping to one cell and
        // shifting the image left by value * 7 shows only that digit; value 3 draws the image at x
        // - 21.
        g.setClip(x, y, SMALL_NUMBER_WIDTH, SMALL_NUMBER_HEIGHT);
        g.drawImage(smallDigitsImage, x - value * SMALL_NUMBER_WIDTH, y, Graphics.TOP | Graphics.LEFT);
        // This resets the clip to 176 by 220, not to the 220 by 220 area used by the text and
        // arrow helpers.
        g.setClip(0, 0, 176, 220);

    }

    public static void drawSmallNumber(Graphics g, int n, int x, int y) {

        final int SMALL_NUMBER_WIDTH = 7;

        if (n < 0) {
            return;
        }

        // Handled apart because the digit loop below draws nothing for 0.
        if (n == 0) {
            drawSmallDigit(g, n, x, y);
            return;
        }

        // Starts at the rightmost digit and steps left, so the number is left-aligned at x. For
        // 205 the width is 3 digits, x_ starts at x + 14, and 5, 0 and 2 are drawn at x + 14, x +
        // 7 and x.
        int x_ = x + (new StringBuffer().append("").append(n).toString()).length() * SMALL_NUMBER_WIDTH - SMALL_NUMBER_WIDTH;
        while (n != 0) {
            int c = n % 10;
            drawSmallDigit(g, c, x_, y);
            n /= 10;
            x_ -= SMALL_NUMBER_WIDTH;
        }

    }

    /**
     * 画大数字<br />
     * 图片必须是0~9
     * @param g
     * @param value
     * @param x
     * @param y
     */
    public static void drawBigDigit(Graphics g, int value, int x, int y) {

        final int BIG_NUMBER_WIDTH = 14;
        final int BIG_NUMBER_HEIGHT = 16;

        if (bigDigitsImage == null) {
            bigDigitsImage = loadImage("/pic/bignumbers.png");
        }

        if (bigDigitsImage != null) {

            g.setClip(x, y, BIG_NUMBER_WIDTH, BIG_NUMBER_HEIGHT);
            // Same strip technique as drawSmallDigit, with 14 by 16 cells; value 2 draws the image
            // at x - 28.
            g.drawImage(bigDigitsImage, x - value * BIG_NUMBER_WIDTH, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, 176, 220);

        } else {
            return;
        }

    }

    /**
     * 画大数字<br />
     * 图片必须是0~9
     * @param g
     * @param value
     * @param x
     * @param y
     */
    public static void drawBigNumber(Graphics g, int n, int x, int y) {

        final int BIG_NUMBER_WIDTH = 12;

        if (n < 0) {
            return;
        }

        if (n == 0) {
            drawBigDigit(g, n, x, y);
            return;
        }

        // Centres the number on x with a 12-pixel step. For 345, x_ = x + 12 * 2 / 2 = x + 12, and
        // 5, 4 and 3 are drawn at x + 12, x and x - 12.
        int x_ = x + BIG_NUMBER_WIDTH * ((new StringBuffer().append("").append(n).toString()).length() - 1) / 2;
        while (n != 0) {
            int c = n % 10;
            drawBigDigit(g, c, x_, y);
            n /= 10;
            x_ -= BIG_NUMBER_WIDTH;
        }

    }

    /**
     * 画向上的三角形
     * @param g
     * @param screenX
     * @param screenY
     */
    public static void drawUpArrow(Graphics g, int screenX, int screenY) {

        if (upDownImage == null) {
            upDownImage = loadImage("/pic/updown.png");
        }

        // The clip shows an 11 by 7 window, and this method draws the image at screenY, so the
        // window shows the image's top 7 rows.
        g.setClip(screenX, screenY, 11, 7);

        if (upDownImage != null) {
            g.drawImage(upDownImage, screenX, screenY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, 220, 220);
    }

    /**
     * 画向下的三角形
     * @param g
     * @param screenX
     * @param screenY
     */
    public static void drawDownArrow(Graphics g, int screenX, int screenY) {

        if (upDownImage == null) {
            upDownImage = loadImage("/pic/updown.png");
        }

        g.setClip(screenX, screenY, 11, 7);

        if (upDownImage != null) {
            // Drawing 7 pixels higher puts the image's next 7 rows, rather than its top rows,
            // inside the same window.
            g.drawImage(upDownImage, screenX, screenY - 7, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, 220, 220);
    }

    /**
     * 画向右的三角形
     * @param g
     * @param screenX
     * @param screenY
     */
    public static void drawRightArrow(Graphics g, int screenX, int screenY) {

        if (leftRightImage == null) {
            leftRightImage = loadImage("/pic/leftright.png");
        }

        // The clip shows a 7 by 11 window, and this method draws the image at screenX, so the
        // window shows the image's left 7 columns.
        g.setClip(screenX, screenY, 7, 11);

        if (leftRightImage != null) {
            g.drawImage(leftRightImage, screenX, screenY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, 220, 220);
    }

    /**
     * 画向左的三角形
     * @param g
     * @param screenX
     * @param screenY
     */
    public static void drawLeftArrow(Graphics g, int screenX, int screenY) {

        if (leftRightImage == null) {
            leftRightImage = loadImage("/pic/leftright.png");
        }

        g.setClip(screenX, screenY, 7, 11);

        if (leftRightImage != null) {
            // Drawing 7 pixels further left puts the image's next 7 columns inside the same
            // window.
            g.drawImage(leftRightImage, screenX - 7, screenY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, 220, 220);

    }

    static Random random;

    /**
     * Adds the current time in milliseconds modulo 100000 to the absolute value of the next Random
     * int. The Random is created lazily on the first call.
     */
    static public int nextRandom() {
        if (random==null) {
            random = new Random();
        }
        // The sign bit is cleared, so a sum that overflows still gives a value of 0 or more.
        return (Math.abs(random.nextInt()) + ((int)(System.currentTimeMillis() % 100000))) & 0x7FFFFFFF;
    }

    public static int randomRange(int a, int b) {
        if (a==b) {
            return a;
        }
        // Arguments may come in either order; randomRange(7, 3) is treated as randomRange(3, 7).
        if (a>=b) {
            int temp = a;
            a = b;
            b = temp;
        }
        // Both ends are included: for a = 3 and b = 7 the modulus is 5, so the result is 3 + 0..4.
        return a + nextRandom()%(b-a+1);
    }

    /**
     * Reads only leading decimal digits and stops at the first other character: "12ab" gives 12,
     * while "" and "-5" give 0. A null string throws NullPointerException.
     */
    public static int parseNumber(String s) {
        int r = 0;
        for (int i=0; i<s.length(); ++i) {
            if (s.charAt(i)<='9' && s.charAt(i)>='0') {
                r *= 10;
                r += s.charAt(i) - '0';
            } else {
                break;
            }
        }
        return r;
    }

    /**
     * Box bounds, computed only when the dialog text changes and reused on later frames.
     */
    int dialogX;
    int dialogY;
    int dialogWidth;
    int dialogHeight;
    
    /**
     * 画通用对话框<br />
     * 单行文字自动居中<br />
     * 多行文字自动换行<br />
     * @param g
     * @param text
     */
    public void drawDialog(Graphics g, String text) {
        
        // lastText holds the text plus a space, so the same suffix is added here. This first wrap
        // uses height 175 only to count lines for sizing the box.
        if (lastText.compareTo(text + " ")!=0) {
            wrapText(g, text, 12, 12, 140, 175);

            dialogX = 10;
            dialogWidth = 157;
            // Each line takes the font height plus 2 pixels, plus 10 pixels of padding. With a
            // font height of 14, 3 lines give 3 * 16 + 10 = 58.
            dialogHeight = lines.length * (g.getFont().getHeight() + 2) + 10;
            if (dialogHeight > 185) {
                dialogHeight = 185;
                dialogY = 10 + 5;

            } else {
                // Centres the box on y = 104; for a height of 58, dialogY = 104 - 29 = 75.
                dialogY = 104 - dialogHeight / 2;
            }
        }

        UiImages.drawButton(g, dialogX, dialogY, dialogWidth, dialogHeight);
        g.setColor(0);
        if (lines.length > 1) {
            // The width passed is 157 - 17 = 140, matching the sizing wrap. The height
            // dialogHeight - 10 differs from 175 unless the box is capped, so this call rewraps
            // once and sets visibleLines for the box; for 58 it gives 48 / 16 = 3. Later frames
            // hit the cache in both wraps.
            drawLines(g, text, dialogX + 3, dialogY + 3, dialogWidth - 7 - 10, dialogHeight - 10);
        } else {
            // A single line is drawn centred horizontally without wrapping or clipping.
            g.drawString(text, dialogX + dialogWidth / 2, dialogY + 3, Graphics.HCENTER | Graphics.TOP);
        }

    }

}
