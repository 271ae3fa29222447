package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text renderer shared by the components: the font style and the text colour are global, each
 * instance keeps the area its strings are clipped to. As a panel it also holds a text wrapped to
 * the area's width and scrolled line by line.
 */
public class Display2 {
    /**
     * Shared by all instances; a style set through one applies to all text drawn later.
     */
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static int textColor = 0;

    /**
     * Written while SoftKeyBar measures titles; measuring always uses the current font.
     */
    public static int mode = 4;

    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;

    private Vector lines = new Vector();
    private int firstLine;

    /**
     * 0 plain, 1 bold, 2 italic, 3 bold and italic.
     */
    public static void setFontStyle(int style) {
        // Masking with 3 keeps only the bold and italic bits; any underline bit is dropped.
        font = Font.getFont(Font.FACE_PROPORTIONAL, style & 3, Font.SIZE_SMALL);
    }

    public static void setTextColor(int rgb) {
        textColor = rgb;
    }

    public static void drawChar(char c, Graphics g, int x, int y) {
        g.setFont(font);
        g.setColor(textColor);
        g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void initialize() {
        setFontStyle(Font.STYLE_PLAIN);
        setTextColor(0);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public int charWidth(char c) {
        return font.charWidth(c);
    }

    public int charsWidth(char[] chars, int offset, int length) {
        return font.charsWidth(chars, offset, length);
    }

    public void setClip(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    public void drawString(String s, Graphics g, int x, int y) {
        drawString(s, g, x, y, true);
    }

    /**
     * The string is clipped to this renderer's area (the whole screen until one is set); with clip
     * false, to the clip the Graphics already has.
     */
    public void drawString(String s, Graphics g, int x, int y, boolean clip) {
        if (s == null) {
            return;
        }
        // The caller's clip is saved here and restored after drawing, so callers keep their own
        // clip.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        if (clip && clipWidth > 0 && clipHeight > 0) {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        } else if (clip) {
            g.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        }
        g.setFont(font);
        g.setColor(textColor);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Draws as much of the string as ends before rightEdge. The last argument is not used.
     */
    public void drawClipped(String s, Graphics g, int x, int y, int rightEdge, int unused) {
        if (s == null) {
            return;
        }
        int end = s.length();
        // Drops one character at a time from the end until the rest fits; if not even one fits, an
        // empty string is drawn.
        while (end > 0 && x + font.substringWidth(s, 0, end) > rightEdge) {
            end--;
        }
        drawString(s.substring(0, end), g, x, y);
    }

    /**
     * Wraps the text at spaces (and inside words longer than a line) to the area's width.
     */
    public void setText(String text) {
        lines.removeAllElements();
        firstLine = 0;
        // With no area set, the text wraps at the screen width.
        int width = clipWidth > 0 ? clipWidth : BaseCanvas.screenWidth;
        int start = 0;
        while (start < text.length()) {
            int newline = text.indexOf('\n', start);
            int end = newline == -1 ? text.length() : newline;
            int lineEnd = start;
            // Grows the line while the text from start through lineEnd still fits the width.
            while (lineEnd < end && font.substringWidth(text, start, lineEnd + 1 - start) <= width) {
                lineEnd++;
            }
            if (lineEnd < end) {
                // Breaks after the last space before the overflow; a space at start would leave an
                // empty line.
                int space = text.lastIndexOf(' ', lineEnd);
                if (space > start) {
                    lineEnd = space + 1;
                } else if (lineEnd == start) {
                    // A single character wider than the area still takes a line, so the loop
                    // always advances.
                    lineEnd++;
                }
            } else if (newline != -1) {
                // Steps over the '\n' so the next line starts after it.
                lineEnd = end + 1;
            }
            // The min keeps the newline out; trim drops the space left at the break.
            lines.addElement(text.substring(start, Math.min(lineEnd, end)).trim());
            start = lineEnd;
        }
    }

    private int visibleLines() {
        // At least one line, even when the area is shorter than the font or unset.
        return Math.max(1, clipHeight / getHeight());
    }

    public void paint(Graphics g) {
        int y = clipY;
        for (int i = firstLine; i < lines.size() && i < firstLine + visibleLines(); i++) {
            drawString((String) lines.elementAt(i), g, clipX, y);
            y += getHeight();
        }
    }

    public boolean scrollUp() {
        if (firstLine == 0) {
            return false;
        }
        firstLine--;
        return true;
    }

    public boolean scrollDown() {
        if (firstLine + visibleLines() >= lines.size()) {
            return false;
        }
        firstLine++;
        return true;
    }

    /**
     * A tap in the upper half of the area scrolls up, in the lower half down.
     */
    public boolean handleTouch(int x, int y) {
        if (x < clipX || x > clipX + clipWidth || y < clipY || y > clipY + clipHeight) {
            return false;
        }
        return y < clipY + clipHeight / 2 ? scrollUp() : scrollDown();
    }
}
