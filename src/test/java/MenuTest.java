/*
 * Works the title, the main menu and the text, sound and score screens of one running game. Each
 * test starts and ends on the main menu, so the unordered tests may run in any order; only the
 * first, which opens the menu, and the last, which exits, are pinned. Under JUnit's order
 * annotation, unannotated tests take a middle default order, so they fall between those two.
 * Screen text is checked through Handset.screenText, which repaints the canvas on the display
 * thread and records every drawn string.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The title, the main menu and the screens it opens, each test leaving the game on the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    static GPRacing_M2 game;

    @BeforeAll
    static void start() throws Exception {
        game = Handset.start("http://127.0.0.1:9");
    }

    @Test
    @Order(1)
    void fireOnTheTitleOpensTheMenuWhoseEightItemsWrapAtBothEnds() {
        // Polled because the title may not be drawn on the first paints; each call of screenText
        // makes a new paint.
        Handset.waitFor("Press Joystick", () -> Handset.screenText().contains("Press Joystick"));
        Handset.toMenu();
        // The menu opens on item 1, and LEFT from item 1 wraps to item 8.
        assertEquals(1, game.menuIndex);
        Handset.key(Handset.LEFT);
        assertEquals(8, game.menuIndex);
        // Polled like the title, since one paint may not yet show the label.
        Handset.waitFor("the Exit label", () -> Handset.screenText().contains("Exit"));
        Handset.key(Handset.RIGHT);
        assertEquals(1, game.menuIndex);
        // Walks all eight items forward; one more RIGHT from 8 wraps back to 1.
        for (int item = 2; item <= 8; ++item) {
            Handset.key(Handset.RIGHT);
            assertEquals(item, game.menuIndex);
        }
        Handset.key(Handset.RIGHT);
        assertEquals(1, game.menuIndex);
        Handset.waitFor("the Start2play label", () -> Handset.screenText().contains("Start2play"));
    }

    @Test
    void textScreensShowTheirTextPageByFiveRowsAndFireReturns() {
        // Game2play types its text in; paging is blocked until the window is typed.
        Handset.choose(2);
        // Item 2 opens state 3; textState reaching 2 is what the typed-in wait watches.
        assertEquals(3, game.gameState);
        Handset.waitFor("Game2play typed in", () -> game.textState == 2);
        assertTrue(Handset.screenText().contains("The GP Racing "));
        Handset.key(Handset.DOWN);
        // One DOWN moves a full page of five rows.
        assertEquals(5, game.scrollOffset);
        Handset.waitFor("the next page typed in", () -> Handset.screenText().contains("last race of "));
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);

        // How2play's eight lines: DOWN reaches the end, where DOWN stops; UP goes back to the top, where UP stops.
        Handset.choose(3);
        assertEquals(4, game.gameState);
        Handset.waitFor("How2play", () -> game.textState == 2);
        assertTrue(Handset.screenText().contains("LEFT: Turn "));
        // UP on the first page keeps the offset at 0.
        Handset.key(Handset.UP);
        assertEquals(0, game.scrollOffset);
        Handset.key(Handset.DOWN);
        Handset.waitFor("How2play's end", () -> game.textState == 8);
        assertTrue(Handset.screenText().contains("DOWN : Break"));
        // Worked: eight lines in pages of five give offsets 0 and 5 only, so DOWN on the last page
        // stays at 5.
        Handset.key(Handset.DOWN);
        assertEquals(5, game.scrollOffset);
        Handset.key(Handset.UP);
        Handset.waitFor("How2play's top", () -> game.textState == 2);
        assertEquals(0, game.scrollOffset);
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);

        Handset.choose(7);
        assertEquals(7, game.gameState);
        Handset.waitFor("About", () -> Handset.screenText().contains("Copyright \u00a9 "));
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);
    }

    @Test
    void theSoundItemFlipsItsLabel() {
        // Item 4 is menuItems[3], as the labels are held from index 0; a fresh game starts with
        // sound off.
        Handset.choose(4);
        assertEquals("Sound (off)", game.menuItems[3]);
        Handset.key(Handset.FIRE);
        assertEquals("Sound (on)", game.menuItems[3]);
        assertEquals(2, game.gameState);
    }

    @Test
    void topScoreSwitchesBetweenItsTwoTables() {
        Handset.choose(5);
        assertEquals(5, game.gameState);
        assertTrue(Handset.screenText().contains("Best Circuit Times"));
        Handset.key(Handset.RIGHT);
        assertTrue(Handset.screenText().contains("Best Lap Times"));
        Handset.key(Handset.LEFT);
        assertTrue(Handset.screenText().contains("Best Circuit Times"));
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);
        // Leaving a screen keeps the menu cursor on the item that opened it.
        assertEquals(5, game.menuIndex);
    }

    @Test
    void pausedAndResumedTheGameStartsAgainOnOneTimer() throws Exception {
        // Pause and resume through the emulator's MIDlet access; the game must come back to the
        // title with one running timer, not two.
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        Handset.waitFor("the title screen", () -> game.gameState == 1 && game.inputGate == 5);
        int ticks = game.frameCounter;
        Handset.sleep(1200);
        // One 60 ms timer ticks about 20 times in 1.2 s; two tick about 40 times.
        assertTrue((game.frameCounter - ticks + 1001) % 1001 < 30);
        Handset.toMenu();
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void exitEndsTheMidlet() {
        // Must run last, because ending the MIDlet leaves no game for other tests.
        Handset.choose(8);
        // Polled until the emulator no longer reports this game as its current MIDlet.
        Handset.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
