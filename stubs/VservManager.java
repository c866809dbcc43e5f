import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK's VservManager, which no package registry serves. It shows no
 * ads: it only hands control back to the game the way the SDK does once its ad has closed.
 */
public class VservManager {
    private final GPRacing_M2 midlet;

    public VservManager(GPRacing_M2 midlet, Hashtable config) {
        this.midlet = midlet;
    }

    /** No ad: calls startApp again, which starts the game now that its static flag is set. */
    public void showAtStart() {
        this.midlet.startApp();
    }

    /** No ad: ends the MIDlet. */
    public void showAtEnd() {
        this.midlet.notifyDestroyed();
    }
}
