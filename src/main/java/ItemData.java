/*
 * Keeps a static item table read from a text file, plus ten item icons that are loaded on demand.
 * setGame must run before loadTable, which reads the file through that GameMidlet and fills four
 * parallel arrays (name, price, value, description) indexed by item id. The getters and
 * indexOfName read these arrays and return "" or -1 when no table is loaded or the id is out of
 * range. drawItemIcon loads the icons on first use, and unloadImages drops them so the next draw
 * loads them again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemData {
    // 道具数据
    private static String[] names = null;      // 名称
    private static int[] prices = null;        // 价格
    private static int[] values = null;        // 数值
    private static String[] descriptions = null; // 描述

    private static GameMidlet game = null;

    // 道具图片相关属性
    public static String[] itemImagePaths = {
        "/pic/daoju00.png",
        "/pic/daoju01.png",
        "/pic/daoju02.png",
        "/pic/daoju03.png",
        "/pic/daoju04.png",
        "/pic/daoju05.png",
        "/pic/daoju06.png",
        "/pic/daoju07.png",
        "/pic/daoju08.png",
        "/pic/daoju09.png"
    };

    /**
     * Null until loadImages runs and again after unloadImages; slot i holds the image for
     * itemImagePaths[i], which is item id i.
     */
    public static Image[] itemImages = null;  // 道具图片数组

    /**
     * 加载道具图片到内存
     */
    public static void loadImages() {
        // This check makes loading happen only once; the images stay cached until unloadImages.
        if (itemImages != null) {
            return;
        }

        itemImages = new Image[itemImagePaths.length];
        for (int i = 0; i < itemImages.length; i++) {
            itemImages[i] = GameMidlet.loadImage(itemImagePaths[i]);
        }
    }

    /**
     * 清理道具图片占用的内存
     */
    public static void unloadImages() {
        if (itemImages != null) {
            for (int i = 0; i < itemImages.length; i++) {
                itemImages[i] = null;
            }
            itemImages = null;
        }
    }

    /**
     * 绘制道具图标
     * @param g 图形上下文
     * @param itemId 道具ID
     * @param x 绘制X坐标
     * @param y 绘制Y坐标
     */
    public static void drawItemIcon(Graphics g, int itemId, int x, int y) {
        // Called on every draw, so icons are reloaded automatically after unloadImages.
        loadImages();

        // An id outside 0 to 9 throws on the array index; the catch logs the id and nothing is
        // drawn.
        try {
            g.drawImage(itemImages[itemId], x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            System.out.println("draw daoju error  id is " + itemId);
        }
    }

    public static String getDescription(int id) {
        if (descriptions == null) {
            return "";
        } else if (id >= descriptions.length) {
            return "";
        } else if (id < 0) {
            return "";
        } else {
            return descriptions[id];
        }
    }

    public static int getPrice(int id) {
        // Returns -1 when no table is loaded or id is outside 0 to length minus 1.
        if (prices == null) {
            return -1;
        } else if (id >= prices.length) {
            return -1;
        } else if (id < 0) {
            return -1;
        } else {
            return prices[id];
        }
    }

    public static int getValue(int id) {
        if (values == null) {
            return -1;
        } else if (id >= values.length) {
            return -1;
        } else if (id < 0) {
            return -1;
        } else {
            return values[id];
        }
    }

    public static String getName(int id) {
        if (names == null) {
            return "";
        } else if (id >= names.length) {
            return "";
        } else if (id < 0) {
            return "";
        } else {
            return names[id];
        }
    }
    public static int indexOfName(String name) {
        if (names == null) {
            return -1;
        }

        for (int i = 0; i < names.length; i++) {
            // Matches only the exact text; when names repeat, the first index wins.
            if (names[i].compareTo(name) == 0) {
                return i;
            }
        }
        return -1;
    }
    public static void setGame(GameMidlet game) {
        ItemData.game = game;
    }
    public static void loadTable(String path) {
        String content = game.readTextFile(path);
        int fieldCount = 0;
        // All arrays are cleared before any check, so content that fails a check leaves no table,
        // and the getters fall back to "" and -1.
        names = null;
        prices = null;
        values = null;
        descriptions = null;

        // Content shorter than 20 characters counts as no table.
        if (content.length() < 20) {
            return;
        }
        // '~' and '^' both end a field; position alone decides which field it ends, cycling
        // through name, price, value and description.
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '~' || content.charAt(i) == '^') {
                fieldCount++;
            }
        }
        if (fieldCount < 3) {
            return;
        }
        // Example: 10 separators give 2 records, and the last two fields are dropped. Exactly 3
        // separators pass the check above but give 0 records.
        int recordCount = fieldCount / 4;  // 计算记录数量
        names = new String[recordCount];
        prices = new int[recordCount];
        values = new int[recordCount];
        descriptions = new String[recordCount];

        StringBuffer buffer = new StringBuffer();
        int fieldIndex = 0;

        // Worked example: "Apple~10~5~Fresh fruit^" sets names[0] to Apple, prices[0] to 10,
        // values[0] to 5 and descriptions[0] to Fresh fruit. Text after the last separator is
        // never stored, and a character between records, such as a newline, becomes the start of
        // the next name.
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '~' || content.charAt(i) == '^') {
                // Fields past the last full record are skipped here without resetting the buffer
                // or advancing fieldIndex.
                if ((fieldIndex / 4) < names.length) {
                    if (fieldIndex % 4 == 0) {
                        names[fieldIndex / 4] = buffer.toString();
                    } else if (fieldIndex % 4 == 1) {
                        prices[fieldIndex / 4] = GameMidlet.parseNumber(buffer.toString());
                    } else if (fieldIndex % 4 == 2) {
                        values[fieldIndex / 4] = GameMidlet.parseNumber(buffer.toString());
                    } else if (fieldIndex % 4 == 3) {
                        descriptions[fieldIndex / 4] = buffer.toString();
                    }
                    buffer = new StringBuffer();
                    fieldIndex++;
                }
            } else {
                buffer.append(content.charAt(i));
            }
        }
    }
}
