/*
 * Shows accumulated text in a scrollable Display2 panel above a soft-key bar that carries the
 * inherited command. appendText adds to the buffer and hands the whole text to the panel again. Up
 * and down, or 2 and 8, scroll the panel, and every key is then also passed to the soft-key bar.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageScreen extends Theme {
    private int boxHeight;
    private int boxWidth;
    private int boxY;
    private int margin;
    private Display2 panel;
    private StringBuffer text;
    private int textHeight;
    private int textWidth;
    private int textX;
    private int textY;

    public MessageScreen(String title) {
        this.softKeys = new SoftKeyBar();
        this.softKeys.registerItem(this.command);
        this.softKeys.setBarHeight(15);
        this.panel = new Display2();
        Display2.setFontStyle(Font.STYLE_PLAIN);
        this.margin = 10;
        this.boxHeight = 40;
        this.boxWidth = screenWidth - 20;
        this.boxY = 30;
        this.textX = this.margin;
        // With boxY 30 and boxHeight 40, textY is 60.
        this.textY = this.boxY + this.boxHeight - 10;
        this.textWidth = this.boxWidth;
        this.textHeight = screenHeight - 100;
        this.text = new StringBuffer();
    }

    public final void paint(Graphics graphics) {
        this.panel.paint(graphics);
        if (this.softKeys != null) {
            this.softKeys.paint(graphics);
        }
    }

    public final void appendText(String newText) {
        this.text.append(newText);
        // With the constructor's values, the first two arguments are 15 and 110. On a
        // 320-pixel-high screen the last one is 60 + 220 = 280.
        this.panel.setClip(this.textX + 5, this.textY + 50, this.textWidth - 15, this.textY + this.textHeight);
        this.panel.setText(this.text.toString());
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                this.panel.scrollUp();
                break;
            case -2:
            case Canvas.KEY_NUM8:
                this.panel.scrollDown();
                break;
            default:
                break;
        }
        this.softKeys.handleKey(keyCode);
    }
}
