/*
 * Buys the grocery through its menu, then drives the owned company's view, writing its fields by
 * reflection to reach the listing, closing and ending conditions quickly. ownGrocery must run
 * first in every test that uses player or grocery; it leaves the cursor on the row from which list
 * and the tests count their DOWN presses. A successful listing moves the game to SUCCESS and then,
 * depending on the mode, either to ENDING or back to the field. Two tests also call computeProfit,
 * computeMarketCap and baseValuation directly and check the profit clamp and the market value
 * formula against what those calls return.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Owned companies: their controls, listing, winning and losing, and the rules of their figures. */
public class CompanyTest extends GameDriver.Base {

    Object player;
    /**
     * Both are set by ownGrocery; grocery is the canvas's groceryScreen page.
     */
    Object grocery;

    /** A game in the mode given, with the grocery bought and its company view on screen. */
    void ownGrocery(int mode) throws Exception {
        game = GameDriver.newGame(mode);
        player = game.player();
        grocery = GameDriver.get(game.canvas, "groceryScreen");
        // 2000 is the grocery's price, so buying it leaves no money.
        GameDriver.set(player, "money", 2000);
        game.enter(GameDriver.GROCERY);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        // inMainMenu false marks the company as owned.
        assertFalse((Boolean) GameDriver.get(grocery, "inMainMenu"));
        // UP moves the cursor one row up, and the tests count their DOWN presses from there.
        game.press(GameDriver.UP);
    }

    /** Meets the listing conditions: three financings and a market value above 300000. */
    void makeListable(Object page) throws Exception {
        // Writing the management level directly raises the market value; the listing test asserts
        // it goes above 300000 with these values.
        GameDriver.set(page, "financingCount", 3);
        GameDriver.set(page, "managementLevel", 300000);
    }

    void list() throws Exception {
        // Six rows down from where ownGrocery leaves the cursor, FIRE selects listing and a second
        // FIRE confirms it.
        game.press(GameDriver.DOWN, 5);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
    }

    @Test
    public void ownedCompanyMovesMoneyAndLevelsTakesFinancingAndRefusesAnEarlyListing() throws Exception {
        ownGrocery(0);
        // 60000 covers one 50000 financing but not two.
        GameDriver.set(player, "money", 60000);
        // RIGHT moves 100 from the player into managementLevel, 125 up to 225; LEFT moves it back.
        game.press(GameDriver.RIGHT);
        assertEquals(59900, GameDriver.getInt(player, "money"));
        assertEquals(225, GameDriver.getInt(grocery, "managementLevel"));
        game.press(GameDriver.LEFT);
        assertEquals(60000, GameDriver.getInt(player, "money"));
        assertEquals(125, GameDriver.getInt(grocery, "managementLevel"));

        // Financing is four rows down, and its count starts at 1.
        game.press(GameDriver.DOWN, 4);
        game.press(GameDriver.FIRE);
        // Declining changes neither money nor the count.
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(60000, GameDriver.getInt(player, "money"));
        assertEquals(1, GameDriver.getInt(grocery, "financingCount"));
        // Accepting takes 50000, 60000 down to 10000, and raises the count to 2.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(10000, GameDriver.getInt(player, "money"));
        assertEquals(2, GameDriver.getInt(grocery, "financingCount"));
        // With 10000 left, a second financing is refused and nothing changes.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(10000, GameDriver.getInt(player, "money"));
        assertEquals(2, GameDriver.getInt(grocery, "financingCount"));

        // One row further is listing; with two financings and a low value it is refused and the
        // company stays unlisted.
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(60000007, game.state());
        assertFalse((Boolean) GameDriver.get(grocery, "listed"));
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(GameDriver.FIELD, game.state());
    }

