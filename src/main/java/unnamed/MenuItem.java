/*
 * A selectable menu row that draws a shared selector background, an optional icon and a label, and
 * calls its ActionItem listener when activated by key or touch. The label lives in its own field,
 * not in the inherited text. Both selector images are cached on the canvas and loaded by the first
 * item that needs them. The row carries no value; its parameter name is the first entry of the
 * inherited items vector.
 */
package unnamed;

import com.renvilia.app.customMid;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuItem extends MenuComponent {
	private ActionItem listener;
	private String appId;
	private String linkUrl;
	private int iconHeight;
	private int iconWidth;
	private int touchHeight;
	private String label;
	/**
	 * Used instead of the inherited selectedColor when the item is selected.
	 */
	private int focusColor;

	@Override
	public final int getColor() {
		return this.isSelected() ? this.focusColor : this.defaultColor;
	}

	/**
	 * Leaves selectable false and listener null, so this item cannot be selected.
	 */
	public MenuItem() {
		this.listener = null;
		this.focusColor = 0xFF8000;
	}

	/**
	 * Sets up a 25 px row with no icon width yet, since paint measures the icon later. The width
	 * is screenWidth - 20. Any image-loading failure is caught and printed, which can leave the
	 * cached images null.
	 */
	public MenuItem(final String label, final Image icon, final ActionItem listener) {
		this.listener = null;
		this.focusColor = 0xFF8000;
		try {
			this.selectable = true;
			this.icon = icon;
			this.label = label;
			this.iconWidth = 0;
			this.iconHeight = 25;
			this.itemWidth = MenuComponent.screenWidth - 20;
			this.itemHeight = this.iconHeight;
			this.touchHeight = this.iconHeight + 2;
			this.listener = listener;
			if (customMid.getCanvas().selectorImage == null) {
				customMid.getCanvas().selectorImage = Image.createImage("/selector.png");
			}
			if (customMid.getCanvas().rolloverSelectorImage == null) {
				customMid.getCanvas().rolloverSelectorImage = Image.createImage("/rollover_selector.png");
			}
		} catch (Exception ex) {
			System.out.println("MenuItem()::" + ex.toString());
		}
	}

	@Override
	public final void onResize(final int width, final int height) {
	}

	@Override
	public final void paint(final Graphics graphics) {
		// Icon size is re-read on every paint; without an icon the row height stays at 25.
		if (this.icon != null) {
			this.iconWidth = this.icon.getWidth();
			this.iconHeight = this.icon.getHeight();
		} else {
			this.iconWidth = 0;
			this.iconHeight = 25;
		}
		// The clip excludes the form header at the top and the bottom 15 px of the screen.
		graphics.setClip(0, customMid.getCanvas().formScreen.form.headerHeight,
				BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().formScreen.form.headerHeight
						- 15);
		this.touchHeight = this.iconHeight + 2;
		// Centres the label within the touch height. An icon 25 px high gives touchHeight 27; with
		// a 16 px font, textY = originY + 13 - 8 = originY + 5.
		final int textY = this.originY + (this.touchHeight / 2 - this.textRenderer.getHeight() / 2);
		Display2.setFontStyle(Font.STYLE_PLAIN);
		int clipY = textY;
		final int headerHeight;
		if (clipY < (headerHeight = customMid.getCanvas().formScreen.form.headerHeight)) {
			clipY = headerHeight;
		}
		int textIndent;
		// With no icon the label starts at originX; otherwise it starts after the icon plus a 10
		// px gap, e.g. a 24 px icon gives 34.
		if (this.iconWidth == 0) {
			textIndent = this.iconWidth;
		} else {
			textIndent = this.iconWidth + 10;
		}
		this.textRenderer.setClip(this.originX + textIndent, clipY, this.itemWidth - 15,
				this.itemHeight);
		// The plain selector is always drawn, and the rollover image is drawn over it when
		// selected.
		graphics.drawImage(customMid.getCanvas().selectorImage, 0, this.originY, 0);
		if (this.isSelected()) {
			graphics.drawImage(customMid.getCanvas().rolloverSelectorImage, 0, this.originY, 0);
		}
		if (this.icon != null) {
			graphics.drawImage(this.icon, this.originX, this.originY + 1, 0);
		}
		if (this.isSelected()) {
			// A label too wide for the item scrolls sideways while selected
			if (!SoftKeyBar.menuOpen && this.textRenderer.stringWidth(this.label) > this.itemWidth - 15) {
				this.textRenderer.drawString(this.label, graphics,
						this.originX + textIndent + this.scrollOffset, textY);
				this.scrollOffset -= 2;
				if (this.originX + textIndent + this.scrollOffset + this.textRenderer.stringWidth(this.label) < this.itemWidth - 15) {
					this.scrollOffset = 6;
				}
			} else {
				this.textRenderer.drawString(this.label, graphics, this.originX + textIndent,
						textY);
			}
		} else {
			// Unselected labels are drawn clipped at 4 px short of the item's right edge.
			this.textRenderer.drawClipped(this.label, graphics, this.originX + textIndent,
					textY, this.originX + this.itemWidth - 4, 0);
		}
	}

	@Override
	public final boolean handleKey(final int keyCode) {
		// Key codes -5 and -6 fire the listener. Any other key resets the scroll so the label
		// starts again from its home position.
		if (keyCode == -5 | keyCode == -6) {
			this.listener.onAction();
			return true;
		}
		this.scrollOffset = 0;
		return false;
	}

	@Override
	public final boolean handleTouch(final int x, final int y) {
		// The hit box is inclusive, spanning itemWidth across and touchHeight (icon height + 2)
		// down from originY.
		if (x >= this.originX && x <= this.originX + this.itemWidth && y >= this.originY && y <= this.originY - 1 + this.touchHeight) {
			this.listener.onAction();
			return true;
		}
		this.scrollOffset = 0;
		return false;
	}

	public final void setLinkUrl(final String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final String getLinkUrl() {
		return this.linkUrl;
	}

	public final void setAppId(final String appId) {
		this.appId = appId;
	}

	public final String getAppId() {
		return this.appId;
	}

	@Override
	public final String getValue() {
		return null;
	}

	@Override
	public final String getParamName() {
		String s;
		// Casts the first item to String; an empty vector yields "".
		if (!this.items.isEmpty()) {
			s = (String) this.items.elementAt(0);
		} else {
			s = "";
		}
		return s;
	}
}
