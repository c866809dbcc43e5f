/*
 * Checks the game's text and table helpers on one game instance: formatting a time, wrapping text
 * into line-end offsets, parsing name/time tables into parallel arrays and sorting them. The
 * instance is started once, so a table that one parse call writes is still there for the next.
 */
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** The rules under the game's screens: time format, text wrapping, reading a score table and sorting it. */
class RulesTest {
    static GPRacing_M2 game;

    @BeforeAll
    static void start() throws Exception {
        game = Handset.start("http://127.0.0.1:9");
    }

    @Test
    void formatTimeGivesMinutesSecondsAndTenthsWrappingAtAnHour() {
        // The argument is in tenths of a second: 754 is 75.4 s, which is 1 minute, 15 seconds and
        // 4 tenths.
        assertEquals("01:15:4", game.formatTime(754));
        assertEquals("20:00:0", game.formatTime(12000));
        // 36000 tenths is exactly one hour, which wraps to zero.
        assertEquals("00:00:0", game.formatTime(36000));
    }

    @Test
    void wrapTextEndsLinesAfterTheLastSpaceOrAfterAHashAndCutsLongWords() {
        Vector lineEnds = new Vector();
        game.wrapText("Your car accelerates fast", lineEnds, 15);
        assertEquals(vector(9, 21, 25), lineEnds);
        lineEnds = new Vector();
        game.wrapText("Go left.# Then right at once", lineEnds, 15);
        assertEquals(vector(10, 24, 28), lineEnds);
        lineEnds = new Vector();
        game.wrapText("abcdefghijklmnopqrstuvwxyz", lineEnds, 10);
        // The word has no space to break at, so it is cut at offsets 11 and 22, and the capacity
        // check expects no spare slots.
        assertEquals(vector(11, 22, 26), lineEnds);
        assertEquals(3, lineEnds.capacity());
    }

    private static Vector vector(int... ends) {
        Vector vector = new Vector();
        for (int end : ends) {
            vector.addElement(Integer.valueOf(end));
        }
        return vector;
    }

    @Test
    void aMalformedTableKeepsTheEntriesBeforeTheFault() {
        game.parseCircuitTimes("Kim@500/Lou*600~Mo^700(Ned)800");
        // Parsing stops at the x where Bo's time should be. Ann, 100 and the name Bo are already
        // written, Bo's slot keeps 600, and Mo and Ned stay from the first table.
        game.parseCircuitTimes("Ann@100/Bo*x~Cy^300(Di)400");
        assertArrayEquals(new String[] {"Ann", "Bo", "Mo", "Ned"}, game.circuitNames);
        assertArrayEquals(new int[] {100, 600, 700, 800}, game.circuitTimes);
        game.parseLapTimes("Kim@500/Lou*600~Mo^700(Ned)800");
        game.parseLapTimes("Ann@100");
        assertArrayEquals(new String[] {"Ann", "Lou", "Mo", "Ned"}, game.lapNames);
        assertArrayEquals(new int[] {500, 600, 700, 800}, game.lapTimes);
    }

    @Test
    void sortByTimeOrdersAscendingMovingNamesAndKeepsTiesInOrder() {
        String[] names = {"d", "a", "b", "c"};
        int[] times = {900, 100, 500, 100};
        game.sortByTime(names, times);
        // a and c tie at 100 and keep their input order.
        assertArrayEquals(new String[] {"a", "c", "b", "d"}, names);
        assertArrayEquals(new int[] {100, 100, 500, 900}, times);
    }
}
