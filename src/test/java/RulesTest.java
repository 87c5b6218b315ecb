/*
 * Checks the game's rules directly on the objects of a running game: data tables, map loading and
 * blocking, random and integer math helpers, save slots, player serialization, and the daily and
 * lawsuit item use. Each test plants values in fields through GameDriver's reflection helpers,
 * invokes a method, and compares fields or return values with fixed numbers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The rules the jobs rest on, checked on the objects of a running game. */
public class RulesTest extends GameDriver.Base {

    /**
     * Invokes a static method by class name on the running game, so the test needs no compile-time
     * reference to game classes.
     */
    Object call(String className, String name, Object... args) throws Exception {
        return game.callStatic(className, name, args);
    }

    @Test
    public void tablesParseTheShippedFilesAndAnswerOutOfRange() throws Exception {
        game = GameDriver.toMainMenu();
        assertEquals("\u9762\u5305", call("ItemData", "getName", 0));
        assertEquals(4, call("ItemData", "getPrice", 2));
        assertEquals(2000, call("ItemData", "getValue", 9));
        // Index 10 is past the last item, so text getters answer an empty string and numeric ones
        // -1, as index -1 does.
        assertEquals("", call("ItemData", "getDescription", 10));
        assertEquals(-1, call("ItemData", "getPrice", -1));
        assertEquals(-1, call("ItemData", "getValue", 10));

        assertEquals("\u4F60\u7684\u91D1\u94B1\u4E0D\u591F\u3002", call("MessageTable", "getText", 19));
        assertEquals("", call("MessageTable", "getText", 22));
        assertEquals("", call("MessageTable", "getText", -1));

        assertEquals("\u5723\u8D24\u4E66", call("TextTable", "getText", 2));
        assertArrayEquals(new String[] {"\u611F\u5192\u836F", "\u5927\u8865\u4E38", "\u8FD8\u9B42\u4E39"},
                (String[]) call("TextTable", "getDetails", 1));
        assertEquals("", call("TextTable", "getSubtitle", 3));
        assertNull(call("TextTable", "getDetails", 3));
    }

