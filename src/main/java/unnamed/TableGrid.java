package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
* TableGrid
*
* Supports viewing a table and selecting cells.  Tables can be of arbitrary size.  Columns and rows are scrolled
* to show the selected cell.
*
*/
public class TableGrid extends MenuComponent {

	protected int rowCount = 2;			// Total number of rows.
	protected int columnCount = 2;		// Total number of columns.

	protected int selectedRow = 0;		// The row#.
	protected int selectedColumn = 0;		// The column#.

	protected int scrollY = 0;			// The number of pixels by which the table is vertically scrolled.
	protected int scrollX = 0;			// The number of pixels by which the table is scrolled to the left.

	protected int lineHeight;			// The height of a text line.
	protected int headerHeight;			// The height of the top column headers.
	protected int headerWidth;			// The width of the left, row headers.

	protected String[] columnTitles;		// Titles for each column.
	protected String[] rowTitles;			// Titles for each row.

	protected int[] columnWidths;		// The width of each column.

	public TableCell[][] cells;			// An array of cells, by (row#, column#).

	public int visibleRows;				// The number of rows displayed.
	public int visibleColumns;			// The number of columns to display on the screen.

	protected int firstRow;				// The first row to show.
	protected int endRow;				// The last row to show + 1.

	// Scrollbar properties.
	protected int verticalThumbPos;		// The position (y) of the thumb.  Initially at top.
	protected int verticalThumbSize;		// The height of the thumb.

	private int horizontalThumbPos;		// The position (x) of the thumb.  Initially at the left.
	private int horizontalThumbSize;		// The width of the thumb.
	private int totalHeight;			// The total height of the table.
	private int totalWidth;			// The total width of the table.

	protected boolean cursorEnabled;		// True to enable a cursor for selecting left & right too.
	protected boolean rowLinesVisible;	// True to draw horizontal lines between rows.

	private int insertRow;				// The row to be added.
	private int insertColumn;			// The column to be added.

	private int accumulatedWidth = 0;	// The sum of all preset column widths.

	// Selection.
	private String selectionMode = "NONE";
	private int lastSingleRow;
	private int lastSingleColumn;
	protected int selectionColor = 0x0000FF00; // Green
	private int emptyColor = 0x00FFFFFF; // White
	private int singleRow;
	private int singleColumn;
	private int maxSelections = 2;
	private int selectionCount = 0;
	private int lastSelectedRow;
	private int lastSelectedColumn;
	private int overflowFlag;
	private byte cursorPhase;

	private int lastClickRow;			// The row of the last click.
	private int lastClickColumn;		// The column of the last click.

	private int dragY;					// The y coordinate of the last drag.
	private int dragX;
	private int scrollStep;				// The number of drag steps to wait until the next scroll.
	private int dragCount;
	private int adjacentSelected;
	// The neighbor cell selectNeighbors is taking.
	private int neighborRow;
	private int neighborColumn;

	/*
	* Constructor
	*/
	public TableGrid() {
		lastSelectedRow = -1;
		lastSelectedColumn = -1;
		overflowFlag = 0;
		cursorPhase = 0;
		lastClickRow = -1;
		lastClickColumn = -1;
		dragY = verticalThumbPos;
		dragX = horizontalThumbPos;
		scrollStep = 0;
		dragCount = 0;
		adjacentSelected = 0;
	}

	// Additional Constructor
	public TableGrid(String text, int rowCount, int colCount) {
		lastSelectedRow = -1;
		lastSelectedColumn = -1;
		overflowFlag = 0;
		cursorPhase = 0;
		lastClickRow = -1;
		lastClickColumn = -1;
		dragY = verticalThumbPos;
		dragX = horizontalThumbPos;
		scrollStep = 0;
		dragCount = 0;
		adjacentSelected = 0;

		this.text = text;
		this.rowCount = rowCount;
		this.columnCount = colCount;

		cells = new TableCell[rowCount][colCount];
		columnWidths = new int[columnCount];

		// Adjust the arrays for the header row and column.
		columnTitles = new String[columnCount];
		rowTitles = new String[rowCount];

		// Field initializers.
		selectable = true;
		active = false;
		verticalThumbPos = 2;	// Just add a little;
		cursorEnabled = true;
		rowLinesVisible = true;
		insertRow = -1;
		insertColumn = -1;
		accumulatedWidth = 0;
		initWidths();
	}

	/*
	* Sets the text of this TableGrid to the given value.
	*/
	public final void setText(String text) {
		this.text = text;
	}

	/*
	* Sets the type of selection to be allowed.
	*/
	public final void setSelectionMode(String mode) {
		if (mode.toUpperCase().equals("MULTIPLE")) {
			this.selectionMode = "MULTIPLE";
		} else {
			if (mode.toUpperCase().equals("SINGLE")) {
				this.selectionMode = "SINGLE";
			} else {
				this.selectionMode = "NONE";
			}
		}
	}

	// Sets the size of the component.
	public final void onResize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	/*
	* Disables the visibility of a cursor which allows a user to easily select a cell.
	*/
	public final void disableCursor(boolean onOff) {
		this.cursorEnabled = false;
	}

	/*
	* Disables the visibility of the lines between each row.
	*/
	public final void disableRowLines(boolean onOff) {
		this.rowLinesVisible = false;
	}

	/*
	* Returns the max selections.
	*/
	public final int getMaxSelections() {
		return maxSelections;
	}

	/*
	* Set max selections.
	*/
	public final void setMaxSelections(int maxSelections) {
		this.maxSelections = maxSelections;
	}

	/*
	* Set Empty Color.
	*/
	public final void setEmptyColor(int emptyColor) {
		this.emptyColor = emptyColor;
	}

	/*
	* Fills the table with cells from two dimensional arrays.
	*/

	public final void fillCells(String[][] valueTypes, String[][]
	values, int[] widths, boolean[][] editableFlags, int[][]
	colors, boolean[][] visibilityFlags, String[][] alignments, String[]
	headerTitles, String[] rowHeaders, int itemWidth, int[][] keyCodes) {
		// Only the lengths of values, widths, headerTitles and rowHeaders are checked. The other
		// arrays are indexed by rowCount and columnCount without checks, and values[0] requires at
		// least one row.
		if (values == null || widths.length != values[0].length ||
		widths.length != headerTitles.length ||
		values.length != rowHeaders.length) {
			System.out.println("Invalid Argument.");
		} else {
			for (int i = 0; i < rowCount; i++) {
				addRowHeader(rowHeaders[i], "" + 0);
				for (int j = 0; j < columnCount; j++) {
					addCell(/* String Value */values[i][j],
					/* Cell Data Type "NUMBER" or "ALPHANUMERIC" */valueTypes[i][j],
					/* Cell Editable */editableFlags[i][j],
					/* Column Header */headerTitles[j],
					/* Cell Width */widths[j],
					/* Cell Color */colors[i][j],
					/* Cell Visible */visibilityFlags[i][j],
					/* Cell Alignment "CENTER" */alignments[i][j],
					/* Cell Key Code */keyCodes[i][j]);
				}

			}
			layout();
		}
	}

	/*
	* Lays out the table according to the last set of constraints.
	*/
	public final void layout() {
		// Remove the column headers if empty.
		if (columnTitles[0] == null)
		columnTitles = null;
		if (rowTitles[0] == null)
		rowTitles = null;
		visibleRows = rowCount;
		computeLayout();
		updateLayout();
		// The component is sized to end at the right edge of the last visible column and the
		// bottom of the last row. This needs visibleColumns of at least 1 and every cell filled.
		onResize(cells[0][visibleColumns - 1].x +
		cells[0][visibleColumns - 1].width, cells[visibleRows - 1][0].y +
		cells[visibleRows - 1][0].height);
	}

	/*
	* This is necessary for users who have modified the constraints, and have a table with fewer than the default two rows.
	*/
	public final void setVisibleRows(int rows) {
		visibleRows = rows;
		updateLayout();
	}

	/*
	* Add a Row Header Title and Width.
	*/
	public final void addRowHeader(String title, String width) {
		// Increase the row.
		if (insertRow < rowCount - 1) {
			insertRow++;
		} else {
			insertRow = 0;
		}
		// Add other row related things.
		if (title != null) {
			rowTitles[insertRow] = title;
		}
		if (width != null) {
			// Each row header call overwrites headerWidth, so the last row's value applies to the
			// whole table. fillCells always passes "0".
			headerWidth = Integer.parseInt(width);
		}
	}

