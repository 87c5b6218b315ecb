/*
 * Plays through each building's menus by key presses in a fresh mode-0 game and checks the
 * player's stats after every step, reading and writing fields by reflection through GameDriver.
 * Each test enters a door with game.enter, which returns the building's state code, then uses
 * FIRE, DOWN and SOFT_RIGHT to choose, accept or back out, and waits for dialog text with
 * game.shows. The shared helper buy purchases the building on screen and always ends back on the
 * field, so a loop can go straight on to the next door. The stat values asserted are those of a
 * freshly started player after the actions listed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The buildings' jobs, each entered by walking into its door. */
public class BuildingTest extends GameDriver.Base {

    /**
     * Set by start; every stat helper reads or writes this object, so start must run first.
     */
    Object player;

    /**
     * Mode 0 is the first entry of the new-game choice; the game is kept in the inherited field so
     * Base pauses its loop after the test.
     */
    void start() throws Exception {
        game = GameDriver.newGame(0);
        player = game.player();
    }

    int stat(String name) throws Exception {
        return GameDriver.getInt(player, name);
    }

    void setStat(String name, int value) throws Exception {
        GameDriver.set(player, name, value);
    }

    /** Backs out of the purchase once, then buys the building on screen with its price and leaves it. */
    void buy(String page, int price) throws Exception {
        // Money is set to exactly the price, so a completed purchase leaves 0 and a cancelled one
        // leaves the price.
        setStat("money", price);
        // Assumes the cursor is on the row just above the buy entry.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        // SOFT_RIGHT declines the confirmation; the asserts show nothing was charged and
        // inMainMenu is still true, meaning the building is not yet owned.
        game.press(GameDriver.SOFT_RIGHT);
        // The page name doubles as the failure message, which tells which building of the
        // workplaces loop failed.
        assertEquals(page, price, stat("money"));
        assertTrue((Boolean) GameDriver.get(game.canvas, page + ".inMainMenu"));
        // FIRE, FIRE selects the buy entry again and confirms it; inMainMenu then turns false, the
        // owned-company view.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(0, stat("money"));
        assertFalse((Boolean) GameDriver.get(game.canvas, page + ".inMainMenu"));
        // Leaving must land on the field so that callers can enter another door next.
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void restingEndsTheDayAndPaysTheOwnedCompanies() throws Exception {
        start();
        assertEquals(60000007, game.enter(GameDriver.GROCERY));
        // Owning the grocery gives the rest a company whose profit it pays out.
        buy("groceryScreen", 2000);
        // Low action points and a known 100000 in money make both the refill to 16 and the profit
        // credit measurable.
        setStat("actionPoints", 3);
        setStat("money", 100000);
        assertEquals(60000001, game.enter(GameDriver.APARTMENT));
        // The expected profit is computed before resting, from the player's current score, so the
        // credited amount can be predicted exactly; if profit is negative the sum below still
        // holds.
        int profit = (Integer) GameDriver.call(GameDriver.get(game.canvas, "groceryScreen"), "computeProfit", 1,
                GameDriver.call(player, "computeScore"));
        game.press(GameDriver.FIRE);
        assertEquals(100000 + profit, stat("money"));
        // The dialog must show the same profit figure that was credited.
        game.shows("\u6742\u8D27\u5E97\u7684\u5229\u6DA6\u662F\uFF1A" + profit);
        game.press(GameDriver.FIRE);
        // Resting moves turn from 1 to 2 and refills action points to 16, whatever they were
        // before.
        assertEquals(2, stat("turn"));
        assertEquals(16, stat("actionPoints"));
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void barUniversityAndDetectiveTrainTheStatsTheyName() throws Exception {
        start();
        assertEquals(60000002, game.enter(GameDriver.BAR));
        game.press(GameDriver.FIRE);
        game.shows("\u9B45\u529B\u589E\u52A0");
        game.press(GameDriver.FIRE);
        // One bar visit from a fresh player leaves 12 action points, 11 hunger, 80 money and 9
        // energy; the university check below relies on that 80.
        assertEquals(12, stat("actionPoints"));
        assertEquals(11, stat("hunger"));
        assertEquals(80, stat("money"));
        assertEquals(9, stat("energy"));
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        // The second activity is refused on a stat requirement, and the asserts show that a
        // refusal costs neither action points nor energy.
        game.shows("\u4F60\u7684\u9B45\u529B\u4E0D\u591F");
        game.press(GameDriver.FIRE);
        assertEquals(12, stat("actionPoints"));
        assertEquals(9, stat("energy"));
        // Each building is left with SOFT_RIGHT to reach the field before the next enter.
        game.press(GameDriver.SOFT_RIGHT);

        assertEquals(60000005, game.enter(GameDriver.UNIVERSITY));
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        // The university's first course costs 4 action points, 12 down to 8, and raises stamina to
        // 11.
        assertEquals(11, stat("stamina"));
        assertEquals(8, stat("actionPoints"));
        game.press(GameDriver.DOWN, 2);
        game.press(GameDriver.FIRE);
        // The third course is refused; stamina, maxEnergy and money stay put, money still being
        // 100 less the bar's 20.
        game.shows("\u4F60\u7684\u667A\u529B\u4E0D\u591F");
        game.press(GameDriver.FIRE);
        assertEquals(11, stat("stamina"));
        assertEquals(10, stat("maxEnergy"));
        assertEquals(100 - 20, stat("money"));
        game.press(GameDriver.SOFT_RIGHT);

        assertEquals(60000003, game.enter(GameDriver.DETECTIVE));
        game.press(GameDriver.FIRE);
        // The detective refuses at first on a requirement; stamina is then raised to 15 to pass
        // it.
        game.shows("\u4F60\u7684\u667A\u529B\u4E0D\u591F");
        game.press(GameDriver.FIRE);
        assertEquals(8, stat("actionPoints"));
        setStat("stamina", 15);
        game.press(GameDriver.FIRE);
        // A second dialog warns before the job, and SOFT_RIGHT declines it: the state stays the
        // detective's and nothing is spent.
        game.shows("\u751F\u547D\u4E5F\u6D88\u8017");
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(60000003, game.state());
        assertEquals(15, stat("stamina"));
        assertEquals(8, stat("actionPoints"));
        // FIRE, FIRE accepts: stamina goes from 15 to 17, energy from 9 to 7 and action points
        // from 8 to 4.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(17, stat("stamina"));
        assertEquals(7, stat("energy"));
        assertEquals(4, stat("actionPoints"));
    }

    @Test
    public void lawFirmCaseWinsOrLosesItsStakeAndUsesAPaper() throws Exception {
        start();
        ((int[]) GameDriver.get(player, "items"))[9] = 1;
        // A paper in slot 9 of items and 1000 in money let the first case run; the case uses the
        // paper up.
        setStat("money", 1000);
        assertEquals(60000004, game.enter(GameDriver.LAW));
        game.press(GameDriver.FIRE);
        Object page = GameDriver.get(game.canvas, "lawsuitScreen");
        // The verdict is produced on the game's own loop; the case page clears needsRefresh once
        // it is ready, so winning is read only after that.
        GameDriver.waitFor("the verdict", () -> !(Boolean) GameDriver.get(page, "needsRefresh"));
        assertEquals(0, ((int[]) GameDriver.get(player, "items"))[9]);
        boolean won = (Boolean) GameDriver.get(page, "winning");
        game.shows(won ? "\u6253\u8D62" : "\u6253\u8F93");
        game.press(GameDriver.FIRE);
        // From 1000, a win pays 200 and a loss costs 100, giving 1200 or 900.
        assertEquals(won ? 1200 : 900, stat("money"));

        // The fifth case costs more than the player holds, so it is refused and money does not
        // change.
        game.press(GameDriver.DOWN, 4);
        game.press(GameDriver.FIRE);
        game.shows("\u4F60\u7684\u91D1\u94B1\u4E0D\u591F");
        game.press(GameDriver.FIRE);
        assertEquals(won ? 1200 : 900, stat("money"));

        // The 20000 case pays the 80000 its description promises.
        setStat("money", 20000);
        // FIRE reopens the same case, which is now affordable.
        game.press(GameDriver.FIRE);
        GameDriver.waitFor("the verdict", () -> !(Boolean) GameDriver.get(page, "needsRefresh"));
        // Writing winning after the verdict and before FIRE fixes the outcome that the payout
        // uses: 20000 plus 80000 gives 100000.
        GameDriver.set(page, "winning", true);
        game.press(GameDriver.FIRE);
        assertEquals(100000, stat("money"));
    }

    @Test
    public void workplacesPayForWorkAndSellThemselves() throws Exception {
        start();
        // High hunger, stamina and maxEnergy keep every job from being refused on stats.
        setStat("hunger", 200);
        setStat("stamina", 200);
        setStat("maxEnergy", 200);
        // The five arrays run in parallel by index: the door, the state it opens, the canvas field
        // of its page, the pay for one job and the building's price.
        int[][] doors = {GameDriver.FAST_FOOD, GameDriver.GROCERY, GameDriver.SUPERMARKET, GameDriver.BANK,
            GameDriver.FUN_BAR, GameDriver.CLUB};
        int[] states = {60000006, 60000007, 60000008, 60000009, 60000010, 60000011};
        String[] pages = {"foodShopScreen", "groceryScreen", "supermarketScreen", "bankScreen", "actionMenuScreen", "workScreen"};
        int[] pay = {100, 50, 150, 500, 250, 400};
        int[] price = {2000, 2000, 5000, 20000, 8000, 10000};
        for (int i = 0; i < doors.length; i++) {
            // Action points and money are reset so that each job's pay and cost are measured from
            // 16 and 0.
            setStat("actionPoints", 16);
            setStat("money", 0);
            assertEquals(states[i], game.enter(doors[i]));
            game.press(GameDriver.FIRE);
            // FIRE then SOFT_RIGHT opens the job and declines it, which must not spend action
            // points.
            game.press(GameDriver.SOFT_RIGHT);
            assertEquals(pages[i], 16, stat("actionPoints"));
            game.press(GameDriver.FIRE);
            game.shows("\u5DE5\u4F5C\u5B8C\u6210");
            game.press(GameDriver.FIRE);
            // Money after one job equals its pay, for example 500 at the bank.
            assertEquals(pages[i], pay[i], stat("money"));
            assertTrue(stat("actionPoints") < 16);
            buy(pages[i], price[i]);
        }
    }

    @Test
    public void developingTheBuildingTakes30000AndNamesIt() throws Exception {
        start();
        // Stats of 120 meet the development's requirements, and 30500 leaves 500 after the 30000
        // cost, so any wrong charge shows.
        setStat("hunger", 120);
        setStat("stamina", 120);
        setStat("maxEnergy", 120);
        setStat("money", 30500);
        assertEquals(60000012, game.enter(GameDriver.UNDEVELOPED));
        game.press(GameDriver.FIRE);
        game.shows("\u5F52\u4F60\u7ECF\u8425");
        // Declining the offer keeps all 30500.
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(30500, stat("money"));
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(500, stat("money"));
        // Accepting opens the name form; once the canvas is back, the typed name becomes the
        // building's title.
        game.name("\u65B0\u5927\u53A6");
        GameDriver.waitFor("the canvas", () -> game.current() == game.canvas);
        assertEquals("\u65B0\u5927\u53A6", GameDriver.get(game.canvas, "developScreen.title"));
        assertFalse((Boolean) GameDriver.get(game.canvas, "developScreen.inMainMenu"));
        // The building's own view stays on screen after naming.
        assertEquals(60000012, game.state());
    }
}