    @Test
    public void mapLoadsItsLayersAndBlocksTheBoundsAndTheBuildings() throws Exception {
        game = GameDriver.newGame(0);
        Object map = GameDriver.get(game.canvas, "map");
        assertEquals(16, GameDriver.getInt(map, "tileSize"));
        assertEquals(30, GameDriver.getInt(map, "mapCols"));
        assertEquals(15, GameDriver.getInt(map, "mapRows"));
        byte[][][] tiles = (byte[][][]) GameDriver.get(map, "tileMap");
        // tileMap is indexed as layer, row, column, so [0][5][29] is the last of the 30 columns.
        assertEquals(-1, tiles[0][4][0]);
        assertEquals(1, tiles[0][5][29]);
        assertEquals(0, tiles[0][14][0]);
        assertEquals(5, ((int[][]) GameDriver.get(map, "objects")).length);
        assertEquals(10, ((boolean[][][]) GameDriver.get(map, "solidMasks")).length);

        // The map spans 30 × 16 = 480 by 15 × 16 = 240 pixels, and the first box starts at x -1,
        // left of it. The boxes at x 20 show the blocked area ending between y 137 and y 139.
        int[][] boxes = {{-1, 150}, {100, 94}, {465, 150}, {100, 232}, {20, 120}, {20, 137}, {221, 166}, {20, 139}};
        boolean[] blocked = {true, true, true, true, true, true, false, false};
        for (int i = 0; i < boxes.length; i++) {
            assertEquals("box " + i, blocked[i], GameDriver.call(map, "isBlocked", boxes[i][0], boxes[i][1], 16, 9));
        }

        // Rectangles past column 127 of a map up to 255 wide: 200 columns, one at column 150.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int value : new int[] {16, 200, 2, 1, 1}) {
            out.writeShort(value);
        }
        // (byte) 150 is stored as 0x96, which a signed read gives back as -106. The asserts expect
        // it read as column 150, with tile 3 at row 1 in columns 150 and 151.
        out.write(new byte[] {(byte) 150, 1, 2, 1, 3});
        // Written beside the shipped map.map so the resource path /map/wide.map resolves, then
        // removed once loaded.
        File maps = new File(ClassLoader.getSystemResource("map/map.map").toURI()).getParentFile();
        File file = new File(maps, "wide.map");
        Files.write(file.toPath(), bytes.toByteArray());
        // Loaded through the midlet's class loader so the instance is of the same GameMap class
        // the game uses.
        Object wide = game.midlet.getClass().getClassLoader().loadClass("GameMap").newInstance();
        GameDriver.call(wide, "loadMap", "/map/wide.map");
        file.delete();
        byte[][][] wideTiles = (byte[][][]) GameDriver.get(wide, "tileMap");
        assertEquals(3, wideTiles[0][1][150]);
        assertEquals(3, wideTiles[0][1][151]);
    }

    /**
     * The timeout stops the test if sqrt or arcsin never returns.
     */
    @Test(timeout = 60000)
    public void randomRangeStaysInItsBoundsAndSquareRootsAndArcsinesEnd() throws Exception {
        game = GameDriver.toMainMenu();
        // The two extremes of nextInt are fed in turn; Integer.MIN_VALUE is the one int whose
        // negation and Math.abs stay negative.
        for (final int next : new int[] {Integer.MAX_VALUE, Integer.MIN_VALUE}) {
            GameDriver.set(game.midlet, "random", new java.util.Random() {
                public int nextInt() {
                    return next;
                }
            });
            int value = (Integer) call("GameMidlet", "randomRange", 3, 9);
            assertTrue(value >= 3 && value <= 9);
        }
        long[][] roots = {{3, 1}, {8, 2}, {99, 9}, {100, 10}, {2000000, 1414}};
        for (long[] root : roots) {
            // Roots are floored: 1414² = 1999396 ≤ 2000000 < 1415² = 2002225.
            assertEquals(root[1], call("MathUtils", "sqrt", root[0]));
        }
        // arcsin and arccos take the sine scaled by 1000 and answer whole degrees, so 500 stands
        // for 0.5 and gives 30.
        assertEquals(90, call("MathUtils", "arcsin", 1000));
        assertEquals(-90, call("MathUtils", "arcsin", -1000));
        assertEquals(0, call("MathUtils", "arccos", 1000));
        assertEquals(30, call("MathUtils", "arcsin", 500));
    }

    @Test
    public void saveSlotsRoundTripWithTheLeadingVersionByte() throws Exception {
        game = GameDriver.toMainMenu();
        Object saves = GameDriver.get(game.canvas, "saveManager");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        GameDriver.set(saves, "buffer", buffer);
        // The manager's buffer and stream are replaced so a known int, 424242, can be put where
        // the saved data goes.
        GameDriver.set(saves, "out", new DataOutputStream(buffer));
        ((DataOutputStream) GameDriver.get(saves, "out")).writeInt(424242);
        GameDriver.call(saves, "saveToSlot", 2);
        // Slot 2 is expected to live in record 7, with the version 1 as its first byte.
        byte[] record = (byte[]) call("SaveManager", "readRecord", 7);
        assertEquals(1, record[0]);

        GameDriver.call(saves, "loadFromSlot", 2);
        assertEquals(1, GameDriver.getInt(saves, "dataVersion"));
        assertEquals(424242, ((DataInputStream) GameDriver.get(saves, "dataIn")).readInt());
        GameDriver.call(saves, "loadFromSlot", 1);
        // Slot 1, which this test never writes, is expected to report version 0.
        assertEquals(0, GameDriver.getInt(saves, "dataVersion"));
    }

    @Test
    public void playerSavesAndLoadsEveryFieldInOrder() throws Exception {
        game = GameDriver.newGame(2);
        Object player = game.player();
        String[] fields = {"days", "stamina", "maxEnergy", "energy", "hunger", "actionPoints", "money", "turn", "gameMode"};
        for (int i = 0; i < fields.length; i++) {
            // The distinct values 100 to 108 make any swap in the save or load order show up as a
            // mismatch.
            GameDriver.set(player, fields[i], 100 + i);
        }
        ((int[]) GameDriver.get(player, "items"))[9] = 3;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GameDriver.call(player, "save", new DataOutputStream(bytes));
        // Resetting between save and load makes the asserts prove that the values came from the
        // stream.
        GameDriver.call(player, "resetNewGame");
        GameDriver.call(player, "load", new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], 100 + i, GameDriver.getInt(player, fields[i]));
        }
        assertEquals(3, ((int[]) GameDriver.get(player, "items"))[9]);
        assertEquals("\u5F20\u4E09", GameDriver.get(player, "playerName"));
    }

    @Test
    public void aNewDayEatsTheBestFoodAndCountsTheClock() throws Exception {
        game = GameDriver.newGame(0);
        Object player = game.player();
        int[] items = (int[]) GameDriver.get(player, "items");
        items[0] = 1;
        items[1] = 1;
        items[2] = 1;
        items[3] = 1;
        int[] points = {22, 20, 19, 18};
        for (int day = 0; day < points.length; day++) {
            // Each call is one day; with one each of items 0 to 3, the days give 22, 20, 19 and 18
            // action points, leave only item 3, and bring turn to 5.
            GameDriver.call(player, "nextTurn");
            assertEquals(points[day], GameDriver.getInt(player, "actionPoints"));
        }
        assertArrayEquals(new int[] {0, 0, 0, 1}, new int[] {items[0], items[1], items[2], items[3]});
        assertEquals(5, GameDriver.getInt(player, "turn"));
    }

    @Test
    public void lawsuitsUseTheBestPaperFirstForItsPrice() throws Exception {
        game = GameDriver.newGame(0);
        Object player = game.player();
        int[] items = (int[]) GameDriver.get(player, "items");
        items[7] = 1;
        items[8] = 1;
        items[9] = 1;
        int[] bonus = {20, 10, 5, 0};
        for (int i = 0; i < bonus.length; i++) {
            // Each call uses one of items 7 to 9 and answers 20, then 10, then 5; the fourth call,
            // with none left, answers 0.
            assertEquals(bonus[i], GameDriver.call(player, "consumeItem"));
        }
        assertEquals(0, items[7] + items[8] + items[9]);
    }
}
