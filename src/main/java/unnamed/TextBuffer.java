package unnamed;

/**
 * Fixed-capacity character buffer with a cursor. In multi-tap input the last inserted character
 * stays pending under the cursor until moveRight or update commits it; until then a new
 * character replaces it.
 */
public final class TextBuffer {
    private final char[] chars;
    private int length;
    private int cursor;
    private boolean pending;

    public TextBuffer(int capacity) {
        chars = new char[capacity];
    }

    public String getText() {
        return new String(chars, 0, length);
    }

    /**
     * Replaces the content, cut to the capacity; null clears it. The cursor goes to the end.
     */
    public void setText(String text) {
        // Text longer than the capacity is cut, e.g. 12 characters into a buffer of 10 keep the
        // first 10.
        length = text == null ? 0 : Math.min(text.length(), chars.length);
        if (length > 0) {
            text.getChars(0, length, chars, 0);
        }
        cursor = length;
        pending = false;
    }

    public int length() {
        return length;
    }

    public char[] getChars() {
        // The backing array itself; only the first length() characters are content.
        return chars;
    }

    public int getCursor() {
        return cursor;
    }

    public boolean moveLeft() {
        pending = false;
        if (cursor == 0) {
            return false;
        }
        cursor--;
        return true;
    }

    public boolean moveRight() {
        if (!pending && cursor >= length) {
            return false;
        }
        pending = false;
        cursor++;
        return true;
    }

    public boolean deleteChar() {
        if (cursor >= length) {
            return false;
        }
        // Shifts the tail left over the deleted character.
        System.arraycopy(chars, cursor + 1, chars, cursor, length - cursor - 1);
        length--;
        pending = false;
        return true;
    }

    /**
     * Puts c at the cursor, or over the pending character. With numeric true the character is
     * final at once (the caller steps past it).
     */
    public boolean insertChar(char c, boolean numeric) {
        if (pending) {
            // Replacing the pending character needs no room, so it works even when the buffer is
            // full.
            chars[cursor] = c;
            pending = !numeric;
            return true;
        }
        if (length == chars.length) {
            return false;
        }
        // Opens a slot at the cursor by shifting the tail right by one.
        System.arraycopy(chars, cursor, chars, cursor + 1, length - cursor);
        chars[cursor] = c;
        length++;
        pending = !numeric;
        return true;
    }

    /**
     * Timer commit: the pending character becomes final and the cursor steps past it.
     */
    public void update() {
        if (pending) {
            moveRight();
        }
    }
}
