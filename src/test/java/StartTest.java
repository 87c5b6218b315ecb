import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenMainMenuWithoutAKey() throws Exception {
        GameDriver game = new GameDriver();
        game.waitState(GameDriver.MAIN_MENU);
        assertSame(game.canvas, game.current());
    }
}
