/*
 * Abstract base for one drawable form or menu entry. It holds the label, position, size, colours,
 * selection flags, an attribute table and a request method and URL for subclasses to use.
 * Subclasses supply getValue and getParamName and may override the empty paint, key, touch, drag,
 * resize and move hooks. drawText is the shared routine that draws a one-line label above the item
 * and scrolls it sideways.
 */
package unnamed;

import com.renvilia.app.customMid;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class MenuComponent {

	private String method;
	private String url;
	private String error;

	/**
	 * These are static, so every instance shares them. MenuItem's constructor reads screenWidth to
	 * size itself, so it must be set before items are built.
	 */
	public static int screenWidth;
	public static int screenHeight;

	protected int textOffset;
	protected Display2 textRenderer;
	protected Vector items;
	protected int minChecked;
	protected int maxChecked;
	protected int itemWidth;
	protected int itemHeight;
	protected int originX;
	protected int originY;
	protected String text;
	protected int selectedColor;
	protected int defaultColor;
	protected Image icon;
	protected boolean newRow;
	protected boolean selected;
	protected boolean selectable;
	protected boolean editable;
	protected int scrollOffset;
	protected volatile boolean active;
	protected BaseCanvas screen;
	protected int alignment;
	protected Hashtable attributes;

	/**
	 * Defaults: not selectable, unselected, white default colour, request method GET, empty item
	 * vector and attribute table.
	 */
	public MenuComponent() {
		this.attributes = null;
		this.scrollOffset = 0;
		this.textOffset = 0;
		this.alignment = 0;
		this.originY = 0;
		this.originX = 0;
		this.newRow = false;
		this.selected = false;
		this.selectable = false;
		this.active = false;
		this.editable = false;
		this.text = null;
		this.defaultColor = 0xFFFFFFFF;
		this.screen = null;
		this.selectedColor = 0xC9E3F0;
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		this.textRenderer = new Display2();
		this.items = new Vector();
		this.method = "GET";
		this.url = null;
		this.attributes = new Hashtable();
	}

	public final void setIcon(Image icon) {
		this.icon = icon;
	}

	/**
	 * Selects the plain style first so the line height matches the font drawText uses.
	 */
	public final int getTotalHeight() {
		Display2.setFontStyle(Font.STYLE_PLAIN);
		return this.itemHeight + this.textRenderer.getHeight();
	}

	public final int getWidth() {
		return this.itemWidth;
	}

	public String getText() {
		return this.text;
	}

	public final String getLabel() {
		return this.text;
	}

	/**
	 * Writes the label itself: subclasses such as TextField2 use setText for their value.
	 */
	public final void setLabel(String label) {
		this.text = label;
	}

	public final String getError() {
		return this.error;
	}

	public final void setError(String error) {
		this.error = error;
	}

	public final void setNewRow(boolean newRoom) {
		this.newRow = newRoom;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	/**
	 * Has no effect unless selectable is true, which the base constructor leaves false, so a
	 * subclass must enable it first.
	 */
	public void select() {
		if (this.selectable) {
			this.selected = true;
		}
	}

	public void deselect() {
		if (this.selectable) {
			this.selected = false;
		}
	}

	protected boolean handleKey(int keyCode) {
		return false;
	}

	public final void setMaxChecked(int maxChecked) {
		this.maxChecked = maxChecked;
	}

	public final int getMinChecked() {
		return this.minChecked;
	}

	public final void setMinChecked(int minChecked) {
		this.minChecked = minChecked;
	}

	/**
	 * A subclass may override this; MenuItem substitutes its own focus colour.
	 */
	public int getColor() {
		return this.selected ? this.selectedColor : this.defaultColor;
	}

	public final void setSelectedColor(int color) {
		this.selectedColor = color;
	}

	public final void setColor(int color) {
		this.defaultColor = color;
	}

	/**
	 * A null argument is ignored and the previous text is kept.
	 */
	public void setText(String text) {
		if (text != null) {
			this.text = text;
		}
	}

	public abstract String getValue();

	public abstract String getParamName();

	/**
	 * The text is trimmed and drawn one line height above originY. The clip's top is raised to the
	 * form header's height so the label never paints over the header. For example, originY 40 and
	 * a 16 px line give textTop 24; with a 30 px header the clip starts at 30.
	 */
	protected final void drawText(Graphics graphics, String text) {
		if (text != null) {
			text = text.trim();
			Display2.setFontStyle(Font.STYLE_PLAIN);
			int textTop = this.originY - 1
					* this.textRenderer.getHeight();
			int headerHeight;
			if (textTop < (headerHeight = customMid.getCanvas().formScreen.form.headerHeight)) {
				textTop = headerHeight;
			}
			this.textRenderer.setClip(this.originX, textTop, BaseCanvas.screenWidth - 15,
					this.itemHeight);
			this.textRenderer.drawString(text, graphics, this.originX + this.textOffset, this.originY - 1
					* this.textRenderer.getHeight());
			// Text wider than the screen scrolls sideways while the item is selected
			if (!SoftKeyBar.menuOpen && this.selected && this.textRenderer.stringWidth(text) > BaseCanvas.screenWidth - 15) {
				// Each paint moves the text 2 px left. Once its right edge passes inside
				// screenWidth - 15, the offset jumps to 6 and the scroll restarts. Unselected
				// text, or text that fits, stays at offset 0.
				this.textOffset -= 2;
				if (this.originX + this.textOffset + this.textRenderer.stringWidth(text) < BaseCanvas.screenWidth - 15) {
					this.textOffset = 6;
				}
			} else {
				this.textOffset = 0;
			}
		}
	}

	protected boolean handleTouch(int x, int y) {
		return false;
	}

	public void onResize(int width, int height) {
	}

	/**
	 * Only forwards to onResize; no size field is stored here.
	 */
	public void setSize(int width, int height) {
		onResize(width, height);
	}

	public final void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void paint(Graphics graphics) {
	}

	public void paintExtra(Graphics graphics) {
	}

	public void moveDown() {
	}

	public void moveUp() {
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	protected boolean handleDrag(int x, int y) {
		return false;
	}

	public final void putAttribute(Object key, Object value) {
		this.attributes.put(key, value);
	}

	public Object getAttribute(final Object key) {
		return this.attributes.get(key);
	}

	/**
	 * Does a linear scan of the attribute values and returns a key whose value equals the
	 * argument, or null if none matches. Hashtable enumeration order is unspecified, so when
	 * several keys share the value, which one comes back is not fixed.
	 */
	public final Object findKey(final Object object) {
		final Enumeration keys = this.attributes.keys();
		while (keys.hasMoreElements()) {
			final Object key = keys.nextElement();
			if (this.attributes.get(key).equals(object)) {
				return key;
			}
		}
		return null;
	}

	public final void clearAttributes() {
		this.attributes.clear();
	}

	public final String getMethod() {
		return this.method;
	}

	/**
	 * Stored upper-cased, so "post" becomes "POST".
	 */
	public final void setMethod(String method) {
		this.method = method.toUpperCase();
	}
}
