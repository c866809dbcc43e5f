import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Runs GPRacing_M2 headless in the test JVM, as ../shared/HOST.md describes, and works it the way
 * a player does: keys through the display, commands of the form on show.
 */
final class Handset {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = 21;
    static final int SOFT_RIGHT = 22;

    static GPRacing_M2 game;

    /** Starts the MIDlet with the project's JAD, its Score-Server set to the given address. */
    static GPRacing_M2 start(String scoreServer) throws Exception {
        Path jad = Files.createTempFile("GPRacing_M2", ".jad");
        Files.writeString(jad, Files.readString(Path.of("GPRacing_M2.jad")).replaceAll("Score-Server: .*", "Score-Server: " + scoreServer));
        jad.toFile().deleteOnExit();
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.toString(), "GPRacing_M2"});
        return showsTitle();
    }

    /** Starts the MIDlet anew in the same emulator, so it reads the same record store. */
    static GPRacing_M2 restart() {
        ((Common)MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return showsTitle();
    }

    private static GPRacing_M2 showsTitle() {
        game = (GPRacing_M2)MIDletBridge.getCurrentMIDlet();
        waitFor("the title screen", () -> game.gameState == 1 && game.inputGate == 5);
        return game;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    /** Presses and releases a key, then gives the game's timer a few ticks to act on it. */
    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        sleep(250);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On the title, FIRE opens the main menu. */
    static void toMenu() {
        key(FIRE);
        waitFor("the main menu", () -> game.gameState == 2);
    }

    /** From the main menu, walks RIGHT to the item and confirms it with FIRE. */
    static void choose(int menuItem) {
        assertEquals(2, game.gameState);
        while (game.menuIndex != menuItem) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** From the main menu or a running race, starts a new race and waits for the start lights to end. */
    static void newRace() {
        if (game.gameState == 10) {
            key(SOFT_LEFT);
            key(RIGHT);
            key(FIRE);
        } else {
            choose(1);
        }
        waitFor("car choice", () -> game.gameState == 12 && game.bannerX > game.screenWidth);
        key(FIRE);
        waitFor("the start lights to go out", () -> game.gameState == 10 && game.raceStarted);
    }

    /** Holds the race still so its state can be set; a paint under way ends first. */
    static void holdRace() {
        game.paused = true;
        sleep(120);
    }

    /** Sets the race near its end with the player ahead on the given times, and lets it finish. */
    static void finishRace(int totalTime, int bestLap) {
        holdRace();
        int player = game.playerCar;
        game.carData[11][player] = bestLap;
        game.carData[10][player] = bestLap + 500;
        game.carData[12][player] = game.lapsToFinish;
        game.carData[8][player] = 3990;
        game.carData[22][player] = 20000;
        game.carData[9][player] = totalTime;
        game.paused = false;
        waitFor("the results", () -> game.gameState == 11);
    }

    /** Presses the command with this label on the screen on show. */
    static void command(String label) {
        Command command = findCommand(label);
        if (command == null) {
            fail("no command " + label + " on " + display().getCurrent());
        }
        display().commandAction(command, display().getCurrent());
        sleep(250);
    }

    static Command findCommand(String label) {
        Vector commands;
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            commands = (Vector)getCommands.invoke(display().getCurrent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Object command : commands) {
            if (((Command)command).getLabel().equals(label)) {
                return (Command)command;
            }
        }
        return null;
    }

    /** The strings of the form on show, one item each. */
    static List<String> formText() {
        Form form = (Form)display().getCurrent();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < form.size(); ++i) {
            texts.add(((StringItem)form.get(i)).getText());
        }
        return texts;
    }

    /** Paints the canvas on show once more, in turn with the game's own paints, and returns its strings. */
    static List<String> screenText() {
        TextRecorder recorder = new TextRecorder();
        CountDownLatch painted = new CountDownLatch(1);
        display().getDisplay().callSerially(() -> {
            display().paint(recorder);
            painted.countDown();
        });
        try {
            painted.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return recorder.texts;
    }

    /** Graphics that keeps the strings drawn on it and draws nothing. */
    static final class TextRecorder extends Graphics {
        final List<String> texts = new ArrayList<>();

        public void drawString(String text, int x, int y, int anchor) {
            this.texts.add(text);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
        }

        public void drawRect(int x, int y, int width, int height) {
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        }

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }

        public void setClip(int x, int y, int width, int height) {
        }
    }
}
