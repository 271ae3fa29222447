package unnamed;

import java.util.Vector;

public final class TableCell
{	
	/**
	 * Defaults: index 0, empty text, bold, white, visible, left aligned.
	 */
	public TableCell()
    {
        this(0, "", true, 0x00ffffff, true, "LEFT");
    }

    public TableCell(int i, String s, boolean flag, int j, boolean flag1, String s1, int k)
    {
        alignment = "LEFT";
        text = "";
        indent = 0;
        
        index = i;
        
        // A null text or alignment keeps the default empty text or "LEFT", so both fields are
        // never null after construction.
        if(s != null) text = s;
        
        bold = flag;
        color = j;
        // The background starts equal to the foreground color.
        backgroundColor = color;
        
        visible = flag1;
        
        if(s1 != null) alignment = s1;
        
        indent = k;
    }

    public TableCell(int i, String s, boolean flag, int j, boolean flag1, String s1)
    {
        alignment = "LEFT";
        text = "";
        indent = 0;
        
        index = i;
        
        if(s != null) text = s;
        
        bold = flag;
        color = j;
        backgroundColor = color;
        
        visible = flag1;
        
        if(s1 != null) alignment = s1;
    }
    
    int x;
    
    int y;
    
    int width;
    
    int height;
    
    int index;
    
    boolean bold;
    
    boolean underlined;
    
    public String text;
    
    public Vector items;
    
    public int color;
    
    public int backgroundColor;
    
    public boolean visible;
    
    public Vector lines;
    
    public Vector subItems;
    
    public String alignment;
    
    public int indent;


	/**
	 * Lists only geometry and text, for debugging output.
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
