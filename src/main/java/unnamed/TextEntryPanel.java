package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextEntryPanel extends Theme
{
	private String label;
	
	private StringBuffer typedText;
	
	// Display2 object used to display the text that has been typed so far.
	private Display2 textArea;
	
	// Positional information.
	private int boxX;
	private int boxY;
	private int fieldX;
	private int fieldY;
	private int boxWidth;
	private int boxHeight;
	private int fieldWidth;
	private int fieldHeight;
	
	// Constructor creates a new TextEntryPanel with the given label.
	public TextEntryPanel(String label)
	{
		this.label = label;
		
		// Initialize the menu
		softKeys = new SoftKeyBar();
		softKeys.registerItem(command);
		softKeys.setBarHeight(15);
			
		// Initialize the display
		textArea =  new Display2();
		
		// Set positional information
		boxX = 10;
		boxY = 44;
		boxWidth = screenWidth - 20;
		boxHeight = 30;
		fieldX = boxX;
		// The text field overlaps the title box by 10 pixels; with the defaults it starts at y 64.
		fieldY = boxHeight + boxY - 10;
		fieldWidth = boxWidth;
		// The field height leaves 100 pixels of the screen for the title and soft key bar.
		fieldHeight = screenHeight - 100;
		
		// Initialize the StringBuffer.
		typedText = new StringBuffer();
	}
	
	// Paints the display
	public final void paint(Graphics g)
	{
		// Paint the title box.
		g.setColor(Theme.getPalette().getHighlightColor());
		g.fillRoundRect(boxX, boxY, boxWidth, boxHeight, 15, 15);
		g.setColor(0);
		g.drawRoundRect(boxX, boxY, boxWidth, boxHeight, 15, 15);
		
		// Display the title text inside the box.
		Display2.setFontStyle(Theme.getPalette().getFocusFontStyle());
		textArea.drawString(label, g, boxX + 10, boxY + 5);
		
		// Draw the display rectangle.
		g.setColor(0xC0C0C0);
		g.fillRect(fieldX, fieldY, fieldWidth, fieldHeight);
		g.setColor(0);
		g.drawRect(fieldX, fieldY, fieldWidth, fieldHeight);
		
		// Display the text.
		Display2.setFontStyle(Font.STYLE_PLAIN);
		textArea.paint(g);
		
		// Draw the soft key bar
		if (softKeys != null)
			softKeys.paint(g);
	}
	
	// Appends a string to the text already displayed in the display.
	public final void appendText(String newText)
	{
		typedText.append(newText);
		
		// The text starts 40 pixels into the field and its bounds are reset on every append.
		textArea.setClip(fieldX + 5, fieldY + 40, fieldWidth, fieldY + fieldHeight);
		textArea.setText(typedText.toString());
	}
	
	// Switches to the indicated MIDP component.
	public static void navigateTo(Theme theme, MenuComponent component)
	{
		// Display it
		theme.setFocus(theme.indexOf(component));
	}
	
	// Handles a keypress from the user
	public final void keyPressed(int keyCode)
	{
		// Both the number key and the directional code scroll; every key then reaches the soft key
		// bar as well.
		switch (keyCode)
		{
		// Fall-through cases that scroll up.
		case Canvas.KEY_NUM2:
		case -1:
			textArea.scrollUp();
			break;
				
		// Fall-through cases that scroll down.
		case Canvas.KEY_NUM8:
		case -2:
			textArea.scrollDown();
			break;
		}
		
		softKeys.handleKey(keyCode);
	}
}
