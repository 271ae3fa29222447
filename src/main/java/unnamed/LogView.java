/*
 * Full-screen box of word-wrapped lines with a vertical scroll thumb: paint fills the screen,
 * draws a bordered box from y = 20 and clips the lines, shifted up by scrollY, to the text area.
 * The lines come only from reset, which empties the static entry vector that log appends to and
 * wraps a fixed message to textWidth, setting contentHeight, the thumb size and a top scroll. Keys
 * -1 and -2 scroll 25px through scrollBy. reset has to run before scrolling, because scrollBy
 * divides by contentHeight, which is 0 until then.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LogView extends MenuComponent {

    private int width;

    private int height;

    /**
     * Shared by all instances and replaced by each constructor; log called before the first
     * constructor finds it null.
     */
    private static Vector logEntries;

    private int scrollBarWidth = 4;

    private int thumbHeight = 0;

    private int thumbY = 0;

    private int thumbColor = 255;

    private int borderWidth = 1;

    private int indent = 0;

    private int backgroundColor = 16777215;

    private Font font = Font.getDefaultFont();

    private int textOffset = 0;

    private int margin = 1;

    private int lineSpacing = 2;

    private int boxWidth = 0;

    private int boxHeight = 0;

    private int textWidth = 0;

    private int textHeight = 0;

    private int scrollY = 0;

    private int contentHeight = 0;

    /**
     * Null until reset, so paint draws no text before then.
     */
    private String[] lines = null;

    public LogView() {
        this.width = screenWidth;
        this.height = screenHeight;
        logEntries = new Vector();
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.boxWidth = this.width;
        this.boxHeight = this.height - 40;
        // On a 240x320 screen the box is 240 by 280, and the text area is 240 - 2 - 2 - 4 = 232
        // wide and 280 - 4 = 276 high.
        this.textWidth = this.boxWidth - 2 * this.borderWidth - 2 * this.margin - this.scrollBarWidth;
        this.textHeight = this.boxHeight - 2 * this.borderWidth - 2 * this.margin;
        this.selectable = true;
    }

    public static void log(String entry) {
        logEntries.addElement(entry + "\n");
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, this.width, this.height);
        graphics.setColor(0);
        graphics.fillRect(0, 20, this.boxWidth, this.boxHeight);
        graphics.setColor(this.backgroundColor);
        graphics.fillRect(this.borderWidth, this.borderWidth + 20, this.boxWidth - 2 * this.borderWidth, this.boxHeight - 2 * this.borderWidth);
        graphics.setColor(0);
        graphics.setFont(this.font);
        // The 2px translation puts text inside the border, and the clip cuts lines scrolled out of
        // the text area; the thumb sits at x = textWidth.
        graphics.translate(this.borderWidth + this.margin, this.borderWidth + this.margin);
        graphics.setClip(0, 20, this.textWidth, this.textHeight);
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                // Line i is drawn at i times the line pitch, font height plus 2, minus scrollY.
                graphics.drawString(this.lines[i], 0, i * (this.font.getHeight() + this.lineSpacing) - this.scrollY + 20, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 20, this.boxWidth, this.boxHeight);
        graphics.setColor(255, 0, 0);
        graphics.drawRect(this.textWidth - 2, this.thumbY + 20 - 2, this.scrollBarWidth + 3, this.thumbHeight + 3);
        graphics.setColor(255, 255, 255);
        graphics.setColor(this.thumbColor);
        graphics.fillRect(this.textWidth, this.thumbY + 20, this.scrollBarWidth, this.thumbHeight);
        graphics.translate(-(this.borderWidth + this.margin), -(this.borderWidth + this.margin));
    }

    /**
     * The thumb is placed in proportion: text height 276, content 552 and scrollY 100 put it at
     * 276 * 100 / 552 = 50.
     */
    private void scrollBy(int delta) {
        this.scrollY += delta;
        if (this.scrollY < 0) {
            this.scrollY = 0;
        } else if (this.scrollY > this.contentHeight - this.textHeight) {
            this.scrollY = Math.max(0, this.contentHeight - this.textHeight);
        }
        this.thumbY = (this.textHeight * this.scrollY) / this.contentHeight;
    }

    /**
     * Any other key, or an exception from scrollBy, returns false.
     */
    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        try {
            if (keyCode == -1) {
                scrollBy(-25);
                handled = true;
            } else if (keyCode == -2) {
                scrollBy(25);
                handled = true;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return handled;
    }

    public final String getValue() {
        return "";
    }

    public final String getParamName() {
        return !this.items.isEmpty() ? (String) this.items.elementAt(0) : "";
    }

    /**
     * Returns the pieces before each separator; text after the last one is dropped, so "No Log\n"
     * gives one piece and text with no separator gives an empty array.
     */
    private static String[] split(String text, String separator) {
        Vector vector = new Vector();
        int count = 0;
        int indexOf = text.indexOf(separator);
        while (indexOf >= 0) {
            vector.addElement(text.substring(0, indexOf).substring(0, indexOf));
            text = text.substring(indexOf + separator.length());
            indexOf = text.indexOf(separator);
            count++;
        }
        String[] parts = new String[count];
        if (vector.size() > 0) {
            byte source = 0;
            for (byte target = 0; target < count; target++) {
                parts[target] = (String) vector.elementAt(source);
                source++;
            }
        }
        return parts;
    }

    public final void reset() {
        logEntries.removeAllElements();
        logEntries = null;
        logEntries = new Vector();
        String text = "No Log\n";
        Font font = this.font;
        int maxWidth = this.textWidth;
        Vector vector = new Vector();
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String paragraph = paragraphs[p];
            StringBuffer stringBuffer = new StringBuffer();
            int start = 0;
            int end = paragraph.indexOf(32);
            if (end == -1) {
                end = paragraph.length();
            }
            int lineWidth = 0;
            int spaceWidth = font.stringWidth(" ");
            // word wrap; a word wider than the line is cut and hyphenated
            while (end != -1) {
                String word = paragraph.substring(start, end);
                int wordWidth = font.stringWidth(word);
                lineWidth += wordWidth;
                if (stringBuffer.length() > 0) {
                    lineWidth += spaceWidth;
                }
                // A word joins the line if the line is empty or the running width, counting one
                // space, still fits; otherwise the line is stored and the word starts a new one.
                if (stringBuffer.length() <= 0 || lineWidth <= maxWidth) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(' ');
                    }
                    if (wordWidth <= maxWidth || word.indexOf(" ") != -1) {
                        stringBuffer.append(word);
                    } else {
                        String part = word;
                        int partWidth = wordWidth;
                        int cut = 0;
                        // The word is cut one character at a time until it fits, and start moves
                        // back by the cut count so the rest is read as the next word.
                        while (partWidth > maxWidth) {
                            part = part.substring(0, part.length() - 1);
                            partWidth = font.stringWidth(part);
                            cut++;
                        }
                        stringBuffer.append(part + "-");
                        start = end - cut;
                    }
                } else {
                    vector.addElement(stringBuffer.toString());
                    stringBuffer.setLength(0);
                    if (wordWidth <= maxWidth || word.indexOf(" ") != -1) {
                        stringBuffer.append(word);
                    } else {
                        String part = word;
                        int partWidth = wordWidth;
                        int cut = 0;
                        while (partWidth > maxWidth) {
                            part = part.substring(0, part.length() - 1);
                            partWidth = font.stringWidth(part);
                            cut++;
                        }
                        stringBuffer.append(part + "-");
                        start = end - cut;
                    }
                    lineWidth = wordWidth;
                }
                // A word that fits and ends the paragraph finishes it: for "No Log" the loop adds
                // "No", then "Log", and stops.
                if (wordWidth < maxWidth && end == paragraph.length()) {
                    break;
                }
                if (wordWidth < maxWidth) {
                    start = end + 1;
                }
                end = paragraph.indexOf(32, start);
                if (end == -1) {
                    end = paragraph.length();
                }
            }
            if (stringBuffer.length() > 0) {
                vector.addElement(stringBuffer.toString());
            }
        }
        String[] strArr = new String[vector.size()];
        vector.copyInto(strArr);
        this.lines = strArr;
        this.contentHeight = this.lines.length * (this.lineSpacing + this.font.getHeight());
        // Content shorter than the text area gives a full thumb: one line of a 12px font makes
        // contentHeight 14 and a thumb of min(276, 5441) = 276.
        this.thumbHeight = Math.min(this.textHeight, (this.textHeight * this.textHeight) / this.contentHeight);
        this.thumbY = 0;
        this.scrollY = 0;
    }
}
