/*
 * Runs a four-car racing game on a MIDP device, with menus, a pseudo-3D race, pit stops, two local
 * best-time tables kept in SaveSlot records, and upload and download of online scores over HTTP. A
 * java.util.Timer started in startMainApp fires every 60 ms. By gameState it calls tick on the
 * race canvas, the submit form, the hall-of-fame form or the menu canvas, and those ticks apply
 * pending transitions and request repaints. Almost all state lives in fields of the MIDlet that
 * the two canvases and three forms share: gameState picks what is drawn and how keys act, and
 * carData holds every car's per-race values. The paint methods both draw and advance the game, so
 * loading progress and race physics move once per repaint. A race goes through car select (12),
 * circuit loading (13, which calls resetRace) and the race (10), then endRace leads to results
 * (11), an upload prompt (14) and the name and submit forms, which rewrite the saved tables.
 */
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GPRacing_M2 extends MIDlet {
    Display display;
    /**
     * Draws every gameState except the race and receives the timer tick for them; its paint also
     * carries out the loading work of states 0 and 13, so those screens advance only as fast as
     * they are repainted.
     */
    TickCanvas mainCanvas;
    /**
     * Runs the race inside its paint, physics included; its own tick only counts frames, repaints
     * and pauses the race when the canvas is hidden.
     */
    TickCanvas raceCanvas;
    SubmitScoreForm submitForm;
    HallOfFameForm hallOfFameForm;
    Random random;
    /**
     * Counts race-canvas paints up to 2. The race tick pauses a hidden canvas only once this
     * reaches 2, so the frames right after setCurrent, before the canvas is shown, don't pause the
     * race. Reset to 0 whenever the race is left or re-entered.
     */
    public int raceTicks;
    /**
     * Toggled by key code 22 during the race; while set, paint shows only PAUSED, no race frame
     * runs and the steering keys are ignored.
     */
    public boolean paused;
    /**
     * Set when the player accepts the upload at the prompt (state 14). NameEntryForm then opens
     * SubmitScoreForm after saving, instead of going back to the menu.
     */
    public boolean submitPending;
    /**
     * Serialized circuit table as stored in circuitSettings, in the delimiter format that
     * parseCircuitTimes reads and NameEntryForm writes.
     */
    String circuitTimesString;
    /**
     * tempName, swapTime and swapCount are scratch fields of sortByTime and carry no state between
     * calls.
     */
    String tempName;
    String playerName;
    String lapTimesString;
    /**
     * Best total-time table, names and times at matching indexes. Times are race frames, shown
     * through formatTime. 12000 is the default, and the top-scores screen shows Not Set while the
     * first entry still holds it. After each new entry sortByTime orders the table ascending, so
     * index 3 is the slowest and is the one the next result replaces.
     */
    String[] circuitNames;
    int[] circuitTimes;
    /**
     * Same layout and rules as the circuit table, for best single-lap times.
     */
    String[] lapNames;
    int[] lapTimes;
    public int swapTime;
    public int swapCount;
    /**
     * Rebuilt each time name entry opens; its constructor also replaces nameField.
     */
    public NameEntryForm nameForm;
    public TextField nameField;
    /**
     * Record 1 holds the circuit table and record 2 the lap table. startMainApp reads both, and
     * NameEntryForm writes them back after each new entry.
     */
    SaveSlot circuitSettings;
    SaveSlot lapSettings;
    /**
     * Intro music player shared through the static accessors. It is set only when creation at the
     * end of loading succeeds; the menu's sound toggle starts and stops it inside try blocks that
     * swallow any failure.
     */
    private static Player musicPlayer;
    public Image loadingImage;
    /**
     * Set to 1 by FIRE or key code 21 and read by the menu tick, which applies at most one
     * transition per press and clears it again. The loading screens clear it on every frame, so
     * presses made while loading are dropped. State 13 sets it on its own once loadStep passes 20.
     */
    int stateReady;
    /**
     * Size of the play area, set to 128 by the race canvas's initializer during construction. Both
     * canvases draw it centered in a fixed 176x208 frame, and many offsets in the layout assume
     * the value 128.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Set by resetRace. The state 11 paint clears it after copying the player's times and
     * releasing race images, so that work runs once per race.
     */
    public boolean needsInit;
    /**
     * The player's total race time in frames, copied from carData[9] when the race ends. Lower is
     * better, both for the local tables and for the upload.
     */
    public int playerScore;
    /**
     * Previous raw draw of randomOffset, kept so that a repeat can be nudged.
     */
    int lastRandom;
    int menuTicks;
    /**
     * titleY through scrollOffset lay out the scrolling text screens. initLayout sets them, and
     * TextRenderer receives all of them on each paint.
     */
    int titleY;
    int listHeight;
    int itemHeight;
    int cursorY;
    int listTopY;
    int lineWidth;
    int visibleRows;
    int scrollOffset;
    /**
     * Tick counter shared by both canvases, incremented by whichever one ticks and set back to 0
     * after 1000. Tests of the form frameCounter % n time the blinking text and the periodic race
     * events.
     */
    int frameCounter;
    /**
     * Start-light sequence: lightsY slides the gantry down from -168, then lightStep rises in
     * steps of 5 to time the five lamps; drawStartLights resets both when the race starts.
     */
    int lightStep;
    int lightsY;
    /**
     * 0 selects the online total-time board and 1 the best-lap board. It is set from menuIndex on
     * the hall-of-fame screen and read by HallOfFameForm.
     */
    int hofIndex;
    /**
     * 0 while the music is meant to play, when the menu item reads Sound (on); 1 after the player
     * has stopped it.
     */
    byte soundOn;
    /**
     * Current screen: 0 loading, 1 title, 2 main menu, 3 story, 4 how to play, 5 top scores, 6
     * hall-of-fame intro, 7 about, 8 exit, 9 in-race menu, 10 race, 11 race end, 12 car select, 13
     * circuit loading, 14 upload prompt, 15 score submission, 16 online hall of fame. The timer
     * dispatch, both paint methods and all key handlers switch on it.
     */
    byte gameState;
    /**
     * Frame counter of the two loading screens (states 0 and 13). Given values start each batch of
     * image loads, and the progress bar is loadStep * 5 pixels wide.
     */
    byte loadStep;
    /**
     * Becomes 5 once the title screen has painted. Until then the menu tick ignores stateReady, so
     * no transition can happen before loading has finished.
     */
    byte inputGate;
    /**
     * Set to 1 by any unpaused race paint, marking a race that can be resumed; the first menu item
     * then reads Continue2play unless playAgain is set.
     */
    byte hasSavedGame;
    /**
     * 1-based cursor into whichever option list the current state shows; the wrap limits are each
     * list's length.
     */
    byte menuIndex;
    /**
     * 1 after a race ends or a new game is chosen. The first menu item then reads Play again and
     * leads to car select instead of resuming the race in progress.
     */
    byte playAgain;
    byte rowHeight;
    /**
     * Value returned by TextRenderer for the current text screen. The callers hide the up arrow
     * and block scrolling up for 1 and 2, and hide the down arrow and block scrolling down for 1
     * and 8.
     */
    byte textState;
    /**
     * Scratch used while ranking. Each car's rank starts at finishedCount and rises by one for
     * every unfinished car that has covered more total distance.
     */
    byte rankCount;
    /**
     * Toggled by KEY_NUM0 on the menu canvas; while set, updateProgress leaves cursorY unchanged.
     */
    boolean debugOn;
    int[] lineCounts;
    /**
     * Texts of the information screens. A '#' marks a forced line break for wrapText, and
     * initLayout replaces every '#' with a space once wrapping is done.
     */
    public String[] helpTexts;
    public String[] menuItems;
    public String[] raceStatLabels;
    public String[] continueMenuItems;
    /**
     * Each Vector receives the line end offsets that wrapText computes for its matching help text.
     */
    public Vector storyVector;
    public Vector howToVector;
    public Vector aboutVector;
    public Vector hallVector;
    public Vector uploadVector;
    Image introImage;
    Image optionIcon;
    Image menuBackground;
    Image pitstopBg;
    Image fuelIcon;
    Image arrowUp;
    Image arrowDown;
    Image arrowLeft;
    Image arrowRight;
    int introTicks;
    /**
     * Slide offset of the car-select banner. Values up to screenWidth mean a slide is running; any
     * larger value means the banner is at rest. It starts at screenWidth + 2, so the first
     * car-select screen is at rest.
     */
    int bannerX;
    /**
     * Car indices in banner order. drawCarSelection rotates it after every slide, and carOrder[1]
     * is the car shown at rest and given to the player by resetRace.
     */
    int[] carOrder;
    Image buildingsImage;
    Image unitImage;
    Image trackImage;
    /**
     * Indexed [car][size][frame]. Size 0 is the large sprite used by car select and the pit
     * screen, sizes 1 to 5 are the race sprites picked by screen y; frame 0 is the one loaded.
     */
    Image[][][] carImages;
    Image[] tyreImages;
    Image[] positionImages;
    Image[] pitmanImages;
    Image[] pitCrewImages;
    String[] carNames;
    String[] positionNames;
    int buildingsY;
    /**
     * Left and right x of the road's farthest row; every change keeps trackRightX at trackLeftX +
     * 20. Row n is drawn with left edge trackLeftX - n*slantX - curveOffset/(n+1)*2 and width 20 +
     * n*slantStep, so moving trackLeftX moves the whole road under the player's fixed car.
     */
    int trackLeftX;
    int trackRightX;
    /**
     * Screen y of road row 0. Row n lies at horizonY + n*stripeHeight, so with a play area 128
     * high, 30 rows and a stripe height of 1 the road covers y 97 to 127.
     */
    int horizonY;
    /**
     * scrollA, scrollB and buildingsX are background offsets moved by steering, each jumping back
     * by its wrap width when it passes an end.
     */
    int scrollA;
    int scrollWrap;
    int buildingsX;
    int buildingsWidth;
    int scrollB;
    int scrollBWrap;
    /**
     * Curve amount at the player's lap position, read from curveTable. It is divided by (row + 1)
     * before doubling, so far rows bend most: a value of 150 shifts row 0 by 300 and row 30 by
     * 150/31*2 = 8.
     */
    int curveOffset;
    int debugCount;
    /**
     * Column of the player's car in every carData row, taken from carOrder[1] by resetRace.
     */
    int playerCar;
    /**
     * slantX is 2 and slantStep 4, so the road widens by 4 pixels per row, 2 on each side, keeping
     * the road symmetric around trackLeftX + 10.
     */
    int slantX;
    int slantStep;
    int stripeHeight;
    /**
     * Current race input: 2 up, 4 left, 6 right, 8 down, 0 none. Key presses set it; releases of
     * LEFT, RIGHT and DOWN clear it, while releasing UP leaves 2 in place.
     */
    int steerDir;
    /**
     * 0 while the player's car overlaps the road or the strip next to it at row 12, 2 or -2 when
     * it lies one strip further right or left. Any value other than 0 counts as off road: tyres
     * wear, UP is ignored and steering further out is blocked.
     */
    int lanePos;
    int steerOffset;
    /**
     * Starts at 0 and is kept between 1 and 6 once driving: it rises every second frame while
     * accelerating and falls while braking. Off road the speed drops once every gearLevel frames,
     * so a higher gear keeps speed longer.
     */
    int gearLevel;
    int[] startDistances;
    /**
     * Start slots: row 0 is screen x, row 1 screen y and row 2 distance. Slot 3 (x 92, y 120,
     * distance 0) goes to the player; slots 0 to 2 go to the other cars in index order.
     */
    int[][] startGrid;
    /**
     * Width (row 0) and height (row 1) of the race sprites by size index 1 to 4, measured on car
     * 0's images at circuit loading and used as the collision box of every car.
     */
    int[][] carImageSizes;
    /**
     * Depth row of the pit-crew marker while pitPhase is 2. It starts at 15 and each player update
     * adds a fifth of the player's speed.
     */
    int pitLane;
    int sectorFlashPos;
    /**
     * 0 no pit, 1 pit warning shown, 2 pit entry open, 3 car sliding onto the pit screen, 4 and
     * above counting service frames until the car leaves again.
     */
    int pitPhase;
    int lapsToFinish;
    /**
     * Fuel units, 10 after resetRace and after each pit stop; reaching 0 disqualifies the player
     * through endRace.
     */
    int fuel;
    int pitFrame;
    int pitX;
    int pitY;
    int pitCarY;
    int pitCarX;
    int pitmanX;
    int pitmanY;
    int pitCooldown;
    boolean sectorFlash;
    /**
     * False until the start lights finish. The race update block runs only while it is true, so
     * cars don't move and the lap timers stay at 0 during the start sequence.
     */
    boolean raceStarted;
    /**
     * True only when the player has completed the laps. endRace with it false means a
     * disqualification, and state 11 uses it to choose between results and the disqualification
     * view.
     */
    boolean raceOver;
    boolean playerBlink;
    boolean showLap;
    /**
     * Set together with raceOver when the player finishes. The race canvas then shows RACE OVER
     * for 20 paints before calling endRace.
     */
    boolean raceFinished;
    int titleRow;
    /**
     * Frame counters of the Final Lap and Best Lap banners: 0 means idle, setting 1 starts the
     * banner, and it counts up to 30 while shown.
     */
    int finalLapTimer;
    int bestLapTimer;
    int pitProgress;
    int playerBestLap;
    int lapMsgTimer;
    /**
     * One more than the number of cars already finished. It is the rank the next finisher keeps
     * and the base the other cars' ranks are counted from.
     */
    byte finishedCount;
    /**
     * Number of the last road row; depth rows in carData[2] are clamped to 0..trackSteps.
     */
    int trackSteps;
    /**
     * Length of the stripe cycle: each time a car's stripe phase carData[6] passes it, the car has
     * covered one distance step of 20.
     */
    int trackLoop;
    int raceOverTimer;
    /**
     * Curve amount for every 10 units of the player's lap distance, read as curveTable[carData[8]
     * / 10]; 0 means straight and the sign gives the direction.
     */
    int[] curveTable;
    /**
     * Per-car values, indexed [field][car]: 0 and 1 screen x and y, 2 depth row, 3 sprite size, 5
     * lateral position (0 to 20, 10 at the road center), 6 stripe phase, 7 speed, 8 lap distance,
     * 9 total time, 10 lap time, 11 best lap, 12 current lap from 1, 13 shown speed, 14 top speed,
     * 15 speed above which steering slows the car, 16 tyre wear, 17 finished flag, 18 and 19
     * lateral band, 21 rank, 22 total distance, 24 AI mode (0 slowing, 1 speeding up).
     */
    int[][] carData;
    /**
     * Settings given to VservManager from startApp. The menu canvas declares its own field of the
     * same name, so the code inside that canvas fills the canvas's field, not this static one.
     */
    static Hashtable configHashTable;
    /**
     * Stays set for the life of the class, so only the first startApp call goes to
     * VservManager.showAtStart.
     */
    static boolean isStartInstanceRunning;
    /**
     * Runs every tick; startMainApp cancels and replaces it, so only one timer runs at a time.
     */
    Timer timer;

    /**
     * All setup happens in constructorMainApp; images and the timer wait for startApp.
     */
    public GPRacing_M2() {
        this.constructorMainApp();
    }

    /**
     * Callers set raceOver first: true after a finish, false after a disqualification. playAgain
     * makes the first menu item offer a fresh race instead of resuming this one.
     */
    public final void endRace() {
        playAgain = 1;
        gameState = 11;
        display.setCurrent(mainCanvas);
    }

    /**
     * Puts the menu canvas on its loading screen, reloads both saved tables and starts the timer.
     * The state 0 paint then loads the remaining resources frame by frame and moves to the title.
     */
    public final void startMainApp() {
        loadStep = 0;
        try {
            // A missing loading image only leaves the loading screen blank; loading carries on.
            loadingImage = Image.createImage("/loading.png");
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("Unable to create loading");
        }
        gameState = 0;
        loadStep = 0;
        stateReady = 0;
        soundOn = 0;
        menuIndex = 1;
        bannerX = (screenWidth + 2);
        // Each table keeps its defaults from constructorMainApp unless the saved text parses. A
        // parse that fails part way keeps the entries it had already read.
        circuitTimesString = circuitSettings.getSavedData();
        this.parseCircuitTimes(circuitTimesString);
        lapTimesString = lapSettings.getSavedData();
        this.parseLapTimes(lapTimesString);
        // Dispatches one tick by gameState: the race, score submission and online hall of fame get
        // their own tick methods, and every other state ticks the menu canvas.
        TimerTask task = new TimerTask() {
            private final GPRacing_M2 owner;

            {
                owner = GPRacing_M2.this;
            }

            public final void run() {
                if (owner.gameState == 10) {
                    owner.raceCanvas.tick();
                    return;
                }
                if (owner.gameState == 15) {
                    owner.submitForm.tick();
                    return;
                }
                if (owner.gameState == 16) {
                    owner.hallOfFameForm.onTick();
                    return;
                }
                owner.mainCanvas.tick();
            }
        };
        // startApp runs this again after each pause; the timer of the last start stops first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run is immediate, then one every 60 ms. Each run leads to at most one repaint,
        // and race times grow by one per race frame.
        timer.schedule(task, 0L, 60L);
        display.setCurrent(mainCanvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /** Formats a time counted in tenths of a second as mm:ss:t. */
    public final String formatTime(int ticks) {
        // Example: 754 gives 75 seconds and 4 tenths, then 1 minute and 15 seconds, so "01:15:4".
        // The default 12000 gives "20:00:0".
        int totalSeconds = ticks / 10;
        int tenths = ticks - totalSeconds * 10;
        int totalMinutes = totalSeconds / 60;
        int seconds = totalSeconds - totalMinutes * 60;
        // Minutes wrap at 60 and hours are dropped: 36000 formats as "00:00:0".
        int minutes = totalMinutes - totalMinutes / 60 * 60;
        String secondsPart;
        if (seconds < 10) {
            secondsPart = ":0" + seconds + ":" + tenths;
        } else {
            secondsPart = ":" + seconds + ":" + tenths;
        }
        String result;
        if (minutes < 10) {
            result = "0" + minutes + secondsPart;
        } else {
            result = "" + minutes + secondsPart;
        }
        return result;
    }

    /**
     * Draws the car-select banner of state 12. While bannerX is at most screenWidth, each call
     * slides all four cars right by 10, spaced a screen width apart, and at the end of the slide
     * rotates carOrder. Otherwise it shows carOrder[1] at rest with a prompt and a right arrow.
     * Any exception is logged with menuIndex and the frame is skipped.
     */
    public final void drawCarSelection(Graphics graphics, int offsetX, int y, int index) {
        try {
            if (this.bannerX <= this.screenWidth) {
                this.bannerX += 10;
                graphics.setColor(255, 255, 0);
                for (int i = 0; i < 4; ++i) {
                    // With offsetX = -64, car i is drawn at -64 + 128*i + bannerX. From bannerX 0,
                    // car carOrder[0] moves from -54 to 66 over 13 frames, ending near the center,
                    // while the other cars stay off screen to the right.
                    graphics.drawImage(this.carImages[this.carOrder[i]][0][0], offsetX + i * this.screenWidth + this.bannerX, 53, 17);
                }
                if (this.bannerX >= this.screenWidth) {
                    // Rotates right by one: {0, 1, 2, 3} becomes {3, 0, 1, 2}, so the car that
                    // slid into the middle takes index 1 and is the one shown at rest.
                    int last = this.carOrder[this.carOrder.length - 1];
                    for (int i = this.carOrder.length - 1; i >= 1; --i) {
                        this.carOrder[i] = this.carOrder[i - 1];
                    }
                    this.carOrder[0] = last;
                    return;
                }
                return;
            }
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // Anchor 17 is TOP|HCENTER, so the resting car is centered on x 64.
            graphics.drawImage(this.carImages[this.carOrder[1]][0][0], this.screenWidth / 2, 53, 17);
            graphics.setColor(16763904);
            graphics.drawString("Choose your car", this.screenWidth / 2 - 5, 80, 17);
            graphics.drawImage(this.arrowRight, this.screenWidth - 15, 85, 20);
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            System.out.println(this.menuIndex);
            return;
        }
    }

    /** Splits text into lines of at most width characters; '#' forces a break. Stores end offsets in lineEnds. */
    public final void wrapText(String text, Vector lineEnds, int width) {
        // Each entry is the offset just past a line in the original text, which is where the next
        // line starts. Worked example with width 15 and "Your car accelerates automatically.#...":
        // the first 16 characters hold no '#', so the space at 8 is used and 9 is stored; the next
        // chunk, "accelerates auto", breaks at its space at 11, storing 9 + 12 = 21.
        int lineIndex = 0;
        boolean done = false;
        boolean lookForHash = true;
        int breakPos = 0;
        int previousEnd = 0;
        System.out.println(new StringBuffer().append("tt").append(text.length()).toString());
        while (!done) {
            if (text.length() > width) {
                breakPos = width;
                String line = text.substring(0, breakPos + 1);
                if (lineIndex != 0) {
                    previousEnd = ((Integer)lineEnds.elementAt(lineIndex - 1)).intValue();
                }
                // A forced break found within the first width + 1 characters takes precedence.
                // When the search reaches the start without one, it switches to looking for the
                // last space. A '#' adds 2 to the stored offset, skipping the '#' and the space
                // after it.
                while (line.charAt(breakPos) != '#' && lookForHash) {
                    if (--breakPos <= 0) {
                        breakPos = width;
                        lookForHash = false;
                    }
                }
                // With no space in the chunk either, the line is cut hard after width characters.
                while (line.charAt(breakPos) != ' ' && !lookForHash) {
                    if (--breakPos <= 0) {
                        breakPos = width;
                        break;
                    }
                }
                // The remainder starts just after the break character; the trim below drops the
                // spaces left at its start.
                text = text.substring(breakPos + 1, text.length());
                if (lineIndex == 0) {
                    if (lookForHash) {
                        lineEnds.addElement(new Integer(breakPos + 2));
                    } else {
                        lineEnds.addElement(new Integer(breakPos + 1));
                    }
                    System.out.println(new StringBuffer().append(lineIndex).append(" ").append(breakPos).append(" ").append(((Integer)lineEnds.elementAt(lineIndex)).intValue()).toString());
                } else {
                    if (lookForHash) {
                        lineEnds.addElement(new Integer(previousEnd + breakPos + 2));
                    } else {
                        lineEnds.addElement(new Integer(previousEnd + breakPos + 1));
                    }
                    System.out.println(new StringBuffer().append(lineIndex).append(" ").append(previousEnd).append(" ").append(breakPos).append(" ").append(((Integer)lineEnds.elementAt(lineIndex)).intValue()).toString());
                }
            } else {
                // The last line is stored when the remainder fits. The remainder carries one
                // appended space, hence the -1. This branch reads the previous entry, so the text
                // passed in must be longer than width.
                previousEnd = ((Integer)lineEnds.elementAt(lineIndex - 1)).intValue();
                lineEnds.addElement(new Integer(previousEnd + text.length() - 1));
                System.out.println(new StringBuffer().append("In").append(lineIndex).append(" ").append(previousEnd).append(" ").append(breakPos).append(" ").append(((Integer)lineEnds.elementAt(lineIndex)).intValue()).append(" ").append(text.length()).append(" ").append(previousEnd).toString());
                done = true;
                System.out.println("In");
                lineEnds.trimToSize();
            }
            // The remainder is trimmed and given one trailing space before the next pass, so the
            // final entry can subtract that space again.
            text = text.trim();
            text = text.concat(" ");
            ++lineIndex;
            lookForHash = true;
        }
    }

    // Format: name0@time0/name1*time1~name2^time2(name3)time3
    final void parseCircuitTimes(String data) {
        // Each field is cut at the first occurrence of its delimiter, so names must not contain @
        // / * ~ ^ ( or ). Example: "Ace@754/Bob*802~Cy^900(Dee)12000" gives names Ace, Bob, Cy and
        // Dee with times 754, 802, 900 and 12000. Empty or null input fails on the first field and
        // is only logged.
        try {
            this.circuitNames[0] = data.substring(0, data.indexOf('@'));
            this.circuitTimes[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
            this.circuitNames[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
            this.circuitTimes[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
            this.circuitNames[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
            this.circuitTimes[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
            this.circuitNames[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            this.circuitTimes[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.length()));
            return;
        }
        catch (Exception exception) {
            System.out.println(new StringBuffer().append("Here is an exception in reading Game settings").append(exception).toString());
        }
    }

    /**
     * Same format and failure handling as parseCircuitTimes, filling the lap table instead.
     */
    final void parseLapTimes(String data) {
        try {
            this.lapNames[0] = data.substring(0, data.indexOf('@'));
            this.lapTimes[0] = Integer.parseInt(data.substring(data.indexOf('@') + 1, data.indexOf('/')));
            this.lapNames[1] = data.substring(data.indexOf('/') + 1, data.indexOf('*'));
            this.lapTimes[1] = Integer.parseInt(data.substring(data.indexOf('*') + 1, data.indexOf('~')));
            this.lapNames[2] = data.substring(data.indexOf('~') + 1, data.indexOf('^'));
            this.lapTimes[2] = Integer.parseInt(data.substring(data.indexOf('^') + 1, data.indexOf('(')));
            this.lapNames[3] = data.substring(data.indexOf('(') + 1, data.indexOf(')'));
            this.lapTimes[3] = Integer.parseInt(data.substring(data.indexOf(')') + 1, data.length()));
            return;
        }
        catch (Exception exception) {
            System.out.println(new StringBuffer().append("Here is an exception in reading Game settings").append(exception).toString());
        }
    }

    /**
     * Bubble sort, ascending by time. Each name moves with its time, and the sort stops after a
     * pass without swaps. Only a strictly greater time moves, so equal times keep their order.
     * Example: {800, 12000, 12000, 650} needs three passes, moving 650 one place left in each, to
     * reach {650, 800, 12000, 12000}, and a fourth pass finds nothing to swap.
     */
    public final void sortByTime(String[] names, int[] times) {
        for (int i = 0; i < times.length; ++i) {
            this.swapCount = 0;
            for (int j = 0; j < times.length - i - 1; ++j) {
                if (times[j] <= times[j + 1]) continue;
                this.swapTime = times[j];
                this.tempName = names[j];
                times[j] = times[j + 1];
                names[j] = names[j + 1];
                times[j + 1] = this.swapTime;
                names[j + 1] = this.tempName;
                ++this.swapCount;
            }
            if (this.swapCount != 0) continue;
            break;
        }
    }

    /**
     * Draws and advances the start gantry once per race frame until raceStarted. The gantry first
     * slides down 7 px a frame from lightsY -168; after 13 frames it passes -78. Then lightStep
     * rises by 5 a frame: the lamps light at 10, 20, 30, 40 and 50, and GO appears at 50. At 55
     * all lamps go dark and the gantry lifts 25 px. At 60 the race starts and both values are
     * reset for the next race.
     */
    public final void drawStartLights(Graphics graphics) {
        if (lightsY < -78 && lightStep < 50) {
            lightsY += 7;
        } else {
            lightStep += 5;
        }
        graphics.setColor(0);
        // All coordinates are fixed for the 128-pixel play area.
        graphics.fillRect(20, lightsY, 2, 111);
        graphics.fillRect(106, lightsY, 2, 111);
        graphics.setColor(6710886);
        graphics.fillRect(5, lightsY + 107, 115, 17);
        graphics.setColor(10066329);
        graphics.drawRect(5, lightsY + 107, 115, 17);
        graphics.setColor(0);
        graphics.fillRect(5, lightsY + 124, 115, 19);
        graphics.setColor(10066329);
        graphics.drawRect(5, lightsY + 124 , 115, 19);
        graphics.drawRect(27, lightsY + 124, 23, 19);
        graphics.drawRect(75, lightsY + 124, 23, 19);
        if (this.lightStep > 5 && this.lightStep < 53) {
            graphics.setColor(0xFF0000);
            graphics.fillArc(10, lightsY + 127, 14, 14, 0, 360);
        } else {
            graphics.setColor(6710886);
            graphics.fillArc(10, lightsY + 127, 14, 14, 0, 360);
        }
        if (this.lightStep > 15 && this.lightStep < 53) {
            graphics.setColor(0xFF0000);
            graphics.fillArc(32, lightsY + 127, 14, 14, 0, 360);
        } else {
            graphics.setColor(6710886);
            graphics.fillArc(32, lightsY + 127, 14, 14, 0, 360);
        }
        if (this.lightStep > 25 && this.lightStep < 53) {
            graphics.setColor(0xFF0000);
            graphics.fillArc(56, lightsY + 127 , 14, 14, 0, 360);
        } else {
            graphics.setColor(6710886);
            graphics.fillArc(56, lightsY + 127, 14, 14, 0, 360);
        }
        if (this.lightStep > 35 && this.lightStep < 53) {
            graphics.setColor(0xFF0000);
            graphics.fillArc(80, lightsY + 127, 14, 14, 0, 360);
        } else {
            graphics.setColor(6710886);
            graphics.fillArc(80, lightsY + 127, 14, 14, 0, 360);
        }
        if (this.lightStep > 45 && this.lightStep < 53) {
            graphics.setColor(0xFF0000);
            graphics.fillArc(102, lightsY + 127, 14, 14, 0, 360);
        } else {
            graphics.setColor(6710886);
            graphics.fillArc(102, lightsY + 127, 14, 14, 0, 360);
        }
        if (this.lightStep >= 57) {
            raceStarted = true;
            lightStep = 0;
            lightsY = -168;
            return;
        }
        if (this.lightStep > 45) {
            graphics.setColor(16777215);
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            graphics.drawString("- - - - GO - - - -", screenWidth / 2, this.lightsY + 109, 17);
            if (this.lightStep > 53) {
                this.lightsY -= 25;
            }
        }
    }

    /**
     * Prepares a new race for the chosen car. It places the cars on the start grid and derives
     * each car's depth row and lateral position from its grid x and y. It then shifts the road so
     * the player's car sits at screen x 64, and rebuilds every car's x and y from its lateral
     * position and its distance relative to the player. The circuit loading screen calls it at
     * loadStep 3, after car select has fixed carOrder.
     */
    public final void resetRace() {
        this.needsInit = true;
        this.raceStarted = false;
        this.pitPhase = 0;
        this.sectorFlash = true;
        this.raceOver = false;
        this.playerBlink = false;
        this.showLap = false;
        this.raceFinished = false;
        this.playerScore = 0;
        this.lightStep = 0;
        this.lightsY = -168;
        this.bannerX = this.screenWidth + 2;
        // The farthest road row is 20 px wide and centered: 54 to 74 on a 128-wide area.
        this.trackLeftX = this.screenWidth / 2 - 10;
        this.trackRightX = this.trackLeftX + 20;
        // 97 for a play area 128 high, leaving 31 road rows of height 1 down to y 127.
        this.horizonY = this.screenHeight / 2 + 33;
        this.slantX = 2;
        this.slantStep = 2 * this.slantX;
        this.stripeHeight = 1;
        // 30 road rows; a car advances one 20-unit distance step each time its stripe phase passes
        // 96.
        this.trackSteps = 30;
        this.trackLoop = 96;
        this.buildingsY = this.screenHeight / 2 + 33;
        this.curveOffset = 0;
        this.debugCount = 1;
        this.playerCar = this.carOrder[1];
        this.steerDir = 0;
        this.lanePos = 0;
        this.steerOffset = 0;
        this.gearLevel = 0;
        this.rankCount = 1;
        this.titleRow = 12;
        this.finalLapTimer = 0;
        this.bestLapTimer = 0;
        this.finishedCount = 1;
        this.pitFrame = 0;
        this.pitX = 0;
        this.pitY = 0;
        this.pitPhase = 0;
        this.pitCooldown = 0;
        this.pitCarY = 40;
        this.pitCarX = -50;
        this.pitmanX = 20;
        this.pitmanY = this.screenHeight + 20;
        this.buildingsX = 0;
        this.scrollB = 0;
        this.scrollA = 0;
        this.startDistances[this.playerCar] = 0;
        this.lapsToFinish = 4;
        this.fuel = 10;
        this.lapMsgTimer = 0;
        this.raceOverTimer = 0;
        // The first placement supplies grid x and y, which the loop below turns into depth rows
        // and lateral positions.
        this.initCarPositions();
        for (int i = 0; i < 4; ++i) {
            // Depth row from screen y: slot 3 at y 120 gives (120 - 97) / 1 = 23.
            this.carData[2][i] = (this.carData[1][i] - this.horizonY) / this.stripeHeight;
            this.carData[3][i] = 1;
            this.carData[4][i] = 0;
            // Lateral position on a 0 to 20 scale: the distance from the row's left edge divided
            // by a twentieth of the row width. Example with trackLeftX 54, curve 0, row 23: left
            // edge 54 - 46 = 8, width 20 + 92 = 112, scaled width 112*10/20 = 56, so x 92 gives
            // (92 - 8)*10/56 = 15.
            this.carData[5][i] = (this.carData[0][i] - (this.trackLeftX - this.carData[2][i] * this.slantX - this.curveOffset / (this.carData[2][i] + 1) * 2)) * 10 / ((this.trackRightX + this.carData[2][i] * this.slantStep - this.trackLeftX) * 10 / 20);
            this.carData[6][i] = 0;
            this.carData[7][i] = 0;
            this.carData[8][i] = 0;
            this.carData[9][i] = 0;
            this.carData[10][i] = 0;
            this.carData[11][i] = 0;
            this.carData[12][i] = 1;
            this.carData[13][i] = 0;
            // Top speed 50; steering above speed 30 slows the car.
            this.carData[14][i] = 50;
            this.carData[15][i] = 30;
            this.carData[16][i] = 0;
            this.carData[17][i] = 0;
            this.carData[18][i] = this.carData[5][i] - 2;
            this.carData[19][i] = this.carData[5][i] + 2;
            this.carData[20][i] = i;
            this.carData[21][i] = i;
            this.carData[22][i] = 0;
            this.carData[23][i] = 0;
            this.carData[24][i] = 1;
            this.carData[25][i] = 0;
            // The race frame chooses sprite sizes with the same y bands; y 120 gives size 3.
            if (this.carData[1][i] > 123) {
                this.carData[3][i] = 2;
            } else if (this.carData[1][i] > 110) {
                this.carData[3][i] = 3;
            } else if (this.carData[1][i] > 90) {
                this.carData[3][i] = 4;
            } else {
                this.carData[3][i] = 5;
            }
            System.out.println(new StringBuffer().append("cnt").append(this.carData[3][i]).append(" X ").append(this.carData[0][i]).append(" Y ").append(this.carData[1][i]).append(" Xcnt ").append(this.carData[5][i]).toString());
        }
        this.initCarPositions();
        this.carData[23][3] = 10;
        this.carData[23][2] = 7;
        this.carData[23][1] = 5;
        this.carData[23][0] = 3;
        System.out.println(new StringBuffer().append("fd").append(this.trackLeftX).toString());
        // Shifts the road so the player's grid x lands at the screen center: with trackLeftX 54
        // and player x 92 it becomes 54 + 64 - 92 = 26. The race frame recomputes x only for the
        // other cars, so the player's car keeps this x and steering moves the road under it.
        this.trackLeftX = this.trackLeftX + this.screenWidth / 2 - this.carData[0][this.playerCar];
        this.trackRightX = this.trackLeftX + 20;
        System.out.println(new StringBuffer().append("fd").append(this.trackLeftX).toString());
        for (int i = 0; i < 4; ++i) {
            // Rebuilds x from lateral position on the shifted road. For the player, lateral 15 at
            // row 23 now gives left edge 26 - 46 = -20 plus 15*56/10 = 84, so x 64.
            this.carData[0][i] = this.trackLeftX - this.carData[2][i] * this.slantX - this.curveOffset / (this.carData[2][i] + 1) * 2 + this.carData[5][i] * ((this.trackRightX + this.carData[2][i] * this.slantStep - this.trackLeftX) * 10 / 20) / 10;
            this.startDistances[i] = this.carData[8][i];
            this.carData[22][i] = this.carData[8][i];
        }
        // Recomputes the player's lateral position from the rounded x, together with its collision
        // band of plus and minus 2.
        this.carData[5][this.playerCar] = (this.carData[0][this.playerCar] - this.trackLeftX + this.carData[2][this.playerCar] * this.slantX + this.curveOffset / (this.carData[2][this.playerCar] + 1) * 2) * 10 / ((this.trackRightX + this.carData[2][this.playerCar] * this.slantStep - this.trackLeftX) * 10 / 20);
        this.carData[18][this.playerCar] = this.carData[5][this.playerCar] - 2;
        this.carData[19][this.playerCar] = this.carData[5][this.playerCar] + 2;
        for (int i = 0; i < 4; ++i) {
            // Depth row from the gap in total distance to the player: a car 16 units ahead sits 16
            // rows farther up the road, so row 23 becomes 7. Rows are clamped to 0..trackSteps, so
            // leaders far ahead sit at the horizon and cars well behind sit on the bottom row.
            this.carData[2][i] = this.carData[2][this.playerCar] + this.carData[22][this.playerCar] - this.carData[22][i];
            if (this.carData[2][i] > this.trackSteps) {
                this.carData[2][i] = this.trackSteps;
            } else if (this.carData[2][i] <= 0) {
                this.carData[2][i] = 0;
            }
            this.carData[0][i] = this.trackLeftX - this.carData[2][i] * this.slantX - this.curveOffset / (this.carData[2][i] + 1) * 2 + this.carData[5][i] * ((this.trackRightX + this.carData[2][i] * this.slantStep - this.trackLeftX) * 10 / 20) / 10;
            this.carData[1][i] = this.horizonY + this.carData[2][i] * this.stripeHeight;
            System.out.println(new StringBuffer().append(" cnt ").append(this.carData[3][i]).append(" X ").append(this.carData[0][i]).append(" Y ").append(this.carData[1][i]).toString());
        }
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 21; ++j) {
                System.out.print(new StringBuffer().append("  ").append(i).append(" X ").append(j).append(" -> ").append(this.carData[j][i]).toString());
            }
            System.out.println();
        }
        this.pitLane = 15;
        // The white sector stripe starts 10 rows before slot 0's distance: 16 - 10 = 6.
        this.sectorFlashPos = this.startGrid[2][0] - 10;
    }

    /**
     * Puts the player in grid slot 3 and the other cars in slots 0 to 2 in index order. It labels
     * each results row with "Player" or with the circuit table's name at that index, and copies
     * each start distance into the total distance carData[22]. Example with playerCar 1: car 0
     * takes slot 0, car 2 slot 1 and car 3 slot 2.
     */
    public final void initCarPositions() {
        int slot = 0;
        this.carData[0][this.playerCar] = this.startGrid[0][3];
        this.carData[1][this.playerCar] = this.startGrid[1][3];
        this.carData[8][this.playerCar] = this.startGrid[2][3];
        this.positionNames[this.playerCar] = "Player";
        for (int i = 0; i < 4; ++i) {
            if (i == this.playerCar) continue;
            this.carData[0][i] = this.startGrid[0][slot];
            this.carData[1][i] = this.startGrid[1][slot];
            this.carData[8][i] = this.startGrid[2][slot];
            this.positionNames[i] = this.circuitNames[i];
            ++slot;
        }
        for (int i = 0; i < 4; ++i) {
            this.carData[22][i] = this.carData[8][i];
        }
    }

    /**
     * Sets the text-screen layout and splits each help text into lines. wrapText must run before
     * the loop that replaces '#', since it finds forced breaks by that character. The replacement
     * keeps every length, so the stored offsets still fit the displayed text. The list area is 5
     * rows of 18 px, 90 px high.
     */
    public final void initLayout() {
        this.titleY = 10;
        this.rowHeight = 18;
        this.listTopY = this.titleY + 22;
        this.titleRow = 12;
        this.scrollOffset = 0;
        this.textState = 0;
        this.itemHeight = this.rowHeight;
        this.cursorY = this.listTopY;
        this.lineWidth = 15;
        this.visibleRows = 5;
        this.listHeight = this.rowHeight * this.visibleRows;
        this.playerScore = 0;
        this.wrapText(this.helpTexts[0], this.storyVector, this.lineWidth);
        this.wrapText(this.helpTexts[1], this.howToVector, this.lineWidth);
        this.wrapText(this.helpTexts[4], this.hallVector, this.lineWidth);
        this.wrapText(this.helpTexts[5], this.aboutVector, this.lineWidth);
        this.wrapText(this.helpTexts[2], this.uploadVector, this.lineWidth);
        for (int i = 0; i < this.helpTexts.length; ++i) {
            this.helpTexts[i] = this.helpTexts[i].replace('#', ' ');
        }
    }

    /**
     * Returns lower plus a draw in 0..upper-lower, nudging a draw equal to the previous one.
     * Example with (2, 15), range 13: draws run from 0 to 13; if 5 comes twice it becomes 5 + 13/3
     * = 9 and the result is 11. When lower equals upper it returns upper without drawing. The race
     * uses it as a random modulus for the other cars' mode changes.
     */
    public final int randomOffset(int lower, int upper) {
        int range;
        if ((range = upper - lower) == 0) {
            return upper;
        }
        int draw;
        // avoid returning the same value twice in a row
        if ((draw = Math.abs(random.nextInt() % (range + 1))) == this.lastRandom) {
            if ((draw += range / 3) <= 0) {
                draw += range / 2;
            } else if (draw >= upper) {
                draw -= range / 2;
            }
        }
        this.lastRandom = draw;
        return lower + Math.abs(draw);
    }

    /**
     * Moves a text screen. Type 2 shifts scrollOffset by the given number of rows and restarts
     * TextRenderer's typing from that line; UP and DOWN call it with minus or plus visibleRows.
     * Type 1 moves cursorY and sends it back to screenHeight - 30 once the text has scrolled up to
     * the title.
     */
    public final void updateProgress(int scrollType, int scrollAmount) {
        switch (scrollType) {
            case 1:
                if (!debugOn) {
                    this.cursorY += scrollAmount;
                    if (this.gameState != 6) {
                        // Indexes lineCounts by gameState - 3, so type 1 needs states 3 to 8. With
                        // lineCounts 1 and lineWidth 15 the middle term is 0, so the reset happens
                        // exactly when cursorY reaches 10 + 18 + 5 - 10 = 23; the test uses ==, so
                        // a step that jumps past 23 doesn't trigger it.
                        if (this.cursorY + this.lineCounts[this.gameState - 3] / this.lineWidth * this.rowHeight + 10 == this.titleY + this.rowHeight + 5) {
                            this.cursorY = this.screenHeight - 30;
                            return;
                        }
                        break;
                    }
                    if (this.cursorY + this.lineCounts[2] / this.lineWidth * this.rowHeight + 10 == this.titleY + this.rowHeight + 5) {
                        this.cursorY = this.screenHeight - 30;
                        return;
                    }
                }
                break;
            case 2:
                this.scrollOffset += scrollAmount;
                TextRenderer.typingLine = this.scrollOffset;
                TextRenderer.visibleEnd = this.scrollOffset;
                TextRenderer.typing = true;
                break;
            default:
                break;
        }
    }

    /**
     * angle is in degrees: 90 up, 270 down, 0 right, 180 left. Any other value draws
     * nothing.
     */
    public final void drawArrowIcon(Graphics graphics, int x, int y, int unused, int angle) {
        // Anchor 20 is TOP|LEFT, so x and y give the icon's top-left corner.
        switch (angle) {
            case 90: {
                graphics.drawImage(this.arrowUp, x, y, 20);
                return;
            }
            case 270: {
                graphics.drawImage(this.arrowDown, x, y, 20);
                return;
            }
            case 0: {
                graphics.drawImage(this.arrowRight, x, y, 20);
                return;
            }
            case 180: {
                graphics.drawImage(this.arrowLeft, x, y, 20);
            }
        }
    }

    /**
     * Stores the shared player and returns it, so that creation and storing happen in one call.
     */
    static final Player setMusicPlayer(Player player) {
        musicPlayer = player;
        return player;
    }

    static final Player getMusicPlayer() {
        return musicPlayer;
    }

    /**
     * Base address of the score server: the JAD attribute Score-Server, or the built-in address
     * where the JAD has none.
     */
    final String scoreServer() {
        String server = this.getAppProperty("Score-Server");
        if (server == null) {
            return "http://203.0.113.10";
        }
        return server;
    }

    /**
     * Builds all fixed data, both canvases and the Display reference; no images load here. The
     * race canvas's initializer sets screenWidth and screenHeight to 128, and every later layout
     * computation depends on those values.
     */
    public void constructorMainApp() {
        new TimerTask() {
            private final GPRacing_M2 owner;

            {
                owner = GPRacing_M2.this;
            }

            public final void run() {
                if (owner.gameState == 10) {
                    owner.raceCanvas.tick();
                    return;
                }
                if (owner.gameState == 15) {
                    owner.submitForm.tick();
                    return;
                }
                if (owner.gameState == 16) {
                    owner.hallOfFameForm.onTick();
                    return;
                }
                owner.mainCanvas.tick();
            }
        };
        new Timer();
        random = new Random();
        circuitNames = new String[] {"Ace", "Blaze", "Comet", "Dash"};
        // 12000 marks an empty table entry. It is large enough that any real time sorts ahead of
        // it, and the top-scores screen shows Not Set while the first circuit time still holds it.
        circuitTimes = new int[] {12000, 12000, 12000, 12000};
        lapNames = new String[] {"Ace", "Blaze", "Comet", "Dash"};
        lapTimes = new int[] {12000, 12000, 12000, 12000};
        nameForm = new NameEntryForm();
        // Circuit table in record 1, lap table in record 2.
        circuitSettings = new SaveSlot(this, 1, null);
        lapSettings = new SaveSlot(this, 2, null);
        soundOn = 0;
        // lineCounts[n] feeds updateProgress type 1 on text screen n + 3.
        lineCounts = new int[] {1, 1, 1, 1, 1, 1};
        int[] carFlags = new int[] {1, 1, 1, 1};
        // Indexes 0 story, 1 controls, 2 upload prompt, 4 hall-of-fame notice and 5 about are
        // wrapped by initLayout; index 3 is empty and not wrapped. '#' forces a line break.
        helpTexts = new String[]{ "The GP Racing Championship Trophy\u2019s at stake and it\u2019s down to the last race of the season to decide the winner. Only 4 contenders stand to win the World Championship. Choose your racer and prepare to take on the opposition. Remember, there are no points for second place the winner takes it all!", "Your car accelerates automatically.# LEFT: Turn Left.# RIGHT: Turn Right.# DOWN : Break ", "Wanna compete with other gamers? Submit your score now...\tThis functionality is available  only with compatible handsets & operator networks.", "", "List of top 10 players and their score. Downloading data may take some time.This functionality is available  only with compatible handsets & operator networks.", "Copyright \u00a9 Example Games Ltd. For any enquiries,send an email to games# @examplegames.example  Visit us at www.examplegames.example" };
        // menuIndex 1 to 8 maps to these entries. The menu tick rewrites entries 0 and 3 every
        // period to match playAgain, hasSavedGame and soundOn.
        menuItems = new String[] {"Start2play", "Game2play", "How2play", "Sound (on)", "Top Score", "Hall of Fame", "About", "Exit"};
        String[] modeNames = new String[] {"Practice Mode", "Play Mode", "Load Game", "Main Menu"};
        raceStatLabels = new String[] {"Total Time", "Best Lap"};
        continueMenuItems = new String[] {"Continue2play", "New Game", "Main Menu"};
        storyVector = new Vector();
        howToVector = new Vector();
        aboutVector = new Vector();
        hallVector = new Vector();
        uploadVector = new Vector();
        needsInit = true;
        this.carOrder = new int[] {0, 1, 2, 3};
        carImages = new Image[4][6][2];
        tyreImages = new Image[6];
        positionImages = new Image[4];
        pitmanImages = new Image[4];
        pitCrewImages = new Image[6];
        // File name stems: race sprites load as "/" + stem + size + ".png", the pit man as
        // "/pitman" + stem + ".png".
        carNames = new String[] {"bmw", "bar_honda", "McLaren", "ferrari"};
        String[] teamNames = new String[] {"BMW", "BAR HONDA", "MCLAREN", "FERRARI"};
        positionNames = new String[4];
        startDistances = new int[4];
        startGrid = new int[3][4];
        carImageSizes = new int[2][5];
        // Read at index carData[8] / 10 of the player.
        curveTable = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 10, 20, 35, 50, 65, 88, 100, 130, 150, 140, 100, 90, 80, 65, 40, 15, 5, 2, 0, 0, 0, 0, 0, 2, 5, 10, 30, 50, 80, 90, 110, 90, 70, 50, 20, 10, 5, 3, 0, -1, -5, -10, -20, -30, -50, -70, -45, -20, -10, -5, -2, -8, -15, -30, -48, -60, -73, -60, -45, -33, -20, -8, -5, 0, 0, 0, 0, 0, 0, 0, 2, 5, 10, 15, 20, 27, 35, 43, 56, 63, 75, 83, 95, 110, 115, 124, 130, 140, 145, 150, 143, 135, 130, 125, 120, 113, 107, 100, 90, 85, 77, 70, 65, 60, 53, 46, 40, 33, 25, 15, 8, 5, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 5, 10, 15, 15, 15, 15, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 30, 35, 46, 50, 57, 60, 69, 74, 80, 70, 65, 60, 56, 43, 30, 23, 30, 33, 36, 47, 54, 60, 70, 67, 60, 55, 50, 45, 33, 30, 25, 24, 23, 20, 17, 12, 10, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 5, 8, 14, 20, 24, 26, 28, 30, 35, 40, 43, 45, 45, 45, 45, 45, 45, 45, 45, 50, 60, 65, 76, 89, 90, 100, 110, 120, 140, 150, 150, 150, 150, 150, 140, 130, 130, 110, 100, 90, 80, 70, 60, 60, 60, 60, 60, 60, 60, 55, 55, 40, 45, 45, 45, 30, 20, 20, 10, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, -1, -5, -7, -12, -16, -20, -27, -33, -40, -40, -40, -40, -47, -55, -40, -40, -40, -30, -25, -20, -15, -10, -5, -3, 0, 0, 0, 0, 0, 0, 0, 2, 5, 10, 15, 20, 27, 35, 43, 56, 63, 75, 83, 95, 110, 115, 124, 130, 140, 145, 150, 143, 135, 130, 125, 120, 113, 107, 100, 90, 85, 77, 70, 65, 60, 53, 46, 40, 33, 25, 15, 8, 5, 3, 0, 0, 0, 0, 0, 0, -1, -5, -10, -20, -30, -50, -70, -45, -20, -10, -5, -2, -8, -15, -30, -48, -60, -73, -60, -45, -45, -40, -40, -33, -22, -15, -10, -5, -4, -4, -14, -20, -30, -20, -20, -15, -15, -15, -15, -15, -5, -5, -3, -2, 0, 0, 0, 0, 0, 0 };
        // 29 fields for 4 cars; see the carData field for the meaning of each row.
        carData = new int[29][4];
        this.mainCanvas = new TickCanvas() {
            private final GPRacing_M2 owner;
            Hashtable configHashTable;

            {
                this.owner = GPRacing_M2.this;
            }

            // Clears the 176x208 frame, then translates by (24, 40) and clips to 128x128, so every
            // screen draws in the centered play area: (176 - 128) / 2 = 24 and (208 - 128) / 2 =
            // 40. The white rectangle around the area is drawn one pixel outside the clip.
            public final void paint(Graphics graphics) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.translate(24, 40);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(-1, -1, 130, 130);
                graphics.setClip(0, 0, 128, 128);
                switch (this.owner.gameState) {
                    // Loading screen. Each paint adds one to loadStep and loads one batch at fixed
                    // steps, spreading the work over about 20 frames; clearing stateReady on every
                    // frame drops FIRE presses.
                    case 0: {
                        graphics.setColor(255, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        this.owner.loadStep++;
                        this.owner.stateReady = 0;
                        graphics.drawImage(this.owner.loadingImage, 0, 0, 20);
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(12, 118, this.owner.loadStep * 5, 5);
                        graphics.setColor(255, 180, 0);
                        graphics.drawRect(12, 118, 105, 5);
                        // Step 5 loads the intro image, the arrows and the fuel icon inside one
                        // try, so a failure skips every image after it.
                        if (this.owner.loadStep == 5) {
                            try {
                                this.owner.introImage = Image.createImage("/intro.png");
                                this.owner.arrowUp = Image.createImage("/arrowu.png");
                                this.owner.arrowDown = Image.createImage("/arrowd.png");
                                this.owner.arrowLeft = Image.createImage("/arrowl.png");
                                this.owner.arrowRight = Image.createImage("/arrowr.png");
                                this.owner.fuelIcon = Image.createImage("/fuel.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        } else if (this.owner.loadStep == 10) {
                            for (int i = 0; i < 4; ++i) {
                                try {
                                    this.owner.carImages[i][0][0] = Image.createImage(new StringBuffer().append("/").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                    this.owner.carImages[i][0][0].getWidth();
                                    System.out.println(new StringBuffer().append("Created ").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                }
                            }
                        }
                        // From step 20 it fills the start grid and the per-car constants, lays out
                        // the texts, starts the music and moves to the title. Slot 3 (x 92, y 120,
                        // distance 0) is the player's.
                        if (this.owner.loadStep > 19) {
                            this.owner.startGrid[2][0] = 16;
                            this.owner.startGrid[2][1] = 8;
                            this.owner.startGrid[2][2] = 4;
                            this.owner.startGrid[2][3] = 0;
                            this.owner.startGrid[1][0] = 104;
                            this.owner.startGrid[1][1] = 109;
                            this.owner.startGrid[1][2] = 116;
                            this.owner.startGrid[1][3] = 120;
                            this.owner.startGrid[0][0] = 52;
                            this.owner.startGrid[0][1] = 76;
                            this.owner.startGrid[0][2] = 44;
                            this.owner.startGrid[0][3] = 92;
                            this.owner.carData[26][0] = 20;
                            this.owner.carData[27][0] = 12;
                            this.owner.carData[28][0] = 12;
                            this.owner.carData[26][1] = 12;
                            this.owner.carData[27][1] = 20;
                            this.owner.carData[28][1] = 16;
                            this.owner.carData[26][2] = 12;
                            this.owner.carData[27][2] = 16;
                            this.owner.carData[28][2] = 20;
                            this.owner.carData[26][3] = 16;
                            this.owner.carData[27][3] = 12;
                            this.owner.carData[28][3] = 16;
                            this.owner.carData[8][3] = 0;
                            this.owner.carData[8][2] = 5;
                            this.owner.carData[8][1] = 17;
                            this.owner.carData[8][0] = 25;
                            this.owner.initLayout();
                            try {
                                // If createPlayer throws, nothing new is stored and the calls
                                // below act on whatever player was stored before; with none
                                // stored, they fail into the outer catch and loading goes on
                                // silently.
                                try {
                                    GPRacing_M2.setMusicPlayer(Manager.createPlayer(this.getClass().getResourceAsStream("/intro.mid"), "audio/midi"));
                                }
                                catch (MediaException mediaException) {
                                    mediaException.printStackTrace();
                                }
                                GPRacing_M2.getMusicPlayer().prefetch();
                                GPRacing_M2.getMusicPlayer().realize();
                                GPRacing_M2.getMusicPlayer().start();
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            // Leaving inputGate at 0 keeps the menu tick idle until the title has
                            // painted.
                            this.owner.gameState = 1;
                            this.owner.loadStep = 0;
                            this.owner.inputGate = 0;
                        }
                        break;
                    }
                    // Title screen. It loads the menu background, pit background and track image
                    // on its first paint and opens the input gate; the next FIRE goes to the main
                    // menu.
                    case 1: {
                        this.owner.loadingImage = null;
                        if (this.owner.menuBackground == null) {
                            try {
                                this.owner.menuBackground = Image.createImage("/menu.png");
                                this.owner.pitstopBg = Image.createImage("/pitstopbg.png");
                                this.owner.trackImage = Image.createImage("/track.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        }
                        this.owner.menuTicks++;
                        ++this.owner.introTicks;
                        if (this.owner.introImage == null) {
                            try {
                                this.owner.introImage = Image.createImage("/intro.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        }
                        graphics.drawImage(this.owner.introImage, 0, 0, 20);
                        graphics.setColor(255, 0, 0);
                        // frameCounter % 3 != 0 hides the text on one frame in three; the same
                        // test blinks arrows and banners on the other screens.
                        if (this.owner.frameCounter % 3 != 0) {
                            graphics.drawString("Press Joystick", this.owner.screenWidth / 2, this.owner.screenHeight - 70, 17);
                        }
                        this.owner.inputGate = 5;
                        break;
                    }
                    // Main menu, showing one option at a time with arrows; LEFT and RIGHT change
                    // menuIndex.
                    case 2: {
                        this.owner.pitstopBg = null;
                        if (this.owner.introImage == null) {
                            try {
                                this.owner.introImage = Image.createImage("/intro.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        }
                        graphics.drawImage(this.owner.introImage, 0, 0, 20);
                        if (this.owner.frameCounter % 3 != 0) {
                            this.owner.drawArrowIcon(graphics, 10, 58, 6, 180);
                            this.owner.drawArrowIcon(graphics, this.owner.screenWidth - 10, 58, 6, 0);
                        }
                        TextRenderer.drawOption(graphics, this.owner.menuItems, this.owner.screenWidth / 2, 54, this.owner.menuIndex, this.owner.optionIcon);
                        break;
                    }
                    // Story screen, typed out by TextRenderer.drawTyped. The up and down arrows
                    // appear only where textState allows scrolling that way.
                    case 3: {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.setColor(16763904);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("Game2play", this.owner.screenWidth / 2, this.owner.titleY, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // The whole layout is passed on every frame; the returned textState
                        // decides the arrows here and which scroll keys keyPressed accepts.
                        this.owner.textState = TextRenderer.drawTyped(graphics, this.owner.storyVector, this.owner.helpTexts[0], this.owner.screenWidth, this.owner.screenHeight, this.owner.titleY, this.owner.listHeight, this.owner.rowHeight, this.owner.itemHeight, this.owner.cursorY, this.owner.scrollOffset, this.owner.visibleRows);
                        graphics.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        if (this.owner.textState != 1) {
                            if (this.owner.textState != 2) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.titleY + this.owner.rowHeight + 2, 6, 90);
                            }
                            if (this.owner.textState != 8) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.listTopY + this.owner.listHeight + 3, 6, 270);
                            }
                        }
                        break;
                    }
                    // How-to-play screen, drawn through drawWrapped with the same arrow rules as
                    // the story.
                    case 4: {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.setColor(255, 255, 255);
                        graphics.setColor(16763904);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("How2play", this.owner.screenWidth / 2, this.owner.titleY, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        this.owner.textState = TextRenderer.drawWrapped(graphics, this.owner.howToVector, this.owner.helpTexts[1], this.owner.screenWidth, this.owner.screenHeight, this.owner.titleY, this.owner.listHeight, this.owner.rowHeight, this.owner.itemHeight, this.owner.cursorY, this.owner.scrollOffset, this.owner.visibleRows);
                        graphics.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        if (this.owner.textState != 1) {
                            if (this.owner.textState != 2) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.titleY + this.owner.rowHeight + 2, 6, 90);
                            }
                            if (this.owner.textState != 8) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.listTopY + this.owner.listHeight + 3, 6, 270);
                            }
                        }
                        break;
                    }
                    // Top scores: menuIndex 1 shows the circuit table and 2 the lap table. LEFT
                    // and RIGHT both advance menuIndex and wrap it at 2.
                    case 5: {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.setColor(16763904);
                        graphics.drawString("\u00a9Example Games", this.owner.screenWidth / 2, this.owner.screenHeight - 22, 17);
                        if (this.owner.menuIndex == 1) {
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(16763904);
                            graphics.drawString("Best Circuit Times", this.owner.screenWidth / 2, this.owner.titleRow, 17);
                            if (this.owner.circuitTimes[0] != 12000) {
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                                graphics.drawString("Players", 5, this.owner.titleRow + 20, 20);
                                graphics.drawString("Time", 60, this.owner.titleRow + 20, 20);
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                                // Lists indexes 0 to 2, three of the four entries, 20 px apart.
                                for (int n = 0; n < this.owner.circuitTimes.length - 1; ++n) {
                                    graphics.drawString(new StringBuffer().append("").append(this.owner.circuitNames[n]).toString(), 5, n * 20 + this.owner.titleRow + 40, 20);
                                    graphics.drawString(new StringBuffer().append("").append(this.owner.formatTime(this.owner.circuitTimes[n])).toString(), 60, n * 20 + this.owner.titleRow + 40, 20);
                                }
                            } else {
                                graphics.drawString("Not Set", this.owner.screenWidth / 2, this.owner.titleRow + 20, 17);
                            }
                        } else {
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.setColor(16763904);
                            graphics.drawString("Best Lap Times", this.owner.screenWidth / 2, this.owner.titleRow, 17);
                            if (this.owner.circuitTimes[0] != 12000) {
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                                graphics.drawString("Players", 5, this.owner.titleRow + 20, 20);
                                graphics.drawString("Time", 60, this.owner.titleRow + 20, 20);
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                                for (int n = 0; n < this.owner.lapTimes.length - 1; ++n) {
                                    graphics.drawString(new StringBuffer().append("").append(this.owner.lapNames[n]).toString(), 5, n * 20 + this.owner.titleRow + 40, 20);
                                    graphics.drawString(new StringBuffer().append("").append(this.owner.formatTime(this.owner.lapTimes[n])).toString(), 60, n * 20 + this.owner.titleRow + 40, 20);
                                }
                            } else {
                                graphics.drawString("Not Set", this.owner.screenWidth / 2, this.owner.titleRow + 20, 17);
                            }
                        }
                        if (this.owner.frameCounter % 3 != 0) {
                            this.owner.drawArrowIcon(graphics, 5, this.owner.titleRow, 6, 180);
                            this.owner.drawArrowIcon(graphics, this.owner.screenWidth - 10, this.owner.titleRow, 6, 0);
                        }
                        break;
                    }
                    // Hall-of-fame intro: notice text, a choice of board from raceStatLabels, and
                    // key labels. FIRE or key code 21 opens HallOfFameForm for hofIndex; key code
                    // 22 returns to the menu on item 6.
                    case 6: {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.setColor(16763904);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("Hall Of Fame", this.owner.screenWidth / 2, 2, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        this.owner.textState = TextRenderer.drawWrapped(graphics, this.owner.hallVector, this.owner.helpTexts[4], this.owner.screenWidth, this.owner.screenHeight, this.owner.titleY, this.owner.listHeight, this.owner.rowHeight, this.owner.itemHeight, this.owner.cursorY, this.owner.scrollOffset, this.owner.visibleRows);
                        graphics.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        if (this.owner.textState != 1) {
                            if (this.owner.textState != 2) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.titleY + this.owner.rowHeight + 2, 6, 90);
                            }
                            if (this.owner.textState != 8) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.listTopY + this.owner.listHeight + 3, 6, 270);
                            }
                        }
                        try {
                            TextRenderer.drawOption(graphics, this.owner.raceStatLabels, this.owner.screenWidth / 2, this.owner.titleY + 10, this.owner.menuIndex, this.owner.optionIcon);
                        }
                        catch (Exception exception) {
                            System.out.println(new StringBuffer().append("insdf").append(this.owner.menuIndex).toString());
                        }
                        if (this.owner.frameCounter % 3 != 0) {
                            this.owner.drawArrowIcon(graphics, 5, this.owner.titleY + 5, 6, 180);
                            this.owner.drawArrowIcon(graphics, this.owner.screenWidth - 10, this.owner.titleY + 5, 6, 0);
                        }
                        graphics.setColor(16763904);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Back", this.getWidth() - 2, this.getHeight() - 12, 24);
                        graphics.drawString("Continue", 2, this.getHeight() - 12, 20);
                        break;
                    }
                    case 7: {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.setColor(16763904);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                        graphics.drawString("About", this.owner.screenWidth / 2, this.owner.titleY, 17);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        this.owner.textState = TextRenderer.drawWrapped(graphics, this.owner.aboutVector, this.owner.helpTexts[5], this.owner.screenWidth, this.owner.screenHeight, this.owner.titleY, this.owner.listHeight, this.owner.rowHeight, this.owner.itemHeight, this.owner.cursorY, this.owner.scrollOffset, this.owner.visibleRows);
                        graphics.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        if (this.owner.textState != 1) {
                            if (this.owner.textState != 2) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.titleY + this.owner.rowHeight + 2, 6, 90);
                            }
                            if (this.owner.textState != 8) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.listTopY + this.owner.listHeight + 3, 6, 270);
                            }
                        }
                        break;
                    }
                    // Exit hands control to VservManager.showAtEnd. configHashTable here is the
                    // canvas's own field.
                    case 8: {
                        configHashTable = new Hashtable();
                        configHashTable.put("showAt", "both");
                        configHashTable.put("appId", "YOUR_APP_ID");
                        configHashTable.put("viewMandatory", "true");
                        VservManager vservManager = new VservManager(this.owner, configHashTable);
                        vservManager.showAtEnd();
                        return;
                    }
                    // In-race menu, reached from the race keys: Continue2play, New Game or Main
                    // Menu.
                    case 9: {
                        this.owner.pitstopBg = null;
                        this.owner.trackImage = null;
                        if (this.owner.introImage == null) {
                            try {
                                this.owner.introImage = Image.createImage("/intro.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        }
                        graphics.drawImage(this.owner.introImage, 0, 0, 20);
                        if (this.owner.frameCounter % 3 != 0) {
                            this.owner.drawArrowIcon(graphics, 10, 58, 6, 180);
                            this.owner.drawArrowIcon(graphics, this.owner.screenWidth - 10, 58, 6, 0);
                        }
                        TextRenderer.drawOption(graphics, this.owner.continueMenuItems, this.owner.screenWidth / 2, 54, this.owner.menuIndex, this.owner.optionIcon);
                        break;
                    }
                    // Bridge into the race. raceTicks restarts so the race canvas's auto-pause
                    // waits for two fresh paints; after setCurrent the timer ticks the race canvas
                    // instead of this one.
                    case 10: {
                        this.owner.raceTicks = 0;
                        if (this.owner.playAgain == 1) {
                            this.owner.playAgain = 0;
                        }
                        this.owner.display.setCurrent(this.owner.raceCanvas);
                        break;
                    }
                    // End of race. The first paint after resetRace copies the player's total time
                    // and best lap, then releases the race images to free memory for the following
                    // screens.
                    case 11: {
                        if (this.owner.needsInit) {
                            this.owner.needsInit = false;
                            // playerScore and playerBestLap are the values NameEntryForm saves and
                            // SubmitScoreForm uploads.
                            this.owner.playerScore = this.owner.carData[9][this.owner.playerCar];
                            this.owner.playerBestLap = this.owner.carData[11][this.owner.playerCar];
                            this.owner.menuBackground = null;
                            for (int i = 0; i < 4; ++i) {
                                for (int i2 = 1; i2 < this.owner.carImages[0].length; ++i2) {
                                    try {
                                        this.owner.carImages[i][i2][0] = null;
                                        System.out.println(new StringBuffer().append("null ").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                    }
                                    catch (Exception exception) {
                                        System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                    }
                                }
                            }
                            this.owner.trackImage = null;
                            this.owner.unitImage = null;
                            try {
                                if (this.owner.pitmanImages[this.owner.playerCar] == null) {
                                    this.owner.pitmanImages[this.owner.playerCar] = null;
                                    System.out.println(new StringBuffer().append("nulled /pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                                }
                            }
                            catch (Exception exception) {
                                System.out.println(new StringBuffer().append(" Failed to Create /pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                            }
                            for (int i = 0; i < 4; ++i) {
                                try {
                                    this.owner.pitCrewImages[i] = null;
                                    System.out.println(new StringBuffer().append("nulled /p").append(i + 1).append(".png").toString());
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Create /p").append(i + 1).append(".png").toString());
                                }
                            }
                        }
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        // Results table. Each car's row y comes from its rank carData[21], so rank
                        // 2 lands at 12 + 18 + 2*18 = 66 and the rows come out in finishing order;
                        // a red bar marks the player's row.
                        if (this.owner.raceOver) {
                            graphics.setColor(0, 0, 0);
                            graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                            graphics.setColor(16763904);
                            graphics.drawString("RESULTS", this.owner.screenWidth / 2, this.owner.titleRow, 17);
                            for (int i = 0; i < 4; ++i) {
                                if (i == this.owner.playerCar) {
                                    graphics.setColor(255, 0, 0);
                                    graphics.fillRect(5, this.owner.titleRow + this.owner.rowHeight + this.owner.carData[21][i] * this.owner.rowHeight, this.owner.screenWidth - 10, this.owner.rowHeight);
                                }
                                graphics.setColor(16763904);
                                graphics.drawString(new StringBuffer().append(" ").append(this.owner.carData[21][i]).append("  ").append(this.owner.positionNames[i]).toString(), 3, this.owner.titleRow + this.owner.rowHeight + this.owner.carData[21][i] * this.owner.rowHeight, 20);
                                graphics.drawString(new StringBuffer().append("  ").append(this.owner.formatTime(this.owner.carData[9][i])).toString(), this.owner.screenWidth / 2 - 10, this.owner.titleRow + this.owner.rowHeight + this.owner.carData[21][i] * this.owner.rowHeight, 20);
                            }
                            break;
                        }
                        // Disqualification view: sky, scenery and a still road, with the reason
                        // text on top.
                        graphics.setColor(3394815);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.horizonY);
                        graphics.drawImage(this.owner.buildingsImage, this.owner.buildingsX, this.owner.buildingsY, 36);
                        graphics.drawImage(this.owner.buildingsImage, this.owner.buildingsX + this.owner.buildingsWidth, this.owner.buildingsY, 36);
                        graphics.setColor(1, 180, 1);
                        graphics.fillRect(0, this.owner.horizonY, this.owner.screenWidth, this.owner.screenHeight - this.owner.horizonY);
                        for (int n = 0; n <= this.owner.trackSteps; ++n) {
                            if (n >= 0 + this.owner.carData[6][this.owner.playerCar] / 32 && n < 3 + this.owner.carData[6][this.owner.playerCar] / 16) {
                                graphics.setColor(255, 255, 255);
                                graphics.drawRect(this.owner.trackLeftX - n * this.owner.slantX - this.owner.curveOffset / (n + 1) * 2, this.owner.horizonY + n * this.owner.stripeHeight, this.owner.trackRightX + n * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                continue;
                            }
                            if (n >= 6 + this.owner.carData[6][this.owner.playerCar] / 8 && n < 12 + this.owner.carData[6][this.owner.playerCar] / 4) {
                                graphics.setColor(255, 255, 255);
                                graphics.drawRect(this.owner.trackLeftX - n * this.owner.slantX - this.owner.curveOffset / (n + 1) * 2, this.owner.horizonY + n * this.owner.stripeHeight, this.owner.trackRightX + n * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                continue;
                            }
                            graphics.setColor(255, 0, 0);
                            graphics.drawRect(this.owner.trackLeftX - n * this.owner.slantX - this.owner.curveOffset / (n + 1) * 2, this.owner.horizonY + n * this.owner.stripeHeight, this.owner.trackRightX + n * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                        }
                        for (int n = 0; n <= this.owner.trackSteps; ++n) {
                            graphics.setColor(153, 153, 153);
                            // The grey surface is inset by n/7 + slantX on each side of the kerb
                            // outline: row 14 is inset 2 + 2 = 4 px.
                            graphics.fillRect(this.owner.trackLeftX - n * this.owner.slantX - this.owner.curveOffset / (n + 1) * 2 + n / 7 + this.owner.slantX, this.owner.horizonY + n * this.owner.stripeHeight, this.owner.trackRightX + n * this.owner.slantStep - this.owner.trackLeftX - 2 * (n / 7 + this.owner.slantX), this.owner.stripeHeight);
                        }
                        graphics.setColor(255, 255, 255);
                        // Reached through endRace with raceOver false. fuel at 0 shows the fuel
                        // message; any other end shows the worn-tyres text.
                        if (this.owner.fuel <= 0) {
                            graphics.setColor(255, 255, 255);
                            graphics.drawString("Disqualified!", this.owner.screenWidth / 2, this.owner.titleRow, 17);
                            graphics.drawString("Out of fuel.", this.owner.screenWidth / 2, this.owner.titleRow + 18, 17);
                        } else {
                            graphics.setColor(255, 255, 255);
                            graphics.drawString("Disqualified!", this.owner.screenWidth / 2, this.owner.titleRow, 17);
                            graphics.drawString("Your tyres are ", this.owner.screenWidth / 2, this.owner.titleRow + 18, 17);
                            graphics.drawString("worn out.", this.owner.screenWidth / 2, this.owner.titleRow + 36, 17);
                        }
                        break;
                    }
                    // Car select. It reloads the menu art and any size-0 sprite released by
                    // earlier states, then draws the banner; FIRE confirms only while no slide is
                    // running.
                    case 12: {
                        if (this.owner.menuBackground == null) {
                            try {
                                this.owner.menuBackground = Image.createImage("/menu.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        }
                        this.owner.introImage = null;
                        for (int i = 0; i < 4; ++i) {
                            try {
                                if (this.owner.carImages[i][0][0] == null) {
                                    this.owner.carImages[i][0][0] = Image.createImage(new StringBuffer().append("/").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                    this.owner.carImages[i][0][0].getWidth();
                                    System.out.println(new StringBuffer().append("Created ").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                }
                            }
                            catch (Exception exception) {
                                System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[i]).append(0).append(".png").toString());
                            }
                        }
                        try {
                            this.owner.trackImage = Image.createImage("/track.png");
                        }
                        catch (Exception exception) {
                            System.out.println("Unable to create intro");
                        }
                        if (this.owner.pitstopBg == null) {
                            try {
                                this.owner.pitstopBg = Image.createImage("/pitstopbg.png");
                            }
                            catch (Exception exception) {
                                System.out.println("Unable to create intro");
                            }
                        }
                        graphics.drawImage(this.owner.pitstopBg, 0, 30, 20);
                        // The offset of minus half the width makes the sliding car end near the
                        // screen center.
                        this.owner.drawCarSelection(graphics, -this.owner.screenWidth / 2, 80, 1);
                        graphics.setColor(255, 255, 0);
                        graphics.drawImage(this.owner.menuBackground, 0, 0, 20);
                        graphics.setColor(255, 0, 0);
                        break;
                    }
                    // Circuit loading, stepping like state 0. Step 3 runs resetRace, swaps the
                    // size-0 sprites for race sprites 1 to 5, and keeps only the player's size 0
                    // for the pit screen; it then measures sprite sizes for collisions. Steps 6,
                    // 10, 13 and 15 load the scenery, pit crew, tyre and position images. After
                    // step 20 the screen marks itself ready and the next menu tick starts the
                    // race.
                    case 13: {
                        graphics.setColor(10066329);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.drawImage(this.owner.trackImage, this.owner.screenWidth / 2, 30, 17);
                        this.owner.stateReady = 0;
                        ++this.owner.loadStep;
                        this.owner.introImage = null;
                        this.owner.menuBackground = null;
                        if (this.owner.loadStep == 3) {
                            this.owner.resetRace();
                            for (int i = 0; i < 4; ++i) {
                                try {
                                    this.owner.carImages[i][0][0] = null;
                                    System.out.println(new StringBuffer().append("nulled").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[i]).append(0).append(".png").toString());
                                }
                            }
                            for (int i = 0; i < 4; ++i) {
                                for (int i2 = 1; i2 < this.owner.carImages[0].length; ++i2) {
                                    try {
                                        if (this.owner.carImages[i][i2][0] == null) {
                                            this.owner.carImages[i][i2][0] = Image.createImage(new StringBuffer().append("/").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                            System.out.println(new StringBuffer().append("Created ").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                        }
                                    }
                                    catch (Exception exception) {
                                        System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                    }
                                }
                            }
                            try {
                                this.owner.carImages[this.owner.playerCar][0][0] = Image.createImage(new StringBuffer().append("/").append(this.owner.carNames[this.owner.playerCar]).append(0).append(".png").toString());
                                this.owner.carImages[this.owner.playerCar][0][0].getWidth();
                                System.out.println(new StringBuffer().append("Created ").append(this.owner.carNames[this.owner.playerCar]).append(0).append(".png").toString());
                            }
                            catch (Exception exception) {
                                System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[this.owner.playerCar]).append(0).append(".png").toString());
                            }
                            // Sizes 1 to 4 are measured on car 0's images and serve as the
                            // collision boxes of all cars.
                            for (int i = 1; i < 5; ++i) {
                                try {
                                    this.owner.carImageSizes[0][i] = this.owner.carImages[0][i][0].getWidth();
                                    this.owner.carImageSizes[1][i] = this.owner.carImages[0][i][0].getHeight();
                                    System.out.println(new StringBuffer().append("Created HW ").append(this.owner.carImageSizes[0][i]).append(" ").append(this.owner.carImageSizes[1][i]).toString());
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Get HW ").append(exception).toString());
                                }
                            }
                        } else if (this.owner.loadStep == 6) {
                            // Step 6 loads the scenery and HUD frame; buildingsWidth is the
                            // distance the background scrolls before it wraps.
                            try {
                                if (this.owner.buildingsImage == null) {
                                    this.owner.buildingsImage = Image.createImage("/buildings1.png");
                                }
                                if (this.owner.trackImage == null) {
                                    this.owner.trackImage = Image.createImage("/track.png");
                                }
                                if (this.owner.unitImage == null) {
                                    this.owner.unitImage = Image.createImage("/unit.png");
                                }
                                this.owner.buildingsImage.getHeight();
                                this.owner.buildingsWidth = this.owner.buildingsImage.getWidth();
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else if (this.owner.loadStep == 10) {
                            // Step 10 loads the pit man of the player's car and pit crew images 1
                            // to 4, which the pit marker and pit screen use.
                            try {
                                if (this.owner.pitmanImages[this.owner.playerCar] == null) {
                                    this.owner.pitmanImages[this.owner.playerCar] = Image.createImage(new StringBuffer().append("/pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                                    System.out.println(new StringBuffer().append("Created /pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                                }
                            }
                            catch (Exception exception) {
                                System.out.println(new StringBuffer().append(" Failed to Create /pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                            }
                            for (int i = 0; i < 4; ++i) {
                                try {
                                    if (this.owner.pitCrewImages[i] == null) {
                                        this.owner.pitCrewImages[i] = Image.createImage(new StringBuffer().append("/p").append(i + 1).append(".png").toString());
                                        System.out.println(new StringBuffer().append("Created /p").append(i + 1).append(".png").toString());
                                    }
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Create /p").append(i + 1).append(".png").toString());
                                }
                            }
                        } else if (this.owner.loadStep == 13) {
                            for (int i = 0; i < this.owner.tyreImages.length; ++i) {
                                try {
                                    if (this.owner.tyreImages[i] == null) {
                                        this.owner.tyreImages[i] = Image.createImage(new StringBuffer().append("/tyre").append(i + 1).append(".png").toString());
                                        System.out.println(new StringBuffer().append("Created /tyre").append(i + 1).append(".png").toString());
                                    }
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Create /tyre").append(i + 1).append(".png").toString());
                                }
                            }
                        } else if (this.owner.loadStep == 15) {
                            for (int i = 0; i < this.owner.positionImages.length; ++i) {
                                try {
                                    if (this.owner.positionImages[i] == null) {
                                        this.owner.positionImages[i] = Image.createImage(new StringBuffer().append("/pos").append(i + 1).append(".png").toString());
                                        System.out.println(new StringBuffer().append("Created /pos").append(i + 1).append(".png").toString());
                                    }
                                }
                                catch (Exception exception) {
                                    System.out.println(new StringBuffer().append(" Failed to Create /pos").append(i + 1).append(".png").toString());
                                }
                            }
                        }
                        if (this.owner.loadStep > 20) {
                            this.owner.stateReady = 1;
                        }
                        graphics.setColor(255, 255, 255);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("Loading Circuit", this.owner.screenWidth / 2, this.owner.screenHeight - 32, 17);
                        graphics.setColor(255, 255, 0);
                        graphics.fillRect(12, 118, this.owner.loadStep * 5, 5);
                        graphics.setColor(255, 255, 255);
                        graphics.drawRect(12, 118, 105, 5);
                        break;
                    }
                    // Upload prompt after a finished race. Key code 21 opens name entry with
                    // upload, and key code 22 either skips straight to the menu or saves locally
                    // only; see keyPressed.
                    case 14: {
                        graphics.setColor(0, 0, 0);
                        graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        graphics.setColor(16763904);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        this.owner.textState = TextRenderer.drawWrapped(graphics, this.owner.uploadVector, this.owner.helpTexts[2], this.owner.screenWidth, this.owner.screenHeight, this.owner.titleY, this.owner.listHeight, this.owner.rowHeight, this.owner.itemHeight, this.owner.cursorY, this.owner.scrollOffset, this.owner.visibleRows);
                        graphics.setClip(0, 0, this.owner.screenWidth, this.owner.screenHeight);
                        if (this.owner.textState != 1) {
                            if (this.owner.textState != 2) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.titleY + this.owner.rowHeight + 2, 6, 90);
                            }
                            if (this.owner.textState != 8) {
                                this.owner.drawArrowIcon(graphics, this.owner.screenWidth / 2, this.owner.listTopY + this.owner.listHeight + 3, 6, 270);
                            }
                        }
                        graphics.drawString("Yes(*)", 5, this.owner.screenHeight - 10, 20);
                        graphics.drawString("No(#)", this.owner.screenWidth - 15, this.owner.screenHeight - 10, 20);
                        break;
                    }
                    default:
                        break;
                }
                graphics.translate(-24, -40);
                graphics.setClip(0, 0, 176, 208);
            }

            // Runs each timer period while the menu canvas owns the tick. When FIRE has set
            // stateReady and the title has opened inputGate, it applies one transition for the
            // current state and clears stateReady. It then rewrites the two menu labels that
            // depend on state and requests a repaint.
            public final void tick() {
                ++this.owner.frameCounter;
                if (this.owner.frameCounter > 1000) {
                    this.owner.frameCounter = 0;
                }
                if (this.owner.stateReady == 1 && this.owner.inputGate == 5) {
                    switch (this.owner.gameState) {
                        case 1: {
                            this.owner.gameState = 2;
                            this.owner.stateReady = 0;
                            break;
                        }
                        case 2: {
                            this.owner.debugOn = false;
                            this.owner.scrollOffset = 0;
                            this.owner.textState = 0;
                            TextRenderer.reset();
                            // menuIndex is 1-based: 1 start or resume, 2 story, 3 how to play, 4
                            // sound, 5 top scores, 6 hall of fame, 7 about, 8 exit.
                            switch (this.owner.menuIndex) {
                                case 1: {
                                    // Resumes only when a race is in progress and no new game was
                                    // asked for; otherwise it goes to car select.
                                    if (this.owner.playAgain != 1 && this.owner.hasSavedGame == 1) {
                                        this.owner.gameState = 10;
                                        this.owner.stateReady = 0;
                                        this.owner.menuIndex = 1;
                                    } else {
                                        this.owner.gameState = 12;
                                        this.owner.stateReady = 0;
                                        this.owner.menuIndex = 1;
                                    }
                                    this.owner.cursorY = this.owner.listTopY;
                                    break;
                                }
                                case 2: {
                                    this.owner.gameState = 3;
                                    this.owner.stateReady = 0;
                                    this.owner.cursorY = this.owner.listTopY;
                                    break;
                                }
                                case 3: {
                                    this.owner.gameState = 4;
                                    this.owner.stateReady = 0;
                                    this.owner.cursorY = this.owner.listTopY;
                                    break;
                                }
                                case 4: {
                                    // Without a player, as where no sound device exists, the
                                    // game goes on silently.
                                    if (this.owner.soundOn == 0) {
                                        this.owner.soundOn = 1;
                                        this.owner.stateReady = 0;
                                        try {
                                            GPRacing_M2.getMusicPlayer().stop();
                                        }
                                        catch (Exception exception) {
                                        }
                                        break;
                                    }
                                    if (this.owner.soundOn != 1) break;
                                    this.owner.soundOn = 0;
                                    this.owner.stateReady = 0;
                                    try {
                                        GPRacing_M2.getMusicPlayer().start();
                                    }
                                    catch (Exception exception) {
                                    }
                                    break;
                                }
                                case 5: {
                                    this.owner.gameState = 5;
                                    this.owner.stateReady = 0;
                                    this.owner.cursorY = this.owner.listTopY;
                                    this.owner.menuIndex = 1;
                                    break;
                                }
                                case 6: {
                                    this.owner.gameState = 6;
                                    this.owner.stateReady = 0;
                                    this.owner.cursorY = this.owner.listTopY;
                                    this.owner.menuIndex = 1;
                                    this.owner.hofIndex = 0;
                                    break;
                                }
                                case 7: {
                                    this.owner.gameState = 7;
                                    this.owner.stateReady = 0;
                                    this.owner.cursorY = this.owner.listTopY;
                                    break;
                                }
                                // Exit runs the same hand-off as the state 8 paint. The return
                                // skips the label update and repaint.
                                case 8: {
                                    this.owner.gameState = 8;
                                    System.gc();
                                    configHashTable = new Hashtable();
                                    configHashTable.put("showAt", "both");
                                    configHashTable.put("appId", "YOUR_APP_ID");
                                    configHashTable.put("viewMandatory", "true");
                                    VservManager vservManager = new VservManager(this.owner, configHashTable);
                                    vservManager.showAtEnd();
                                    return;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 5: {
                            this.owner.gameState = 2;
                            this.owner.stateReady = 0;
                            this.owner.cursorY = this.owner.listTopY;
                            this.owner.menuIndex = 5;
                            break;
                        }
                        // FIRE on the hall-of-fame intro. With state 1 the form appends its wait
                        // line on the next tick and fetches on the tenth, about 600 ms later.
                        case 6: {
                            this.owner.hallOfFameForm = this.owner.new HallOfFameForm();
                            this.owner.hallOfFameForm.state = 1;
                            this.owner.display.setCurrent(this.owner.hallOfFameForm);
                            this.owner.gameState = 16;
                            this.owner.stateReady = 0;
                            break;
                        }
                        // Only items 1 to 3 exist. 1 resumes the race with its state kept. 2
                        // releases the race images and sets playAgain, so the next start goes
                        // through car select and loading again. 3 returns to the main menu and
                        // keeps the race for a later Continue2play.
                        case 9: {
                            switch (this.owner.menuIndex) {
                                case 1: {
                                    this.owner.gameState = 10;
                                    this.owner.stateReady = 0;
                                    this.owner.menuIndex = 1;
                                    this.owner.hasSavedGame = 1;
                                    this.owner.playAgain = 0;
                                    break;
                                }
                                case 2: {
                                    this.owner.gameState = 12;
                                    for (int i = 0; i < 4; ++i) {
                                        for (int i2 = 1; i2 < this.owner.carImages[0].length; ++i2) {
                                            try {
                                                this.owner.carImages[i][i2][0] = null;
                                                System.out.println(new StringBuffer().append("null ").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                            }
                                            catch (Exception exception) {
                                                System.out.println(new StringBuffer().append(" Failed to Create ").append(this.owner.carNames[i]).append(i2).append(".png").toString());
                                            }
                                        }
                                    }
                                    this.owner.buildingsImage = null;
                                    this.owner.trackImage = null;
                                    this.owner.unitImage = null;
                                    try {
                                        if (this.owner.pitmanImages[this.owner.playerCar] == null) {
                                            this.owner.pitmanImages[this.owner.playerCar] = null;
                                            System.out.println(new StringBuffer().append("nulled /pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                                        }
                                    }
                                    catch (Exception exception) {
                                        System.out.println(new StringBuffer().append(" Failed to Create /pitman").append(this.owner.carNames[this.owner.playerCar]).append(".png").toString());
                                    }
                                    for (int i = 0; i < 4; ++i) {
                                        try {
                                            this.owner.pitCrewImages[i] = null;
                                            System.out.println(new StringBuffer().append("nulled /p").append(i + 1).append(".png").toString());
                                        }
                                        catch (Exception exception) {
                                            System.out.println(new StringBuffer().append(" Failed to Create /p").append(i + 1).append(".png").toString());
                                        }
                                    }
                                    this.owner.stateReady = 0;
                                    this.owner.hasSavedGame = 0;
                                    this.owner.playAgain = 1;
                                    break;
                                }
                                case 3: {
                                    this.owner.gameState = 2;
                                    this.owner.stateReady = 0;
                                    this.owner.menuIndex = 1;
                                    this.owner.hasSavedGame = 1;
                                    this.owner.playAgain = 0;
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        // A finished race leads to the upload prompt; a disqualification leads
                        // straight back to the menu.
                        case 11: {
                            this.owner.stateReady = 0;
                            if (this.owner.raceOver) {
                                this.owner.gameState = 14;
                                break;
                            }
                            this.owner.gameState = 2;
                            break;
                        }
                        // Only a banner at rest (bannerX past screenWidth) confirms the car; a
                        // press during a slide is dropped.
                        case 12: {
                            if (this.owner.bannerX > this.owner.screenWidth) {
                                this.owner.gameState = 13;
                                this.owner.stateReady = 0;
                                this.owner.menuIndex = 1;
                                break;
                            }
                            this.owner.stateReady = 0;
                            break;
                        }
                        // Waits for circuit loading; the state 13 paint sets stateReady itself
                        // after step 20, so FIRE isn't needed here.
                        case 13: {
                            if (this.owner.loadStep >= 19) {
                                this.owner.gameState = 10;
                                this.owner.stateReady = 0;
                                this.owner.menuIndex = 1;
                                this.owner.loadStep = 0;
                            }
                            break;
                        }
                        // FIRE at the upload prompt does the same as key code 21: name entry
                        // followed by upload.
                        case 14: {
                            this.owner.nameForm = this.owner.new NameEntryForm();
                            this.owner.display.setCurrent(this.owner.nameForm);
                            this.owner.submitPending = true;
                            this.owner.stateReady = 0;
                            break;
                        }
                        // Text screens 3, 4 and 7, and any other state without a case, return to
                        // the main menu on FIRE.
                        default: {
                            this.owner.gameState = 2;
                            this.owner.stateReady = 0;
                            this.owner.cursorY = this.owner.listTopY;
                            break;
                        }
                    }
                }
                if (this.owner.soundOn == 0) {
                    this.owner.menuItems[3] = "Sound (on)";
                } else {
                    this.owner.menuItems[3] = "Sound (off)";
                }
                if (this.owner.playAgain == 1) {
                    this.owner.menuItems[0] = "Play again";
                } else if (this.owner.hasSavedGame == 1) {
                    this.owner.menuItems[0] = "Continue2play";
                } else {
                    this.owner.menuItems[0] = "Start2play";
                }
                this.repaint();
            }

            // Moves cursors and scrolls text. FIRE and key code 21 set stateReady for the tick,
            // and key codes 21 and 22 also open forms or go back directly on some screens.
            public final void keyPressed(int keyCode) {
                switch (this.getGameAction(keyCode)) {
                    case UP: {
                        // UP scrolls text screens 3 to 7 back by visibleRows lines unless
                        // textState is 1 or 2.
                        if (this.owner.gameState <= 2 || this.owner.gameState >= 8 || this.owner.textState == 1 || this.owner.textState == 2) break;
                        this.owner.updateProgress(2, -this.owner.visibleRows);
                        return;
                    }
                    case LEFT: {
                        TextRenderer.frameCount = 0;
                        if (this.owner.gameState == 2) {
                            --this.owner.menuIndex;
                            // menuIndex wraps from 0 round to the last item.
                            if (this.owner.menuIndex > 0) break;
                            this.owner.menuIndex = (byte)this.owner.menuItems.length;
                            return;
                        }
                        if (this.owner.gameState == 9) {
                            --this.owner.menuIndex;
                            if (this.owner.menuIndex > 0) break;
                            this.owner.menuIndex = (byte)this.owner.continueMenuItems.length;
                            return;
                        }
                        // On states 6 and 5 LEFT advances like RIGHT; with two boards this simply
                        // toggles.
                        if (this.owner.gameState == 6) {
                            ++this.owner.menuIndex;
                            if (this.owner.menuIndex > this.owner.raceStatLabels.length) {
                                this.owner.menuIndex = 1;
                            }
                            this.owner.hofIndex = this.owner.menuIndex - 1;
                            System.out.println(new StringBuffer().append("In").append(this.owner.hofIndex).toString());
                            return;
                        }
                        if (this.owner.gameState != 5) break;
                        ++this.owner.menuIndex;
                        if (this.owner.menuIndex <= this.owner.raceStatLabels.length) break;
                        this.owner.menuIndex = 1;
                        return;
                    }
                    case RIGHT: {
                        TextRenderer.frameCount = 0;
                        // RIGHT also starts a car-select slide when none is running. This happens
                        // in any state, but only state 12 draws the banner.
                        if (this.owner.bannerX > this.owner.screenWidth) {
                            this.owner.bannerX = 0;
                        }
                        if (this.owner.gameState == 2) {
                            ++this.owner.menuIndex;
                            if (this.owner.menuIndex <= this.owner.menuItems.length) break;
                            this.owner.menuIndex = 1;
                            return;
                        }
                        if (this.owner.gameState == 9) {
                            ++this.owner.menuIndex;
                            if (this.owner.menuIndex <= this.owner.continueMenuItems.length) break;
                            this.owner.menuIndex = 1;
                            return;
                        }
                        if (this.owner.gameState == 6) {
                            ++this.owner.menuIndex;
                            if (this.owner.menuIndex > this.owner.raceStatLabels.length) {
                                this.owner.menuIndex = 1;
                            }
                            this.owner.hofIndex = this.owner.menuIndex - 1;
                            System.out.println(new StringBuffer().append("In").append(this.owner.hofIndex).toString());
                            return;
                        }
                        if (this.owner.gameState != 5) break;
                        ++this.owner.menuIndex;
                        if (this.owner.menuIndex <= this.owner.raceStatLabels.length) break;
                        this.owner.menuIndex = 1;
                        return;
                    }
                    case DOWN: {
                        if (this.owner.gameState <= 2 || this.owner.gameState >= 8 || this.owner.textState == 1 || this.owner.textState == 8) break;
                        this.owner.updateProgress(2, this.owner.visibleRows);
                        return;
                    }
                    case FIRE: {
                        // FIRE only raises stateReady; the tick carries out the transition on its
                        // next run.
                        if (this.owner.stateReady == 0) {
                            this.owner.stateReady = 1;
                            return;
                        }
                        break;
                    }
                    default: {
                        // Key code 21 opens the online board from the hall-of-fame intro, opens
                        // name entry with upload from the upload prompt, and elsewhere acts like
                        // FIRE.
                        if (keyCode == 21) {
                            if (this.owner.gameState == 6) {
                                this.owner.hallOfFameForm = this.owner.new HallOfFameForm();
                                this.owner.hallOfFameForm.state = 1;
                                this.owner.display.setCurrent(this.owner.hallOfFameForm);
                                this.owner.gameState = 16;
                                return;
                            }
                            if (this.owner.gameState == 14) {
                                this.owner.nameForm = this.owner.new NameEntryForm();
                                this.owner.display.setCurrent(this.owner.nameForm);
                                this.owner.submitPending = true;
                                return;
                            }
                            if (this.owner.stateReady == 0) {
                                this.owner.stateReady = 1;
                                return;
                            }
                            break;
                        }
                        // Key code 22 leaves the hall-of-fame intro, declines upload at the
                        // prompt, and restarts the car-select slide in state 12.
                        if (keyCode == 22) {
                            if (this.owner.gameState == 6) {
                                this.owner.gameState = 2;
                                this.owner.stateReady = 0;
                                this.owner.menuIndex = 6;
                                return;
                            }
                            if (this.owner.gameState == 14) {
                                this.owner.submitPending = false;
                                // the score table holds four entries; skip name entry if the time beats none of them
                                if (this.owner.playerScore >= this.owner.circuitTimes[0] && this.owner.playerScore >= this.owner.circuitTimes[1] && this.owner.playerScore >= this.owner.circuitTimes[2] && this.owner.playerScore >= this.owner.circuitTimes[3]) {
                                    this.owner.gameState = 2;
                                    this.owner.display.setCurrent(this.owner.mainCanvas);
                                    return;
                                }
                                this.owner.nameForm = this.owner.new NameEntryForm();
                                this.owner.display.setCurrent(this.owner.nameForm);
                                return;
                            }
                            if (this.owner.gameState == 12) {
                                this.owner.bannerX = 0;
                                return;
                            }
                            break;
                        }
                        // KEY_NUM0 toggles debugOn, which freezes updateProgress type 1.
                        if (keyCode == KEY_NUM0) {
                            if (this.owner.debugOn) {
                                this.owner.debugOn = false;
                                return;
                            }
                            this.owner.debugOn = true;
                        }
                        break;
                    }
                }
            }

            // Only reads the game action; releases change nothing on the menu canvas.
            public final void keyReleased(int keyCode) {
                this.getGameAction(keyCode);
            }
        };
        this.mainCanvas.setFullScreenMode(true);
        // Race canvas. Its paint runs a whole race frame, physics included, so the race advances
        // once per repaint that its tick requests.
        this.raceCanvas = new TickCanvas() {
            private final GPRacing_M2 owner;

            {
                this.owner = GPRacing_M2.this;
                // Set during construction so the play area is 128x128 before any screen paints.
                GPRacing_M2.this.needsInit = true;
                GPRacing_M2.this.screenWidth = 128;
                GPRacing_M2.this.screenHeight = 128;
            }

            // Each unpaused paint is one race frame. Depending on raceFinished and pitPhase it
            // shows the finish view, the track with physics and HUD, or the pit screen. Any
            // exception in the frame is logged and ends the race through endRace.
            public final void paint(Graphics graphics) {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.translate(24, 40);
                graphics.setColor(255, 255, 255);
                graphics.drawRect(-1, -1, 130, 130);
                graphics.setClip(0, 0, 128, 128);
                if (this.owner.paused) {
                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(0, this.owner.screenHeight / 2 - 10, this.owner.screenWidth, 20);
                    graphics.setColor(0, 0, 0);
                    graphics.drawString("PAUSED", this.owner.screenWidth / 2, this.owner.screenHeight / 2 - 5, 17);
                } else {
                    // An unpaused race frame marks a race in progress for the menus.
                    this.owner.hasSavedGame = 1;
                    ++this.owner.raceTicks;
                    if (this.owner.raceTicks >= 2) {
                        this.owner.raceTicks = 2;
                    }
                    // Menu and intro images are released during the race; the menu states load
                    // them again when needed.
                    this.owner.menuBackground = null;
                    this.owner.introImage = null;
                    if (this.owner.pitstopBg == null) {
                        try {
                            this.owner.pitstopBg = Image.createImage("/pitstopbg.png");
                        }
                        catch (Exception exception) {
                            System.out.println("Unable to create intro");
                        }
                    }
                    graphics.setColor(3394815);
                    graphics.fillRect(0, 0, this.owner.screenWidth, this.owner.horizonY);
                    graphics.drawImage(this.owner.buildingsImage, this.owner.buildingsX, this.owner.buildingsY, 36);
                    graphics.drawImage(this.owner.buildingsImage, this.owner.buildingsX + this.owner.buildingsWidth, this.owner.buildingsY, 36);
                    try {
                        if (this.owner.raceFinished) {
                            this.owner.raceOverTimer++;
                            // 20 frames, about 1.2 s at 60 ms, before the results screen.
                            if (this.owner.raceOverTimer > 20) {
                                this.owner.endRace();
                            }
                            graphics.setColor(1, 180, 1);
                            graphics.fillRect(0, this.owner.horizonY, this.owner.screenWidth, this.owner.screenHeight - this.owner.horizonY);
                            for (int i2 = 0; i2 <= this.owner.trackSteps; ++i2) {
                                if (i2 >= 0 + this.owner.carData[6][this.owner.playerCar] / 32 && i2 < 3 + this.owner.carData[6][this.owner.playerCar] / 16) {
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                    continue;
                                }
                                if (i2 >= 6 + this.owner.carData[6][this.owner.playerCar] / 8 && i2 < 12 + this.owner.carData[6][this.owner.playerCar] / 4) {
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                    continue;
                                }
                                graphics.setColor(255, 0, 0);
                                graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                            }
                            for (int i2 = 0; i2 <= this.owner.trackSteps; ++i2) {
                                graphics.setColor(153, 153, 153);
                                graphics.fillRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2 + i2 / 7 + this.owner.slantX, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX - 2 * (i2 / 7 + this.owner.slantX), this.owner.stripeHeight);
                            }
                            graphics.setColor(255, 255, 255);
                            if (this.owner.frameCounter % 3 != 0) {
                                graphics.drawString("RACE OVER", this.owner.screenWidth / 2, 40, 17);
                                graphics.drawString(new StringBuffer().append("POSITION: ").append(this.owner.carData[21][this.owner.playerCar]).toString(), this.owner.screenWidth / 2, 55, 17);
                            }
                            graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                        } else if (this.owner.pitPhase < 3) {
                            if (this.owner.raceStarted) {
                                // Updates the cars still racing, those whose lap number is at most
                                // lapsToFinish; a car whose lap number passes lapsToFinish is
                                // marked finished once in the else branch.
                                for (int i2 = 0; i2 < 4; ++i2) {
                                    if (this.owner.carData[12][i2] <= this.owner.lapsToFinish) {
                                        if (this.owner.frameCounter % 1 == 0) {
                                            // Total time and lap time each gain one per frame.
                                            this.owner.carData[9][i2]++;
                                            this.owner.carData[10][i2]++;
                                        }
                                        // Shown speed: speed 50 reads 50*2*16/5 = 320.
                                        this.owner.carData[13][i2] = this.owner.carData[7][i2] * 2 * 16 / 5;
                                        // The stripe phase grows by the car's speed; each time it
                                        // passes trackLoop (96) the car advances 20 distance units
                                        // and the phase restarts at 0. At speed 50 that is one
                                        // step every two frames.
                                        this.owner.carData[6][i2] = this.owner.carData[6][i2] + this.owner.carData[7][i2];
                                        if (this.owner.carData[6][i2] > this.owner.trackLoop) {
                                            this.owner.carData[8][i2] = this.owner.carData[8][i2] + 20;
                                            this.owner.carData[22][i2] = this.owner.carData[22][i2] + 20;
                                            this.owner.carData[6][i2] = 0;
                                            if (i2 == this.owner.playerCar) {
                                                // Fuel and tyres are checked only for the player, at
                                                // distance steps. On the road, total distance moves
                                                // in steps of 20 and so meets each multiple of 700
                                                // and 1700 exactly: fuel drops at multiples of 700
                                                // beyond 700, and wear rises at multiples of 1700
                                                // beyond 1700.
                                                if (this.owner.lanePos == 0) {
                                                    if (this.owner.carData[22][this.owner.playerCar] % 700 == 0 && this.owner.carData[22][this.owner.playerCar] > 700) {
                                                        this.owner.fuel--;
                                                        if (this.owner.fuel <= 0) {
                                                            this.owner.raceOver = false;
                                                            this.owner.endRace();
                                                            return;
                                                        }
                                                    }
                                                    if (this.owner.carData[22][this.owner.playerCar] % 1700 == 0 && this.owner.carData[22][this.owner.playerCar] > 1700) {
                                                        this.owner.carData[16][this.owner.playerCar]++;
                                                        if (this.owner.carData[16][this.owner.playerCar] >= 5) {
                                                            this.owner.raceOver = false;
                                                            this.owner.endRace();
                                                            return;
                                                        }
                                                    }
                                                } else {
                                                    if (this.owner.frameCounter % 20 == 0) {
                                                        this.owner.carData[16][this.owner.playerCar]++;
                                                    }
                                                    if (this.owner.carData[16][this.owner.playerCar] >= 5) {
                                                        this.owner.raceOver = false;
                                                        this.owner.endRace();
                                                        return;
                                                    }
                                                    if (this.owner.frameCounter % 30 == 0) {
                                                        this.owner.fuel--;
                                                        if (this.owner.fuel <= 0) {
                                                            this.owner.raceOver = false;
                                                            this.owner.endRace();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Rank = finishedCount plus the number of unfinished cars
                                        // with more total distance. Example before anyone
                                        // finishes, with totals of 100 for the player and 120, 80
                                        // and 140 for the others: two cars are ahead, so the
                                        // player is third.
                                        for (int j = 0; j < 4; ++j) {
                                            if (this.owner.carData[22][i2] < this.owner.carData[22][j] && i2 != j && this.owner.carData[17][j] == 0 && this.owner.carData[17][i2] == 0) {
                                                this.owner.rankCount++;
                                            }
                                            this.owner.carData[21][i2] = this.owner.rankCount;
                                        }
                                        this.owner.rankCount = this.owner.finishedCount;
                                        // Lap distance 4000 completes a lap. For the player it
                                        // restarts the sector stripe and starts the Final Lap
                                        // banner when a lap numbered above lapsToFinish - 1 ends.
                                        // The first lap sets the best lap; a later, faster lap
                                        // replaces it and shows the Best Lap banner.
                                        if (this.owner.carData[8][i2] >= 4000) {
                                            if (i2 == this.owner.playerCar) {
                                                this.owner.sectorFlash = true;
                                                if (this.owner.carData[12][i2] > this.owner.lapsToFinish - 1 && this.owner.finalLapTimer == 0) {
                                                    this.owner.finalLapTimer = 1;
                                                }
                                                if (this.owner.carData[12][i2] == 1) {
                                                    this.owner.carData[11][i2] = this.owner.carData[10][i2];
                                                } else if (this.owner.carData[10][i2] < this.owner.carData[11][i2]) {
                                                    this.owner.carData[11][i2] = this.owner.carData[10][i2];
                                                    this.owner.bestLapTimer = 1;
                                                }
                                            }
                                            this.owner.carData[12][i2]++;
                                            this.owner.carData[10][i2] = 0;
                                            this.owner.carData[8][i2] = 0;
                                        }
                                        // Lap distance 1800 to 1969 raises the pit warning.
                                        if (this.owner.carData[8][this.owner.playerCar] / 10 > 179 && this.owner.carData[8][this.owner.playerCar] / 10 <= 196 && this.owner.pitPhase == 0) {
                                            this.owner.pitPhase = 1;
                                        }
                                        // Pit entry: pitLane advances with speed. Passing row 46
                                        // while in the left half of the road (lateral under 10)
                                        // switches to the pit screen and ends this frame at once.
                                        // Passing trackLoop without that closes the entry.
                                        if (this.owner.pitPhase == 2 && i2 == this.owner.playerCar) {
                                            this.owner.pitLane += this.owner.carData[7][this.owner.playerCar] / 5;
                                            if (this.owner.carData[5][this.owner.playerCar] < 10 && this.owner.pitLane > 46 && this.owner.pitCooldown <= 0) {
                                                this.owner.pitPhase = 3;
                                                return;
                                            }
                                            if (this.owner.pitLane > this.owner.trackLoop) {
                                                this.owner.pitLane = 15;
                                                this.owner.pitPhase = 0;
                                            }
                                        }
                                        // The white sector stripe moves down the road at half the
                                        // player's speed and disappears once past trackLoop.
                                        if (this.owner.sectorFlash && i2 == this.owner.playerCar) {
                                            this.owner.sectorFlashPos += this.owner.carData[7][this.owner.playerCar] / 2;
                                            if (this.owner.sectorFlashPos > this.owner.trackLoop) {
                                                this.owner.sectorFlash = false;
                                                this.owner.sectorFlashPos = 0;
                                            }
                                        }
                                        // The other cars choose a mode at random intervals. They
                                        // slow down when more than 50 ahead of a player going
                                        // faster than 30, and speed up when more than 50 behind or
                                        // below speed 40. The mode then changes their speed by 2
                                        // every frame.
                                        if (i2 != this.owner.playerCar) {
                                            if (this.owner.frameCounter % this.owner.randomOffset(2, 15) == 0) {
                                                if (this.owner.carData[22][i2] - this.owner.carData[22][this.owner.playerCar] > 50 && this.owner.carData[7][this.owner.playerCar] > 30) {
                                                    this.owner.carData[24][i2] = 0;
                                                } else if (this.owner.carData[22][i2] - this.owner.carData[22][this.owner.playerCar] < -50) {
                                                    this.owner.carData[24][i2] = 1;
                                                } else if (this.owner.carData[7][i2] < 40) {
                                                    this.owner.carData[24][i2] = 1;
                                                }
                                            }
                                            if (this.owner.carData[24][i2] == 0) {
                                                this.owner.carData[7][i2] -= 2;
                                            } else if (this.owner.carData[24][i2] == 1) {
                                                this.owner.carData[7][i2] += 2;
                                            } else if (this.owner.carData[7][i2] <= 10) {
                                                this.owner.carData[24][i2] = 1;
                                            }
                                        }
                                    } else if (this.owner.carData[17][i2] == 0) {
                                        try {
                                            this.owner.carData[17][i2] = 1;
                                            this.owner.finishedCount++;
                                            this.owner.rankCount = this.owner.finishedCount;
                                            System.out.println(new StringBuffer().append(this.owner.finishedCount).append("added").append(i2).append(" th result rank").append(this.owner.carData[21][i2]).append(" car ").append(this.owner.carNames[i2]).toString());
                                            if (i2 == this.owner.playerCar) {
                                                for (int j = 0; j < 4; ++j) {
                                                    if (this.owner.carData[21][j] > this.owner.carData[21][this.owner.playerCar]) {
                                                        this.owner.carData[9][j] = this.owner.carData[9][this.owner.playerCar] + this.owner.carData[21][j] * 100;
                                                    }
                                                }
                                                this.owner.raceOver = true;
                                                this.owner.raceStarted = false;
                                                this.owner.raceFinished = true;
                                                return;
                                            }
                                        }
                                        catch (Exception exception) {
                                            System.out.println(new StringBuffer().append("infg").append(exception).toString());
                                        }
                                    }
                                }
                                // Player throttle, skipped while braking (steerDir 8). On the
                                // road, speed rises by one to the top speed, except that steering
                                // above carData[15] lowers it. Off the road, speed falls by one
                                // every gearLevel frames, down to 5.
                                if (this.owner.steerDir != 8) {
                                    if (this.owner.lanePos == 0) {
                                        if (this.owner.steerDir != 4 && this.owner.steerDir != 6) {
                                            this.owner.carData[7][this.owner.playerCar]++;
                                            if (this.owner.frameCounter % 2 == 0 && this.owner.gearLevel < 6) {
                                                this.owner.gearLevel++;
                                            }
                                            if (this.owner.carData[7][this.owner.playerCar] > this.owner.carData[14][this.owner.playerCar]) {
                                                this.owner.carData[7][this.owner.playerCar] = this.owner.carData[14][this.owner.playerCar];
                                            }
                                        } else if (this.owner.carData[7][this.owner.playerCar] > this.owner.carData[15][this.owner.playerCar]) {
                                            this.owner.carData[7][this.owner.playerCar]--;
                                            if (this.owner.frameCounter % 2 == 0 && this.owner.gearLevel > 1) {
                                                this.owner.gearLevel--;
                                            }
                                        } else {
                                            this.owner.carData[7][this.owner.playerCar]++;
                                            if (this.owner.frameCounter % 2 == 0 && this.owner.gearLevel < 6) {
                                                this.owner.gearLevel++;
                                            }
                                            if (this.owner.carData[7][this.owner.playerCar] > this.owner.carData[14][this.owner.playerCar]) {
                                                this.owner.carData[7][this.owner.playerCar] = this.owner.carData[14][this.owner.playerCar];
                                            }
                                        }
                                    } else if (this.owner.steerDir != 4 || this.owner.steerDir != 6) {
                                        if (this.owner.frameCounter % this.owner.gearLevel == 0) {
                                            this.owner.carData[7][this.owner.playerCar]--;
                                        }
                                        if (this.owner.frameCounter % 5 == 0 && this.owner.gearLevel > 1) {
                                            this.owner.gearLevel--;
                                        }
                                        if (this.owner.carData[7][this.owner.playerCar] < 5) {
                                            this.owner.carData[7][this.owner.playerCar] = 5;
                                        }
                                    }
                                }
                                // Curve at the player's lap distance in steps of 10. Past the
                                // table's end the previous value stays.
                                if (this.owner.carData[8][this.owner.playerCar] / 10 < this.owner.curveTable.length) {
                                    this.owner.curveOffset = this.owner.curveTable[this.owner.carData[8][this.owner.playerCar] / 10];
                                }
                                // Lap distance 1970 to 2009 opens the pit entry.
                                if (this.owner.carData[8][this.owner.playerCar] / 10 > 196 && this.owner.carData[8][this.owner.playerCar] / 10 <= 200 && this.owner.pitPhase != 2) {
                                    this.owner.pitPhase = 2;
                                }
                                // The road drifts or steers only while trackLeftX is within
                                // -30..147. On a curve, without steering, it moves against the
                                // curve's sign by speed/4 per frame: curve 50 at speed 40 moves
                                // trackLeftX 10 left, carrying the car toward the outside. On a
                                // straight, steering moves it 7.
                                if (this.owner.trackLeftX >= -30 && this.owner.trackLeftX < 148) {
                                    if (this.owner.curveOffset != 0 && this.owner.carData[7][this.owner.playerCar] > 4) {
                                        if (this.owner.steerDir != 4 && this.owner.steerDir != 6) {
                                            this.owner.trackLeftX -= this.owner.curveOffset / Math.abs(this.owner.curveOffset) * (this.owner.carData[7][this.owner.playerCar] / 4);
                                            this.owner.trackRightX = this.owner.trackLeftX + 20;
                                        }
                                    } else if (this.owner.steerDir == 4) {
                                        this.owner.trackLeftX += 7;
                                        this.owner.trackRightX = this.owner.trackLeftX + 20;
                                    } else if (this.owner.steerDir == 6) {
                                        this.owner.trackLeftX -= 7;
                                        this.owner.trackRightX = this.owner.trackLeftX + 20;
                                    }
                                }
                                // Steering adds steerOffset 5 to both edges on top of the move
                                // above, so on a straight a left press moves the road 12 px right
                                // in one frame; the background layers scroll with it.
                                if (this.owner.steerDir == 2) {
                                    this.owner.steerOffset = 0;
                                    this.owner.carData[7][this.owner.playerCar]++;
                                    if (this.owner.frameCounter % 2 == 0 && this.owner.gearLevel < 6) {
                                        this.owner.gearLevel++;
                                    }
                                    if (this.owner.carData[7][this.owner.playerCar] > this.owner.carData[14][this.owner.playerCar]) {
                                        this.owner.carData[7][this.owner.playerCar] = this.owner.carData[14][this.owner.playerCar];
                                    }
                                } else if (this.owner.steerDir == 8) {
                                    this.owner.carData[7][this.owner.playerCar]--;
                                    if (this.owner.frameCounter % 2 == 0 && this.owner.gearLevel > 1) {
                                        this.owner.gearLevel--;
                                    }
                                    if (this.owner.carData[7][this.owner.playerCar] < 5) {
                                        this.owner.carData[7][this.owner.playerCar] = 5;
                                    }
                                } else if (this.owner.steerDir == 4) {
                                    this.owner.steerOffset = 5;
                                    this.owner.trackRightX += this.owner.steerOffset;
                                    this.owner.trackLeftX += this.owner.steerOffset;
                                    this.owner.scrollA++;
                                    if (this.owner.scrollA >= 0) {
                                        this.owner.scrollA = -this.owner.scrollWrap;
                                    }
                                    this.owner.buildingsX += 2;
                                    if (this.owner.buildingsX >= 0) {
                                        this.owner.buildingsX = -this.owner.buildingsWidth;
                                    }
                                    this.owner.scrollB += 3;
                                    if (this.owner.scrollB >= 0) {
                                        this.owner.scrollB = -this.owner.scrollBWrap;
                                    }
                                } else if (this.owner.steerDir == 6) {
                                    this.owner.steerOffset = -5;
                                    this.owner.trackRightX += this.owner.steerOffset;
                                    this.owner.trackLeftX += this.owner.steerOffset;
                                    this.owner.scrollA--;
                                    if (this.owner.scrollA <= -this.owner.scrollWrap) {
                                        this.owner.scrollA = 0;
                                    }
                                    this.owner.buildingsX -= 2;
                                    if (this.owner.buildingsX <= -this.owner.buildingsWidth) {
                                        this.owner.buildingsX = 0;
                                    }
                                    this.owner.scrollB -= 3;
                                    if (this.owner.scrollB <= -this.owner.scrollBWrap) {
                                        this.owner.scrollB = 0;
                                    }
                                } else {
                                    this.owner.steerOffset = 0;
                                    if (this.owner.frameCounter % (this.owner.carData[7][this.owner.playerCar] / 10 + 1) == 0 && this.owner.carData[7][this.owner.playerCar] <= 0) {
                                        this.owner.carData[7][this.owner.playerCar] = 0;
                                    }
                                }
                                // Lateral position of the player from its fixed x on the moved
                                // road, with the same formula as resetRace.
                                this.owner.carData[5][this.owner.playerCar] = (this.owner.carData[0][this.owner.playerCar] - this.owner.trackLeftX + this.owner.carData[2][this.owner.playerCar] * this.owner.slantX + this.owner.curveOffset / (this.owner.carData[2][this.owner.playerCar] + 1) * 2) * 10 / ((this.owner.trackRightX + this.owner.carData[2][this.owner.playerCar] * this.owner.slantStep - this.owner.trackLeftX) * 10 / 20);
                                this.owner.carData[18][this.owner.playerCar] = this.owner.carData[5][this.owner.playerCar] - 2;
                                this.owner.carData[19][this.owner.playerCar] = this.owner.carData[5][this.owner.playerCar] + 2;
                                // Spreads cars near the player's rows. A car in rows 25 to 30
                                // whose lateral position falls within another car's band of plus
                                // and minus 2 (that car in rows 15 or more) steps one unit: away
                                // from that car in the middle of the road, or inward when at or
                                // below 5 or at or above 15.
                                for (int i2 = 0; i2 < 4; ++i2) {
                                    this.owner.carData[18][i2] = this.owner.carData[5][i2] - 2;
                                    this.owner.carData[19][i2] = this.owner.carData[5][i2] + 2;
                                    if (!(this.owner.carData[2][i2] >= 25 && this.owner.carData[2][i2] <= this.owner.trackSteps) || i2 == this.owner.playerCar) continue;
                                    for (int j = 0; j < 4; ++j) {
                                        if (this.owner.carData[2][j] >= 15 && this.owner.carData[2][j] <= this.owner.trackSteps && i2 != j && this.owner.carData[5][i2] >= this.owner.carData[18][j] && this.owner.carData[5][i2] <= this.owner.carData[19][j]) {
                                            if (this.owner.carData[5][i2] > 5 && this.owner.carData[5][i2] < 15) {
                                                if (this.owner.carData[5][i2] <= this.owner.carData[5][j]) {
                                                    this.owner.carData[5][i2]--;
                                                } else {
                                                    this.owner.carData[5][i2]++;
                                                }
                                            } else if (this.owner.carData[5][i2] <= 5) {
                                                this.owner.carData[5][i2]++;
                                            } else if (this.owner.carData[5][i2] >= 15) {
                                                this.owner.carData[5][i2]--;
                                            }
                                        }
                                    }
                                }
                            }
                            graphics.setColor(1, 180, 1);
                            graphics.fillRect(0, this.owner.horizonY, this.owner.screenWidth, this.owner.screenHeight - this.owner.horizonY);
                            // Road rows: two white bands whose rows follow the player's stripe
                            // phase carData[6], and red kerbs elsewhere. With phase 0 the bands
                            // cover rows 0 to 2 and 6 to 11; with phase 48 they cover rows 1 to 5
                            // and 12 to 23, so the bands sweep toward the viewer as the phase
                            // grows.
                            for (int i2 = 0; i2 <= this.owner.trackSteps; ++i2) {
                                if (i2 >= 0 + this.owner.carData[6][this.owner.playerCar] / 32 && i2 < 3 + this.owner.carData[6][this.owner.playerCar] / 16) {
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                    continue;
                                }
                                if (i2 >= 6 + this.owner.carData[6][this.owner.playerCar] / 8 && i2 < 12 + this.owner.carData[6][this.owner.playerCar] / 4) {
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                    continue;
                                }
                                graphics.setColor(255, 0, 0);
                                graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                            }
                            for (int i2 = 0; i2 <= this.owner.trackSteps; ++i2) {
                                graphics.setColor(153, 153, 153);
                                graphics.fillRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2 + i2 / 7 + this.owner.slantX, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX - 2 * (i2 / 7 + this.owner.slantX), this.owner.stripeHeight);
                            }
                            // The sector stripe covers rows sectorFlashPos to sectorFlashPos +
                            // sectorFlashPos/10, so it thickens as it nears the viewer.
                            if (this.owner.sectorFlash) {
                                for (int i2 = this.owner.sectorFlashPos; i2 <= this.owner.sectorFlashPos + this.owner.sectorFlashPos / 10; ++i2) {
                                    graphics.setColor(255, 255, 255);
                                    graphics.drawRect(this.owner.trackLeftX - i2 * this.owner.slantX - this.owner.curveOffset / (i2 + 1) * 2, this.owner.horizonY + i2 * this.owner.stripeHeight, this.owner.trackRightX + i2 * this.owner.slantStep - this.owner.trackLeftX, this.owner.stripeHeight);
                                }
                            }
                            // Pit-crew marker at row pitLane; the lower the marker on screen, the
                            // higher the crew image index.
                            if (this.owner.pitPhase == 2) {
                                this.owner.pitX = this.owner.trackLeftX - this.owner.pitLane * this.owner.slantX - this.owner.curveOffset / (this.owner.pitLane + 1) * 2 + 10;
                                this.owner.pitY = this.owner.horizonY + this.owner.pitLane * this.owner.stripeHeight;
                                try {
                                    if (this.owner.pitY > 120) {
                                        this.owner.pitFrame = 3;
                                    } else if (this.owner.pitY > 115) {
                                        this.owner.pitFrame = 2;
                                    } else if (this.owner.pitY > 110) {
                                        this.owner.pitFrame = 1;
                                    } else {
                                        this.owner.pitFrame = 0;
                                    }
                                    graphics.drawImage(this.owner.pitCrewImages[this.owner.pitFrame], this.owner.pitX, this.owner.pitY, 33);
                                }
                                catch (Exception exception) {
                                    exception.printStackTrace();
                                    System.out.println(" IN pit");
                                }
                            }
                            // Cars still racing get their depth row from the distance gap, as in
                            // resetRace, then x from lateral position and y from row. They are
                            // drawn only between row 1 and trackSteps - 2, so cars clamped to the
                            // horizon or the bottom row are hidden.
                            for (int i2 = 0; i2 < 4; ++i2) {
                                if (i2 != this.owner.playerCar) {
                                    if (!this.owner.raceOver && this.owner.carData[17][i2] == 0) {
                                        this.owner.carData[2][i2] = this.owner.carData[2][this.owner.playerCar] + this.owner.carData[22][this.owner.playerCar] - this.owner.carData[22][i2];
                                        if (this.owner.carData[2][i2] > this.owner.trackSteps) {
                                            this.owner.carData[2][i2] = this.owner.trackSteps;
                                        } else if (this.owner.carData[2][i2] <= 0) {
                                            this.owner.carData[2][i2] = 0;
                                        }
                                        try {
                                            this.owner.carData[0][i2] = this.owner.trackLeftX - this.owner.carData[2][i2] * this.owner.slantX - this.owner.curveOffset / (this.owner.carData[2][i2] + 1) * 2 + this.owner.carData[5][i2] * ((this.owner.trackRightX + this.owner.carData[2][i2] * this.owner.slantStep - this.owner.trackLeftX) * 10 / 20) / 10;
                                            this.owner.carData[1][i2] = this.owner.horizonY + this.owner.carData[2][i2] * this.owner.stripeHeight;
                                        }
                                        catch (Exception exception) {
                                            System.out.println("in at");
                                        }
                                        if (this.owner.carData[1][i2] > 123) {
                                            this.owner.carData[3][i2] = 2;
                                        } else if (this.owner.carData[1][i2] > 110) {
                                            this.owner.carData[3][i2] = 3;
                                        } else if (this.owner.carData[1][i2] > 90) {
                                            this.owner.carData[3][i2] = 4;
                                        } else {
                                            this.owner.carData[3][i2] = 5;
                                        }
                                        if (this.owner.carData[2][i2] > 0 && this.owner.carData[2][i2] < this.owner.trackSteps - 1) {
                                            if (this.owner.curveOffset > 0 && this.owner.carData[3][i2] > 1) {
                                                graphics.drawImage(this.owner.carImages[i2][this.owner.carData[3][i2]][0], this.owner.carData[0][i2], this.owner.carData[1][i2], 3);
                                            } else if (this.owner.curveOffset < 0 && this.owner.carData[3][i2] > 1) {
                                                graphics.drawImage(this.owner.carImages[i2][this.owner.carData[3][i2]][0], this.owner.carData[0][i2], this.owner.carData[1][i2], 3);
                                            } else {
                                                graphics.drawImage(this.owner.carImages[i2][this.owner.carData[3][i2]][0], this.owner.carData[0][i2], this.owner.carData[1][i2], 3);
                                            }
                                        }
                                    }
                                } else if (this.owner.steerDir == 4) {
                                    if (this.owner.playerBlink) {
                                        if (this.owner.frameCounter % 3 != 0) {
                                            graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                                        }
                                    } else {
                                        graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                                    }
                                } else if (this.owner.steerDir == 6) {
                                    if (this.owner.playerBlink) {
                                        if (this.owner.frameCounter % 3 != 0) {
                                            graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                                        }
                                    } else {
                                        graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                                    }
                                } else if (this.owner.playerBlink) {
                                    if (this.owner.frameCounter % 3 != 0) {
                                        graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                                    }
                                } else {
                                    graphics.drawImage(this.owner.carImages[this.owner.playerCar][this.owner.carData[3][this.owner.playerCar]][0], this.owner.carData[0][this.owner.playerCar], this.owner.carData[1][this.owner.playerCar], 3);
                                }
                            }
                            // which strip of the road row 12 the player's car is on
                            if (TextRenderer.overlaps(graphics, this.owner.trackLeftX - 12 * this.owner.slantX - this.owner.curveOffset / 13 * 2 + 4 + this.owner.slantX, this.owner.horizonY + 12 * this.owner.stripeHeight, this.owner.trackRightX + 12 * this.owner.slantStep - this.owner.trackLeftX + 10, 10, this.owner.carData[0][this.owner.playerCar] - 3, this.owner.carData[1][this.owner.playerCar] - 3, 6, 6)) {
                                this.owner.lanePos = 0;
                            } else if (TextRenderer.overlaps(graphics, this.owner.trackLeftX - 12 * this.owner.slantX - this.owner.curveOffset / 13 * 2 + 4 + this.owner.slantX - 23, this.owner.horizonY + 12 * this.owner.stripeHeight, 23, 10, this.owner.carData[0][this.owner.playerCar] - 3, this.owner.carData[1][this.owner.playerCar] - 3, 6, 6)) {
                                this.owner.lanePos = 0;
                            } else if (TextRenderer.overlaps(graphics, this.owner.trackLeftX - 12 * this.owner.slantX - this.owner.curveOffset / 13 * 2 + 4 + this.owner.slantX + (this.owner.trackRightX + 12 * this.owner.slantStep) - this.owner.trackLeftX + 10, this.owner.horizonY + 12 * this.owner.stripeHeight, 23, 10, this.owner.carData[0][this.owner.playerCar] - 5, this.owner.carData[1][this.owner.playerCar] - 5, 6, 6)) {
                                this.owner.lanePos = 0;
                            } else if (TextRenderer.overlaps(graphics, this.owner.trackLeftX - 12 * this.owner.slantX - this.owner.curveOffset / 13 * 2 + 4 + this.owner.slantX + (this.owner.trackRightX + 12 * this.owner.slantStep) - this.owner.trackLeftX + 10 + 23, this.owner.horizonY + 12 * this.owner.stripeHeight, 23, 10, this.owner.carData[0][this.owner.playerCar] - 5, this.owner.carData[1][this.owner.playerCar] - 5, 6, 6)) {
                                // Two strips out to the right give 2, and past the left strip -2.
                                // When no box overlaps, lanePos keeps its last value.
                                this.owner.lanePos = 2;
                            } else if (TextRenderer.overlaps(graphics, this.owner.trackLeftX - 12 * this.owner.slantX - this.owner.curveOffset / 13 * 2 + 4 + this.owner.slantX - 46, this.owner.horizonY + 12 * this.owner.stripeHeight, 23, 10, this.owner.carData[0][this.owner.playerCar] - 3, this.owner.carData[1][this.owner.playerCar] - 3, 6, 6)) {
                                this.owner.lanePos = -2;
                            }
                            // Pairwise collisions between unfinished cars within 5 px vertically
                            // whose sprite boxes overlap. Car i moves one lateral unit away from
                            // i2, kept within 5..15, loses 10 speed down to 10, and i2 gains 5.
                            // The player's speed is then capped at 50. Sizes 2 to 5 map to
                            // carImageSizes 1 to 4.
                            for (int i = 0; i < 4; ++i) {
                                for (int i2 = 0; i2 < 4; ++i2) {
                                    if (i == i2 || this.owner.carData[1][i] <= this.owner.carData[1][i2] - 5 || this.owner.carData[1][i] >= this.owner.carData[1][i2] + 5 || this.owner.carData[17][i] != 0 || this.owner.carData[17][i2] != 0 || (!TextRenderer.overlaps(graphics, this.owner.carData[0][i] - this.owner.carImageSizes[0][this.owner.carData[3][i] - 1] / 2, this.owner.carData[1][i] - this.owner.carImageSizes[1][this.owner.carData[3][i] - 1] / 2, this.owner.carImageSizes[0][this.owner.carData[3][i] - 1], this.owner.carImageSizes[1][this.owner.carData[3][i] - 1] / 2, this.owner.carData[0][i2] - this.owner.carImageSizes[0][this.owner.carData[3][i2] - 1] / 2, this.owner.carData[1][i2], this.owner.carImageSizes[0][this.owner.carData[3][i2] - 1], this.owner.carImageSizes[1][this.owner.carData[3][i2] - 1] / 2)))
                                        continue;
                                    if (this.owner.carData[5][i] >= this.owner.carData[5][i2]) {
                                        this.owner.carData[5][i]++;
                                        if (this.owner.carData[5][i] >= 15) {
                                            this.owner.carData[5][i] = 15;
                                        }
                                    } else if (this.owner.carData[5][i] <= this.owner.carData[5][i2]) {
                                        this.owner.carData[5][i]--;
                                        if (this.owner.carData[5][i] <= 5) {
                                            this.owner.carData[5][i] = 5;
                                        }
                                    }
                                    this.owner.carData[7][i] -= 10;
                                    this.owner.carData[7][i2] += 5;
                                    if (this.owner.carData[7][i] <= 10) {
                                        this.owner.carData[7][i] = 10;
                                    }
                                    if (this.owner.carData[7][this.owner.playerCar] >= 50) {
                                        this.owner.carData[7][this.owner.playerCar] = 50;
                                    }
                                }
                            }
                            // playerBlink clears on every tenth frame.
                            if (this.owner.frameCounter % 10 == 0) {
                                this.owner.playerBlink = false;
                            }
                            // Tyre bar: green covers 10 - 2*wear of the 11 px red box, so wear 5
                            // leaves only red.
                            graphics.setColor(255, 0, 0);
                            graphics.fillRect(80, 14, 21, 11);
                            graphics.setColor(0, 255, 0);
                            graphics.fillRect(80, 14 + this.owner.carData[16][this.owner.playerCar] * 2, 21, 10 - this.owner.carData[16][this.owner.playerCar] * 2);
                            graphics.drawImage(this.owner.unitImage, 0, 0, 20);
                            // One fuel icon per unit, 3 px apart.
                            for (int i = 0; i < this.owner.fuel; ++i) {
                                graphics.drawImage(this.owner.fuelIcon, 3 + i * 3, 17, 20);
                            }
                            // The position badge appears after the first 20 units, once the car
                            // has left the grid.
                            if (this.owner.carData[22][this.owner.playerCar] > 20) {
                                graphics.drawImage(this.owner.positionImages[this.owner.carData[21][this.owner.playerCar] - 1], 113, 15, 20);
                            }
                            graphics.setColor(255, 255, 255);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                            // Anchor 24 is TOP|RIGHT, so the speed ends at x 60.
                            graphics.drawString(new StringBuffer().append("").append(this.owner.carData[13][this.owner.playerCar]).toString(), 60, 17, 24);
                            graphics.setColor(52, 51, 100);
                            graphics.setColor(255, 255, 255);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.drawString(new StringBuffer().append("lap:").append(this.owner.carData[12][this.owner.playerCar]).append("/4").toString(), 2, 30, 20);
                            graphics.drawString(new StringBuffer().append("").append(this.owner.formatTime(this.owner.carData[10][this.owner.playerCar])).toString(), 2, 50, 20);
                            graphics.setColor(255, 255, 255);
                            graphics.drawString("total time", 75, 30, 20);
                            graphics.drawString(new StringBuffer().append("").append(this.owner.formatTime(this.owner.carData[9][this.owner.playerCar])).toString(), 75, 50, 20);
                            // The Final Lap and Best Lap banners each run for 29 frames and blink
                            // one frame in five.
                            if (this.owner.finalLapTimer > 0 && this.owner.finalLapTimer < 30) {
                                this.owner.finalLapTimer++;
                                graphics.setColor(255, 255, 255);
                                if (this.owner.frameCounter % 5 != 0) {
                                    graphics.drawString("Final Lap", this.owner.screenWidth / 2, 58, 17);
                                }
                            }
                            if (this.owner.bestLapTimer > 0 && this.owner.bestLapTimer < 30) {
                                this.owner.bestLapTimer++;
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                                if (this.owner.frameCounter % 5 != 0) {
                                    graphics.drawString("Best Lap", this.owner.screenWidth / 2, 72, 17);
                                    graphics.drawString(new StringBuffer().append("").append(this.owner.formatTime(this.owner.carData[11][this.owner.playerCar])).toString(), this.owner.screenWidth / 2, 112, 17);
                                }
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            }
                            if (this.owner.pitPhase == 1) {
                                if (this.owner.frameCounter % 3 != 0) {
                                    graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                                    graphics.drawString("Pit Stop", this.owner.screenWidth / 2, 72, 17);
                                    graphics.drawString("Keep Left", this.owner.screenWidth / 2, 92, 17);
                                }
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            }
                            if (this.owner.showLap && this.owner.finalLapTimer == 0) {
                                this.owner.lapMsgTimer++;
                                if (this.owner.lapMsgTimer > 40) {
                                    this.owner.showLap = false;
                                    this.owner.lapMsgTimer = 0;
                                }
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                                if (this.owner.frameCounter % 5 != 0) {
                                    graphics.drawString(new StringBuffer().append("LAP: ").append(this.owner.carData[12][this.owner.playerCar]).toString(), this.owner.screenWidth / 2, 72, 17);
                                }
                                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            }
                            graphics.setColor(255, 255, 255);
                            // The start lights are drawn over the track until raceStarted;
                            // drawStartLights also advances them.
                            if (!this.owner.raceStarted) {
                                this.owner.drawStartLights(graphics);
                            }
                        } else {
                            // Pit screen. Phase 3 slides the car in 10 px a frame from x -50;
                            // after 12 frames it reaches 70, the first position at or past 64, and
                            // service starts with pitProgress 36. Each service frame adds 1 to
                            // pitPhase and 2 to pitProgress; after 53 frames progress passes 140
                            // and the car slides out. Off screen the stop takes effect: full fuel,
                            // fresh tyres, 100 added to the player's distances and times, 350
                            // added to every other car's distance, and speed 10.
                            if (this.owner.pitCarX >= this.owner.screenWidth / 2 && this.owner.pitPhase == 3) {
                                this.owner.pitProgress = 36;
                                this.owner.pitPhase = 4;
                            }
                            if (this.owner.pitPhase == 3) {
                                this.owner.pitCarX += 10;
                                this.owner.pitmanY = this.owner.pitCarY - 10;
                            } else if (this.owner.pitPhase >= 15 && this.owner.pitProgress > 140) {
                                this.owner.pitCarX += 10;
                                this.owner.pitmanY = this.owner.pitCarY - 10;
                                if (this.owner.pitCarX > this.owner.screenWidth) {
                                    this.owner.pitCarY = 40;
                                    this.owner.pitCarX = -50;
                                    this.owner.pitmanX = 30;
                                    this.owner.pitmanY = this.owner.screenHeight + 20;
                                    this.owner.pitPhase = 0;
                                    this.owner.pitProgress = 0;
                                    this.owner.pitLane = 15;
                                    this.owner.fuel = 10;
                                    this.owner.carData[16][this.owner.playerCar] = 0;
                                    this.owner.carData[8][this.owner.playerCar] += 100;
                                    this.owner.carData[22][this.owner.playerCar] += 100;
                                    this.owner.carData[9][this.owner.playerCar] += 100;
                                    this.owner.carData[10][this.owner.playerCar] += 100;
                                    for (int i2 = 0; i2 < 4; ++i2) {
                                        if (i2 == this.owner.playerCar) continue;
                                        this.owner.carData[8][i2] += 350;
                                        this.owner.carData[22][i2] += 350;
                                    }
                                    this.owner.carData[7][this.owner.playerCar] = 10;
                                    this.owner.pitCooldown = 0;
                                }
                            } else {
                                this.owner.pitPhase = this.owner.pitPhase + 1;
                                this.owner.pitProgress = this.owner.pitProgress + 2;
                            }
                            graphics.drawImage(this.owner.pitstopBg, 0, 0, 20);
                            graphics.drawImage(this.owner.carImages[this.owner.playerCar][0][0], this.owner.pitCarX, this.owner.pitCarY, 3);
                            graphics.drawImage(this.owner.pitmanImages[this.owner.playerCar], this.owner.pitmanX, this.owner.pitmanY, 17);
                            graphics.setColor(0);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.drawString("Fuel", 15, this.owner.screenHeight - 30, 20);
                            graphics.drawString("Tyre", 15, this.owner.screenHeight - 15, 20);
                            graphics.setColor(65280);
                            // Both bars fill pitProgress - 36 px and reach the full 75 at 111.
                            if (this.owner.pitProgress < 111) {
                                graphics.fillRect(45, this.owner.screenHeight - 28, this.owner.pitProgress - 36, 4);
                            } else {
                                graphics.fillRect(45, this.owner.screenHeight - 28, 75, 4);
                            }
                            graphics.setColor(16776960);
                            if (this.owner.pitProgress < 111) {
                                graphics.fillRect(45, this.owner.screenHeight - 12, this.owner.pitProgress - 36, 4);
                            } else {
                                graphics.fillRect(45, this.owner.screenHeight - 12, 75, 4);
                            }
                            graphics.setColor(0);
                            graphics.drawRect(45, this.owner.screenHeight - 28, 75, 4);
                            graphics.drawRect(45, this.owner.screenHeight - 12, 75, 4);
                            graphics.setColor(16777215);
                            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                            graphics.drawString("PITSTOP", this.owner.screenWidth / 2, 80, 17);
                        }
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                        System.out.println(new StringBuffer().append(" plcar ").append(this.owner.playerCar).append("rank ").append(this.owner.rankCount).toString());
                        this.owner.endRace();
                    }
                }
                graphics.translate(-24, -40);
                graphics.setClip(0, 0, 176, 208);
            }

            // Sets steerDir from the game action while unpaused. UP works only on the road. LEFT
            // and RIGHT need 30 units of total distance, which keeps them locked on the grid, and
            // stop at lanePos -2 or 2. Key code 21 or KEY_NUM1 leave for the in-race menu, and key
            // code 22 toggles pause.
            public final void keyPressed(int keyCode) {
                switch (this.getGameAction(keyCode)) {
                    case UP: {
                        if (this.owner.paused || this.owner.lanePos != 0) break;
                        this.owner.steerDir = 2;
                        return;
                    }
                    case LEFT: {
                        if (this.owner.paused || this.owner.lanePos == -2 || this.owner.carData[22][this.owner.playerCar] < 30) break;
                        this.owner.steerDir = 4;
                        return;
                    }
                    case RIGHT: {
                        if (this.owner.paused || this.owner.lanePos == 2 || this.owner.carData[22][this.owner.playerCar] < 30) break;
                        this.owner.steerDir = 6;
                        return;
                    }
                    case DOWN: {
                        if (this.owner.paused) break;
                        this.owner.steerDir = 8;
                        return;
                    }
                    case FIRE: {
                        if (!this.owner.paused) {
                            return;
                        }
                        break;
                    }
                    default: {
                        // The race state is kept, so Continue2play in state 9 or the main menu
                        // resumes it.
                        if (keyCode == 21 && !this.owner.paused) {
                            this.owner.raceTicks = 0;
                            if (this.owner.hasSavedGame == 1) {
                                this.owner.gameState = 9;
                            } else {
                                this.owner.gameState = 2;
                            }
                            this.owner.menuIndex = 1;
                            this.owner.display.setCurrent(this.owner.mainCanvas);
                            return;
                        }
                        if (keyCode == 22) {
                            this.owner.paused = !this.owner.paused;
                            this.repaint();
                            return;
                        }
                        if (keyCode == KEY_NUM0 && !this.owner.paused) {
                            ++this.owner.debugCount;
                            return;
                        }
                        if (keyCode != KEY_NUM1 || this.owner.paused) break;
                        this.owner.raceTicks = 0;
                        if (this.owner.hasSavedGame == 1) {
                            this.owner.gameState = 9;
                        } else {
                            this.owner.gameState = 2;
                        }
                        this.owner.menuIndex = 1;
                        this.owner.display.setCurrent(this.owner.mainCanvas);
                    }
                }
            }

            // Releasing LEFT, RIGHT or DOWN clears steerDir. Releasing UP leaves it at 2, so
            // acceleration stays selected until another key is pressed.
            public final void keyReleased(int keyCode) {
                switch (this.getGameAction(keyCode)) {
                    case LEFT: {
                        if (this.owner.paused) break;
                        this.owner.steerDir = 0;
                        return;
                    }
                    case RIGHT: {
                        if (this.owner.paused) break;
                        this.owner.steerDir = 0;
                        return;
                    }
                    case UP: {
                        if (this.owner.paused) break;
                        return;
                    }
                    case DOWN: {
                        if (this.owner.paused) break;
                        this.owner.steerDir = 0;
                    }
                }
            }

            public final void tick() {
                // Once the race canvas has painted twice, it pauses the race while it is not
                // shown. Earlier ticks don't count, so the delay before setCurrent takes effect
                // doesn't pause the race.
                if (!this.owner.raceCanvas.isShown() && this.owner.raceTicks == 2) {
                    this.owner.paused = true;
                    return;
                }
                // Only counts the frame and asks for a repaint; paint does the race work.
                ++this.owner.frameCounter;
                if (this.owner.frameCounter > 1000) {
                    this.owner.frameCounter = 0;
                }
                this.repaint();
            }
        };
        this.raceCanvas.setFullScreenMode(true);
        this.display = Display.getDisplay(this);
    }

    /**
     * The first call only starts VservManager.showAtStart. The game itself starts on a later
     * startApp call, once the static flag is set. Each such call runs startMainApp, which resets
     * gameState to 0 and replaces the timer.
     */
    protected void startApp() {
        if (isStartInstanceRunning) {
            this.startMainApp();
            return;
        }
        isStartInstanceRunning = true;
        // This configHashTable is the static field.
        configHashTable = new Hashtable();
        configHashTable.put("showAt", "both");
        configHashTable.put("appId", "YOUR_APP_ID");
        configHashTable.put("viewMandatory", "true");
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtStart();
    }

    /** Full-screen canvas driven by the game timer. */
    abstract class TickCanvas extends GameCanvas {
        TickCanvas() {
            // false keeps key events flowing to keyPressed and keyReleased.
            super(false);
        }

        abstract void tick();
    }

    /**
     * Form that downloads and lists one online top-10 board. Its state counts timer ticks from 1:
     * the first tick appends a wait line, the tick at 10 calls fetchScores, and parseScores sets
     * state to 0 to stop the count. Back returns to the hall-of-fame intro.
     */
    final class HallOfFameForm
    extends Form
    implements CommandListener {
        private String[][] scores;
        private String responseBody;
        private Command backCommand;
        private Alert errorAlert;
        int state;
        HttpConnection connection;
        private final GPRacing_M2 owner;

        HallOfFameForm() {
            super("Hall of fame");
            this.owner = GPRacing_M2.this;
            this.connection = null;
            this.backCommand = new Command("Back", Command.BACK, 1);
            this.errorAlert = new Alert("Connection Error");
            this.errorAlert.setString("Couldn't retrieve data from the server.");
            this.errorAlert.setType(AlertType.ERROR);
            this.errorAlert.setTimeout(3000);
            this.setCommandListener(this);
        }

        /**
         * Runs on the java.util.Timer thread, so fetchScores blocks every other tick until the
         * HTTP exchange ends.
         */
        public final void onTick() {
            if (this.state == 10) {
                this.fetchScores();
            }
            if (this.state == 1) {
                this.append("Please wait while retrieving online scores...");
            }
            if (this.state > 0) {
                ++this.state;
            }
        }

        /**
         * Opens the board that hofIndex selects, reads the whole body as one char per byte and
         * parses it. A known length is read with a single read call; getLength returns -1 when the
         * length is unknown, and the body is then read byte by byte up to end of stream. Any
         * failure closes the connection, returns to the menu (state 2) behind a 3 s error alert
         * and clears the form. The finally block closes the stream and the connection either way.
         */
        public final void fetchScores() {
            InputStream inputStream = null;
            try {
                this.scores = null;
                this.scores = new String[11][2];
                this.responseBody = "";
                String totalTimeUrl = new StringBuffer().append(this.owner.scoreServer()).append("/wapsite/ShowScore.asp?game=GPRacing_N40_1&series=60&order=asc&top=10").toString();
                String bestLapUrl = new StringBuffer().append(this.owner.scoreServer()).append("/wapsite/ShowScore.asp?game=GPRacing_N40_2&series=60&order=asc&top=10").toString();
                // An existing connection is reused; a new form starts with none.
                if (this.owner.hofIndex == 0) {
                    if (this.connection == null) {
                        this.connection = (HttpConnection)Connector.open(totalTimeUrl);
                    }
                    System.out.println(new StringBuffer().append("c open").append(this.connection.getResponseMessage()).toString());
                } else if (this.owner.hofIndex == 1 && this.connection == null) {
                    this.connection = (HttpConnection)Connector.open(bestLapUrl);
                }
                inputStream = this.connection.openInputStream();
                this.connection.getType();
                int length = (int)this.connection.getLength();
                this.connection.getLength();
                if (length > 0) {
                    byte[] data = new byte[length];
                    inputStream.read(data);
                    for (int i = 0; i < data.length; ++i) {
                        this.responseBody = new StringBuffer().append(this.responseBody).append((char)data[i]).toString();
                    }
                } else {
                    int read;
                    while ((read = inputStream.read()) != -1) {
                        this.responseBody = new StringBuffer().append(this.responseBody).append((char)read).toString();
                    }
                }
                this.parseScores();
            }
            catch (Exception exception) {
                if (this.connection != null) {
                    try {
                        this.connection.close();
                    }
                    catch (Exception ignored) {
                    }
                }
                this.owner.gameState = 2;
                this.owner.display.setCurrent(this.errorAlert, this.owner.mainCanvas);
                while (this.size() > 0) {
                    this.delete(this.size() - 1);
                }
                exception.printStackTrace();
                return;
            }
            finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (Exception ignored) {
                    }
                }
                if (this.connection != null) {
                    try {
                        this.connection.close();
                    }
                    catch (Exception ignored) {
                    }
                }
            }
        }

        // Response is a list of name~~score~~ pairs
        private final void parseScores() {
            // Splits on "~~", alternating name and score and opening a new row after each score.
            // Example: "Ann~~754~~Bob~~802~~" gives rows {Ann, 754} and {Bob, 802}, and the final
            // separator opens row 2 with an empty name and no score. delete(0) first removes the
            // wait line.
            try {
                this.delete(0);
                int row = 0;
                int column = 0;
                this.scores[0][0] = "";
                for (int i = 0; i < this.responseBody.length(); ++i) {
                    if (this.responseBody.charAt(i) == '~' && this.responseBody.charAt(i + 1) == '~') {
                        if (column == 1) {
                            ++row;
                            column = 0;
                        } else {
                            ++column;
                        }
                        this.scores[row][column] = "";
                        ++i;
                        continue;
                    }
                    this.scores[row][column] = new StringBuffer().append(this.scores[row][column]).append(this.responseBody.charAt(i)).toString();
                }
                try {
                    while (this.size() > 0) {
                        this.delete(this.size() - 1);
                    }
                    this.append("Top 10 scores\n");
                    if (this.owner.hofIndex == 0) {
                        this.append("Total Time\n");
                    } else if (this.owner.hofIndex == 1) {
                        this.append("Best Lap\n");
                    }
                    // Lists up to 10 rows with times through formatTime. A row whose score is
                    // still null makes parseInt throw; the inner catch ends the list there, and
                    // Back is still added.
                    for (int i = 0; i < 10; ++i) {
                        if (this.scores[i][0] == null || this.scores[i][0].length() == 0 && this.scores[i][1] == "null") continue;
                        this.append(new StringBuffer().append("").append(i + 1).append(". ").append(this.scores[i][0]).append(" - ").append(this.owner.formatTime(Integer.parseInt(this.scores[i][1]))).append("\n").toString());
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
                this.addCommand(this.backCommand);
                // 0 stops onTick from counting, so the fetch doesn't repeat.
                this.state = 0;
            }
            catch (Exception exception) {
                return;
            }
        }

        /**
         * Closes the form's connection, returns to the hall-of-fame intro and empties the form for
         * the next visit.
         */
        public final void commandAction(Command command, Displayable displayable) {
            if (command != this.backCommand) return;
            if (command != null) {
                try {
                    this.owner.hallOfFameForm.connection.close();
                }
                catch (Exception ignored) {
                }
            }
            this.owner.gameState = 6;
            this.owner.display.setCurrent(this.owner.mainCanvas);
            while (this.size() > 0) {
                this.delete(this.size() - 1);
            }
            this.removeCommand(this.backCommand);
        }

    }

    /**
     * Asks for a name of up to 7 characters and enters the race result in both local tables.
     */
    final class NameEntryForm
    extends Form
    implements CommandListener {
        private Command cancelCommand;
        private Command okCommand;
        private final GPRacing_M2 owner;

        NameEntryForm() {
            super("Enter Your Name");
            this.owner = GPRacing_M2.this;
            this.okCommand = new Command("OK", Command.SCREEN, 1);
            this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            // The field is kept on the MIDlet; commandAction reads it from there.
            GPRacing_M2.this.nameField = new TextField("Your name:", "", 7, TextField.ANY);
            this.addCommand(this.okCommand);
            this.addCommand(this.cancelCommand);
            this.append(GPRacing_M2.this.nameField);
            this.setCommandListener(this);
        }

        /**
         * OK with an empty name does nothing. Otherwise the total time replaces the slowest
         * circuit entry, index 3 after the last sort. The table is sorted again, serialized in
         * parseCircuitTimes's format and saved, and the same is done with the best lap in the lap
         * table. If the player chose upload, SubmitScoreForm follows; otherwise the main menu.
         * Cancel returns to the menu without saving.
         */
        public final void commandAction(Command command, Displayable displayable) {
            if (command == this.okCommand) {
                if (this.owner.nameField.getString().length() == 0) return;
                this.owner.playerName = this.owner.nameField.getString();
                this.owner.circuitTimes[3] = this.owner.playerScore;
                this.owner.circuitNames[3] = this.owner.playerName;
                this.owner.sortByTime(this.owner.circuitNames, this.owner.circuitTimes);
                this.owner.circuitTimesString = new StringBuffer().append(this.owner.circuitNames[0]).append("@").append(this.owner.circuitTimes[0]).append("/").append(this.owner.circuitNames[1]).append("*").append(this.owner.circuitTimes[1]).append("~").append(this.owner.circuitNames[2]).append("^").append(this.owner.circuitTimes[2]).append("(").append(this.owner.circuitNames[3]).append(")").append(this.owner.circuitTimes[3]).toString();
                this.owner.circuitSettings.saveData(this.owner.circuitTimesString);
                this.owner.raceTicks = 0;
                this.owner.playAgain = 1;
                this.owner.lapTimes[3] = this.owner.playerBestLap;
                this.owner.lapNames[3] = this.owner.playerName;
                this.owner.sortByTime(this.owner.lapNames, this.owner.lapTimes);
                this.owner.lapTimesString = new StringBuffer().append(this.owner.lapNames[0]).append("@").append(this.owner.lapTimes[0]).append("/").append(this.owner.lapNames[1]).append("*").append(this.owner.lapTimes[1]).append("~").append(this.owner.lapNames[2]).append("^").append(this.owner.lapTimes[2]).append("(").append(this.owner.lapNames[3]).append(")").append(this.owner.lapTimes[3]).toString();
                this.owner.lapSettings.saveData(this.owner.lapTimesString);
                this.owner.raceTicks = 0;
                this.owner.playAgain = 1;
                if (this.owner.submitPending) {
                    this.owner.gameState = 15;
                    this.owner.submitForm = this.owner.new SubmitScoreForm();
                    this.owner.submitForm.setupResults(this.owner.playerScore, this.owner.playerName, this.owner.playerBestLap);
                    this.owner.display.setCurrent(this.owner.submitForm);
                    return;
                }
                this.owner.gameState = 2;
                this.owner.display.setCurrent(this.owner.mainCanvas);
                return;
            }
            if (command != this.cancelCommand) return;
            this.owner.gameState = 2;
            this.owner.display.setCurrent(this.owner.mainCanvas);
        }

    }

    /**
     * Uploads the total time and the best lap to the score server in two requests, started by OK
     * and retried through Try Again.
     */
    final class SubmitScoreForm
    extends Form
    implements CommandListener {
        private Command cancelCommand;
        private Command okCommand;
        private Command retryCommand;
        private String playerName;
        private int score;
        /**
         * Counts OK or Try Again presses since setup or the last failure; only the first press
         * starts a submission.
         */
        private int attempts;
        /**
         * -1 while idle, then counted up by tick from 1; submission runs at 5.
         */
        public int tickCount;
        public int bestLapScore;
        private final GPRacing_M2 owner;

        SubmitScoreForm() {
            super("Submit Points");
            this.owner = GPRacing_M2.this;
            this.okCommand = new Command("OK", Command.SCREEN, 1);
            this.retryCommand = new Command("Try Again", Command.SCREEN, 1);
            this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            this.addCommand(this.cancelCommand);
            this.setCommandListener(this);
            System.out.println(new StringBuffer().append("sub pt ").append(GPRacing_M2.this.playerScore).toString());
        }

        /**
         * submitScore runs when tickCount reaches 5. setupResults leaves the count idle at -1; OK
         * and Try Again start it at 1.
         */
        public final void tick() {
            if (this.tickCount >= 0) {
                ++this.tickCount;
            }
            System.out.println(this.tickCount);
            // The request runs four ticks after the wait line is appended and blocks the timer
            // thread while it lasts.
            if (this.tickCount == 5) {
                this.submitScore(1);
            }
        }

        /**
         * Sends the total time, and the best lap only after HTTP 200. Any outcome without an
         * exception returns to the menu, whatever the status codes. An exception offers Try Again,
         * shows Connection Failed and resets attempts so that the retry counts. Spaces in the name
         * become underscores in both URLs.
         */
        public final void submitScore(int unused) {
            HttpConnection totalTimeConnection = null;
            HttpConnection bestLapConnection = null;
            try {
                String totalTimeUrl = new StringBuffer().append(this.owner.scoreServer()).append("/wapsite/SubmitScore.asp?game=GPRacing_N40_1&name=").append(this.playerName.replace(' ', '_')).append("&score=").append(this.score).append("&series=40").toString();
                totalTimeConnection = (HttpConnection)Connector.open(totalTimeUrl);
                totalTimeConnection.getLength();
                System.out.println(totalTimeConnection.getResponseMessage());
                if (totalTimeConnection.getResponseCode() == HttpConnection.HTTP_OK) {
                    totalTimeConnection.close();
                    String bestLapUrl = new StringBuffer().append(this.owner.scoreServer()).append("/wapsite/SubmitScore.asp?game=GPRacing_N40_2&name=").append(this.playerName.replace(' ', '_')).append("&score=").append(this.bestLapScore).append("&series=40").toString();
                    bestLapConnection = (HttpConnection)Connector.open(bestLapUrl);
                    bestLapConnection.getLength();
                    System.out.println(bestLapConnection.getResponseMessage());
                }
                while (this.size() > 0) {
                    this.delete(this.size() - 1);
                }
                this.removeCommand(this.okCommand);
                this.removeCommand(this.retryCommand);
                this.owner.gameState = 2;
                this.owner.display.setCurrent(this.owner.mainCanvas);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                System.out.println("28");
                this.removeCommand(this.okCommand);
                this.addCommand(this.retryCommand);
                while (this.size() >= 1) {
                    this.delete(this.size() - 1);
                }
                this.attempts = 0;
                this.append("Connection Failed\n");
            }
            finally {
                if (totalTimeConnection != null) {
                    try {
                        totalTimeConnection.close();
                    }
                    catch (Exception ignored) {
                    }
                }
                if (bestLapConnection != null) {
                    try {
                        bestLapConnection.close();
                    }
                    catch (Exception ignored) {
                    }
                }
            }
        }

        /**
         * Cancel clears the form and returns to the menu. OK and Try Again start the delayed
         * submission only on the first press since the last reset. Try Again also removes every
         * item but the first, the result summary, before adding the wait line.
         */
        public final void commandAction(Command command, Displayable displayable) {
            if (command == this.cancelCommand) {
                while (this.size() > 0) {
                    this.delete(this.size() - 1);
                }
                this.removeCommand(this.okCommand);
                this.removeCommand(this.retryCommand);
                this.owner.gameState = 2;
                this.owner.display.setCurrent(this.owner.mainCanvas);
                this.attempts = 0;
                return;
            }
            if (command == this.okCommand) {
                ++this.attempts;
                if (this.attempts != 1) return;
                this.tickCount = 1;
                this.append("\nSubmiting your score please wait...");
                return;
            }
            if (command != this.retryCommand) return;
            ++this.attempts;
            if (this.attempts != 1) return;
            this.tickCount = 1;
            while (this.size() > 1) {
                this.delete(this.size() - 1);
            }
            this.append("\nSubmiting your score please wait...");
        }

        /**
         * Both times are in formatTime ticks.
         */
        public final void setupResults(int totalTime, String name, int bestLap) {
            System.out.println(new StringBuffer().append("sub pt 1 ").append(name).toString());
            this.bestLapScore = bestLap;
            this.score = totalTime;
            // -1 leaves tick idle until OK is chosen.
            this.tickCount = -1;
            this.attempts = 0;
            this.playerName = name;
            System.out.println(new StringBuffer().append("sub pt 2 ").append(this.owner.playerScore).toString());
            // Summary of the result, kept as item 0 so that Try Again can keep it while clearing
            // the rest.
            this.append(new StringBuffer().append("Name ").append(name).append("\n Total Time ").append(this.owner.formatTime(totalTime)).append("\n Best Lap").append(this.owner.formatTime(this.bestLapScore)).toString());
            System.out.println(new StringBuffer().append("sub pt 3 ").append(this.owner.playerScore).toString());
            this.addCommand(this.okCommand);
        }

    }

}
