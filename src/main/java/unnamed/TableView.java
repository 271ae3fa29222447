/*
 * Paints a grid view in three bands: a legend of three colored squares labelled "Available",
 * "Booked" and "Other Area", then the TableGrid cell array, then a "SCREEN" bar near the bottom.
 * paint shifts originY below the legend and then calls paintTable, which clips every pass to the
 * form area below the form header. That pass draws row shading, cell fills, the cursor, text,
 * column and row titles, and scroll-arrow images. moveUp and moveDown change selectedRow, skip
 * invisible cells when the cursor is enabled, and adjust the thumb and scrollY. getSelectedKeys
 * and isPageComplete scan for cells whose color equals selectionColor; getSelectedKeys also reads
 * the canvas's lookup and cellValues tables.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableView extends TableGrid
{

	/**
	 * These stay null with the no-argument constructor, and they are only loaded by the
	 * three-argument one.
	 */
	private Image leftImage, rightImage, topImage, bottomImage;

	/**
	 * drawCursor flips this between 0 and 1 on each call while the table is selected.
	 */
	private byte highlightState;

	public TableView()
    {
        leftImage = null;
        rightImage = null;
        topImage = null;
        bottomImage = null;
        
        highlightState = 0;
    }
    
    public TableView(String text, int rowCount, int colCount)
    {
    	super(text, rowCount, colCount);
        
    	leftImage = null;
        rightImage = null;
        topImage = null;
        bottomImage = null;
        
        highlightState = 0;
        
        // Images load in order, so if one fails, that image and every one after it stay null. The
        // exception is printed and construction continues.
        try
        {
            leftImage = Image.createImage("/left1.png");
            rightImage = Image.createImage("/right1.png");
            topImage = Image.createImage("/top1.png");
            bottomImage = Image.createImage("/bottom1.png");
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("layout loadImages()::").append(exception.toString()).toString());
	    }
	    
	}
	
	/**
	 * Fills a white band of itemHeight at originY and outlines it one pixel outside on every side.
	 * Nothing is drawn when getColor() returns -1.
	 */
	protected final void drawCellHighlight(Graphics g, int x, int width)
	{
	    if(getColor() != -1)
	    {
	    	g.setColor(0xffffff);
	        g.fillRect(x, originY, width, itemHeight);
	        g.setColor(0xffffff);
	        g.drawRect(x - 1, originY - 1, width + 2, itemHeight + 2);
	    }
	    
	}
	
	public final void paint(Graphics g)
	{
	    
	    // The clip covers the legend band above the table.
	    g.setClip(originX, originY, BaseCanvas.screenWidth, originY + 55);
	    textRenderer.setClip(originX, originY, BaseCanvas.screenWidth, originY + 55);
	    
	    Display2.setFontStyle(0x00000000);
	    g.setColor(0xd59579);
	    // Each legend square is 10 pixels and centred on a text line. With a 16-pixel font its top
	    // is at originY + 3.
	    g.fillRect(originX + 10, originY + (textRenderer.getHeight() / 2 - 5), 10, 10); // available rec
	    g.setColor(0xff0000);
	    // The second square starts 20 pixels past the width of "Available", measured from where
	    // the first square begins.
	    g.fillRect(originX + 10 + textRenderer.stringWidth("Available") + 20, originY + (textRenderer.getHeight() / 2 - 5), 10, 10); // book rec
	    g.setColor(0x7a7789);
	    g.fillRect(originX + 10, originY + textRenderer.getHeight() + (textRenderer.getHeight() / 2 - 5) + 2, 10, 10); // other rec
	    
	    Display2.setFontStyle(0x00000002);
	    Integer.parseInt((String)customMid.getCanvas().formScreen.lookup.get((new StringBuffer()).append("").append(selectedRow).toString()));
	    customMid.getCanvas();
	    
	    Display2.setFontStyle(0x00000000);
	    // Labels start at originX + 25, 5 pixels right of the squares, which end at originX + 20.
	    textRenderer.drawString("Available", g, originX + 20 + 5, originY); // avail text
	    
	    textRenderer.drawString("Booked", g, originX + textRenderer.stringWidth("Available") + 40 + 5, originY); // book text
	    
	    textRenderer.drawString("Other Area", g, originX + 20 + 5, originY + textRenderer.getHeight() + 3); // other text
	    
	    // originY itself is moved down 55, so the highlight and every clip calculation in
	    // paintTable use the shifted top.
	    originY += 55;
	    
	    // When every row fits, the highlight is drawn one pixel wider.
	    if(visibleRows < rowCount)
	    {
	        drawCellHighlight(g, originX, itemWidth);
	    } else
	    {
	        drawCellHighlight(g, originX, itemWidth + 1);
	    }
	    paintTable(g, originX, originY);
	    
	    
	    //draw screen rectangle
	    g.setClip(originX, BaseCanvas.screenHeight - 45, BaseCanvas.screenWidth, 20);
	    // The bar is 45 pixels above the screen bottom and 20 pixels high.
	    textRenderer.setClip(originX, BaseCanvas.screenHeight - 45, BaseCanvas.screenWidth, 20);
	    
	    g.setColor(0x123254);
	    // originX << 1 is twice originX, so the bar is inset equally from both sides. Its height
	    // is the font height plus 3.
	    g.fillRect(originX, BaseCanvas.screenHeight - 45, BaseCanvas.screenWidth - (originX << 1), textRenderer.getHeight() + 3);
	    Display2.setFontStyle(0x00000002);
	    
	    // Centred text: with screenWidth 240 and a text width of 60, x = 120 - 30 = 90.
	    textRenderer.drawString("SCREEN", g, BaseCanvas.screenWidth / 2 - textRenderer.stringWidth("SCREEN") / 2, (BaseCanvas.screenHeight - 45) + 2);
	    

	}
	
	public final void paintTable(Graphics g, int x0, int y0)
	{
		// The top is the larger of originY and the form header height, so the table never draws
		// over the header. It is then pulled up so that top + itemHeight stays within screenHeight
		// - 15. Example: screenHeight 320, itemHeight 200, originY 130 gives 330 > 305, so clipTop
		// becomes 105.
		int clipTop = originY >= customMid.getCanvas().formScreen.form.headerHeight ? originY : customMid.getCanvas().formScreen.form.headerHeight; 
		if(clipTop + itemHeight > (BaseCanvas.screenHeight - 15)) clipTop = (BaseCanvas.screenHeight - 15) - itemHeight;
	    
		g.setClip(originX, clipTop, originX + itemWidth + 2, itemHeight + 2);
		
	    drawText(g, text);
	    
	    Display2.setFontStyle(0x00000001);
	    
	    textRenderer.setClip(x0, clipTop, itemWidth, itemHeight);
	    
	    // Only rows firstRow to endRow - 1 are drawn. The row titles and the bottom arrow later
	    // use this same endRow.
	    endRow = firstRow + visibleRows;
	    
	    for(int row = firstRow; row < endRow; row++)
	    {
	        // Even rows get a light fill inset by 1 pixel, which gives alternating stripes.
	        if(row % 2 == 0)
	        {
	        	g.setColor(0xe7f3f8);
	            g.fillRect(x0 + 1, y0 + cells[row][0].y - scrollY + 1, itemWidth - 1, cells[row][0].height - 1);
	        }
	
	        g.setColor(0xffffff);
	        
	        if(rowLinesVisible)
	        {
	        	// With row lines on, a 2-pixel white line sits at the bottom edge of each row.
	        	g.fillRect(x0, y0 + cells[row][0].y - scrollY + cells[row][0].height, originX + itemWidth, 2);
	        }
	        Display2.setFontStyle(0x00000001);
	        
	        for(int column = 0; column < columnCount; column++)
	        {
	        	if(y0 < customMid.getCanvas().formScreen.form.headerHeight) g.setClip(x0, clipTop, itemWidth, itemHeight);
	        	else g.setClip(x0, Math.abs(clipTop), itemWidth, itemHeight);
	        	g.setColor(cells[row][column].color);
	        	
	            // A cell's own color is filled only when the cursor is enabled.
	            if(cursorEnabled)
	            {
	            	g.fillRect(originX + cells[row][column].x - scrollX + 1, y0 + cells[row][column].y - scrollY + 1, cells[row][column].width - 1, cells[row][column].height - 2);
	            }
	            
	            g.setColor(0xffffff);
	            
	            if(cursorEnabled)
	            {
	            	Display2.setFontStyle(0x00000001);
	            }
	            // The cursor is drawn before the text, so the text stays on top. The selected
	            // cell's text then uses font style 3.
	            if(row == selectedRow && column == selectedColumn)
	            {
	            	drawCursor(g, y0);
	            	Display2.setFontStyle(0x00000003);
	            }
	            if(cells[row][column].color == 0xff)
	            {
	            	Display2.setFontStyle(0x00000003);
	            }
	
	            if(!cells[row][column].wrapped)
	            {
	                if(cells[row][column].text != null)
	                {
	                    // Indent rules: CENTER uses (width - textWidth) / 2 and turns 0 into 2;
	                    // RIGHT uses width - textWidth; anything else uses 2. Example: width 40
	                    // and text 30 give 5 for CENTER and 10 for RIGHT. Text wider than the cell
	                    // gives a negative indent.
	                    int indent = 2;
	                    if (cells[row][column].alignment.equals("CENTER")) {
	                        indent = (cells[row][column].width - textRenderer.stringWidth(cells[row][column].text)) / 2;
	                        if (indent == 0)
	                            indent = 2;
	                    } else if (cells[row][column].alignment.equals("RIGHT")) {
	                        indent = cells[row][column].width - textRenderer.stringWidth(cells[row][column].text);
	                    }
	
	                    textRenderer.drawString(cells[row][column].text, g, this.originX + cells[row][column].x - scrollX + indent, y0 + cells[row][column].y - scrollY + 1);
	                }
	            } else {
	                // Wrapped cells draw their textLines one per line, lineHeight apart, instead of
	                // text.
	                for (int line = 0; line < cells[row][column].textLines.size(); line++)
	                {
	                    textRenderer.drawString(cells[row][column].textLines.elementAt(line).toString(), g, originX + cells[row][column].x - scrollX + 2, y0 + cells[row][column].y + lineHeight * line - scrollY + 1);
	                }
	            }
	        }
	        
	        // The arrows are drawn inside the row loop, once per visible row. The left arrow shows
	        // whenever scrollX is non-zero. The right arrow shows unless scrollX equals the hidden
	        // columns times the first cell's width; for example 6 columns, 4 visible and width 30
	        // hide it at scrollX 60.
	        if(scrollX != 0)
	            g.drawImage(leftImage, 0, BaseCanvas.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
	        if((columnCount - visibleColumns) * cells[0][0].width != scrollX)
	            g.drawImage(rightImage, BaseCanvas.screenWidth - 10, BaseCanvas.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
	        // The top arrow shows when rows are scrolled off above, and the bottom arrow when
	        // endRow has not reached rowCount.
	        if(firstRow != 0)
	            g.drawImage(topImage, BaseCanvas.screenWidth / 2, originY - 12, Graphics.TOP | Graphics.LEFT);
	        if(endRow != rowCount)
	            g.drawImage(bottomImage, BaseCanvas.screenWidth / 2, originY + itemHeight + 5, Graphics.TOP | Graphics.LEFT);
	    }
	
	    // lineX starts after the row-title column and adds each column width, so each 2-pixel
	    // separator lands on a column's right edge, shifted by scrollX. Example: headerWidth 20
	    // and widths 30, 30 put separators at x0 + 50 and x0 + 80 before scrolling.
	    if(cursorEnabled)
	    {
	        g.setColor(0xffffff);
	        int lineX = x0 + headerWidth;
	        
	        for(int column = 0; column < columnWidths.length; column++)
	        {
	            lineX += columnWidths[column];
	            
	            
	            if(y0 < customMid.getCanvas().formScreen.form.headerHeight) g.setClip(x0, clipTop, itemWidth, itemHeight);
	        	else g.setClip(x0, Math.abs(clipTop), itemWidth, itemHeight);
	        	g.fillRect(lineX - scrollX, y0, 2, y0 + itemHeight);
	        }
	
	    }
	    
	    int y = y0;
	    int x = x0;
	    
		// The header clip is worked out the same way as clipTop.
		int headerClipTop = originY >= customMid.getCanvas().formScreen.form.headerHeight ? originY : customMid.getCanvas().formScreen.form.headerHeight; 
		if(headerClipTop + itemHeight > (BaseCanvas.screenHeight - 15)) headerClipTop = (BaseCanvas.screenHeight - 15) - itemHeight;
		
		g.setClip(originX, headerClipTop, originX + itemWidth + 2, itemHeight + 2);
	
	    if(columnTitles != null)
	    {
	        Display2.setFontStyle(0x00000000);
	        g.setColor(0xffffff);
	        // The header background runs to the right edge of the last visible column in row 0.
	        g.fillRect(x + 1, y + 1, cells[0][visibleColumns - 1].x + cells[0][visibleColumns - 1].width, headerHeight);
	        g.setColor(0xffffff);
	        g.drawLine(x + 1, y + headerHeight, x + cells[0][visibleColumns - 1].x + cells[0][visibleColumns - 1].width, y + headerHeight);
	        int lineX = x + headerWidth;
	        
	        for(int column = 0; column < columnTitles.length; column++)
	        {
	            if(cursorEnabled)
	            {
	                lineX += columnWidths[column];

		            if(y < customMid.getCanvas().formScreen.form.headerHeight) g.setClip(x, headerClipTop, itemWidth, itemHeight);
		        	else g.setClip(x, Math.abs(headerClipTop), itemWidth, headerHeight);
	                g.drawLine(lineX - scrollX, y, lineX - scrollX, y + headerHeight);
	            }
	            // Column titles split into columnTitleLines are drawn lineHeight apart at a
	            // 2-pixel indent. Otherwise the single title is centred with the same rule as
	            // CENTER cells.
	            if(cells[0][column].columnTitleLines != null && cells[0][column].columnTitleLines.size() > 0)
	            {
	                for(int line = 0; line < cells[0][column].columnTitleLines.size(); line++)
	                    textRenderer.drawString(cells[0][column].columnTitleLines.elementAt(line).toString(), g, originX + cells[0][column].x + 2 - scrollX, y + 1 + lineHeight * line);
	
	            } else
	            {
	                int indent = (cells[0][column].width - textRenderer.stringWidth(columnTitles[column])) / 2;
	                if(indent == 0)
	                    indent = 2;
	                textRenderer.drawString(columnTitles[column], g, originX + cells[0][column].x + indent - scrollX, y + 1);
	            }
	        }
	    }
	    
	    
	    x = x0;
	    y = y0;
	    
		// clipTop is worked out again because the column-title pass changed the clip.
		clipTop = originY >= customMid.getCanvas().formScreen.form.headerHeight ? originY : customMid.getCanvas().formScreen.form.headerHeight; 
		if(clipTop + itemHeight > (BaseCanvas.screenHeight - 15)) clipTop = (BaseCanvas.screenHeight - 15) - itemHeight;
	    
	 	g.setClip(originX, clipTop, originX + itemWidth + 2, itemHeight + 2);
	 	
	 	
	    if(rowTitles != null)
	    {
	        Display2.setFontStyle(0x00000000);
	        g.setColor(0xffffff);
	        // This reads cells[endRow - 1], so at least one row must be visible when row titles
	        // are set.
	        g.fillRect(x, y + 1, headerWidth, cells[endRow - 1][0].y + cells[endRow - 1][0].height - 1);
	        g.setColor(0xffffff);
	        g.drawLine(x + headerWidth, y + 1, x + headerWidth, y + headerHeight);
	        for(int row = firstRow; row < endRow; row++)
	        {
	            g.setColor(0xffffff);
	            g.drawLine(x + 1, y + cells[row][0].y, x + 1 + headerWidth, y + cells[row][0].y);
	            g.fillRect(x + headerWidth, y + cells[row][0].y, 2, y + cells[row][0].y + cells[row][0].height);
	            // Row titles come from rowTitleLines when present, otherwise from rowTitles[row],
	            // centred within headerWidth.
	            if(cells[row][0].rowTitleLines != null && cells[row][0].rowTitleLines.size() > 0)
	            {
	                for(int line = 0; line < cells[row][0].rowTitleLines.size(); line++)
	                    textRenderer.drawString(cells[row][0].rowTitleLines.elementAt(line).toString(), g, originX + 2, y + cells[row][0].y + 1 + lineHeight * line);
	
	            } else
	            {
	                int indent = (headerWidth - textRenderer.stringWidth(rowTitles[row])) / 2;
	                if(indent == 0)
	                    indent = 2;
	                textRenderer.drawString(rowTitles[row], g, originX + indent, y + cells[row][0].y + 1);
	            }
	        }
	
	    }
	    
	    
	    // Restores a clip covering the whole form below its header down to 15 pixels above the
	    // screen bottom.
	    g.setClip(0, customMid.getCanvas().formScreen.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - (customMid.getCanvas().formScreen.form.headerHeight) - 15);
	}
	
	/**
	 * When the cursor is enabled, it draws two nested rectangles inset 2 and 3 pixels. While
	 * selected, their color alternates each call between 0xe6e6fa and black, and appState 11
	 * forces black. Without the cursor, a focus-to-highlight gradient of width itemWidth is drawn
	 * instead.
	 */
	public final void drawCursor(Graphics g, int y0)
	{
	    int focusColor = Theme.getPalette().getFocusColor();
	    int highlightColor = Theme.getPalette().getHighlightColor();
	    
	    if(cursorEnabled)
	    {
	        // alternates the cursor color on each paint while selected
	        if(isSelected() && highlightState == 0)
	        {
	            highlightState = 1;
	            g.setColor(0xe6e6fa);
	        } else
	        {
	            highlightState = 0;
	            g.setColor(0);
	        }
	        
	        if(MainCanvas.appState == 11)
	            g.setColor(0);
	            
	        g.drawRect(originX + cells[selectedRow][selectedColumn].x - scrollX + 2, y0 + cells[selectedRow][selectedColumn].y - scrollY + 1, cells[selectedRow][selectedColumn].width - 3, cells[selectedRow][selectedColumn].height - 2);
	        g.drawRect(originX + cells[selectedRow][selectedColumn].x - scrollX + 3, y0 + cells[selectedRow][selectedColumn].y - scrollY + 2, cells[selectedRow][selectedColumn].width - 5, cells[selectedRow][selectedColumn].height - 4);
	    } else
	    {
	        MainCanvas.drawGradient(g, focusColor, highlightColor, originX + cells[selectedRow][selectedColumn].x - scrollX + 1, y0 + cells[selectedRow][selectedColumn].y - scrollY, itemWidth, cells[selectedRow][selectedColumn].height, 1);
	    }
	}
	
	/**
	 * Moves the thumb by the remaining track divided by the rows left. Example: itemHeight 100,
	 * thumb at 10 with size 20, rowCount 10 and new selectedRow 3 give (100 - 30) / 7 = 10, so the
	 * thumb moves to 20. The division is skipped when selectedRow reaches rowCount.
	 */
	public final void moveDown()
	{
	   selectedRow++;
	    
	    if(rowCount - selectedRow != 0)
	    {
	        verticalThumbPos += (itemHeight - (verticalThumbPos + verticalThumbSize)) / (rowCount - selectedRow);
	    }
	    // Looks down the selected column for the next visible cell and returns right after
	    // scrolling to it. If none is found, the decrement undoes the move; from the last row the
	    // loop does not run at all.
	    if(cursorEnabled && selectedColumn < columnCount)
	    {
	        for(int i = selectedRow; i < rowCount; i++)
	        {
	            if(!cells[i][selectedColumn].visible)
	                continue;
	            selectedRow = i;
	            scrollToSelected();
	            return;
	        }
	
	        selectedRow--;
	    }
	    
	    // If the selected row's bottom is below the view, scrollY is set so that it lines up with
	    // itemHeight. Example: row y 180, height 20 and itemHeight 150 give scrollY 50.
	    scrollToCursorRows();
	    updateLayout();
	    
	    if(cells[selectedRow][0].y + cells[selectedRow][0].height - scrollY > itemHeight)
	        scrollY = (cells[selectedRow][0].y + cells[selectedRow][0].height) - itemHeight;
	
	}
	
	public final void moveUp()
	{
	    selectedRow--;
	    // The selectedRow > 0 guard keeps the division from hitting zero; on row 0 verticalThumbPos
	    // resets to 2.
	    if(selectedRow > 0)
	    {
	        // Example: a thumb at 40 with selectedRow 4 moves to 30. A negative selectedRow leaves
	        // the thumb unchanged.
	        verticalThumbPos -= verticalThumbPos / selectedRow;
	    } else
	    if(selectedRow == 0)
	    {
	        verticalThumbPos = 2;
	    }
	    // Looks up the column for a visible cell and returns after scrolling to it. If none is
	    // found, the increment restores the row; with selectedRow -1 the loop does not run.
	    if(cursorEnabled && selectedColumn >= 0)
	    {
	        for(int i = selectedRow; i >= 0; i--)
	        {
	            if(!cells[i][selectedColumn].visible)
	                continue;
	            selectedRow = i;
	            scrollToSelected();
	            return;
	        }
	
	        selectedRow++;
	    }
	
	    scrollToCursorRows();
	    updateLayout();
	    
	    // Keeps the selected row's top from hiding under the header by setting scrollY to the
	    // row's y minus headerHeight.
	    if(cells[selectedRow][0].y < scrollY + headerHeight)
	        scrollY = cells[selectedRow][0].y - headerHeight;
	}

	public final String getValue()
	{
	    return collectValues();
	}

	/**
	 * The result is "|max|" followed by four fields and a "|" for each selected cell, scanned row
	 * by row. Example: max 2 and one selected cell give "|2|a|b|c|d|". The row index is mapped
	 * through lookup to choose the first index into cellValues.
	 */
	public final String getSelectedKeys()
	{
	    StringBuffer stringbuffer = new StringBuffer();
	    
	    stringbuffer.append("|");
	    stringbuffer.append(getMaxSelections());
	    stringbuffer.append("|");
	    for(int i = 0; i < rowCount; i++)
	    {
	        for(int k = 0; k < columnCount; k++)
	            if(cells[i][k].color == selectionColor)
	            {
	            	// Throws if lookup has no entry for row i, as parseInt fails on a null or
	            	// non-numeric value.
	            	int index = Integer.parseInt((String)
	            			customMid.getCanvas().formScreen.lookup.get
	            				((new StringBuffer()).append("").append(i).toString()));
	
	                // cellValues entries must hold at least three '|' parts, each with enough '#'
	                // fields for the indexes read below.
	                String parts[] = StringUtil.splitChar('|', customMid.getCanvas().formScreen.cellValues[index][i][k]);
	                
	                
	                String fields1[] = StringUtil.splitChar('#', parts[0]);
	                String fields2[] = StringUtil.splitChar('#', parts[1]);
	                String fields3[] = StringUtil.splitChar('#', parts[2]);
	                
	                stringbuffer.append(fields1[2]);
	                stringbuffer.append("|");
	                stringbuffer.append(fields1[3]);
	                stringbuffer.append("|");
	                stringbuffer.append(fields2[1]);
	                stringbuffer.append("|");
	                stringbuffer.append(fields3[1]);
	                stringbuffer.append("|");
	            }
	
	    }
	    return stringbuffer.toString();
	}
	
	
	/**
	 * This returns true exactly when at least getMaxSelections() cells carry selectionColor. With
	 * max 2, the second match sees count 1, sets complete and restarts the count. With max 0 or
	 * less, or with no matches, it returns false.
	 */
	public final boolean isPageComplete()
	{
	    boolean complete = false;
	    
	    int count = 0;
	    for(int i = 0; i < rowCount; i++)
	    {
	        for(int k = 0; k < columnCount; k++)
	        {
	            if(cells[i][k].color != selectionColor) continue;
	            
	            if(count == getMaxSelections() - 1)
	            {
	                complete = true;
	                count = 0;
	            }
	            
	            count++;
	        }
	    }
	    return complete;
	}
}
