/**
 * 文本表格 - 加载以'^'分隔的文本并按ID读取
 */
public class MessageTable {
    /**
     * Null until loadTexts runs; each load replaces the whole array, and since every member is
     * static, one table is shared by all callers.
     */
    private static String[] texts = null;
    /**
     * Set by setGame and used only to read the file; loadTexts throws NullPointerException while
     * it is still null.
     */
    private static GameMidlet game = null;

    public static void setGame(GameMidlet game) {
        MessageTable.game = game;
    }

    /**
     * 根据ID获取文本内容
     * @param textId 文本ID
     * @return 文本内容，如果ID无效则返回空字符串
     */
    public static String getText(int textId) {
        // Returns "" before any load, after loading an empty file, and for any id out of range.
        if (texts == null) {
            return "";
        }
        if (textId >= texts.length) {
            return "";
        }
        if (textId < 0) {
            return "";
        }
        return texts[textId];
    }

    /**
     * 加载文本表格
     * @param filePath 文本文件路径
     */
    public static void loadTexts(String filePath) {
        // setGame must be called first. Only '^' separates entries here, unlike ItemData, which
        // also accepts '~'.
        String content = game.readTextFile(filePath);
        // The first pass counts the separators so that the array is sized exactly before the
        // second pass fills it.
        int fieldCount = 0;

        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '^') {
                fieldCount++;
            }
        }

        // The old table becomes unreachable before the new one is allocated, so both are not held
        // at once.
        texts = null;
        // There is one entry per '^'. "a^b^c" gives two entries and drops the trailing "c", and
        // "^^" gives empty strings.
        texts = new String[fieldCount];

        StringBuffer buffer = new StringBuffer();
        int fieldIndex = 0;

        // fieldIndex never passes fieldCount, because both passes count the same '^' characters.
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '^') {
                texts[fieldIndex] = buffer.toString();
                fieldIndex++;
                buffer = new StringBuffer();
            } else {
                buffer.append(content.charAt(i));
            }
        }
    }
}
