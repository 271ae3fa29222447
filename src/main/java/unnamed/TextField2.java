package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import javax.microedition.lcdui.Graphics;

public class TextField2 extends MainScreen
{

    private TextBuffer textBuffer;
    public char maskChar;
    private int offset;
    private boolean dropdownMode;
    private int pickerX;
    private int pickerY;
    private int pickerW;
    private int pickerH;
    private int visibleLength;
    private int textWidth;
    private int charCount;
    private int scrollIndex;
    private int textLength;
    private char arrVisibleChars[];
    private boolean scrolled;
    private int scrollOffset;
    private int  maxLength;

    public TextField2()
    {
        this(10);
    }

    private TextField2(int i)
    {
        // The given length is ignored, so this constructor always builds a 10-character buffer
        // with 255 passed to the superclass.
        this(10, 255);
    }

    public TextField2(int i, int j)
    {
        super(j);
       
        maskChar = '\0';
        offset = 0;
        dropdownMode = false;
        pickerX = 0;
        pickerY = 0;
        pickerW = 0;
        pickerH = 0;
        scrollIndex = 0;
        textLength = 0;
        scrolled = false;
        scrollOffset = 0;
       
        // With a size of 0 or less no buffer is created, and the setText call below then
        // dereferences a null textBuffer.
        if (i > 0)
            textBuffer = new TextBuffer(i);
        maxLength=i;
        setText(null);
    }

    public final String getText()
    {
        return textBuffer.getText();
    }

    public final void setText(String s)
    {
        textBuffer.setText(s);
    }

    public String getTitle()
    {
        return getText();
    }

    public final void addItem(String s)
    {
        items.addElement(s);
    }

    public final String getSubtitle()
    {
        if(!items.isEmpty())
            return (String)items.elementAt(0);
        else
            return "";
    }

    public final void setDropdownMode(boolean flag)
    {
        dropdownMode = flag;
    }

    public final int getPickerX()
    {
        return pickerX;
    }

    public final void setPickerX(int i)
    {
        pickerX = i;
    }

    public final void setPickerY(int i)
    {
        pickerY = i;
    }

    public final void setPickerW(int i)
    {
        pickerW = i;
    }

    public final void setPickerH(int i)
    {
        pickerH = i;
    }

    public final int getFieldId()
    {
        return pickerW;
    }