    @Test
    public void listingNeedsBothThreeFinancingsAndTheMarketValue() throws Exception {
        ownGrocery(0);
        // Three financings alone leave the market value at most 300000, so listing is refused.
        GameDriver.set(grocery, "financingCount", 3);
        assertTrue((Integer) GameDriver.call(grocery, "computeMarketCap", 1) <= 300000);
        list();
        assertEquals(60000007, game.state());
        // makeListable also writes financingCount 3, so the count is set back to 2 to test the
        // market value on its own.
        makeListable(grocery);
        GameDriver.set(grocery, "financingCount", 2);
        assertTrue((Integer) GameDriver.call(grocery, "computeMarketCap", 1) > 300000);
        // The cursor is still on the listing row after list, so FIRE, FIRE tries again.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(60000007, game.state());
        GameDriver.set(grocery, "financingCount", 3);
        // With both conditions met, declining the confirmation still leaves the company unlisted.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.SOFT_RIGHT);
        assertEquals(60000007, game.state());
        assertFalse((Boolean) GameDriver.get(grocery, "listed"));
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        // In mode 0 a listing leads to SUCCESS and then to ENDING.
        assertEquals(GameDriver.SUCCESS, game.state());
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.ENDING, game.state());
    }

    @Test
    public void tycoonModeEndsOnlyWithTheUndevelopedBuildingListed() throws Exception {
        ownGrocery(2);
        makeListable(grocery);
        list();
        // In mode 2, listing the grocery reaches SUCCESS, but FIRE returns to the field instead of
        // ending the game.
        assertEquals(GameDriver.SUCCESS, game.state());
        assertTrue((Boolean) GameDriver.get(grocery, "listed"));
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.FIELD, game.state());

        // These stats and exactly 30000 in money let the undeveloped building be bought and named,
        // as in the building tests.
        GameDriver.set(player, "hunger", 120);
        GameDriver.set(player, "stamina", 120);
        GameDriver.set(player, "maxEnergy", 120);
        GameDriver.set(player, "money", 30000);
        game.enter(GameDriver.UNDEVELOPED);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        game.name("\u65B0\u5927\u53A6");
        GameDriver.waitFor("the canvas", () -> game.current() == game.canvas);
        // The same listing conditions are written onto the developed building's page, and list's
        // six rows are counted from where that view leaves the cursor.
        makeListable(GameDriver.get(game.canvas, "developScreen"));
        list();
        assertEquals(GameDriver.SUCCESS, game.state());
        game.press(GameDriver.FIRE);
        // Only this second listing ends the game; the ending text is checked for a string, and
        // FIRE then returns to the main menu.
        assertEquals(GameDriver.ENDING, game.state());
        assertTrue(((String) GameDriver.get(game.canvas, "text")).contains("\u5F20\u4E09"));
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.MAIN_MENU, game.state());
    }

    @Test
    public void noEnergyOrTheLastDayOfALimitedGameLoses() throws Exception {
        game = GameDriver.newGame(0);
        // The game loop notices zero energy on its own, so no key press is needed to reach FAIL.
        GameDriver.set(game.canvas, "player.energy", 0);
        game.waitState(GameDriver.FAIL);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.MAIN_MENU, game.state());
        // The first game is stopped here because Base only stops the one left in the game field.
        game.stop();

        game = GameDriver.newGame(1);
        // In mode 1, a single rest at the apartment from turn 364 ends the game in FAIL.
        GameDriver.set(game.canvas, "player.turn", 364);
        game.enter(GameDriver.APARTMENT);
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.FAIL, game.state());
        game.press(GameDriver.FIRE);
        assertEquals(GameDriver.MAIN_MENU, game.state());
    }

    @Test
    public void profitIsClampedAndLossesDoNotLowerTheMarketValue() throws Exception {
        ownGrocery(0);
        // The score is read once and passed to computeProfit unchanged in both cases.
        int score = (Integer) GameDriver.call(player, "computeScore");
        GameDriver.set(grocery, "seed", 3000);
        // Two extremes: every level at 1 with 10 financings, and every level at 100000 with one.
        for (int level : new int[] {1, 100000}) {
            int financings = level == 1 ? 10 : 1;
            GameDriver.set(grocery, "financingCount", financings);
            for (String field : new String[] {"managementLevel", "techLevel", "serviceLevel", "promoLevel"}) {
                GameDriver.set(grocery, field, level);
            }
            int valuation = (Integer) GameDriver.call(grocery, "baseValuation", 1);
            // cap is baseLimit plus half of the four levels' sum divided by valuation, both in
            // integer division; at level 1 the sum is 4, so if valuation is above 4 the cap is
            // just baseLimit.
            int cap = GameDriver.getInt(grocery, "baseLimit") + (4 * level / valuation) / 2;
            int profit = (Integer) GameDriver.call(grocery, "computeProfit", 1, score);
            // Profit is clamped to minus cap at the low end and to plus cap at the high end.
            assertEquals(level == 1 ? -cap : cap, profit);
            // Market value is valuation, plus the level sum, plus profit only when positive, plus
            // 50000 for each financing beyond the first; at level 1 that is valuation + 4 + 0 +
            // 450000.
            assertEquals(valuation + 4 * level + Math.max(profit, 0) + (financings - 1) * 50000,
                    (int) (Integer) GameDriver.call(grocery, "computeMarketCap", 1));
        }
    }

    @Test
    public void sevenLosingDaysCloseACompanyAndDebtClosesThemAll() throws Exception {
        ownGrocery(0);
        // All levels at 1 make the grocery lose money each day, as the clamp test shows with a
        // profit of minus cap.
        for (String field : new String[] {"managementLevel", "techLevel", "serviceLevel", "promoLevel"}) {
            GameDriver.set(grocery, field, 1);
        }
        // Five losing days already, so the next two rests make six and seven.
        GameDriver.set(grocery, "losingDays", 5);
        // A large balance keeps debt out of the first part.
        GameDriver.set(player, "money", 1000000);
        // SOFT_RIGHT leaves the grocery for the field so that the apartment can be entered.
        game.press(GameDriver.SOFT_RIGHT);
        game.enter(GameDriver.APARTMENT);
        game.press(GameDriver.FIRE);
        assertEquals(6, GameDriver.getInt(grocery, "losingDays"));
        game.shows("\u8FDE\u7EED\u4E8F\u635F6\u5929");
        assertFalse((Boolean) GameDriver.get(grocery, "inMainMenu"));
        // FIRE closes the day's dialog and FIRE rests again; on the seventh losing day the company
        // closes and inMainMenu turns back to true.
        game.press(GameDriver.FIRE);
        game.press(GameDriver.FIRE);
        assertTrue((Boolean) GameDriver.get(grocery, "inMainMenu"));
        assertTrue(((String) GameDriver.get(game.canvas, "restScreen.summary")).contains("\u8FDE\u7EED\u4E8F\u635F7\u5929\u5012\u95ED"));
        game.press(GameDriver.FIRE);

        Object bank = GameDriver.get(game.canvas, "bankScreen");
        // The bank and the grocery are marked as owned directly, and negative money then closes
        // both.
        GameDriver.set(bank, "inMainMenu", false);
        GameDriver.set(grocery, "inMainMenu", false);
        GameDriver.set(player, "money", -100000);
        game.press(GameDriver.FIRE);
        // The closures happen on the game loop, so the test waits for the bank's flag before it
        // checks the grocery's.
        GameDriver.waitFor("the closures", () -> (Boolean) GameDriver.get(bank, "inMainMenu"));
        assertTrue((Boolean) GameDriver.get(grocery, "inMainMenu"));
    }
}