	/*
	* Add a Cell to TableGrid.
	*/
	public final void addCell(String cellText, String valueType, boolean
	editable, String headerTitle, int columnWidth, int color, boolean
	visible, String alignment) {
		// Increase the column.
		if (insertColumn < columnCount - 1) {
			insertColumn++;
		} else {
			insertColumn = 0;
		}
		// Add other column related things.
		if (headerTitle != null) {
			columnTitles[insertColumn] = headerTitle;
		}

		// This is required to justify the right border of columns
		int extraWidth = 7;
		// With seatMapPage equal to 1 the right-border allowance drops from 7 to 2 pixels; the
		// span overload below uses 0 instead.
		if (customMid.getCanvas().seatMapPage == 1) {
			extraWidth = 2;
		}
		if (columnWidth != 0) {
			// Crops columns that exceeds the screen size
			if (columnWidth > screenWidth - 20 -
			this.headerWidth - extraWidth) {
				columnWidth = screenWidth - 20 -
				this.headerWidth - extraWidth;
			}
			// Add column i
			columnWidths[insertColumn] = columnWidth;
			accumulatedWidth += columnWidth;
			// Count the number of visible columns
			if (accumulatedWidth > screenWidth - 20 -
			this.headerWidth - extraWidth && overflowFlag == 0) {
				overflowFlag++;
				// Once the running width first exceeds the usable width, visibleColumns is frozen
				// at the index of the overflowing column, so that column and all later ones count
				// as off-screen. overflowFlag never resets, so later calls cannot change it.
				visibleColumns = insertColumn;
			} else {
				if (overflowFlag == 0) {
					visibleColumns = insertColumn + 1;
				}
			}
		}
		// Default data type is ALPHANUMERIC
		int dataType = 0;
		if (valueType != null) {
			// Data type is NUMBER
			if (valueType.equals("NUMBER")) {
				dataType = 1;
			}
		}
		// The Cell.
		cells[insertRow][insertColumn] = new TableCell(/* Data Type */
		dataType,
		/* Value */cellText,
		/* Editable */editable,
		/* Color */color,
		/* Visibility */visible,
		/* Alignment "CENTER" */alignment);
	}

	/*
	* Add a Cell to TableGrid(with a key code).
	*/
	public final void addCell(String cellText, String valueType, boolean
	editable, String headerTitle, int columnWidth, int color, boolean
	visible, String alignment, int keyCode) {
		// Increase the column.
		if (insertColumn < columnCount - 1) {
			insertColumn++;
		} else {
			insertColumn = 0;
		}
		// Add other column related things.
		if (headerTitle != null) {
			columnTitles[insertColumn] = headerTitle;
		}

		// This is required to justify the right border of columns
		int extraWidth = 7;
		if (customMid.getCanvas().seatMapPage == 1) {
			extraWidth = 0;
		}
		if (columnWidth != 0) {
			// Crops columns that exceeds the screen size
			if (columnWidth > screenWidth - 20 -
			this.headerWidth - extraWidth) {
				columnWidth = screenWidth - 20 -
				this.headerWidth - extraWidth;
			}
			// Add column i
			columnWidths[insertColumn] = columnWidth;
			accumulatedWidth += columnWidth;
			// Count the number of visible columns
			if (accumulatedWidth > screenWidth - 20 -
			this.headerWidth - extraWidth && overflowFlag == 0) {
				overflowFlag++;
				visibleColumns = insertColumn;
			} else {
				if (overflowFlag == 0) {
					visibleColumns = insertColumn + 1;
				}
			}
		}
		// Default data type is ALPHANUMERIC
		int dataType = 0;
		if (valueType != null) {
			// Data type is NUMBER
			if (valueType.equals("NUMBER")) {
				dataType = 1;
			}
		}
		// The Cell.
		cells[insertRow][insertColumn] = new TableCell(/* Data Type */
		dataType,
		/* Value */cellText,
		/* Editable */editable,
		/* Color */color,
		/* Visibility */visible,
		/* Alignment "CENTER" */alignment,
		/* Key Code */keyCode);
	}

	/*
	* Initializes the starting widths of each column.
	*/
	private void initWidths() {
		// Each column starts with an equal share of screenWidth minus 20. Integer division drops the
		// remainder: 220 over 3 columns gives 73 each.
		int width = (screenWidth - 20) /
		columnCount;
		for (int i = 0; i < columnCount; ++i)
		columnWidths[i] = width;
		visibleColumns = columnCount;
	}

	/*
	* Gets the value of the currently selected cell.
	*/
	public final int getSelectedDataType() {
		return cells[selectedRow][selectedColumn].dataType;
	}

	public final int getColor() {
		int color = defaultColor;
		if (isSelected() && active) {
			color = selectedColor;
		}
		return color;
	}

	/*
	* Highlights this TableGrid (sets the background color, et.al. appropriately).
	*/
	public final void select() {
		// Only if selectable.
		if (this.selectable) {
			this.active = true;
			this.selected = true;
		}
	}

	/*
	* Un-highlights this menu option.
	*/
	public final void deselect() {
		// Only if selectable.
		if (this.selectable) {
			this.selected = false;
		}
	}

	/*
	* Compute the size, spacing, and other properties of this table from the properties already set by the user.
	*/
	private void computeLayout() {
		// One extra pixel per line leaves room between wrapped lines and under the row separator.
		lineHeight = this.textRenderer.getHeight() + 1;
		if (columnTitles == null)
		headerHeight = 0;
		else {
			int biggestHeight = 0;
			Display2.setFontStyle(0);
			/* Compute the size of the header row cells */
			StringBuffer buffer = new StringBuffer();
			headerHeight = this.lineHeight;
			for (int i = 0; i < columnCount; i++) {
				// A title wider than its column is split character by character into lines that
				// each fit. The pieces are stored on row 0's cells, so row 0 must exist and be
				// filled before layout.
				if (this.textRenderer.stringWidth(columnTitles[i]) > columnWidths[i]) {
					cells[0][i].columnTitleLines = new Vector();
					buffer.setLength(0);
					// If one character alone is wider than the column, an empty string is added as
					// a line before it.
					for (int k = 0; k < columnTitles[i].length(); k++) {
						buffer.append(columnTitles[i].charAt(k));
						if (this.textRenderer.stringWidth(buffer.toString()) > columnWidths[i]) {
							buffer.deleteCharAt(buffer.length() - 1);
							cells[0][i].columnTitleLines.addElement(buffer.toString());
							buffer.setLength(0);
							buffer.append(columnTitles[i].charAt(k));
						}
					}
					if (buffer.length() > 0) {
						cells[0][i].columnTitleLines.addElement(buffer.toString());
					}
					// This assignment overwrites rather than keeps a maximum, but the check below
					// still raises headerHeight to the tallest wrapped title.
					biggestHeight = lineHeight * cells[0][i].columnTitleLines.size();
				}
				if (biggestHeight > headerHeight) {
					headerHeight = biggestHeight;
				}
			}
		}
		Display2.setFontStyle(1);
		if (rowTitles == null) {
			headerWidth = 0;
		}
		int y = headerHeight;
		/* This is for split */
		StringBuffer buffer = new StringBuffer();
		// The maximum row height.
		for (int i = firstRow; i < endRow; ++i) {
			// Every row is at least one line high. All of its cells are then set to the tallest
			// cell's height, so row y positions can be read from column 0.
			int biggestHeight = lineHeight;
			int cellX = /* initial value for each row */headerWidth;
			for (int j = 0; j < columnCount; ++j) {
				// Position and column width.
				/* Increase x value for each cell */
				cells[i][j].x = cellX;
				cellX += columnWidths[j];
				cells[i][j].y = y;
				cells[i][j].width = columnWidths[j];
				/* Split Text if its width bigger than the column width */
				if (cells[i][j].text != null && this.textRenderer.stringWidth(cells[i][j].text) >= columnWidths[j]) {
					// paint draws the wrapped textLines instead of text when wrapped is set.
					cells[i][j].wrapped = true;
					cells[i][j].textLines = new Vector();
					buffer.setLength(0);
					for (int k = 0; k < cells[i][j].text.length(); k++) {
						buffer.append(cells[i][j].text.charAt(k));
						if (this.textRenderer.stringWidth(buffer.toString()) > columnWidths[j]) {
							buffer.deleteCharAt(buffer.length() - 1);
							cells[i][j].textLines.addElement(buffer.toString());
							buffer.setLength(0);
							buffer.append(cells[i][j].text.charAt(k));
						}
					}
					if (buffer.length() > 0) {
						cells[i][j].textLines.addElement(buffer.toString());
					}
					cells[i][j].height = lineHeight * cells[i][j].textLines.size();
				} else {
					cells[i][j].height = lineHeight;
					cells[i][j].wrapped = false;
				}
				/* Compute the row heigt */
				if (biggestHeight < cells[i][j].height)
				biggestHeight = cells[i][j].height;
			}

			int biggestRowHeight = 0;
			/* Compute the size of the row header cells */
			if (rowTitles != null) {
				Display2.setFontStyle(0);
				StringBuffer buffer2 = new StringBuffer();
				if (this.textRenderer.stringWidth(rowTitles[i]) >
				headerWidth) {
					// Wrapped row-title pieces are stored on column 0's cell of the same row.
					cells[i][0].rowTitleLines = new Vector();
					buffer2.setLength(0);
					for (int k = 0; k < rowTitles[i].length();
					k++) {
						buffer2.append(rowTitles[i].charAt(k));
						if (this.textRenderer.stringWidth(buffer2.toString()) > headerWidth) {
							buffer2.deleteCharAt(buffer2.length()-1);
							cells[i][0].rowTitleLines.addElement(buffer2.toString());
							buffer2.setLength(0);
							buffer2.append(rowTitles[i].charAt(k));
						}
					}
					if (buffer2.length() > 0) {
						cells[i][0].rowTitleLines.addElement(buffer2.toString());
					}
					biggestRowHeight = lineHeight *
					cells[i][0].rowTitleLines.size();
				}
			}
			if (biggestRowHeight > biggestHeight) {
				biggestHeight = biggestRowHeight;
			}
			for (int j = 0; j < columnCount; ++j) {
				cells[i][j].height = biggestHeight;
			}
			// Increase the y coordinates for the next row
			y += cells[i][0].height;
		}
	}

