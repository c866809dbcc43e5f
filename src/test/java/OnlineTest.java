/*
 * Starts a ScoreServer on a port chosen at start, gives its port to the game as Score-Server, and
 * checks uploads and the online Hall of Fame against what that server holds. Tests run in order:
 * an upload, then a Hall of Fame read after two more rows are sent to the server directly, then
 * the same screens after the server is stopped. get reads the server's score pages over HTTP for
 * the asserts.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Score upload and the online Hall of Fame against the score server's stand-in on a free local port. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OnlineTest {
    static ScoreServer server;
    static GPRacing_M2 game;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the server take any free port; getPort gives the one taken, used both in the
        // JAD and in get.
        server = new ScoreServer(0);
        game = Handset.start("http://127.0.0.1:" + server.getPort());
        Handset.toMenu();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static String get(String path) throws Exception {
        try (InputStream input = new URL("http://127.0.0.1:" + server.getPort() + path).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the response compares as an exact string.
            return new String(input.readAllBytes(), "ISO-8859-1");
        }
    }

    static String table(String game) throws Exception {
        return get("/wapsite/ShowScore.asp?game=" + game + "&series=60&order=asc&top=10");
    }

    /** Finishes a race, accepts the upload with FIRE, enters the name and confirms the upload. */
    static void uploadAs(String name) {
        Handset.newRace();
        // The first FIRE leaves the results for the upload question and the second accepts the
        // upload, which leads to the name form.
        Handset.finishRace(3000, 700);
        Handset.key(Handset.FIRE);
        Handset.key(Handset.FIRE);
        assertSame(game.nameForm, Handset.display().getCurrent());
        game.nameField.setString(name);
        Handset.command("OK");
        // State 15 shows the submit form, which waits for its own OK before sending.
        assertEquals(15, game.gameState);
        assertSame(game.submitForm, Handset.display().getCurrent());
        // Nothing is sent before OK.
        Handset.sleep(500);
        assertSame(game.submitForm, Handset.display().getCurrent());
        Handset.command("OK");
    }

    @Test
    @Order(1)
    void uploadSendsTotalTimeAndBestLapUnderTheirGamesAndReturnsToTheMenu() throws Exception {
        uploadAs("Max Po");
        Handset.waitFor("the menu after the upload", () -> game.gameState == 2);
        assertSame(game.mainCanvas, Handset.display().getCurrent());
        // Worked: the space in "Max Po" comes through as "Max_Po"; the total-time table gets
        // playerScore and the best-lap table gets the 700 given to finishRace.
        assertEquals("Max_Po~~" + game.playerScore + "~~", table("GPRacing_N40_1"));
        assertEquals("Max_Po~~700~~", table("GPRacing_N40_2"));
    }

    @Test
    @Order(2)
    void hallOfFameListsTheFetchedScoresInOrderAndBackLeavesIt() throws Exception {
        get("/wapsite/SubmitScore.asp?game=GPRacing_N40_1&name=bob&score=9000&series=40");
        get("/wapsite/SubmitScore.asp?game=GPRacing_N40_1&name=amy&score=2000&series=40");
        Handset.choose(6);
        assertEquals(6, game.gameState);
        Handset.key(Handset.SOFT_LEFT);
        assertEquals(16, game.gameState);
        // The form is read only after hallOfFameForm.state reaches 0.
        Handset.waitFor("the scores", () -> game.hallOfFameForm.state == 0);
        List<String> lines = Handset.formText();
        assertEquals("Top 10 scores\n", lines.get(0));
        assertEquals("Total Time\n", lines.get(1));
        // Worked: rows are sorted ascending and shown in tenths of a second, so 2000 is 200 s,
        // shown 03:20:0, and 9000 is 900 s, shown 15:00:0.
        assertEquals("1. amy - 03:20:0\n", lines.get(2));
        // Only the prefix is fixed, since playerScore can differ a little from the 3000 given to
        // finishRace; 05:0 covers 3000 to 3099.
        assertTrue(lines.get(3).startsWith("2. Max_Po - 05:0"));
        assertEquals("3. bob - 15:00:0\n", lines.get(4));
        // Two headings and three rows, with no further lines.
        assertEquals(5, lines.size());

        Handset.command("Back");
        assertEquals(6, game.gameState);
        // The pause checks that Back leaves state 6 in place instead of moving on later.
        Handset.sleep(300);
        assertEquals(6, game.gameState);
        assertSame(game.mainCanvas, Handset.display().getCurrent());

        // RIGHT picks the best-lap table.
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        Handset.waitFor("the scores", () -> game.hallOfFameForm.state == 0);
        assertEquals("Best Lap\n", Handset.formText().get(1));
        // Worked: 700 tenths is 70 s, shown 01:10:0.
        assertEquals("1. Max_Po - 01:10:0\n", Handset.formText().get(2));
        Handset.command("Back");
        // SOFT_RIGHT leaves the Hall of Fame choice for the menu.
        Handset.key(Handset.SOFT_RIGHT);
        assertEquals(2, game.gameState);

        // Opened again from the menu, it shows and fetches Total Time.
        Handset.choose(6);
        Handset.key(Handset.SOFT_LEFT);
        Handset.waitFor("the scores", () -> game.hallOfFameForm.state == 0);
        // The best-lap choice is not kept once the screen is left.
        assertEquals("Total Time\n", Handset.formText().get(1));
        assertEquals("1. amy - 03:20:0\n", Handset.formText().get(2));
        Handset.command("Back");
        Handset.key(Handset.SOFT_RIGHT);
    }

    @Test
    @Order(3)
    void anUnreachableServerOffersTryAgainOnUploadAndLeavesTheHallOfFameForTheMenu() {
        // With the server stopped, the Hall of Fame fetch and the upload both fail to connect.
        server.stop();
        Handset.choose(6);
        // FIRE fetches the chosen table; on failure the game goes back to the main menu canvas.
        Handset.key(Handset.FIRE);
        Handset.waitFor("the menu after the failed fetch", () -> game.gameState == 2 && Handset.display().getCurrent() == game.mainCanvas);

        uploadAs("Max");
        Handset.waitFor("the failure", () -> Handset.formText().contains("Connection Failed\n"));
        assertNotNull(Handset.findCommand("Try Again"));
        assertEquals(15, game.gameState);
        // Cancel after the failure returns to the menu instead of retrying.
        Handset.command("Cancel");
        assertEquals(2, game.gameState);
    }
}
