/*
 * Takes one game at a time through the screens around play: the mode choice and name form, saving
 * and continuing, the in-game menu, pausing when the canvas is hidden, moving on and between
 * district maps, the attributes panel and the item shops. Each test starts from
 * GameDriver.toMainMenu or newGame, which clear earlier saves, then presses keys and asserts state
 * codes, player fields and positions read by reflection. Positions and map numbers are those of a
 * freshly started field, so each movement assertion depends on the presses made earlier in the
 * same test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** A game from the new-game choice to the field, saving, continuing, the in-game menus and pausing. */
public class GameTest extends GameDriver.Base {

    @Test
    public void newGameChoosesTheModeNamesThePlayerAndRunsTheIntroduction() throws Exception {
        game = GameDriver.toMainMenu();
        game.press(GameDriver.FIRE);
        // 11000001 is the mode choice; DOWN twice picks mode 2, which the player fields below
        // confirm.
        assertEquals(11000001, game.state());
        game.press(GameDriver.DOWN, 2);
        game.press(GameDriver.FIRE);
        GameDriver.waitFor("the name form", () -> game.current() instanceof Form);
        Form form = (Form) game.current();
        assertEquals("\u8F93\u5165\u4E3B\u89D2\u540D\u5B57", form.getTitle());

        // An empty name is refused: the same form stays current and its last item shows a prompt.
        game.name("");
        assertSame(form, game.current());
        assertEquals("\n\u8BF7\u91CD\u65B0\u8F93\u5165", ((StringItem) form.get(form.size() - 1)).getText());

        game.name("\u5F20\u4E09");
        GameDriver.waitFor("the canvas", () -> game.current() == game.canvas);
        assertEquals("\u5F20\u4E09", GameDriver.get(game.player(), "playerName"));
        assertEquals(2, GameDriver.getInt(game.player(), "gameMode"));
        // Mode 2 gives a 365-day game.
        assertEquals(365, GameDriver.getInt(game.player(), "days"));
        assertEquals(GameDriver.INTRO, game.state());
        assertTrue(((String) GameDriver.get(game.canvas, "text")).startsWith("\u4F60\u662F"));
        // The introduction scrolls by itself through the MIDlet's scrollOffset; FIRE is pressed
        // only once it has moved.
        GameDriver.waitFor("the introduction to scroll", () -> GameDriver.getInt(game.midlet, "scrollOffset") > 0);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.FIELD, game.state());
        // The field starts on map 0.
        assertEquals(0, GameDriver.getInt(game.canvas, "map.spriteSet"));
    }

    @Test
    public void continueLoadsTheSavedGameFromItsSlot() throws Exception {
        // Mode 1, with distinctive money, item count and turn written in so that the reload can be
        // told apart from a fresh game.
        game = GameDriver.newGame(1);
        GameDriver.set(game.canvas, "player.money", 12345);
        ((int[]) GameDriver.get(game.player(), "items"))[5] = 2;
        GameDriver.set(game.canvas, "player.turn", 7);
        // SOFT_LEFT opens the game menu, and its second entry saves.
        game.press(GameDriver.SOFT_LEFT);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.SAVED, game.state());
        // FIRE closes the saved notice, then the menu's second entry returns to the main menu.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.MAIN_MENU, game.state());

        // The main menu's second entry continues and FIRE picks the slot; every written field, the
        // mode and the name must come back.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.FIELD, game.state());
        Object player = game.player();
        assertEquals(12345, GameDriver.getInt(player, "money"));
        assertEquals(2, ((int[]) GameDriver.get(player, "items"))[5]);
        assertEquals(7, GameDriver.getInt(player, "turn"));
        assertEquals(1, GameDriver.getInt(player, "gameMode"));
        assertEquals("\u5F20\u4E09", GameDriver.get(player, "playerName"));
    }

    @Test
    public void inGameMenuGoesBackSavesAndReturnsToTheMainMenu() throws Exception {
        game = GameDriver.newGame(0);
        game.press(GameDriver.SOFT_LEFT);
        assertEquals(GameDriver.GAME_MENU, game.state());
        // The first menu entry returns to the field; the state is waited for rather than read at
        // once.
        game.press(GameDriver.FIRE);
        game.waitState(GameDriver.FIELD);

        game.press(GameDriver.SOFT_LEFT);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.SAVED, game.state());
        // Record 5 is read through SaveManager, loaded by the game's own class loader, and its
        // first byte must be 1 after saving.
        byte[] record = (byte[]) game.callStatic("SaveManager", "readRecord", 5);
        assertNotNull(record);
        assertEquals(1, record[0]);
        // From the saved notice, SOFT_RIGHT goes back to the game menu, whose second entry leads
        // to the main menu.
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.GAME_MENU, game.state());
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.MAIN_MENU, game.state());
    }

    @Test
    public void hidingTheCanvasPausesAndShowingItResumes() throws Exception {
        game = GameDriver.newGame(0);
        // Showing any other displayable hides the canvas, which pauses the game and moves it to
        // PAUSE.
        game.display().setCurrent(new Form("x"));
        GameDriver.waitFor("the pause", () -> game.state() == GameDriver.PAUSE);
        assertTrue((Boolean) GameDriver.get(game.canvas, "paused"));
        game.display().setCurrent((javax.microedition.lcdui.Displayable) game.canvas);
        GameDriver.waitFor("the resume", () -> !(Boolean) GameDriver.get(game.canvas, "paused"));
        // Showing the canvas again clears paused but keeps the PAUSE state until FIRE returns to
        // the field.
        assertEquals(GameDriver.PAUSE, game.state());
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void arrowsWalkUntilABuildingOrTheEdgeStopsThePlayer() throws Exception {
        game = GameDriver.newGame(0);
        Object player = game.player();
        // One RIGHT press lands at posX 222.
        game.press(GameDriver.RIGHT);
        assertEquals(222, GameDriver.getInt(player, "posX"));
        // Nine DOWN presses reach posY 198 and a tenth leaves it there, so 198 is the lowest row
        // reachable at this x.
        game.press(GameDriver.DOWN, 9);
        assertEquals(198, GameDriver.getInt(player, "posY"));
        game.press(GameDriver.DOWN);
        assertEquals(198, GameDriver.getInt(player, "posY"));

        // From there, twelve LEFT and thirteen UP presses end at 126, 106 without entering any
        // door, so the state stays FIELD.
        game.press(GameDriver.LEFT, 12);
        assertEquals(126, GameDriver.getInt(player, "posX"));
        game.press(GameDriver.UP, 13);
        assertEquals(106, GameDriver.getInt(player, "posY"));
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void edgesTopGapAndBottomStripChangeTheDistrict() throws Exception {
        game = GameDriver.newGame(0);
        Object player = game.player();
        // Walking up leaves map 0 for map 1, arriving at posY 180.
        game.press(GameDriver.UP, 9);
        assertEquals(1, GameDriver.getInt(game.canvas, "map.spriteSet"));
        assertEquals(180, GameDriver.getInt(player, "posY"));
        // Three DOWN presses on map 1 lead back to map 0 at posY 68, keeping posX 225.
        game.press(GameDriver.DOWN, 3);
        assertEquals(0, GameDriver.getInt(game.canvas, "map.spriteSet"));
        assertEquals(68, GameDriver.getInt(player, "posY"));
        assertEquals(225, GameDriver.getInt(player, "posX"));

        // Placed near the left edge of map 0; two LEFT presses cross into map 2 at posX 453.
        GameDriver.set(player, "posX", 3);
        GameDriver.set(player, "posY", 133);
        game.press(GameDriver.LEFT, 2);
        assertEquals(2, GameDriver.getInt(game.canvas, "map.spriteSet"));
        assertEquals(453, GameDriver.getInt(player, "posX"));
        // One RIGHT press at that edge returns to map 0 at posX 1.
        game.press(GameDriver.RIGHT);
        assertEquals(0, GameDriver.getInt(game.canvas, "map.spriteSet"));
        assertEquals(1, GameDriver.getInt(player, "posX"));
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void attributesPanelUsesAnOwnedMedicine() throws Exception {
        game = GameDriver.newGame(0);
        // Energy at 10 of 100 and two items in slot 4 make the effect of a single use measurable.
        GameDriver.set(game.canvas, "player.maxEnergy", 100);
        GameDriver.set(game.canvas, "player.energy", 10);
        ((int[]) GameDriver.get(game.player(), "items"))[4] = 2;
        // SOFT_RIGHT opens the attributes panel, 70000001, and FIRE uses one item: energy goes
        // from 10 to 30 and slot 4 from 2 to 1.
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(70000001, game.state());
        game.press(GameDriver.FIRE);
        assertEquals(30, GameDriver.getInt(game.player(), "energy"));
        assertEquals(1, ((int[]) GameDriver.get(game.player(), "items"))[4]);
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void eachItemShopSellsWhatIsPaidForAndRefusesWhatIsNot() throws Exception {
        game = GameDriver.newGame(0);
        Object player = game.player();
        int[] items = (int[]) GameDriver.get(player, "items");
        // Three shops by index: the door, the state it opens and the first slot it sells.
        int[][] shops = {GameDriver.MEDICINE, GameDriver.FOOD, GameDriver.PAPERS};
        int[] states = {80000002, 80000003, 80000001};
        int[] firstSlot = {4, 0, 7};
        for (int i = 0; i < 3; i++) {
            // The price comes from ItemData.getValue and the player is given exactly that much, so
            // one purchase leaves 0.
            int price = (Integer) game.callStatic("ItemData", "getValue", firstSlot[i]);
            GameDriver.set(player, "money", price);
            assertEquals(states[i], game.enter(shops[i]));
            game.press(GameDriver.FIRE);
            game.press(GameDriver.FIRE);
            assertEquals(0, GameDriver.getInt(player, "money"));
            assertEquals(1, items[firstSlot[i]]);
            // A second purchase with no money sets shopMode to 2 and changes neither the money nor
            // the item count.
            game.press(GameDriver.FIRE);
            assertEquals(2, GameDriver.getInt(game.canvas, "shopMode"));
            assertEquals(0, GameDriver.getInt(player, "money"));
            assertEquals(1, items[firstSlot[i]]);
            // Two SOFT_RIGHT presses leave the dialog and the shop, back to the field for the next
            // door.
            game.press(GameDriver.SOFT_RIGHT);
            game.press(GameDriver.SOFT_RIGHT);
            assertEquals(GameDriver.FIELD, game.state());
        }
    }
}
