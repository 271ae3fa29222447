package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableView extends TableGrid
{

	private Image leftImage, rightImage, topImage, bottomImage;

	private byte highlightState;

	public TableView()
    {
        leftImage = null;
        rightImage = null;
        topImage = null;
        bottomImage = null;
        
        highlightState = 0;
    }
    
    public TableView(String s, int i, int j)
    {
    	super(s, i, j);
        
    	leftImage = null;
        rightImage = null;
        topImage = null;
        bottomImage = null;
        
        highlightState = 0;
        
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
	
	protected final void drawCellHighlight(Graphics g, int i, int j)
	{
	    if(getColor() != -1)
	    {
	    	g.setColor(0xffffff);
	        g.fillRect(i, originY, j, itemHeight);
	        g.setColor(0xffffff);
	        g.drawRect(i - 1, originY - 1, j + 2, itemHeight + 2);
	    }
	    
	}
	
	public final void paint2(Graphics g)
	{
	    
	    g.setClip(originX, originY, BaseCanvas.screenWidth, originY + 55);
	    textRenderer.setClip(originX, originY, BaseCanvas.screenWidth, originY + 55);
	    
	    Display2.setFontStyle(0x00000000);
	    g.setColor(0xd59579);
	    g.fillRect(originX + 10, originY + (textRenderer.getHeight() / 2 - 5), 10, 10); // available rec
	    g.setColor(0xff0000);
	    g.fillRect(originX + 10 + textRenderer.stringWidth("Available") + 20, originY + (textRenderer.getHeight() / 2 - 5), 10, 10); // book rec
	    g.setColor(0x7a7789);
	    g.fillRect(originX + 10, originY + textRenderer.getHeight() + (textRenderer.getHeight() / 2 - 5) + 2, 10, 10); // other rec
	    
	    Display2.setFontStyle(0x00000002);
	    Integer.parseInt((String)customMid.getCanvas().appData.lookup.get((new StringBuffer()).append("").append(selectedRow).toString()));
	    customMid.getCanvas();
	    
	    Display2.setFontStyle(0x00000000);
	    textRenderer.drawString("Available", g, originX + 20 + 5, originY); // avail text
	    
	    textRenderer.drawString("Booked", g, originX + textRenderer.stringWidth("Available") + 40 + 5, originY); // book text
	    
	    textRenderer.drawString("Other Area", g, originX + 20 + 5, originY + textRenderer.getHeight() + 3); // other text
	    
	    originY += 55;
	    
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
	    textRenderer.setClip(originX, BaseCanvas.screenHeight - 45, BaseCanvas.screenWidth, 20);
	    
	    g.setColor(0x123254);
	    g.fillRect(originX, BaseCanvas.screenHeight - 45, BaseCanvas.screenWidth - (originX << 1), textRenderer.getHeight() + 3);
	    Display2.setFontStyle(0x00000002);
	    
	    textRenderer.drawString("SCREEN", g, BaseCanvas.screenWidth / 2 - textRenderer.stringWidth("SCREEN") / 2, (BaseCanvas.screenHeight - 45) + 2);
	    

	}
	
	public final void paintTable(Graphics g, int i, int j)
	{
		// The table starts no higher than the bottom of the grid area, so it never overlaps it
		// even when originY is above that edge.
		int ik = originY >= customMid.getCanvas().appData.form.headerHeight ? originY : customMid.getCanvas().appData.form.headerHeight; 
		// Keeps the whole table above the bottom 15 pixels; e.g. a 320-high screen with itemHeight
		// 200 caps the top at 105.
		if(ik + itemHeight > (BaseCanvas.screenHeight - 15)) ik = (BaseCanvas.screenHeight - 15) - itemHeight;
	    
		g.setClip(originX, ik, originX + itemWidth + 2, itemHeight + 2);
		
	    drawText(g, text);
	    
	    Display2.setFontStyle(0x00000001);
	    
	    textRenderer.setClip(i, ik, itemWidth, itemHeight);
	    
	    // endRow is exclusive; rows firstRow to endRow - 1 are painted.
	    endRow = firstRow + visibleRows;
	    
	    for(int r = firstRow; r < endRow; r++)
	    {
	        // Even rows get a tinted band for zebra striping.
	        if(r % 2 == 0)
	        {
	        	g.setColor(0xe7f3f8);
	            g.fillRect(i + 1, j + cells[r][0].y - scrollY + 1, itemWidth - 1, cells[r][0].height - 1);
	        }
	
	        g.setColor(0xffffff);
	        
	        if(rowLinesVisible)
	        {
	        	g.fillRect(i, j + cells[r][0].y - scrollY + cells[r][0].height, originX + itemWidth, 2);
	        }
	        Display2.setFontStyle(0x00000001);
	        
	        for(int rr = 0; rr < columnCount; rr++)
	        {
	        	if(j < customMid.getCanvas().appData.form.headerHeight) g.setClip(i, ik, itemWidth, itemHeight);
	        	else g.setClip(i, Math.abs(ik), itemWidth, itemHeight);
	        	g.setColor(cells[r][rr].color);
	        	
	            if(cursorEnabled)
	            {
	            	g.fillRect(originX + cells[r][rr].x - scrollX + 1, j + cells[r][rr].y - scrollY + 1, cells[r][rr].width - 1, cells[r][rr].height - 2);
	            }
	            
	            g.setColor(0xffffff);
	            
	            if(cursorEnabled)
	            {
	            	Display2.setFontStyle(0x00000001);
	            }
	            // The cursor is drawn before the cell text so the text is painted over it.
	            if(r == selectedRow && rr == selectedColumn)
	            {
	            	drawCursor(g, j);
	            	Display2.setFontStyle(0x00000003);
	            }
	            // Cells whose color is exactly 0xff get the same text style as the selected cell.
	            if(cells[r][rr].color == 0xff)
	            {
	            	Display2.setFontStyle(0x00000003);
	            }
	
	            if(!cells[r][rr].underlined)
	            {
	                if(cells[r][rr].text != null)
	                {
	                    // Default left padding is 2 pixels; centred text that works out to an
	                    // offset of 0 is also nudged to 2.
	                    int iii = 2;
	                    if (cells[r][rr].alignment.equals("CENTER")) {
	                        int k1 = cells[r][rr].width;
	                        String s11 = cells[r][rr].text;
	                        int l1 = k1 - textRenderer.stringWidth(s11);
	                        // For a 60-wide cell with text 40 wide, the offset is 10.
	                        iii = l1 / 2;
	                        if (iii == 0)
	                            iii = 2;
	                    } else if (cells[r][rr].alignment.equals("RIGHT")) {
	                        // Right aligned text ends flush with the cell edge, with no padding.
	                        iii = cells[r][rr].width - textRenderer.stringWidth(cells[r][rr].text);
	                    }
	
	                    textRenderer.drawString(cells[r][rr].text, g, this.originX + cells[r][rr].x - scrollX + iii, j + cells[r][rr].y - scrollY + 1);
	                }
	            } else {
	                // Underlined cells draw their items one per line, lineHeight apart, instead of
	                // text.
	                for (int j2 = 0; j2 < cells[r][rr].items.size(); j2++)
	                {
	                    textRenderer.drawString(cells[r][rr].items.elementAt(j2).toString(), g, originX + cells[r][rr].x - scrollX + 2, j + cells[r][rr].y + lineHeight * j2 - scrollY + 1);
	                }
	            }
	        }
	        
	        if(scrollX != 0)
	            g.drawImage(leftImage, 0, BaseCanvas.screenHeight / 2, 20);
	        // The right arrow shows until scrollX reaches the full hidden width, which assumes all
	        // columns share the width of cells[0][0].
	        if((columnCount - visibleColumns) * cells[0][0].width != scrollX)
	            g.drawImage(rightImage, BaseCanvas.screenWidth - 10, BaseCanvas.screenHeight / 2, 20);
	        if(firstRow != 0)
	            g.drawImage(topImage, BaseCanvas.screenWidth / 2, originY - 12, 20);
	        // The down arrow shows while rows remain below endRow.
	        if(endRow != rowCount)
	            g.drawImage(bottomImage, BaseCanvas.screenWidth / 2, originY + itemHeight + 5, 20);
	    }
	
	    if(cursorEnabled)
	    {
	        g.setColor(0xffffff);
	        int l2 = i + headerWidth;
	        
	        for(int j2 = 0; j2 < columnWidths.length; j2++)
	        {
	            l2 += columnWidths[j2];
	            
	            
	            if(j < customMid.getCanvas().appData.form.headerHeight) g.setClip(i, ik, itemWidth, itemHeight);
	        	else g.setClip(i, Math.abs(ik), itemWidth, itemHeight);
	        	g.fillRect(l2 - scrollX, j, 2, j + itemHeight);
	        }
	
	    }
	    
	    // x and y keep the table origin for the header passes that follow.
	    int y = j;
	    int x = i;
	    
		// The clip is recomputed the same way as at the start, since cell drawing changed it.
		int iii = originY >= customMid.getCanvas().appData.form.headerHeight ? originY : customMid.getCanvas().appData.form.headerHeight; 
		if(iii + itemHeight > (BaseCanvas.screenHeight - 15)) iii = (BaseCanvas.screenHeight - 15) - itemHeight;
		
		g.setClip(originX, iii, originX + itemWidth + 2, itemHeight + 2);
	
	    if(columnTitles != null)
	    {
	        Display2.setFontStyle(0x00000000);
	        g.setColor(0xffffff);
	        // Requires at least one visible column; visibleColumns of 0 would index column -1.
	        g.fillRect(x + 1, y + 1, cells[0][visibleColumns - 1].x + cells[0][visibleColumns - 1].width, headerHeight);
	        g.setColor(0xffffff);
	        g.drawLine(x + 1, y + headerHeight, x + cells[0][visibleColumns - 1].x + cells[0][visibleColumns - 1].width, y + headerHeight);
	        int l = x + headerWidth;
	        
	        for(int ll = 0; ll < columnTitles.length; ll++)
	        {
	            if(cursorEnabled)
	            {
	                l += columnWidths[ll];

		            if(y < customMid.getCanvas().appData.form.headerHeight) g.setClip(x, iii, itemWidth, itemHeight);
		        	else g.setClip(x, Math.abs(iii), itemWidth, headerHeight);
	                g.drawLine(l - scrollX, y, l - scrollX, y + headerHeight);
	            }
	            if(cells[0][ll].lines != null && cells[0][ll].lines.size() > 0)
	            {
	                for(int i2 = 0; i2 < cells[0][ll].lines.size(); i2++)
	                    textRenderer.drawString(cells[0][ll].lines.elementAt(i2).toString(), g, originX + cells[0][ll].x + 2 - scrollX, y + 1 + lineHeight * i2);
	
	            } else
	            {
	                // Titles are centred; a zero offset is bumped to 2 pixels as for cells.
	                int j1 = (cells[0][ll].width - textRenderer.stringWidth(columnTitles[ll])) / 2;
	                if(j1 == 0)
	                    j1 = 2;
	                textRenderer.drawString(columnTitles[ll], g, originX + cells[0][ll].x + j1 - scrollX, y + 1);
	            }
	        }
	    }
	    
	    
	    x = i;
	    y = j;
	    
		ik = originY >= customMid.getCanvas().appData.form.headerHeight ? originY : customMid.getCanvas().appData.form.headerHeight; 
		if(ik + itemHeight > (BaseCanvas.screenHeight - 15)) ik = (BaseCanvas.screenHeight - 15) - itemHeight;
	    
	 	g.setClip(originX, ik, originX + itemWidth + 2, itemHeight + 2);
	 	
	 	
	    if(rowTitles != null)
	    {
	        Display2.setFontStyle(0x00000000);
	        g.setColor(0xffffff);
	        // Requires endRow of at least 1, since the last painted row sizes the header.
	        g.fillRect(x, y + 1, headerWidth, cells[endRow - 1][0].y + cells[endRow - 1][0].height - 1);
	        g.setColor(0xffffff);
	        g.drawLine(x + headerWidth, y + 1, x + headerWidth, y + headerHeight);
	        for(int i1 = firstRow; i1 < endRow; i1++)
	        {
	            g.setColor(0xffffff);
	            g.drawLine(x + 1, y + cells[i1][0].y, x + 1 + headerWidth, y + cells[i1][0].y);
	            g.fillRect(x + headerWidth, y + cells[i1][0].y, 2, y + cells[i1][0].y + cells[i1][0].height);
	            if(cells[i1][0].subItems != null && cells[i1][0].subItems.size() > 0)
	            {
	                for(int k1 = 0; k1 < cells[i1][0].subItems.size(); k1++)
	                    textRenderer.drawString(cells[i1][0].subItems.elementAt(k1).toString(), g, originX + 2, y + cells[i1][0].y + 1 + lineHeight * k1);
	
	            } else
	            {
	                int i2 = (headerWidth - textRenderer.stringWidth(rowTitles[i1])) / 2;
	                if(i2 == 0)
	                    i2 = 2;
	                textRenderer.drawString(rowTitles[i1], g, originX + i2, y + cells[i1][0].y + 1);
	            }
	        }
	
	    }
	    
	    
	    // Leaves a clip covering the area below the grid top down to 15 pixels above the screen
	    // bottom for later drawing.
	    g.setClip(0, customMid.getCanvas().appData.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - (customMid.getCanvas().appData.form.headerHeight) - 15);
	}
	
	public final void drawCursor(Graphics g, int i)
	{
	    int j = Theme.getInstance().getFocusColor();
	    int k = Theme.getInstance().getHighlightColor();
	    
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
	        
	        // In app state 11 the cursor is always black, overriding the blink color.
	        if(MainCanvas.appState == 11)
	            g.setColor(0);
	            
	        g.drawRect(originX + cells[selectedRow][selectedColumn].x - scrollX + 2, i + cells[selectedRow][selectedColumn].y - scrollY + 1, cells[selectedRow][selectedColumn].width - 3, cells[selectedRow][selectedColumn].height - 2);
	        g.drawRect(originX + cells[selectedRow][selectedColumn].x - scrollX + 3, i + cells[selectedRow][selectedColumn].y - scrollY + 2, cells[selectedRow][selectedColumn].width - 5, cells[selectedRow][selectedColumn].height - 4);
	    } else
	    {
	        MainCanvas.drawGradient(g, j, k, originX + cells[selectedRow][selectedColumn].x - scrollX + 1, i + cells[selectedRow][selectedColumn].y - scrollY, itemWidth, cells[selectedRow][selectedColumn].height, 1);
	    }
	}
	
	public final void onShow()
	{
	   // Moves one row down, then searches forward from there for the next visible cell in the
	   // selected column.
	   selectedRow++;
	    
	    // Skipped on the last row, where the divisor would be zero.
	    if(rowCount - selectedRow != 0)
	    {
	        verticalThumbPos += (itemHeight - (verticalThumbPos + verticalThumbSize)) / (rowCount - selectedRow);
	    }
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
	
	        // No visible cell below, so the step is undone and the selection stays put.
	        selectedRow--;
	    }
	    
	    scrollToCursorRows();
	    updateLayout();
	    
	    // Scrolls just far enough that the bottom of the selected row fits in itemHeight.
	    if(cells[selectedRow][0].y + cells[selectedRow][0].height - scrollY > itemHeight)
	        scrollY = (cells[selectedRow][0].y + cells[selectedRow][0].height) - itemHeight;
	
	}
	
	public final void onHide()
	{
	    selectedRow--;
	    // The selectedRow > 0 guard keeps the division from hitting zero; on row 0 verticalThumbPos
	    // resets to 2.
	    if(selectedRow > 0)
	    {
	        verticalThumbPos -= verticalThumbPos / selectedRow;
	    } else
	    if(selectedRow == 0)
	    {
	        verticalThumbPos = 2;
	    }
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
	
	        // No visible cell above, so the step is undone.
	        selectedRow++;
	    }
	
	    scrollToCursorRows();
	    updateLayout();
	    
	    // Scrolls so the selected row sits just below the header.
	    if(cells[selectedRow][0].y < scrollY + headerHeight)
	        scrollY = cells[selectedRow][0].y - headerHeight;
	}

	public final String getTitle()
	{
	    String s = collectValues();
	    return s;
	}

	/**
	 * Output starts "|max|" and then adds four "|"-terminated fields per selected cell; with
	 * nothing selected it is just "|max|".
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
	            if(cells[i][k].color == selectedColor2)
	            {
	            	// Throws if lookup has no entry for row i, as parseInt fails on a null or
	            	// non-numeric value.
	            	int index = Integer.parseInt((String)
	            			customMid.getCanvas().appData.lookup.get
	            				((new StringBuffer()).append("").append(i).toString()));
	
	                // cellValues entries must hold at least three '|' parts, each with enough '#'
	                // fields for the indexes read below.
	                String as[] = StringUtil.splitChar('|', customMid.getCanvas().appData.cellValues[index][i][k]);
	                
	                
	                String as1[] = StringUtil.splitChar('#', as[0]);
	                String as2[] = StringUtil.splitChar('#', as[1]);
	                String as3[] = StringUtil.splitChar('#', as[2]);
	                
	                stringbuffer.append(as1[2]);
	                stringbuffer.append("|");
	                stringbuffer.append(as1[3]);
	                stringbuffer.append("|");
	                stringbuffer.append(as2[1]);
	                stringbuffer.append("|");
	                stringbuffer.append(as3[1]);
	                stringbuffer.append("|");
	            }
	
	    }
	    return stringbuffer.toString();
	}
	
	
	/**
	 * True once the selected cells reach getMaxSelections(); e.g. with max 2, the second selected
	 * cell sets the flag and the count restarts.
	 */
	public final boolean isPageComplete()
	{
	    boolean flag = false;
	    
	    int count = 0;
	    for(int i = 0; i < rowCount; i++)
	    {
	        for(int k = 0; k < columnCount; k++)
	        {
	            if(cells[i][k].color != selectedColor2) continue;
	            
	            if(count == getMaxSelections() - 1)
	            {
	                flag = true;
	                count = 0;
	            }
	            
	            count++;
	        }
	    }
	    return flag;
	}
}
