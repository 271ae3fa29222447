package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * Multi-tap text input on the keypad. Input types: 1 numeric (digits only), 22 letters, 23 letters
 * and digits, 31 e-mail, 255 any. In letter input a key's characters cycle on repeated presses;
 * the pending character is committed by another key or, a second after the last press, by the
 * RefreshTask timer. Key # switches between lower and upper case.
 */
public abstract class MainScreen extends MenuComponent {
    private static final String[] KEY_CHARS = {" 0", ".,@-_1", "abc2", "def3", "ghi4", "jkl5",
            "mno6", "pqrs7", "tuv8", "wxyz9"};

    private final int inputType;
    protected boolean numericMode;
    protected int lastKeyCode;
    private int tapCount;
    private boolean upperCase;
    private Timer timer;

    public MainScreen(int inputType) {
        this.inputType = inputType;
        this.numericMode = inputType == 1;
        this.selectable = true;
        this.editable = true;
    }

    public int getInputType() {
        return inputType;
    }

    protected abstract TextBuffer getBuffer();

    protected void beginKeyInput() {
        resetTimer();
    }

    /**
     * True when a multi-tap character is pending and another key comes.
     */
    protected boolean isNewKey(int keyCode) {
        return lastKeyCode != 0 && keyCode != lastKeyCode;
    }

    /**
     * The character for key # or 0-9, or 0 when the key gives none.
     */
    protected char keyToChar(int keyCode) {
        if (keyCode == Canvas.KEY_POUND) {
            upperCase = !upperCase;
            return 0;
        }
        // KEY_NUM0 is '0', so keys 0 to 9 index the table; any other key but # throws here, even
        // in numeric mode.
        String chars = KEY_CHARS[keyCode - Canvas.KEY_NUM0];
        if (numericMode) {
            // The key codes of 0 to 9 are the digit characters themselves.
            return (char) keyCode;
        }
        if (inputType == 22) {
            // Type 22 drops each key's trailing digit, e.g. "abc2" cycles through a, b, c only.
            chars = chars.substring(0, chars.length() - 1);
        }
        tapCount = keyCode == lastKeyCode ? tapCount + 1 : 0;
        // The same key again advances the cycle: key 2 pressed five times in type 23 gives a, b,
        // c, 2, a.
        char c = chars.charAt(tapCount % chars.length());
        return upperCase ? Character.toUpperCase(c) : c;
    }

    protected void endKeyInput() {
        if (!numericMode) {
            timer = new Timer();
            timer.schedule(new RefreshTask(this, this), 1000);
        }
    }

    /**
     * Ends the multi-tap cycle, so the next press of the same key starts a new character.
     */
    void endTapCycle() {
        lastKeyCode = 0;
        tapCount = 0;
    }

    synchronized void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
