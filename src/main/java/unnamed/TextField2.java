/*
 * Text input item, or a calendar picker icon, that keeps its characters in a TextBuffer and draws
 * them with a cursor, optional masking and horizontal scrolling. handleKey moves the cursor,
 * deletes and inserts through the buffer, then calls scrollToCursor, which fills arrVisibleChars
 * with the tail of the text that fits the box. layoutCursor sets cursorIndex, cursorX and
 * charCount, which paint reads before calling paintCursor. A tap opens the cell editor instead,
 * and in calendar-picker mode the select keys open the calendar.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextField2 extends MainScreen
{

    private TextBuffer textBuffer;
    /**
     * When non-zero, every character is drawn as this one; zero shows the real text.
     */
    public char maskChar;
    private int offset;
    /**
     * When true the item paints a 20-pixel grid icon instead of text, and select keys open the
     * calendar.
     */
    private boolean calendarPicker;
    private int fromDate;
    private int toDate;
    private int calendarId;
    private int calendarMode;
    /**
     * cursorIndex, cursorX and charCount are set by layoutCursor and read by paint and
     * paintCursor.
     */
    private int cursorIndex;
    private int cursorX;
    private int charCount;
    /**
     * First buffer index the right-to-left fill in scrollToCursor may reach; moves as the text
     * overflows.
     */
    private int scrollIndex;
    private int textLength;
    /**
     * As long as the buffer, holding only the tail that fits and '\0' elsewhere; painted instead
     * of the full text while scrolled is true.
     */
    private char arrVisibleChars[];
    private boolean scrolled;
    /**
     * Pixel width of the visible tail, which places the cursor bar while scrolled.
     */
    private int scrollOffset;
    /**
     * Capacity given to the buffer and to the cell editor opened by a tap.
     */
    private int  maxLength;

    public TextField2()
    {
        this(10);
    }

    /**
     * The size argument is not used; this always builds a 10-character field with input type 255.
     */
    private TextField2(int size)
    {
        this(10, 255);
    }

    public TextField2(int size, int inputType)
    {
        super(inputType);
       
        maskChar = '\0';
        offset = 0;
        calendarPicker = false;
        fromDate = 0;
        toDate = 0;
        calendarId = 0;
        calendarMode = 0;
        scrollIndex = 0;
        textLength = 0;
        scrolled = false;
        scrollOffset = 0;
       
        // Only a positive size creates the buffer; maxLength keeps the given size either way.
        if (size > 0)
            textBuffer = new TextBuffer(size);
        maxLength=size;
        setText(null);
    }

    public final String getText()
    {
        return textBuffer.getText();
    }

    public final void setText(String text)
    {
        textBuffer.setText(text);
    }

    public String getValue()
    {
        return getText();
    }

    public final void addItem(String paramName)
    {
        // The first item added becomes the parameter name returned by getParamName.
        items.addElement(paramName);
    }

    public final String getParamName()
    {
        if(!items.isEmpty())
            return (String)items.elementAt(0);
        else
            return "";
    }

    public final void setCalendarPicker(boolean calendarPicker)
    {
        this.calendarPicker = calendarPicker;
    }

    public final int getFromDate()
    {
        return fromDate;
    }

    public final void setFromDate(int fromDate)
    {
        this.fromDate = fromDate;
    }

    public final void setToDate(int toDate)
    {
        this.toDate = toDate;
    }

    public final void setCalendarId(int calendarId)
    {
        this.calendarId = calendarId;
    }

    public final void setCalendarMode(int calendarMode)
    {
        this.calendarMode = calendarMode;
    }

    public final int getCalendarId()
    {
        return calendarId;
    }

    /**
     * A key of the on-screen keyboard: -8 deletes before the cursor, 0 types nothing.
     */
    public final void insertKey(int code)
    {
        if (code == -8)
        {
            // The delete happens only when moveLeft reports a move.
            if (textBuffer.moveLeft())
                textBuffer.deleteChar();
        }
        else if (code != 0 && textBuffer.insertChar((char)code, true))
            textBuffer.moveRight();
    }

    protected final TextBuffer getBuffer()
    {
        return textBuffer;
    }

    public void setSize(int width, int height)
    {
        // A calendar picker is always 20 pixels wide, matching the grid that paint draws.
        if (calendarPicker)
        	itemWidth = 20;
        else
        	itemWidth = width;
        itemHeight = height;
    }

    /**
     * Returns the characters to draw, masked when maskChar is set; when withCursor is true it
     * also records the cursor index and its pixel x.
     */
    private char[] layoutCursor(boolean withCursor)
    {
        charCount = textBuffer.length();
        char textChars[];
        // Masked example: a 4-character buffer with maskChar '*' draws as four '*' characters.
        if (maskChar != 0)
        {
            textChars = new char[charCount];
            for (int i = 0; i < charCount; i++)
                textChars[i] = maskChar;

        }
        else
        {
            textChars = textBuffer.getChars();
        }
        if (withCursor)
        {
            cursorIndex = textBuffer.getCursor();
            // The 3-pixel inset matches the text x used by paint.
            int textX = super.originX + 3;
            // Unmasked, cursorX is the rendered width of the characters before the cursor; masked,
            // each counts a fixed 7 pixels, so cursorIndex 4 gives originX + 3 + 28.
            if (maskChar == 0)
            	cursorX = textX + super.textRenderer.charsWidth(textChars, 0, cursorIndex);
            else
            	cursorX = textX + cursorIndex * 7;
        }
        return textChars;
    }

    public void paint(Graphics g)
    {
        super.getTotalHeight();
        int width = super.getWidth();
        // Clips to the form body, below the header and above the bottom 15-pixel band.
        g.setClip(0, customMid.getCanvas().formScreen.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().formScreen.form.headerHeight - 15);
        int displayX = super.originX;
        int displayY = super.originY;
        // A getColor of -1 leaves the background unfilled and draws no selection frame.
        if (super.getColor() != -1)
        {
            g.setColor(super.getColor());
            g.fillRect(displayX, displayY, itemWidth, itemHeight);
            if(this.isSelected())
            {
                g.setColor(Theme.getPalette().getFrameColor());
                g.drawRect(displayX - 1, displayY - 1, itemWidth + 2, itemHeight + 2);
            }
        }
        if (!calendarPicker)
        {
            g.setColor(Theme.getPalette().getFrameColor());
            g.drawRect(super.originX, super.originY, itemWidth, itemHeight);
            drawText(g, text);
            Display2.setFontStyle(Font.STYLE_BOLD);
            // Cursor data is recomputed only when the field is selected; otherwise cursorIndex and
            // cursorX keep earlier values.
            char textChars[] = layoutCursor(isSelected());
            // While scrolled, the tail prepared by scrollToCursor is drawn; count is still
            // charCount, the full buffer length.
            if (scrolled)
            	textChars = arrVisibleChars;
            int clipY;
            int cursorIndex = this.cursorIndex;
            int count = charCount;
            // clipY clamps the clip rectangle into that same area, so a field partly scrolled off
            // screen keeps a valid clip.
            if ((clipY = super.originY) < customMid.getCanvas().formScreen.form.headerHeight)
            	clipY = customMid.getCanvas().formScreen.form.headerHeight;
            int barTop = BaseCanvas.screenHeight - 15;
            if (clipY + itemHeight > barTop)
            	clipY = barTop - itemHeight;
            if (textChars.length != 0)
            {
                int textY = super.originY + 5;
                // Screens of at least 200 by 250 pixels lift the text by 2 pixels; paintCursor
                // applies the same offset.
                if (BaseCanvas.screenWidth >= 200 && BaseCanvas.screenHeight >= 250)
                	textY -= 2;
                int textX = super.originX + 3;
                // A selected field is always drawn left-aligned through textRenderer; alignments 1
                // and 2 apply only to an unselected field, drawn with g.drawChars.
                if (alignment == 0 || isSelected())
                {
                    textRenderer.setClip(super.originX, clipY, itemWidth, itemHeight);
                    Display2.setFontStyle(Font.STYLE_BOLD);
                    textRenderer.drawString(String.valueOf(textChars, 0, count), g, textX, textY);
                }
                else
                if (alignment == 1)
                {
                	g.drawChars(textChars, 0, count, width - textX, textY, Graphics.TOP | Graphics.RIGHT);
                }
                else
                if (alignment == 2)
                {
                	g.drawChars(textChars, 0, count, width / 2 - textX, textY, Graphics.TOP | Graphics.HCENTER);
                }
            }
            // The cursor is drawn only for a selected, editable field, clipped to the box; the
            // body clip is then restored for later items.
            if (isSelected() && editable)
            {
                g.setClip(super.originX, clipY, itemWidth, itemHeight);
                // Numeric mode uses cursor type 2, a thin bar; text mode uses type 1, which
                // highlights the character at the cursor.
                paintCursor(g, textChars, cursorIndex, cursorX, (byte)(numericMode ? 2 : 1));
                g.setClip(0, customMid.getCanvas().formScreen.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().formScreen.form.headerHeight - 15);
            }
        }
        else
        {
            g.setColor(Theme.getPalette().getFrameColor());
            g.setColor(0x685CC);
            g.fillRect(super.originX, super.originY, itemWidth, itemHeight);
            g.setColor(0);
            g.drawRect(super.originX, super.originY, 20, itemHeight);
            g.drawLine(super.originX, super.originY + 5, super.originX + 20, super.originY + 5);
            g.drawLine(super.originX, super.originY + 10, super.originX + 20, super.originY + 10); 
            g.drawLine(super.originX + 5, super.originY, super.originX + 5, super.originY + itemHeight);
            g.drawLine(super.originX + 10, super.originY, super.originX + 10, super.originY + itemHeight);
        }
    }

    /**
     * Type 1 highlights the character at the cursor and type 2 draws a one-pixel bar at cursorX;
     * while scrolled both draw a bar at scrollOffset past the field origin instead.
     */
    protected void paintCursor(Graphics g, char textChars[], int cursorIndex, int cursorX, byte cursorType)
    {
        int textY = super.originY + 5;
        if (BaseCanvas.screenWidth >= 200 && BaseCanvas.screenHeight >= 250)
            textY -= 2;
        Display2.setFontStyle(Font.STYLE_BOLD);
        int lineHeight = super.textRenderer.getHeight();
        g.setColor(Theme.getPalette().getTextColor());
        if (cursorType == 1)
        {
            // An empty masked field has no masked characters; the real buffer is never empty.
            if (cursorIndex >= textChars.length && textChars.length > 0)
            	cursorIndex = textChars.length - 1;
            // textChars is replaced by the real buffer, so the character drawn at the cursor is
            // the real one, also in a masked field.
            char ch = (textChars = textBuffer.getChars())[cursorIndex];
            int charWidth = super.textRenderer.charWidth(ch);
            if (!scrolled)
            {
                if (maskChar != 0)
                {
                    int normalWidth;
                    int maskWidth;
                    normalWidth = super.textRenderer.charWidth(ch);
                    maskWidth = super.textRenderer.charWidth('*');
                    // The highlight block covers whichever is wider, the real character or '*'.
                    if (normalWidth < maskWidth)
                    	normalWidth = maskWidth;
                    g.fillRect(cursorX, textY - 2, normalWidth + 1, lineHeight + 4);
                }
                else
                {
                    // Unmasked, a one-pixel bar is drawn just after the character at the cursor.
                    g.fillRect(cursorX + charWidth + 1, textY + 1, 1, lineHeight);
                }
                Display2.drawChar(ch, g, cursorX, textY);
            }
            else
            {
                g.fillRect(super.originX + scrollOffset + 3, textY + 2, 1, lineHeight);
            }
        }
        else
        if (scrolled)
        {
            g.fillRect(super.originX + scrollOffset + 3, textY, 1, lineHeight);
        }
        else
        {
            g.fillRect(cursorX, textY, 1, lineHeight);
        }
    }

    /**
     * -3 and -4 move the cursor, -5 and -6 select, -8 deletes before the cursor, and # or 0-9
     * become a character to insert; returns whether a repaint was requested.
     */
    public synchronized boolean handleKey(int keyCode)
    {
        boolean needsRefresh = false;
        beginKeyInput();
        // In text mode, when isNewKey reports a new key, the cursor first steps right past the
        // previous character.
        if (!numericMode && isNewKey(keyCode))
            textBuffer.moveRight();
        // numericMode is read before insertion and passed to insertChar.
        boolean numeric = numericMode;
        if (keyCode == -3)
            needsRefresh = textBuffer.moveLeft();
        if (keyCode == -4)
            needsRefresh = textBuffer.moveRight();
        if (keyCode == -5 || keyCode == -6)
        {
            if (calendarPicker)
            {
                // For a calendar picker, select opens the calendar with this field's id, date
                // range and mode instead of repainting.
                customMid.getCanvas().formScreen.showCalendar(calendarId, getFromDate(), toDate, calendarMode);
            }
            else
            {
                needsRefresh = true;
            }
        }
        if (editable)
            if (keyCode == -8)
            {
                // Repaint only when both the step left and the delete succeed.
                needsRefresh = !textBuffer.moveLeft() ? false : textBuffer.deleteChar();
                scrollToCursor(keyCode);
            }
            else
            if (keyCode == Canvas.KEY_POUND || keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
            {
                char ch;
                // A key with no character returns false at once, skipping the repaint, endKeyInput
                // and the lastKeyCode update.
                if ((ch = keyToChar(keyCode)) == 0)
                    return false;
                if (needsRefresh = textBuffer.insertChar(ch, numeric))
                	scrollToCursor(keyCode);
                // Numeric mode advances after each digit; text mode advances on the next new key.
                if (numericMode)
                	textBuffer.moveRight();
            }
        if (needsRefresh)
        	screen.repaint();
        endKeyInput();
       // Stored for the next call.
       lastKeyCode = keyCode;
        return needsRefresh;
    }

    public boolean handleTouch(int x, int y) 
    {
 		 if (x >= super.originX && x <= (super.originX + itemWidth) && y >= super.originY &&  y<= (super.originY + itemHeight)) 
 		 {
 			 // A tap anywhere in the field opens the cell editor with the on-screen keyboard and
 			 // switches appState, and returns false so the tap is not treated as handled here.
 			 customMid.getCanvas().formScreen.showCellEditor(maxLength, getInputType());
              MainCanvas.appState = 11;
              screen.repaint();
 		 }
          
 		 return false;
 	}

    /**
     * Rebuilds arrVisibleChars as the longest tail of the text narrower than itemWidth - 15
     * pixels, and sets scrolled, scrollIndex and scrollOffset for paint and paintCursor.
     */
    private void scrollToCursor(int keyCode) 
    {
    	Display2.setFontStyle(Font.STYLE_BOLD);
		String value = getText();
		char[] chars = layoutCursor(isSelected());
		arrVisibleChars = new char[textBuffer.length()];
		// At exactly maxLength characters, scrolled and scrollIndex are left as they were.
		if(getText().length() != maxLength)
		{
			if (super.textRenderer.stringWidth(value) > itemWidth - 15) 
			{
				// A * or delete key while scrolled moves the window start one character left;
				// otherwise the start advances once the visible tail is wider than itemWidth - 10.
				if (scrollIndex > 0 && (keyCode == Canvas.KEY_STAR || keyCode == -8)) 
				{
					scrollIndex--;
				} 
				else if (scrollOffset > itemWidth - 10) 
				{
					scrollIndex++;
				}
				scrolled = true;
			} 
			else 
			{
				scrolled = false;
				scrollIndex = 0;
			}
		}
		textLength = value.length();
		StringBuffer buff = new StringBuffer();
		// Walks from the last character down to scrollIndex, copying each one while the
		// accumulated width stays under itemWidth - 15.
		for (int i = textLength - 1; i >= scrollIndex; i--) 
		{
			buff.append(chars[i]);
			scrollOffset = super.textRenderer.stringWidth(buff.toString());
			// Example: itemWidth 100 and 10-pixel characters give a limit of 85; the ninth
			// character makes 90, so the loop stops there, stores its index in scrollIndex and
			// keeps the previous eight.
			if (scrollOffset >= itemWidth - 15) 
			{
				// scrollOffset becomes the width of the whole arrVisibleChars array.
				scrollOffset = super.textRenderer.stringWidth(String.valueOf(arrVisibleChars));
				scrollIndex = i;
				break;
			}
			arrVisibleChars[i] = chars[i];

		}
	}
    
}
