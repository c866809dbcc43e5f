/*
 * Checks car choice, pausing, laps, pit stops, disqualifications and the final ranking on one
 * running game, in a fixed order in which each test takes over the race, or the screen, the
 * previous one left. Most rules are reached by holding the race with Handset.holdRace, writing
 * rows of carData, indexed by row then car, together with fuel, and unpausing so that the game's
 * own ticks apply the rule. Rows 9, 10 and 11 take the total time, last lap and best lap, row 12
 * counts laps, row 16 holds tyre wear and row 21 the final rank. Tests that need a fresh start
 * call Handset.newRace, which also works from a running race.
 */
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Car choice, the race's rules and pausing. The rules are set up near the point under test while
 * the race is paused; the game's own paints then run them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RaceTest {
    static GPRacing_M2 game;

    @BeforeAll
    static void start() throws Exception {
        game = Handset.start("http://127.0.0.1:9");
        Handset.toMenu();
    }

    @Test
    @Order(1)
    void rightSlidesToTheNextCarAndFireAfterTheSlideRacesIt() {
        Handset.choose(1);
        assertEquals(12, game.gameState);
        // bannerX past screenWidth marks the car slide as finished; during a slide it is back
        // within the screen.
        Handset.waitFor("car choice", () -> game.bannerX > game.screenWidth);
        int shown = game.carOrder[1];
        // FIRE during the slide is dropped.
        Handset.display().keyPressed(Handset.RIGHT);
        Handset.display().keyPressed(Handset.FIRE);
        Handset.sleep(150);
        assertTrue(game.bannerX <= game.screenWidth);
        assertEquals(12, game.gameState);
        Handset.waitFor("the slide to end", () -> game.bannerX > game.screenWidth);
        // RIGHT moves the car shown in slot 1 to slot 2, and the car then in slot 1 is the one
        // FIRE races.
        assertEquals(shown, game.carOrder[2]);
        int chosen = game.carOrder[1];
        Handset.key(Handset.FIRE);
        Handset.waitFor("the race", () -> game.gameState == 10);
        // raceStarted stays false while the start lights run.
        assertFalse(game.raceStarted);
        Handset.waitFor("the start lights to go out", () -> game.raceStarted);
        assertEquals(chosen, game.playerCar);
        // The chosen car's entry in positionNames reads "Player".
        assertEquals("Player", game.positionNames[chosen]);
        // Row 22 grows once the car moves, which shows the race is running.
        Handset.waitFor("the car to move", () -> game.carData[22][chosen] > 100);
    }

    @Test
    @Order(2)
    void rightSoftKeyPausesAndLeftSoftKeyOrOneLeavesToTheContinueMenu() {
        Handset.key(Handset.SOFT_RIGHT);
        assertTrue(game.paused);
        assertTrue(Handset.screenText().contains("PAUSED"));
        int time = game.carData[9][game.playerCar];
        Handset.sleep(300);
        // The 300 ms pause spans several ticks, so an unchanged clock shows the pause holds.
        assertEquals(time, game.carData[9][game.playerCar]);
        Handset.key(Handset.SOFT_RIGHT);
        assertFalse(game.paused);
        Handset.waitFor("the race clock", () -> game.carData[9][game.playerCar] > time);

        // Continue resumes the same race.
        Handset.key(Handset.SOFT_LEFT);
        // SOFT_LEFT opens the continue menu, state 9, from the race.
        assertEquals(9, game.gameState);
        assertTrue(Handset.screenText().contains("Continue2play"));
        Handset.key(Handset.FIRE);
        // time + 10 shows the clock has moved on since the pause, so this is the same race going
        // on.
        Handset.waitFor("the race", () -> game.gameState == 10 && game.carData[9][game.playerCar] > time + 10);

        // Main Menu, whose first item then continues the race.
        Handset.key('1');
        // The '1' key, code 49, opens the same continue menu as SOFT_LEFT.
        assertEquals(9, game.gameState);
        // Two RIGHTs from the first item reach Main Menu; after it the menu's first label turns
        // into Continue2play.
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);
        assertEquals("Continue2play", game.menuItems[0]);
        Handset.choose(1);
        Handset.waitFor("the race", () -> game.gameState == 10 && game.carData[9][game.playerCar] > time + 10);

        // New Game goes to car choice.
        Handset.key(Handset.SOFT_LEFT);
        // SOFT_LEFT, RIGHT, FIRE picks New Game, the same keys Handset.newRace presses during a
        // race.
        Handset.key(Handset.RIGHT);
        Handset.key(Handset.FIRE);
        assertEquals(12, game.gameState);
        Handset.waitFor("car choice", () -> game.bannerX > game.screenWidth);
        Handset.key(Handset.FIRE);
        Handset.waitFor("a new race", () -> game.gameState == 10 && game.raceStarted);
    }

    @Test
    @Order(3)
    void aCompletedLapCountsAndKeepsTheBestLap() {
        int player = game.playerCar;
        // Worked: a 450 lap is kept as best, read within 450 to 469 as ticks may pass before it
        // closes; 900 leaves it; 300 replaces it.
        lapWith(450);
        assertEquals(2, game.carData[12][player]);
        int first = game.carData[11][player];
        assertTrue(first >= 450 && first < 470, "first lap " + first);
        lapWith(900);
        assertEquals(3, game.carData[12][player]);
        assertEquals(first, game.carData[11][player]);
        lapWith(300);
        assertEquals(4, game.carData[12][player]);
        assertTrue(game.carData[11][player] >= 300 && game.carData[11][player] < 320);
        // A new best lap sets bestLapTimer above zero.
        assertTrue(game.bestLapTimer > 0);
    }

    private static void lapWith(int lapTime) {
        int player = game.playerCar;
        int lap = game.carData[12][player];
        Handset.holdRace();
        // 3980 is near enough to the lap's end that the next ticks close the lap, as the wait
        // below shows.
        game.carData[8][player] = 3980;
        game.carData[10][player] = lapTime;
        // Fuel is set to 10, the level a pit stop leaves, so the lap is not cut short by running
        // out.
        game.fuel = 10;
        game.paused = false;
        // Waits for exactly one more lap on the counter read before the hold.
        Handset.waitFor("the lap", () -> game.carData[12][player] == lap + 1);
    }

    @Test
    @Order(4)
    void aPitStopFromTheLeftHalfRefillsAndClearsWearButNotFromTheRight() {
        int player = game.playerCar;
        // From the right half the pit entry passes by.
        pitEntry(Handset.RIGHT);
        Handset.waitFor("the pit entry to pass", () -> game.pitPhase == 0);
        // Fuel at most 3 and wear at least 2 show no refill happened from the right half.
        assertTrue(game.fuel <= 3);
        assertTrue(game.carData[16][player] >= 2);

        // A fresh race gives the left-side attempt the same start as the right-side one.
        Handset.newRace();
        pitEntry(Handset.LEFT);
        Handset.waitFor("the pit stop", () -> game.pitPhase >= 3);
        // LEFT is released only once the stop has begun, pitPhase 3 or more; from the right the
        // key is released in pitEntry.
        Handset.display().keyReleased(Handset.LEFT);
        assertTrue(Handset.screenText().contains("PITSTOP"));
        Handset.waitFor("the car to leave the pit", () -> game.pitPhase == 0);
        // The stop refills fuel to 10 and clears wear to 0.
        assertEquals(10, game.fuel);
        assertEquals(0, game.carData[16][player]);
    }

    /** Sets the car before the pit entry with little fuel and some wear, then holds the key. */
    private static void pitEntry(int side) {
        int player = game.playerCar;
        // The car needs row 22 at 30 or more before steering is tried.
        Handset.waitFor("distance enough to steer", () -> game.carData[22][player] >= 30);
        Handset.holdRace();
        game.carData[8][player] = 1900;
        game.fuel = 3;
        game.carData[16][player] = 2;
        game.paused = false;
        Handset.display().keyPressed(side);
        Handset.waitFor("the pit entry", () -> game.pitPhase == 2);
        // Ends when pitLane passes 46 or the phase leaves 2, whichever comes first, so it cannot
        // hang if the stop moved on already.
        Handset.waitFor("the pit marker", () -> game.pitLane > 46 || game.pitPhase != 2);
        if (side == Handset.RIGHT) {
            Handset.display().keyReleased(side);
        }
    }

    @Test
    @Order(5)
    void runningOutOfFuelDisqualifies() {
        Handset.newRace();
        Handset.holdRace();
        game.fuel = 1;
        game.carData[22][game.playerCar] = 1380;
        game.paused = false;
        Handset.waitFor("the end of the race", () -> game.gameState == 11);
        // The race ends in state 11 with raceOver still false, unlike a finish, where raceOver is
        // true.
        assertFalse(game.raceOver);
        assertTrue(Handset.screenText().contains("Out of fuel."));
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);
    }

    @Test
    @Order(6)
    void wornOutTyresDisqualify() {
        Handset.newRace();
        Handset.holdRace();
        // Wear of 4 at distance 3380 ends the race as the fuel case did, with a worn-out message.
        game.carData[16][game.playerCar] = 4;
        game.carData[22][game.playerCar] = 3380;
        game.paused = false;
        Handset.waitFor("the end of the race", () -> game.gameState == 11);
        assertFalse(game.raceOver);
        assertTrue(Handset.screenText().contains("worn out."));
        Handset.key(Handset.FIRE);
        assertEquals(2, game.gameState);
    }

    @Test
    @Order(7)
    void finishingRanksTheCarsAndShowsTheResults() {
        Handset.newRace();
        Handset.finishRace(3000, 700);
        assertTrue(game.raceOver);
        int player = game.playerCar;
        // Row 21 holds the rank, and the player, given a far better time, ranks 1.
        assertEquals(1, game.carData[21][player]);
        for (int car = 0; car < 4; ++car) {
            int rank = game.carData[21][car];
            assertTrue(rank >= 1 && rank <= 4);
            if (car != player) {
                // Cars behind get the winner's time plus 100 a place.
                assertEquals(game.carData[9][player] + rank * 100, game.carData[9][car]);
            }
        }
        assertTrue(Handset.screenText().contains("RESULTS"));
        assertTrue(Handset.screenText().contains(" 1  Player"));
        Handset.key(Handset.FIRE);
        // FIRE on the results opens state 14, the upload question that AfterRaceTest and
        // OnlineTest go on from.
        assertEquals(14, game.gameState);
    }
}
