/*
 * Holds one table cell: its layout rectangle, data type, text, editability, colors, visibility,
 * alignment and key code, plus optional pre-split text and title lines. TableView reads these
 * fields to place and draw each cell. The constructors turn null text into "" and null alignment
 * into "LEFT", and start backgroundColor equal to color.
 */
package unnamed;

import java.util.Vector;

public final class TableCell
{	
	/**
	 * Defaults: data type 0, empty text, editable, white, visible, left aligned.
	 */
	public TableCell()
    {
        // Delegates to the six-argument constructor, so keyCode stays 0 and backgroundColor starts
        // at 0x00ffffff like color.
        this(0, "", true, 0x00ffffff, true, "LEFT");
    }

    /**
     * Does the same work as the six-argument constructor and also stores keyCode.
     */
    public TableCell(int dataType, String text, boolean editable, int color, boolean visible, String alignment, int keyCode)
    {
        // These defaults are set first so that a null text or alignment argument leaves "" and
        // "LEFT" in place.
        this.alignment = "LEFT";
        this.text = "";
        this.keyCode = 0;
        
        this.dataType = dataType;
        
        if(text != null) this.text = text;
        
        this.editable = editable;
        this.color = color;
        backgroundColor = this.color;
        
        this.visible = visible;
        
        if(alignment != null) this.alignment = alignment;
        
        this.keyCode = keyCode;
    }

    public TableCell(int dataType, String text, boolean editable, int color, boolean visible, String alignment)
    {
        this.alignment = "LEFT";
        this.text = "";
        this.keyCode = 0;
        
        this.dataType = dataType;
        
        if(text != null) this.text = text;
        
        this.editable = editable;
        this.color = color;
        backgroundColor = this.color;
        
        this.visible = visible;
        
        if(alignment != null) this.alignment = alignment;
    }
    
    /**
     * TableView draws the cell at originX + x - scrollX and y0 + y - scrollY, so x and y are
     * offsets inside the table.
     */
    int x;
    
    int y;
    
    int width;
    
    int height;
    
    int dataType;
    
    boolean editable;
    
    /**
     * When true, TableView draws textLines instead of text.
     */
    boolean wrapped;
    
    public String text;
    
    public Vector textLines;
    
    public int color;
    
    public int backgroundColor;
    
    public boolean visible;
    
    public Vector columnTitleLines;
    
    public Vector rowTitleLines;
    
    /**
     * TableView treats only "CENTER" and "RIGHT" specially; any other value draws with a 2-pixel
     * left indent.
     */
    public String alignment;
    
    public int keyCode;


	/**
	 * For a default cell this gives "TableCell: x=0,y=0,width=0,height=0,cellText=".
	 */
	public final String toString()
	 {
	     StringBuffer stringbuffer = new StringBuffer();
	     
	     stringbuffer.append("TableCell: x=");
	     stringbuffer.append(x);
	     stringbuffer.append(",");
	     stringbuffer.append("y=");
	     stringbuffer.append(y);
	     stringbuffer.append(",");
	     stringbuffer.append("width=");
	     stringbuffer.append(width);
	     stringbuffer.append(",");
	     stringbuffer.append("height=");
	     stringbuffer.append(height);
	     stringbuffer.append(",");
	     stringbuffer.append("cellText=");
	     stringbuffer.append(text);
	     
	     return stringbuffer.toString();
	}
	
}