	/*
	* Updates this TableGrid after a change.
	*/
	protected final void updateLayout() {
		// endRow must be recomputed before computeLayout, which loops from firstRow to endRow.
		// endRow - 1 must stay below rowCount.
		this.endRow = this.firstRow + visibleRows;
		computeLayout();
		onResize(cells[0][visibleColumns - 1].x +
		cells[0][visibleColumns - 1].width, cells[this.endRow - 1][0].y +
		cells[this.endRow - 1][0].height);
	}

	/*
	* Selects the first visible cell.
	*/
	public final void selectFirstCell() {
		// If no cell is visible, the selection stays where it was.
		outer:		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount; ++j) {
				if (cells[i][j].visible) {
					selectedRow = i;
					selectedColumn = j;
					break outer;
				}
			}
		}
		// Reposition the column's if necessary.
		if ((cells[0][selectedColumn].x +
		cells[0][selectedColumn].width) - scrollX > itemWidth) {
			scrollX = (cells[0][selectedColumn].x +
			cells[0][selectedColumn].width) - itemWidth;
		}
		if (cells[0][selectedColumn].x < scrollX) {
			scrollX = cells[0][selectedColumn].x;
		}
	}

	protected void drawCellHighlight(Graphics graphics, int x, int width) {
		int cellColor = getColor();
		// -1 from getColor means no highlight is drawn.
		if (cellColor == -1) {
			return;
		}
		// The filler for the selected item
		graphics.setColor(cellColor);
		graphics.fillRect(x, originY, width, itemHeight);
		graphics.setColor(Theme.getPalette().getHighlightColor());
		graphics.drawRect(x - 1, originY - 1, width + 2, itemHeight + 2);
	}

	public void paint(Graphics g) {
		if (visibleRows < rowCount) {
			// With a vertical scrollbar, the 7-pixel bar width is added so the highlight covers it
			// too.
			drawCellHighlight(g, originX, itemWidth + 7);
		} else {
			drawCellHighlight(g, originX, itemWidth + 1);
		}
		paintTable(g, originX, originY);
	}

	/*
	* Draws this TableGrid to the given Graphics g.
	*/
	public void paintTable(Graphics g, int x0, int y0) {
		// If the component is partly below the screen, draw it to the bottom.
		int topOffset = originY;
		if (topOffset < customMid.getCanvas().formScreen.form.headerHeight) {
			topOffset = customMid.getCanvas().formScreen.form.headerHeight;
		}
		// The clip top is kept below the title bar and ends 15 pixels above the screen bottom. For
		// example, with screenHeight 320 and itemHeight 100, topOffset is at most 205.
		if ((topOffset + itemHeight) > BaseCanvas.screenHeight - 15) {
			topOffset = (BaseCanvas.screenHeight - 15) - itemHeight;
		}
		g.setClip(originX, topOffset, itemWidth + 2, itemHeight + 2);
		// Draw the border.
		drawBorder(g, x0, y0);
		// Draw the title.
		drawText(g, text);
		Display2.setFontStyle(1);
		textRenderer.setClip(x0, topOffset, itemWidth, itemHeight);
		// Alternating row shadings.
		int row = firstRow;
		endRow = firstRow + visibleRows;
		while (row < endRow) {
			// Even rows get the light shading; odd rows are left unfilled.
			if (row % 2 == 0) {
				g.setColor(0x00E7F3F8);
				g.fillRect(x0 + 1, y0 + cells[row][0].y -
				scrollY + 1, itemWidth - 1, cells[row][0].height - 1);
			}
			g.setColor(0x000000);
			if (rowLinesVisible) {
				g.drawLine(x0, y0 + cells[row][0].y -
				scrollY +
				cells[row][0].height, originX + itemWidth, y0 +
				cells[row][0].y +
				cells[row][0].height - scrollY);
			}
			Display2.setFontStyle(1);
			// Draw the value in each cell.
			int j = 0;
			while (j < columnCount) {
				// Specify clip area to prevent grid from overflowing.
				if (y0 < customMid.getCanvas().formScreen.form.headerHeight) {
					g.setClip(x0, topOffset, itemWidth, itemHeight);
				} else {
					g.setClip(x0, Math.abs(topOffset), itemWidth, itemHeight);
				}
				// Draw highlighted cells.
				g.setColor(cells[row][j].color);
				if (this.cursorEnabled) {
					// Fill cursor for the selected column.
					g.fillRect(originX + cells[row][j].x - this.scrollX + 1, y0 + cells[row][j].y - this.scrollY + 1, cells[row][j].width - 1, cells[row][j].height - 1);
				}
				// Select color the text.
				g.setColor(0x000000);
				if (this.cursorEnabled) {
					Display2.setFontStyle(1);
				}
				// Draw the cursor at the selected cell.
				if (row == this.selectedRow && j ==
				this.selectedColumn) {
					drawCursor(g, y0);
					Display2.setFontStyle(3);
				}
				// A cell colored 255 is drawn in font 3, the same as the cursor cell.
				if (cells[row][j].color == 255) {
					Display2.setFontStyle(3);
				}
				// If the text was not wrapped.
				if (!cells[row][j].wrapped) {
					if (cells[row][j].text != null) {
						int indent = 2;
						// If cell alignment is stated, make the cell text alignment "CENTER".
						if (cells[row][j].alignment.
						equals("CENTER")) {
							// Centered text is indented by half the free width: a 60 px cell with
							// 40 px of text gives 10. If the text is wider, the indent is
							// negative; only exactly 0 falls back to 2.
							indent = (cells[row][j].width -
							this.textRenderer.stringWidth(cells[row][j].text)) /
							2;
							// A zero indent falls back to the default indent.
							if (indent == 0) {
								indent = 2;
							}
						} else {
							// If cell alignment is stated, make the cell text alignment "RIGHT".
							if (cells[row][j].alignment.
							equals("RIGHT")) {
								indent = cells[row][j].width -
								this.textRenderer.stringWidth(cells[row][j].text);
							}
						}
						// Draw the text.
						this.textRenderer.drawString(cells[row][j].text, g, originX + cells[row][j].x - this.scrollX + indent, y0 + cells[row][j].y - this.scrollY + 1);
					}
				} else {
					// Draw each line of the split text.
					for (int k = 0; k <
					cells[row][j].textLines.size(); k++) {
						// This is for elementAt
						this.textRenderer.drawString(cells
						[row][j].textLines.elementAt(k).toString(), g,
						originX + cells[row][j].x - this.scrollX + 2, y0 +
						cells[row][j].y +
						this.lineHeight * k - this.scrollY + 1);
					}
				}
				++j;
			}
			++row;
		}
		// Draw vertical scrollbar(only when needed).
		if (visibleRows < rowCount) {
			int totalHeight = 0;
			int sum = 0;
			int header = 0;
			// Calculate the totalHeight of grid.
			sum = this.headerHeight;
			header = totalHeight + sum;
			sum = 0;
			for (int i = 0; i < this.rowCount; i++) {
				sum = sum + this.cells[i][0].height;
			}
			totalHeight = sum + header;
			this.totalHeight = totalHeight;
			// Calculate the size of thumb depending on totalHeight.
			this.verticalThumbSize = ((this.itemHeight * this.itemHeight) / this.totalHeight);
			// If totalRow size and visibleRows are same make the thumb size to zero.
			if (this.rowCount == this.visibleRows) {
				this.verticalThumbSize = 0;
			}
			// If totalRow and visibleRows are very close(coz: we make the thumbSize |,| while drag).
			else if ((this.itemHeight - this.verticalThumbSize) < this.rowCount) {
				this.verticalThumbSize = 2;
			}
			// Draw the scroll bars
			int scrollBarX = x0 + this.itemWidth + 1;
			int scrollBarY = y0;
			int scrollBarW = 7;
			int scrollBarH = this.itemHeight;
			MainCanvas.drawGradient(g, Theme.getPalette().getFocusColor(), Theme.getPalette().getShadowColor(), scrollBarX, scrollBarY, scrollBarW, scrollBarH, 0);
			g.setColor(0);
			// draw the thumb
			g.fillRect(scrollBarX + 2, scrollBarY + verticalThumbPos, 3,
			verticalThumbSize);
			// Draw the boarder
			g.setColor(0x555555);
			g.fillRect(scrollBarX, scrollBarY, 7, 3);
			g.fillRect(scrollBarX, scrollBarY + this.itemHeight - 2, 7, 3);
		}
		// Draw horizontal scrollbar(only when needed).
		if (visibleColumns < columnCount) {
			int totalWidth = 0;
			int sum = 0;
			int header = 0;
			// Calculate the totalWidth of grid.
			sum = this.headerWidth;
			header = totalWidth + sum;
			sum = 0;
			for (int i = 0; i < this.columnCount; i++) {
				sum = sum + this.cells[0][i].width;
			}
			totalWidth = sum + header;
			this.totalWidth = totalWidth;
			// Calculate the size of thumb depending on totalWidth.
			this.horizontalThumbSize = ((this.itemWidth * this.itemWidth) / this.totalWidth);
			// If totalCol size and visibleCol are same make the thumb size to zero.
			if (this.columnCount == this.visibleColumns) {
				this.horizontalThumbSize = 0;
			}
			// If totalCol and visibleCol are very close(coz: we make the thumbSize |,| while drag).
			else if ((this.itemWidth - this.horizontalThumbSize) <
			this.columnCount) {
				this.horizontalThumbSize = 2;
			}
			// Draw the scroll bars.
			int scrollBarX = x0;
			int scrollBarY = y0 + this.itemHeight + 1;
			int scrollBarW = this.itemWidth + 2;
			int scrollBarH = 4;
			MainCanvas.drawGradient(g, Theme.getPalette().getFocusColor(), Theme.getPalette().getShadowColor(), scrollBarX, scrollBarY, scrollBarW, scrollBarH, 0);
			g.setColor(0);
			// draw the thumb
			g.fillRect(scrollBarX + this.horizontalThumbPos, scrollBarY + 1, this.horizontalThumbSize, 2);
			// Draw the boarder.
			g.setColor(0);
			g.drawRect(scrollBarX, scrollBarY - 1, scrollBarW - 2, scrollBarH);
			// If the component is selected, draw the highlights(border).
			if (this.isSelected()) {
				g.setColor(Theme.getPalette().getHighlightColor());
				g.drawRect(scrollBarX - 1, scrollBarY - 1, scrollBarW, scrollBarH + 1);
			}
		}
		// Draw vertical lines (between columns).
		if (cursorEnabled) {
			g.setColor(0x000000);
			int lineX = x0 + this.headerWidth;
			for (int i = 0; i < columnWidths.length; i++) {
				lineX += this.columnWidths[i];
				// Specify clip area to prevent grid from scrolling.
				if (y0 < customMid.getCanvas().formScreen.form.headerHeight) {
					g.setClip(x0, topOffset, itemWidth, itemHeight);
				} else {
					g.setClip(x0, Math.abs(topOffset), itemWidth, itemHeight);
				}
				g.drawLine(lineX - this.scrollX, y0, lineX - this.scrollX, y0 + this.itemHeight);
			}
		}
		// Draw the header.
		int x1 = x0;
		int y1 = y0;
		// If the component is partly below the screen, draw it to the bottom.
		topOffset = originY;
		if (topOffset < customMid.getCanvas().formScreen.form.headerHeight) {
			topOffset = customMid.getCanvas().formScreen.form.headerHeight;
		}
		if ((topOffset + itemHeight) > BaseCanvas.screenHeight - 15) {
			topOffset = (BaseCanvas.screenHeight - 15) - itemHeight;
		}
		g.setClip(originX, topOffset, itemWidth + 2, itemHeight + 2);
		// Fill header background.
		if (this.columnTitles != null) {
			Display2.setFontStyle(0);
			g.setColor(0x00E5A36D);
			// The header fill ends at the last visible column's right edge, so visibleColumns must
			// be at least 1.
			g.fillRect(x1 + 1, y1 + 1, this.cells[0][this.visibleColumns - 1].x + this.cells[0][this.visibleColumns - 1].width, this.headerHeight);
			g.setColor(0x000000);
			g.drawLine(x1 + 1, y1 + headerHeight, x1 + cells[0][visibleColumns - 1].x + cells[0][visibleColumns - 1].width, y1 + headerHeight);
			int lineX = x1 + this.headerWidth;
			for (int i = 0; i < this.columnTitles.length; i++) {
				if (this.cursorEnabled) {
					// If the columnTitles split
					lineX += this.columnWidths[i];
					// Specify clip area to prevent grid from scrolling.
					if (y1 < customMid.getCanvas().formScreen.form.headerHeight) {
						g.setClip(x1, topOffset, itemWidth, itemHeight);
					} else {
						g.setClip(x1, Math.abs(topOffset), itemWidth, headerHeight);
					}
					g.drawLine(lineX - scrollX, y1, lineX - scrollX, y1 + this.headerHeight);
				}
				// If multiline column title
				if (this.cells[0][i].columnTitleLines != null && this.cells[0][i].columnTitleLines.size() > 0) {
					for (int k = 0; k < this.cells[0][i].columnTitleLines.size(); k++) {
						// This is for elementAt
						this.textRenderer.drawString(this.cells[0][i].columnTitleLines.elementAt(k).toString(), g, this.originX + this.cells[0][i].x + 2 - this.scrollX, y1 + 1 + this.lineHeight * k);
					}
				} else {
					int indent = 0;
					indent = (this.cells[0][i].width - this.textRenderer.stringWidth(this.columnTitles[i])) / 2;
					if (indent == 0) {
						indent = 2;
					}
					this.textRenderer.drawString(this.columnTitles[i], g, this.originX + this.cells[0][i].x + indent - this.scrollX, y1 + 1);
				}
			}
		}
		// Draw the row header(if exists).
		x1 = x0;
		y1 = y0;
		// If the component is partly below the screen, draw it to the bottom.
		topOffset = originY;
		if (topOffset < customMid.getCanvas().formScreen.form.headerHeight) {
			topOffset = customMid.getCanvas().formScreen.form.headerHeight;
		}
		if ((topOffset + itemHeight) > BaseCanvas.screenHeight - 15) {
			topOffset = (BaseCanvas.screenHeight - 15) - itemHeight;
		}
		g.setClip(originX, topOffset, itemWidth + 2, itemHeight + 2);
		if (rowTitles != null) {
			Display2.setFontStyle(0);
			g.setColor(0x00E5A36D);
			g.fillRect(x1, y1 + 1, this.headerWidth, this.cells[endRow - 1][0].y + this.cells[endRow - 1][0].height - 1);
			g.setColor(0x000000);
			// Draw the headerBorder rectangle
			g.drawLine(x1 + headerWidth, y1 + 1, x1 + headerWidth, y1 + headerHeight);
			// Draw the row title string for each cell(centered).
			for (row = firstRow; row < endRow; ++row) {
				g.setColor(0x00000000);
				g.drawLine(x1 + 1, y1 + cells[row][0].y, x1 + 1 + headerWidth, y1 + cells[row][0].y);
				g.drawLine(x1 + headerWidth, y1 + cells[row][0].y, x1 + headerWidth, y1 + cells[row][0].y + cells[row][0].height);
				// If multiline rowTitles.
				if (this.cells[row][0].rowTitleLines != null && this.cells[row][0].rowTitleLines.size() > 0) {
					for (int k = 0; k < this.cells[row][0].rowTitleLines.size(); k++) {
						// This is for elementAt
						this.textRenderer.drawString(this.cells[row][0].rowTitleLines.elementAt(k).toString(), g, this.originX + 2, y1 + this.cells[row][0].y + 1 + this.lineHeight * k);
					}
				} else {
					int indent = 0;
					indent = (this.headerWidth - this.textRenderer.stringWidth(this.rowTitles[row])) / 2;
					// If header width exceeds the reality.
					if (indent == 0) {
						indent = 2;
					}
					this.textRenderer.drawString(this.rowTitles[row], g, this.originX + indent, y1 + this.cells[row][0].y + 1);
				}
			}
		}

		// Draw the border.
		drawBorder(g, x0, y0);
		// Specify clip area to prevent highlight lines to appear above parent menu.
		g.setClip(0, customMid.getCanvas().formScreen.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().formScreen.form.headerHeight - 15);
	}

	/*
	* Draws this MenuOption's border to the given Graphics g.
	*/
	private void drawBorder(Graphics g, int x, int y) {
		// If the item is selected, then draw a different border color.
		if (isSelected()) {
			g.setColor(Theme.getPalette().getHighlightColor());
		} else {
			g.setColor(0x000000);
		}
		// Draw the rectangle.
		g.drawLine(x, y, this.originX + this.itemWidth, y);
		g.drawLine(x, y, x, y + this.itemHeight);
		g.drawLine(this.originX + this.itemWidth + 1, y, this.originX + this.itemWidth + 1, y + this.itemHeight);
		g.drawLine(x, y + this.itemHeight, this.originX + this.itemWidth, y + this.itemHeight);
	}

	/*
	* Draw the cursor at the currently selected cell.
	*/
	public void drawCursor(Graphics g, int y0) {
		// Initialize the colors with default values.
		int focusColor = Theme.getPalette().getFocusColor();
		int textColor = Theme.getPalette().getTextColor();
		// Draws the rectangular cursor including the vertical lines.
		if (cursorEnabled) {
			if (this.rowLinesVisible) {
				if (selectedColumn == columnCount - 1) {
					// Fill the entire rectangle.
					MainCanvas.drawGradient(g, focusColor, textColor, originX + cells[selectedRow][selectedColumn].x - this.scrollX + 1, y0 + cells[selectedRow][selectedColumn].y - this.scrollY + 1, cells[selectedRow][selectedColumn].width, cells[selectedRow][selectedColumn].height - 1, 1);
				} else {
					// Fill the cursor for selected column.
					MainCanvas.drawGradient(g, focusColor, textColor, originX + cells[selectedRow][selectedColumn].x - this.scrollX + 1, y0 + cells[selectedRow][selectedColumn].y - this.scrollY + 1, cells[selectedRow][selectedColumn].width - 1, cells[selectedRow][selectedColumn].height - 1, 1);
				}
			} else {
				// Fill cursor for selected column.
				if (this.selectedColumn != (this.columnCount - 1)) {
					MainCanvas.drawGradient(g, focusColor, textColor, originX + cells[selectedRow][selectedColumn].x - this.scrollX, y0 + cells[selectedRow][selectedColumn].y - this.scrollY, cells[selectedRow][selectedColumn].width, cells[selectedRow][selectedColumn].height, 1);
				} else {
					MainCanvas.drawGradient(g, focusColor, textColor, originX + cells[selectedRow][selectedColumn].x - this.scrollX, y0 + cells[selectedRow][selectedColumn].y - this.scrollY, cells[selectedRow][selectedColumn].width, cells[selectedRow][selectedColumn].height, 1);
				}
			}
			// Draws the cursor as a rectangle around the selected cell.
			if (isSelected() && this.cursorPhase == 0) {
				this.cursorPhase = 1;
				g.setColor(0x00E6E6FA);
			} else {
				this.cursorPhase = 0;
				g.setColor(0x000000);
			}
			// Application state 11 always uses a black outline.
			if (MainCanvas.appState == 11) {
				g.setColor(0);
			}
			g.drawRect(originX + cells[selectedRow][selectedColumn].x - this.scrollX + 1, y0 + cells[selectedRow][selectedColumn].y - this.scrollY + 1, cells[selectedRow][selectedColumn].width - 2, cells[selectedRow][selectedColumn].height - 2);
		} else {
			MainCanvas.drawGradient(g, focusColor, textColor, originX + cells[selectedRow][selectedColumn].x - this.scrollX + 1, y0 + cells[selectedRow][selectedColumn].y - this.scrollY, this.itemWidth, cells[selectedRow][selectedColumn].height, 1);
		}
	}

	/*
	* Scroll the rows to show the selected cell.
	*/
	public final void scrollToCursorRows() {
		this.endRow = this.firstRow + this.visibleRows;
		if (this.selectedRow >= (this.rowCount - 1)) {
			this.selectedRow = this.rowCount - 1;
		}
		if (this.selectedRow <= 0) {
			this.selectedRow = 0;
		}
		// These rules keep the window [firstRow, endRow) around selectedRow. The 'above' branch
		// leaves endRow one short, but updateLayout resets it to firstRow + visibleRows.
		if (this.selectedRow < this.firstRow) {
			this.firstRow = this.selectedRow;
			this.endRow = this.firstRow + this.visibleRows - 1;
		} else if (this.selectedRow >= this.endRow) {
			this.endRow = this.selectedRow;
			// With visibleRows 5 and selectedRow 7, firstRow becomes 3 and the rows shown are 3 to
			// 7.
			this.firstRow = this.endRow - this.visibleRows + 1;
		} else if ((this.endRow - this.firstRow) < (this.visibleRows - 1)) {
			this.firstRow = this.firstRow - 1;
		}
	}

	/*
	* Scrolls the table so the selected cell is in view and moves the vertical scrollbar thumb.
	*/
	protected final void scrollToSelected() {
		// Reposition the column's if necessary.
		if (cells[0][this.selectedColumn].x +
		cells[0][this.selectedColumn].width - this.scrollX >=
		itemWidth) {
			this.scrollX = (cells[0][selectedColumn].x +
			cells[0][selectedColumn].width) -
			itemWidth;
		}
		if (cells[0][this.selectedColumn].x <=
		this.scrollX) {
			// Scrolling left, the column is placed just past the row header rather than at the
			// left edge.
			this.scrollX = cells[0][selectedColumn].x -
			headerWidth;
		} else if (15 > cells[0][selectedColumn].width &&
		cells[0][selectedColumn].x <= (this.scrollX + (15 -
		cells[0][selectedColumn].width))) {
			this.scrollX = cells[0][selectedColumn].x -
			headerWidth;
		}
		// Reposition the rows.
		scrollToCursorRows();
		// Update cell's visibility and layout parameters.
		updateLayout();
		// Reposition the rows if necessary.
		if (cells[this.selectedRow][0].y +
		cells[this.selectedRow][0].height - this.scrollY >
		this.itemHeight) {
			this.scrollY = (cells[this.selectedRow][0].y +
			cells[this.selectedRow][0].height) -
			this.itemHeight;
		}
		if (cells[this.selectedRow][0].y < (this.scrollY +
		this.headerHeight)) {
			this.scrollY = cells[this.selectedRow][0].y -
			this.headerHeight;
		}
		// Move the position of the vertical scrollbar
		if (this.rowCount - this.selectedRow != 0) {
			// The thumb advances by an equal share of the remaining track per remaining row, then
			// falls back by a share of its current position. At row 0 it resets to 2, the top
			// margin set in the constructor.
			this.verticalThumbPos += ((this.itemHeight -
			(this.verticalThumbPos + this.verticalThumbSize)))
			/ (this.rowCount - this.selectedRow);
		}
		if (this.selectedRow > 0) {
			this.verticalThumbPos -= (this.verticalThumbPos /
			this.selectedRow);
		}
		if (this.selectedRow == 0) {
			this.verticalThumbPos = 2;
		}
	}

	/*
	* Overridden from the MenuComponent class.
	*
	* Moves the cursor down one row.
	*
	*/
	public void moveDown() {
		// The row is bumped before the visibility scan, so the scan starts at the next row. If
		// nothing visible is found the increment is undone and browsing ends.
		this.selectedRow++;
		// Move the position of the vertical scrollbar
		if (this.rowCount - this.selectedRow != 0) {
			/* Adding a small portion with each increment */
			this.verticalThumbPos += ((this.itemHeight -
			(this.verticalThumbPos + this.verticalThumbSize)))
			/ (this.rowCount - this.selectedRow);
		}
		if (this.cursorEnabled && this.selectedColumn < this.columnCount) {
			// With cursorEnabled the scan stays in the current column; a hit returns early, after
			// scrollToSelected.
			for (int row = this.selectedRow; row < this.rowCount; row++) {
				if (cells[row][selectedColumn].visible) {
					this.selectedRow = row;
					this.selectedColumn = selectedColumn;
					// Scroll to the newly selected cell.
					scrollToSelected();
					return;
				}
			}
			// If this far, no selectable rows were found.
			this.selectedRow = this.selectedRow - 1;
			this.active = false;
		}
		scrollToCursorRows();
		// Update cell's visibility and layout parameters.
		updateLayout();
		// Reposition the rows if necessary.
		if (cells[this.selectedRow][0].y +
		cells[this.selectedRow][0].height - this.scrollY >
		this.itemHeight) {
			this.scrollY = (cells[this.selectedRow][0].y +
			cells[this.selectedRow][0].height) -
			this.itemHeight;
		}
		// Leave browsing mode at the bottom row.
		if (this.selectedRow == (this.rowCount - 1)) {
			this.active = false;
		}
	}

	/*
	* Overridden from the MenuComponent class.
	*
	* Moves the cursor up one row.
	*
	*/
	public void moveUp() {
		this.selectedRow = this.selectedRow - 1;
		// Move the position of the vertical scroll bar one row up
		if (this.selectedRow > 0) {
			this.verticalThumbPos -= (this.verticalThumbPos /
			this.selectedRow);
		} else if (this.selectedRow == 0) {
			this.verticalThumbPos = 2;
		}
		// If the table cursor is enabled, select the next visible cell above.
		if (this.cursorEnabled && this.selectedColumn >= 0) {
			for (int row = this.selectedRow; row >= 0; row--) {
				if (cells[row][selectedColumn].visible) {
					this.selectedRow = row;
					this.selectedColumn = selectedColumn;
					// Update the scroller.
					scrollToSelected();
					return;
				}
			}
			// If this point is reached, no selectable rows were found.
			this.selectedRow = this.selectedRow + 1;
			this.active = false;
		}
		scrollToCursorRows();
		// Update cell's visibility and layout parameters.
		updateLayout();
		// Position the row so it is fully in view.
		if (cells[this.selectedRow][0].y < (this.scrollY +
		this.headerHeight))
		this.scrollY = cells[this.selectedRow][0].y -
		this.headerHeight;
		// Leave browsing mode at the top row.
		if (this.selectedRow == 0) {
			this.active = false;
		}
	}

	/*
	* Handles keypresses for the TableGrid.
	*/
	public final boolean handleKey(int keyCode) {
		// Call the super class's handleKey() method.
		if (super.handleKey(keyCode))
		return true;
		// handle pressing Right & Left.
		if (keyCode == -3 && this.cursorEnabled) {
			this.selectedColumn = this.selectedColumn - 1;
			// Move the position of the horizontal scroll bar
			if (this.selectedColumn > 0) {
				this.horizontalThumbPos -= (this.horizontalThumbPos /
				this.selectedColumn);
			} else if (this.selectedColumn == 0) {
				this.horizontalThumbPos = 0;
			}
			// If the table cursor is enabled, select the next visible cell left.
			if (this.cursorEnabled) {
				// Moving left wraps to the last column of the previous row. From row 0 the loop
				// jumps to the last row, so it ends when a visible cell is found, or after one
				// round of every row if no cell is visible.
				for (int row = this.selectedRow, rows = 0; row >= 0 && rows <= this.rowCount; row--, rows++) {
					for (int column = this.selectedColumn; column >= 0;
					column--) {
						if (cells[row][column].visible) {
							this.selectedRow = row;
							this.selectedColumn = column;
							// Update the scroller.
							scrollToSelected();
							return true;
						}
					}
					// Select the previous row's last column.
					this.selectedColumn = this.columnCount - 1;
					if (row == 0) {
						row = this.rowCount;
					}
				}
			}
			// Display the previous column if at the left edge of the list.
			if (this.selectedColumn <= 0) {
				this.selectedColumn = 0;
			}
			// Position the column so it is fully in view.
			if (cells[0][this.selectedColumn].x < this.scrollX)
			this.scrollX = cells[0][selectedColumn].x;
			return true;
		} else {
			if (keyCode == -4 && this.cursorEnabled) {
				this.selectedColumn = this.selectedColumn + 1;
				// Move the position of the horizontal scroll bar
				if (this.columnCount - this.selectedColumn != 0) {
					this.horizontalThumbPos += ((this.itemWidth -
					(this.horizontalThumbPos + this.horizontalThumbSize)))
					/ (this.columnCount - this.selectedColumn);
				}
				// If the table cursor is enabled, select the next visible cell right.
				if (this.cursorEnabled) {
					// Moving right wraps to column 0 of the next row and from the last row back to
					// row 0; as above, it stops after one round if no cell is visible.
					for (int row = this.selectedRow, rows = 0; row < this.rowCount && rows <= this.rowCount;
					row++, rows++) {
						for (int column = this.selectedColumn; column <
						this.columnCount; column++) {
							if (cells[row][column].visible) {
								this.selectedRow = row;
								this.selectedColumn = column;
								// Update the scroller.
								scrollToSelected();
								return true;
							}
						}
						// Reset the column to 0 for the next row.
						this.selectedColumn = 0;
						if (row == this.rowCount - 1) {
							row = -1;
						}
					}
				}
				// Position the column so it is fully in view.
				if (this.selectedColumn >= (this.columnCount - 1))
				this.selectedColumn = this.columnCount - 1;
				if ((cells[0][this.selectedColumn].x +
				cells[0][this.selectedColumn].width) - this.scrollX >
				itemWidth)
				this.scrollX = (cells[0][selectedColumn].x +
				cells[0][selectedColumn].width) -
				itemWidth;
				return true;
			} else {
				// -5 and -6 both act as select; the non-short-circuit | makes no difference here.
				if (keyCode == -5 | keyCode == -6) {
					// Open the edit form if the selected cell is editable
					if (cells[this.selectedRow][this.selectedColumn].editable) {
						customMid.getCanvas().formScreen.showEditForm();
						MainCanvas.appState = 10;
						this.screen.repaint();
						return true;
					}
					// In SINGLE SELECTION mode, every item is single selectable.
					if (selectionMode.toUpperCase().equals("MULTIPLE")) {
						// Check if selected cell is single selectable and the number of selected items don't exceed  or not
						if ((cells[selectedRow][selectedColumn].color ==
						emptyColor || cells[this.selectedRow][this.selectedColumn].color ==
						this.selectionColor)) {
							//Selected cell is single selectable
							// Check the number of selected cell, if it is maxSelection then deselect last selected one and
							if ((selectionCount > (maxSelections - 1)) && (cells[this.selectedRow][this.selectedColumn].color !=
							selectionColor)) {
								//deselect the last selected x, y.
								if ((lastSelectedRow != -1) && (lastSelectedColumn != -1)) {
									cells[lastSelectedRow][lastSelectedColumn].color = cells[lastSelectedRow][lastSelectedColumn].backgroundColor;
									selectionCount--;
								}
								//highlight the new selected cell.
								cells[selectedRow][selectedColumn].color = selectionColor;
								lastSelectedRow = this.selectedRow;
								lastSelectedColumn = this.selectedColumn;
								// Increase the current selection
								selectionCount++;
								selectNeighbors();
							} else { //Either it was selected before or just select it
								if (cells[this.selectedRow][this.selectedColumn].color == this.selectionColor) {
									cells[this.selectedRow][this.selectedColumn].color = cells[this.selectedRow][this.selectedColumn].backgroundColor;
									// Decrease the current selection
									selectionCount--;
								} else {
									cells[this.selectedRow][this.selectedColumn].color =
									this.selectionColor;
									lastSelectedRow = this.selectedRow;
									lastSelectedColumn = this.selectedColumn;
									// Increase the current selection
									selectionCount++;
								}
								selectNeighbors();
							}
						} else {
							//Selected cell is not selectable, do not allow the user to select
							//then give information
							customMid.getCanvas().formScreen.showAlertThen("You can not select this seat." , customMid.getCanvas().backCommand);
							return true;
						}
					} else {
						if (selectionMode.toUpperCase().equals("SINGLE")) {
							// highlight the new selected cell.
							cells[this.selectedRow][this.selectedColumn].color = selectionColor;
							// If the selected (new) cell is not the old (pre-selected) cell
							if ((this.selectedRow != lastSingleRow) || (this.selectedColumn != lastSingleColumn)) {
								// lastSingleRow and lastSingleColumn start at 0, so the first
								// SINGLE pick resets cell (0,0) to its background color.
								cells[lastSingleRow][lastSingleColumn].color = cells[lastSingleRow][lastSingleColumn].backgroundColor;
							}
							lastSingleRow = this.selectedRow;
							lastSingleColumn = this.selectedColumn;
						} else {
							// Change menu state to browsing mode.
							this.active = MainCanvas.appState == 11 ? true : !this.active;
						}
					}
					// Update the display
					this.screen.repaint();
					// Return true, since key has been handled.
					return true;
				}
			}
		}
		return false;
	}

	/*
	* Handles pointer presses on the cells.
	*/
	public final boolean handleTouch(int x, int y) {
		if ((x >= this.originX && x <= this.originX +
		this.itemWidth) && y >= this.originY && y <= this.originY +
		this.itemHeight) {
			this.dragCount = 0;
			for (int i = this.firstRow; i < this.endRow; ++i) {
				for (int j = 0; j < columnCount; ++j) {
					// The hit test uses the cell's painted area inset by 1 pixel, shifted by the
					// current scroll offsets.
					if ((x >= (this.originX + cells[i][j].x - this.scrollX + 1)) && (x <= (this.originX + cells[i][j].x - this.scrollX + 1 + cells[i][j].width - 1)) && ((y >= (this.originY + cells[i][j].y - this.scrollY + 1))) && (y <= (this.originY + cells[i][j].y - this.scrollY + 1 + cells[i][j].height - 1))) {
						// If the table cursor is disabled, select the row and act on it.
						if (!this.cursorEnabled) {
							this.selectedRow = i;
							this.selectedColumn = 0;
							scrollToSelected();
							return handleKey(-5);
						} else {
							if (cells[i][j].visible) {
								this.selectedRow = i;
								this.selectedColumn = j;
								// Handle two level clicks differently
								if (MainCanvas.appState == 11 || (lastClickRow == selectedRow && lastClickColumn == selectedColumn)) {
									if (MainCanvas.appState == 11) {
										TextField2 tField = (TextField2) customMid.getCanvas().formScreen.cellForm.getItem(0);
										// Mode keys switch the input mode, other keys are typed into the field.
										if ((cells[i][j].text).equals("cC")) {
											customMid.getCanvas().formScreen.showKeyboard(1);
										} else {
											if ((cells[i][j].text).equals("Cc")) {
												customMid.getCanvas().formScreen.showKeyboard(0);
											} else {
												if ((cells[i][j].text).equals(".?")) {
													customMid.getCanvas().formScreen.showKeyboard(2);
												} else {
													if ((cells[i][j].text).equals("ab")) {
														customMid.getCanvas().formScreen.showKeyboard(0);
													} else {
														tField.insertKey(cells[i][j].keyCode);
													}
												}
											}
										}
									}
									return handleKey(-5);
								} else {
									this.lastClickRow = this.selectedRow;
									this.lastClickColumn = this.selectedColumn;
								}
								// Reposition the column and row if it is not visible.
								scrollToSelected();
							}
						}
					}
				}
			}
		}
		return false;
	}

	/*
	* Handles pointer drags on the scrollbars.
	*/
	public final boolean handleDrag(int x, int y) {
		if ((x >= (this.originX + this.itemWidth)) && (x <= (this.originX + this.itemWidth + 8)) && ((y >= this.originY)) && (y <= (this.originY + this.itemHeight))) {
			// If it hits the extreme top or bottom
			if (this.verticalThumbPos == 4) {
				this.firstRow = 0;
				this.dragCount = 0;
			}
			if ((this.itemHeight - (this.verticalThumbPos + this.verticalThumbSize)) == 4) {
				this.firstRow = this.rowCount - this.visibleRows;
				this.dragCount = 0;
			}
			// If there is no beforehand drag
			if ((y >= this.dragY) && (this.dragCount == 0) && (this.rowCount - this.endRow != 0)) {
				// scrollStep is how many drag events make one row step, fixed at the start of a
				// drag (dragCount 0). The free track is divided by the rows left below the window:
				// 60 px over 12 rows gives 5 events per row, and it is at least 1.
				this.scrollStep = Math.max(1, (this.itemHeight - (this.verticalThumbPos + this.verticalThumbSize)) / (this.rowCount - this.endRow));
			} else {
				if ((y <= dragY) && (this.dragCount == 0) && (this.firstRow > 0)) {
					this.scrollStep = Math.max(1, (this.verticalThumbPos - 2) / this.firstRow);
				}
			}
			// increase the dragCount
			this.dragCount++;
			// if the desired drag distance is achieved
			// If drag counts the defined stepCount then make the thumb pos.
			if ((y >= this.dragY) && (this.verticalThumbPos + this.verticalThumbSize < this.itemHeight)) {
				verticalThumbPos++;
				// Drag the rows accordingly by adjusting the dragCount
				if (endRow < rowCount) {
					// If drag counts the defined stepCount then update the row.
					if (this.dragCount == this.scrollStep) {
						this.dragCount = 0;
						this.firstRow++;
						this.endRow = this.firstRow + this.visibleRows;
					}
				}
				// set the new dragY value
				this.dragY = y;
			} else {
				if ((y <= dragY) && (verticalThumbPos > 2)) {
					verticalThumbPos--;
					// Drag the rows accordingly by adjusting the dragCount
					if (firstRow > 0) {
						// If drag counts the defined stepCount then update the row.
						if (this.dragCount == this.scrollStep) {
							this.dragCount = 0;
							this.firstRow--;
							this.endRow = this.firstRow + this.visibleRows;
						}
					}
					// set the new dragY value
					this.dragY = y;
				}
			}
			// Update the screen
			updateLayout();
			if (cells[selectedRow][0].y < scrollY + headerHeight)
			this.scrollY = cells[selectedRow][0].y - headerHeight;
			return true;
		} else {
			if ((x >= (this.originX)) && ((x <= (this.originX + this.itemWidth))) && (y >= (this.originY + this.itemHeight)) && (y <= (this.originY + this.itemHeight + 3))) {
				// If it hits the extreme top or bottom
				if (this.horizontalThumbPos == 4) {
					this.dragCount = 0;
				}
				if ((this.itemWidth - (this.horizontalThumbPos + this.horizontalThumbSize)) == 4) {
					this.dragCount = 0;
				}
				// If there is no beforehand drag
				if ((x >= this.dragX) && (this.dragCount == 0) && (this.columnCount - this.selectedColumn != 0)) {
					this.scrollStep = (this.itemWidth - (this.horizontalThumbPos + this.horizontalThumbSize)) / (this.columnCount - this.selectedColumn);
				} else {
					if ((x <= dragX) && (this.dragCount == 0) && (this.selectedColumn > 0)) {
						this.scrollStep = this.horizontalThumbPos / this.selectedColumn;
					}
				}
				// increase the dragCount
				this.dragCount++;
				// if the desired drag distance is achieved
				// If drag counts the defined stepCount then make the thumb pos.
				if ((x >= this.dragX) && (this.horizontalThumbPos + this.horizontalThumbSize < this.itemWidth)) {
					horizontalThumbPos++;
					// Drag the columns accordingly by adjusting the dragCount
					if (this.selectedColumn < this.columnCount - 1) {
						// If drag counts the defined stepCount then update the column.
						if (this.dragCount == this.scrollStep) {
							this.dragCount = 0;
							this.selectedColumn++;
						}
					}
					// set the new dragX value
					this.dragX = x;
				} else {
					if ((x <= dragX) && (this.horizontalThumbPos > 0)) {
						horizontalThumbPos--;
						// Drag the columns accordingly by adjusting the dragCount
						if (this.selectedColumn > 0) {
							// If drag counts the defined stepCount then update the column.
							if (this.dragCount == this.scrollStep) {
								this.dragCount = 0;
								this.selectedColumn--;
							}
						}
						// set the new dragX value
						this.dragX = x;
					}
				}
				// Just to ensure to scroll to the left or right as soon as touched
				if (this.selectedColumn >= (this.columnCount - 1)) {
					this.selectedColumn = this.columnCount - 1;
				}
				if (cells[0][this.selectedColumn].x + cells[0][this.selectedColumn].width - this.scrollX > itemWidth) {
					this.scrollX = (cells[0][selectedColumn].x + cells[0][selectedColumn].width) - itemWidth;
				}
				// Position the column so it is fully in view.
				if (this.selectedColumn <= 0) {
					this.selectedColumn = 0;
				}
				if (cells[0][this.selectedColumn].x < this.scrollX) {
					this.scrollX = cells[0][selectedColumn].x;
				}
				return true;
			}
		}
		return false;
	}

	/*
	* Sets the value of the currently selected cell.
	*/
	public final void setCellValue(String value) {
		cells[this.selectedRow][this.selectedColumn].text = value;
		updateLayout();
	}

	/*
	* Collects the selected values according to the selection mode.
	*/
	protected final String collectValues() {
		if (selectionMode.toUpperCase().equals("SINGLE")) {
			String selectionKeys = getSelectedKeys();
			// singleRow and singleColumn are set only as a side effect of getSelectedKeys, so that
			// call must come first; with no cell selected there is no value.
			return selectionKeys.length() == 0 ? "" : cells[singleRow][singleColumn].text;
		} else {
			if (selectionMode.toUpperCase().equals("MULTIPLE")) {
				return getSelectedKeys();
			} else {
				// With no selection mode, the whole selected row is returned with each cell's text
				// followed by a '|'.
				StringBuffer buf = new StringBuffer();
				for (int j = 0; j < columnCount; ++j) {
					buf.append(cells[selectedRow][j].text + "|");
				}
				return buf.toString();
			}
		}
	}

	public String getSelectedKeys() {
		// The row list string containing a list of row values.
		StringBuffer rowList = new StringBuffer();
		for (int i = 0; i < rowCount; ++i) {
			for (int j = 0; j < columnCount; ++j) {
				if (selectionMode.toUpperCase().equals("SINGLE")) {
					if (cells[i][j].color == selectionColor) {
						// Return the single selection x:y
						singleRow = i;
						singleColumn = j;
						// SINGLE returns the first selected cell found in row-major order as
						// "row:column".
						return "" + i + ":" + j;
					}
				} else {
					if (selectionMode.toUpperCase().equals("MULTIPLE")) {
						if (cells[i][j].color == selectionColor) {
							// MULTIPLE joins row title and column title per selected cell, each
							// entry ending in '|'. This needs both title arrays to be non-null.
							rowList.append(rowTitles[i]);
							rowList.append(columnTitles[j]);
							rowList.append("|");
						}
					}
				}
			}
		}
		// Return the multiple selections.
		return rowList.toString();
	}

	/*
	* Selects free cells around the selected cell until the maximum number of selections is reached.
	*/
	private void selectNeighbors() {
		neighborRow = selectedRow;
		neighborColumn = selectedColumn;
		// adjacentSelected is never reset, so across all picks at most maxSelections - 1 cells are
		// auto-selected. Only empty, visible cells are taken, in this order: right, left, below,
		// above, then the four diagonals.
		if (this.adjacentSelected != (this.maxSelections -
		1)) {
			int row = neighborRow;
			int column = neighborColumn;
			// Select the right neighbor
			if ((column + 1 < columnCount) && this.cells[row][column + 1].color != this.selectionColor && this.cells[row][column + 1].color == this.emptyColor) {
				if (cells[row][column + 1].visible) {
					neighborRow = row;
					neighborColumn = column + 1;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (column - 1 >= 0 && this.cells[row][column - 1].color != this.selectionColor && this.cells[row][column - 1].color == this.emptyColor) {
				if (cells[row][column - 1].visible) {
					neighborRow = row;
					neighborColumn = column - 1;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (row + 1 < rowCount && this.cells[row + 1][column].color != this.selectionColor && this.cells[row + 1][column].color == this.emptyColor) {
				if (cells[row + 1][column].visible) {
					neighborRow = row + 1;
					neighborColumn = column;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (row - 1 >= 0 && this.cells[row - 1][column].color != this.selectionColor && this.cells[row - 1][column].color == this.emptyColor) {
				if (cells[row - 1][column].visible) {
					neighborRow = row - 1;
					neighborColumn = column;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (row + 1 < rowCount && column + 1 < columnCount && this.cells[row + 1][column + 1].color !=
			this.selectionColor && this.cells[row + 1][column + 1].color == this.emptyColor) {
				if (cells[row + 1][column + 1].visible) {
					neighborRow = row + 1;
					neighborColumn = column + 1;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (row + 1 < rowCount && column - 1 >= 0 && this.cells[row + 1][column - 1].color !=
			this.selectionColor && this.cells[row + 1][column - 1].color == this.emptyColor) {
				if (cells[row + 1][column - 1].visible) {
					neighborRow = row + 1;
					neighborColumn = column - 1;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (row - 1 >= 0 && column + 1 < columnCount && this.cells[row - 1][column + 1].color !=
			this.selectionColor && this.cells[row - 1][column + 1].color == this.emptyColor) {
				if (cells[row - 1][column + 1].visible) {
					neighborRow = row - 1;
					neighborColumn = column + 1;
					selectCell(neighborRow, neighborColumn);
				}
			}
			if (row - 1 >= 0 && column - 1 >= 0 && this.cells[row - 1][column - 1].color !=
			this.selectionColor && this.cells[row - 1][column - 1].color == this.emptyColor) {
				if (cells[row - 1][column - 1].visible) {
					neighborRow = row - 1;
					neighborColumn = column - 1;
					selectCell(neighborRow, neighborColumn);
				}
			}
		}
		// If the limit is not yet reached, the search widens to the rows beneath, spreading
		// outward by column in the next and previous rows.
		if (adjacentSelected < (maxSelections - 1)) {
			for (int i = this.selectedRow; i < this.rowCount; i++) {
				int row = i;
				boolean right = false;
				boolean left = false;
				for (int j = 0; j < this.columnCount; j++) {
					if (!left) {
						// Select the below neighbor
						// Check boundaries.
						if (this.selectedColumn + j < this.columnCount && row + 1 < this.rowCount && this.cells[row + 1][this.selectedColumn + j].visible) {
							if (this.adjacentSelected < (this.maxSelections -
							1) && this.cells[row + 1][this.selectedColumn + j].color != this.selectionColor && this.cells[row + 1][this.selectedColumn + j].color == this.emptyColor) {
								cells[row + 1][this.selectedColumn + j].color = this.selectionColor;
								this.adjacentSelected++;
								this.selectionCount++;
							}
						} else {
							left = true;
						}
					}
					if (!right) {
						if (this.selectedColumn - j >= 0 && row + 1 < this.rowCount && this.cells[row + 1][this.selectedColumn - j].visible) {
							if (this.adjacentSelected < (this.maxSelections - 1) && this.cells[row + 1][this.selectedColumn - j].color !=
							this.selectionColor && this.cells[row + 1][this.selectedColumn - j].color == this.emptyColor) {
								cells[row + 1][this.selectedColumn - j].color = this.selectionColor;
								this.adjacentSelected++;
								this.selectionCount++;
							}
						} else {
							right = true;
						}
					}
				}
				boolean right2 = false;
				boolean left2 = false;
				for (int j = 0; j < columnCount; j++) {
					if (!left2) {
						// Select the above neighbor
						if (this.selectedColumn + j < this.columnCount && row - 1 >= 0 && this.cells[row - 1][this.selectedColumn + j].visible) {
							if (this.adjacentSelected < (this.maxSelections - 1) && this.cells[row -
							1][this.selectedColumn + j].color != this.selectionColor && this.cells[row - 1][this.selectedColumn + j].color == this.emptyColor) {
								cells[row - 1][this.selectedColumn + j].color = this.selectionColor;
								this.adjacentSelected++;
								this.selectionCount++;
							}
						} else {
							left2 = true;
						}
					}
					if (!right2) {
						// Select the above neighbor
						if (this.selectedColumn - j >= 0 && row - 1 >= 0 &&
						this.cells[row - 1][this.selectedColumn - j].visible) {
							if (this.adjacentSelected < (this.maxSelections - 1) && this.cells[row -
							1][this.selectedColumn - j].color != this.selectionColor && this.cells[row - 1][this.selectedColumn - j].color == this.emptyColor) {
								cells[row - 1][this.selectedColumn - j].color = this.selectionColor;
								this.adjacentSelected++;
								this.selectionCount++;
							}
						} else {
							right2 = true;
						}
					}
				}
			}
		}
	}

	/*
	* Select a single cell (row, column)
	*/
	private void selectCell(int row, int column) {
		if (this.adjacentSelected < (this.maxSelections - 1)) {
			cells[row][column].color = this.selectionColor;
			// Increase the current selection
			this.adjacentSelected++;
			// Increase the last selection
			this.selectionCount++;
		}
	}

	public String getValue() {
		return collectValues();
	}

	public final void addItem(String item) {
		items.addElement(item);
	}

	public final String getParamName() {
		if (!items.isEmpty()) {
			return (String) items.elementAt(0);
		}
		return "";
	}
}