    /**
     * A key of the on-screen keyboard: -8 deletes before the cursor, 0 types nothing.
     */
    public final void insertKey(int code)
    {
        if (code == -8)
        {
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

    public void setSize(int i, int j)
    {
        if (dropdownMode)
        	itemWidth = 20;
        else
        	itemWidth = i;
        itemHeight = j;
    }

    /**
     * Returns the characters to draw, masked when maskChar is set; when flag is true it also
     * records the cursor index and its pixel x.
     */
    private char[] layoutCursor(boolean flag)
    {
        charCount = textBuffer.length();
        char textChars[];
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
        if (flag)
        {
            visibleLength = textBuffer.getCursor();
            int j = visibleLength;
            char visible[] = textChars;
            int totalLength = super.originX + 3;
            if (maskChar == 0)
            	textWidth = totalLength + super.textRenderer.charsWidth(visible, 0, j);
            else
            	textWidth = totalLength + j * 7;
        }
        return textChars;
    }

    public void paint2(Graphics g)
    {
        super.getBottom();
        int displayWidth = super.getWidth2();
        // Clip to the area under the form header and above the bottom 15-pixel band.
        g.setClip(0, customMid.getCanvas().appData.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().appData.form.headerHeight - 15);
        int displayX = super.originX;
        int displayY = super.originY;
        int itemWidth=this.itemWidth;
        if (super.getColor() != -1)
        {
            g.setColor(super.getColor());
            g.fillRect(displayX, displayY, itemWidth, itemHeight);
            if(this.isSelected())
            {
                g.setColor(Theme.getInstance().getFrameColor());
                g.drawRect(displayX - 1, displayY - 1, itemWidth + 2, itemHeight + 2);
            }
        }
        if (!dropdownMode)
        {
            g.setColor(Theme.getInstance().getFrameColor());
            g.drawRect(super.originX, super.originY, itemWidth, itemHeight);
            drawText(g, text);
            Display2.setFontStyle(1);
            char textChars[] = layoutCursor(isSelected());
            if (scrolled)
            	textChars = arrVisibleChars;
            int visual;
            int visibleLength = this.visibleLength;
            int count = charCount;
            // visual clamps the clip rectangle into that same area, so a field partly scrolled off
            // screen keeps a valid clip.
            if ((visual = super.originY) < customMid.getCanvas().appData.form.headerHeight)
            	visual = customMid.getCanvas().appData.form.headerHeight;
            int k = BaseCanvas.screenHeight - 15;
            if (visual + itemHeight > k)
            	visual = k - itemHeight;
            if (textChars.length != 0)
            {
                int l = super.originY + 5;
                // Larger screens use a font that sits 2 pixels higher, so the text baseline is
                // raised.
                if (BaseCanvas.screenWidth >= 200 && BaseCanvas.screenHeight >= 250)
                	l -= 2;
                int m = super.originX + 3;
                if (alignment == 0 || isSelected())
                {
                    textRenderer.setClip(super.originX, visual, itemWidth, itemHeight);
                    Display2.setFontStyle(1);
                    // count is the full buffer length; when scrolled, arrVisibleChars is allocated
                    // with that same length, so the index stays inside it.
                    textRenderer.drawString(String.valueOf(textChars, 0, count), g, m, l);
                }
                else
                if (alignment == 1)
                {
                	// Anchor 24 is TOP|RIGHT, so the text is right-aligned; 17 below is
                	// TOP|HCENTER.
                	g.drawChars(textChars, 0, count, displayWidth - m, l, 24);
                }
                else
                if (alignment == 2)
                {
                	g.drawChars(textChars, 0, count, displayWidth / 2 - m, l, 17);
                }
            }
            if (isSelected() && editable)
            {
                g.setClip(super.originX, visual, itemWidth, itemHeight);
                paintCursor(g, textChars, visibleLength, textWidth, (byte)(numericMode ? 2 : 1));
                g.setClip(0, customMid.getCanvas().appData.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().appData.form.headerHeight - 15);
            }
        }
        else
        {
            g.setColor(Theme.getInstance().getFrameColor());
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

    protected void paintCursor(Graphics g, char textChars[], int visibleLength, int textWidth, byte cursorType)
    {
        int j = super.originY + 5;
        if (BaseCanvas.screenWidth >= 200 && BaseCanvas.screenHeight >= 250)
            j -= 2;
        int k = textWidth;
        Display2.setFontStyle(1);
        int l = super.textRenderer.getHeight();
        g.setColor(Theme.getInstance().getTextColor());
        if (cursorType == 1)
        {
            // An empty masked field has no masked characters; the real buffer is never empty.
            if (visibleLength >= textChars.length && textChars.length > 0)
            	visibleLength = textChars.length - 1;
            // Reads the real characters, not the masked ones, so the visible glyph under the
            // cursor is the actual one.
            char ch = (textChars = textBuffer.getChars())[visibleLength];
            int charWidth = super.textRenderer.charWidth(ch);
            if (!scrolled)
            {
                if (maskChar != 0)
                {
                    int normalWidth;
                    int maskWidth;
                    normalWidth = super.textRenderer.charWidth(ch);
                    maskWidth = super.textRenderer.charWidth('*');
                    if (normalWidth < maskWidth)
                    	normalWidth = maskWidth;
                    g.fillRect(k, j - 2, normalWidth + 1, l + 4);
                }
                else
                {
                    g.fillRect(k + charWidth + 1, j + 1, 1, l);
                }
                Display2.drawChar(ch, g, k, j);
            }
            else
            {
                g.fillRect(super.originX + scrollOffset + 3, j + 2, 1, l);
            }
        }
        else
        if (scrolled)
        {
            g.fillRect(super.originX + scrollOffset + 3, j, 1, l);
        }
        else
        {
            g.fillRect(k, j, 1, l);
        }
    }

    public synchronized boolean handleKey(int keyCode)
    {
        boolean needsRefresh = false;
        beginKeyInput();
        // In letter mode a different key commits the pending multi-tap character by stepping past
        // it.
        if (!numericMode && isNewKey(keyCode))
            textBuffer.moveRight();
        boolean wasUpperCase = numericMode;
        if (keyCode == -3)
            needsRefresh = textBuffer.moveLeft();
        if (keyCode == -4)
            needsRefresh = textBuffer.moveRight();
        if (keyCode == -5 || keyCode == -6)
        {
            if (dropdownMode)
            {
                customMid.getCanvas().appData.showCalendar(pickerW, getPickerX(), pickerY, pickerH);
            }
            else
            {
                needsRefresh = true;
            }
        }
        if (editable)
            if (keyCode == -8)
            {
                TextBuffer buffer;
                // Backspace moves left and deletes there; at the start of the text moveLeft fails
                // and nothing is deleted.
                needsRefresh = !(buffer = textBuffer).moveLeft() ? false : buffer.deleteChar();
                scrollToCursor(keyCode);
            }
            else
            if (keyCode == 35 || keyCode >= 48 && keyCode <= 57)
            {
                char ch;
                if ((ch = keyToChar(keyCode)) == 0)
                    return false;
                if (needsRefresh = textBuffer.insertChar(ch, wasUpperCase))
                	scrollToCursor(keyCode);
                // Numeric mode has no multi-tap, so the cursor steps past each character at once.
                if (numericMode)
                	textBuffer.moveRight();
            }
        if (needsRefresh)
        	screen.repaint();
        endKeyInput();
       lastKeyCode = keyCode;
        return needsRefresh;
    }

    public boolean handleTouch(int x, int y) 
    {
 		 if (x >= super.originX && x <= (super.originX + itemWidth) && y >= super.originY &&  y<= (super.originY + itemHeight)) 
 		 {
 			 // A tap anywhere in the field opens the cell editor with the on-screen keyboard and
 			 // switches appState, and returns false so the tap is not treated as handled here.
 			 customMid.getCanvas().appData.showCellEditor(maxLength, getInputType());
              MainCanvas.appState = 11;
              screen.repaint();
 		 }
          
 		 return false;
 	}

    /**
     * Decides whether the text overflows the box and, if so, rebuilds arrVisibleChars holding only
     * the trailing characters that fit within itemWidth minus 15.
     */
    private void scrollToCursor(int keyCode) 
    {
    	Display2.setFontStyle(1);
		String val = getText();
		char[] chars = layoutCursor(isSelected());
		arrVisibleChars = new char[textBuffer.length()];
		// The scroll window is left as it was when the text is already at its maximum length.
		if(getText().length() != maxLength)
		{
			if (super.textRenderer.stringWidth(val) > itemWidth - 15) 
			{
				if (scrollIndex > 0 && (keyCode == 42 || keyCode == -8)) 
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
		textLength = val.length();
		StringBuffer buff = new StringBuffer();
		// Walks from the end toward scrollIndex; the first character that would pass the width
		// becomes the new scrollIndex and is left out.
		for (int i = textLength - 1; i >= scrollIndex; i--) 
		{
			buff.append(chars[i]);
			scrollOffset = super.textRenderer.stringWidth(buff.toString());
			if (scrollOffset >= itemWidth - 15) 
			{
				// At the break, scrollOffset becomes the width of what actually fits, which places
				// the scrolled cursor.
				scrollOffset = super.textRenderer.stringWidth(String.valueOf(arrVisibleChars));
				scrollIndex = i;
				break;
			}
			arrVisibleChars[i] = chars[i];

		}
	}
    
}
