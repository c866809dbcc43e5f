/*
 * Drives one running game through races in a fixed order, so each test builds on the tables,
 * record store and screen the one before it left. The first start finds an empty store, so
 * SaveSlot writes and reads its default string, which yields the four A to D entries. A better
 * finish declines the upload with SOFT_RIGHT, takes a name and sorts it into both best tables,
 * which a restart in the same emulator must read back. The last test swaps in a record store
 * manager whose every open throws.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** After a finished race, the upload declined with the right soft key: name entry and the local best tables. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AfterRaceTest {
    /**
     * Shared by all tests, and replaced by the restarted instance in the second test so later
     * tests drive the MIDlet that is current.
     */
    static GPRacing_M2 game;

    @BeforeAll
    static void start() throws Exception {
        game = Handset.start("http://127.0.0.1:9");
    }

    @Test
    @Order(1)
    void theFirstStartReadsTheTablesItWritesToTheEmptyStore() {
        // Worked: the default entries have times 10060, 20040, 30020 and 40060 in ascending order,
        // so both tables start as A, B, C, D.
        assertArrayEquals(new String[] {"A", "B", "C", "D"}, game.circuitNames);
        assertArrayEquals(new int[] {10060, 20040, 30020, 40060}, game.circuitTimes);
        assertArrayEquals(new String[] {"A", "B", "C", "D"}, game.lapNames);
        // Leaves the game on the main menu, where Handset.newRace in the next test expects to
        // begin.
        Handset.toMenu();
    }

    @Test
    @Order(2)
    void aBetterTimeIsSavedUnderANameSortedIntoBothTablesAndReadAtTheNextStart() {
        Handset.newRace();
        // The circuit row is later checked against playerScore, not 15000, so the stored score is
        // read from the game instead of assumed.
        Handset.finishRace(15000, 2500);
        Handset.key(Handset.FIRE);
        // FIRE on the results leads to state 14, the upload question; textState 2 means its text
        // has been written out.
        assertEquals(14, game.gameState);
        assertTrue(Handset.screenText().contains("Wanna compete "));
        assertEquals(2, game.textState);
        // Read now because the expected circuit row is built from it.
        int score = game.playerScore;
        Handset.key(Handset.SOFT_RIGHT);
        assertSame(game.nameForm, Handset.display().getCurrent());
        assertFalse(game.submitPending);

        // An empty name is refused.
        Handset.command("OK");
        assertSame(game.nameForm, Handset.display().getCurrent());
        game.nameField.setString("Zoe");
        Handset.command("OK");
        assertEquals(2, game.gameState);
        assertSame(game.mainCanvas, Handset.display().getCurrent());
        // Worked: the asserts need playerScore between 10060 and 20040, so Zoe goes second and D
        // (40060) drops off the four rows; in the lap table 2500 beats 10060, so Zoe goes first.
        assertArrayEquals(new String[] {"A", "Zoe", "B", "C"}, game.circuitNames);
        assertArrayEquals(new int[] {10060, score, 20040, 30020}, game.circuitTimes);
        assertArrayEquals(new String[] {"Zoe", "A", "B", "C"}, game.lapNames);
        assertArrayEquals(new int[] {2500, 10060, 20040, 30020}, game.lapTimes);

        // The restart keeps the emulator's record store, so equal tables show both were written
        // and read back.
        GPRacing_M2 next = Handset.restart();
        assertArrayEquals(new String[] {"A", "Zoe", "B", "C"}, next.circuitNames);
        assertArrayEquals(new int[] {10060, score, 20040, 30020}, next.circuitTimes);
        assertArrayEquals(new String[] {"Zoe", "A", "B", "C"}, next.lapNames);
        assertArrayEquals(new int[] {2500, 10060, 20040, 30020}, next.lapTimes);
        // The earlier instance is no longer current, so later tests must use the new one.
        game = next;
        Handset.toMenu();
    }

    @Test
    @Order(3)
    void aTimeThatBeatsNoEntryGoesStraightToTheMenu() {
        Handset.newRace();
        // 50000 is slower than every circuit entry, the largest being 30020, and circuitTimes[3]
        // still holding 30020 shows nothing was inserted.
        Handset.finishRace(50000, 9000);
        Handset.key(Handset.FIRE);
        Handset.key(Handset.SOFT_RIGHT);
        assertEquals(2, game.gameState);
        assertSame(game.mainCanvas, Handset.display().getCurrent());
        assertEquals(30020, game.circuitTimes[3]);
    }

    @Test
    @Order(4)
    void aStoreThatCannotBeOpenedStillTakesTheNameAndReturnsToTheMenu() {
        Common emulator = (Common)MIDletBridge.getMicroEmulator();
        // RecordStoreNotFoundException is a RecordStoreException, so SaveSlot.open prints it and
        // leaves recordStore null, and saveData's write then fails without throwing.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager() {
            public RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
                throw new RecordStoreNotFoundException(name);
            }
        });
        Handset.newRace();
        Handset.finishRace(12000, 2000);
        Handset.key(Handset.FIRE);
        Handset.key(Handset.SOFT_RIGHT);
        game.nameField.setString("Ian");
        Handset.command("OK");
        assertEquals(2, game.gameState);
        assertSame(game.mainCanvas, Handset.display().getCurrent());
        assertEquals("Ian", game.lapNames[0]);
        // saveData caches the string even when its write fails, and getSavedData returns that
        // cache; if opened is still false, the open it tries fails again and leaves the cache as
        // it was.
        assertEquals(game.lapTimesString, game.lapSettings.getSavedData());
    }
}
