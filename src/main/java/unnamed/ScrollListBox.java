/*
 * Keeps string entries in listItems and paints the window firstVisible to lastVisible inside a
 * clipped frame, highlighting selectedIndex with a gradient and a scrolling caption. Key
 * navigation goes through moveUp and moveDown, which nudge thumbOffset and then call
 * clampSelection to wrap the index and slide the window; taps pick a row through handleTouch, and
 * drags on the scrollbar strip move the thumb and window through handleDrag. Keys -5 and -6 toggle
 * the active flag that getColor reads. onResize or updateScrollArea set the heights paint relies
 * on, and both also return the selection to the top.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A bordered list showing visibleRows entries at a time, with a scrollbar on the right.
 * thumbOffset is the thumb's top offset in pixels and is kept between 2 and the space left
 * above the thumb length.
 */
public final class ScrollListBox extends MenuComponent {
   /**
    * Index into listItems of the highlighted entry; key moves wrap it through clampSelection.
    */
   private int selectedIndex;
   private int firstVisible;
   /**
    * paint recomputes this as an exclusive end each time, so values left by clampSelection last
    * only until the next paint.
    */
   private int lastVisible;
   private int visibleRows;
   /**
    * Set by setItems; moveUp, moveDown and clampSelection wrap against it.
    */
   private int itemCount = 0;
   /**
    * Gap added below each row's text, so rows are spaced by font height plus this value.
    */
   private int topPadding = 5;
   private Vector listItems;
   /**
    * Zero until resetScroll runs; used as the highlight height and the step between text lines.
    */
   private int rowHeight = 0;
   private int thumbOffset;
   private int thumbLength;
   /**
    * Recomputed on each paint from the entry count and used as the divisor of thumbLength.
    */
   private int contentHeight;
   /**
    * Scrollbar track length, set equal to itemHeight by onResize and updateScrollArea.
    */
   private int trackHeight = 0;
   private int thumbWidth = 0;
   private int scrollBarWidth = 0;
   /**
    * Last tapped index, -1 before any tap, so a first tap never counts as a second.
    */
   private int lastClicked = -1;
   /**
    * Field initialisers run before the constructor body, so this starts at 0, not 2; afterwards it
    * holds the last drag y.
    */
   private int dragAnchorY = thumbOffset;
   private int dragStep = 0;
   /**
    * Drag events since the window last moved a row; each event moves the thumb one pixel.
    */
   private int dragCount = 0;

   public ScrollListBox() {
      this.thumbOffset = 2;
      this.listItems = new Vector();
      this.selectable = true;
      this.visibleRows = 3;
   }

   public final void onResize(int width, int height) {
      this.itemWidth = width;
      // The box is one text line taller than the height passed in, and the track matches it.
      this.itemHeight = height + this.textRenderer.getHeight();
      this.trackHeight = this.itemHeight;
      this.resetScroll();
   }

   public final void updateScrollArea() {
      // Example: 3 rows of a 16-pixel font with padding 5 give 3*16+3*5+2 = 65 pixels.
      this.itemHeight = this.visibleRows * this.textRenderer.getHeight() + this.visibleRows * this.topPadding + 2;
      this.trackHeight = this.itemHeight;
      this.resetScroll();
   }

   private void resetScroll() {
      this.selectedIndex = this.firstVisible = this.lastVisible = 0;
      // With active cleared, the next -5 or -6 key turns it on again.
      this.active = false;
      // Equals the row step of font height plus topPadding, since topPadding keeps its value of 5.
      this.rowHeight = this.textRenderer.getHeight() + 5;
   }

   public final void setVisibleRows(int value) {
      this.visibleRows = value;
   }

   public final int getColor() {
      // Uses the selected colour only when both selected and active; select sets both, deselect
      // clears only selected.
      return this.isSelected() && this.active ? this.selectedColor : this.defaultColor;
   }

   public final void select() {
      if (this.selectable) {
         this.active = true;
         this.selected = true;
      }

   }

   public final void deselect() {
      if (this.selectable) {
         this.selected = false;
      }

   }

   public final void paint(Graphics g) {
      try {
         this.drawText(g, this.text);
         Display2.setFontStyle(1);
         this.getTotalHeight();
         int clipY;
         // The clip is held between the form's header height and 15 pixels above the
         // screen bottom, so the box never draws over those bands.
         if ((clipY = this.originY) < customMid.getCanvas().formScreen.form.headerHeight) {
            clipY = customMid.getCanvas().formScreen.form.headerHeight;
         }

         int bottomLimit = BaseCanvas.screenHeight - 15;
         // Example: on a 160-pixel screen a 65-pixel box gets a bottom limit of 145, so any clipY
         // above 80 becomes 80.
         if (clipY + this.itemHeight > bottomLimit) {
            clipY = bottomLimit - this.itemHeight;
         }

         // The clip reaches one pixel outside the frame on each side, room for the second border
         // drawn when selected.
         g.setClip(this.originX - 1, clipY - 1, this.itemWidth + 3, this.itemHeight + 3);
         g.setColor(Theme.getPalette().getFrameColor());
         g.drawRect(this.originX, this.originY, this.itemWidth, this.itemHeight);
         if (this.isSelected()) {
            g.drawRect(this.originX - 1, this.originY - 1, this.itemWidth + 2, this.itemHeight + 2);
         }

         int left = this.originX;
         int rowsTop = this.originY + this.topPadding;
         int textTop = rowsTop;
         // textTop gets the same header and bottom limits as clipY but only sets the text clip;
         // rows are still drawn from rowsTop.
         if (rowsTop < customMid.getCanvas().formScreen.form.headerHeight) {
            textTop = customMid.getCanvas().formScreen.form.headerHeight;
         }

         int textBottomLimit = BaseCanvas.screenHeight - 15;
         if (textTop + this.itemHeight > textBottomLimit) {
            textTop = textBottomLimit - this.itemHeight;
         }

         // These widths are set on every paint, so both fields read 0 until the first paint.
         this.scrollBarWidth = 18;
         this.thumbWidth = 8;
         // Text is clipped 10 pixels in from the left and ends 8 pixels short of the scrollbar.
         this.textRenderer.setClip(left + 10, textTop, this.itemWidth - this.scrollBarWidth - 8, this.itemHeight);
         int row = 0;
         // Rows run up to firstVisible+visibleRows, or to the last item of a shorter list.
         this.lastVisible = Math.min(this.firstVisible + this.visibleRows, this.listItems.size());

         for (int idx = this.firstVisible; idx < this.lastVisible; ++idx) {
            Display2.setFontStyle(1);
            if (idx == this.selectedIndex) {
               Display2.setFontStyle(Theme.getPalette().getFocusFontStyle());
               // The highlight sits 5 pixels above its text line; with a 16-pixel font, row 2 of a
               // box at y 50 gives 55+21*2-5 = 92.
               int highlightY = rowsTop + (this.textRenderer.getHeight() + this.topPadding) * row - 5;
               MainCanvas.drawGradient(g, Theme.getPalette().getFocusColor(), Theme.getPalette().getHighlightColor(), left + 2, highlightY + 2, this.itemWidth - this.scrollBarWidth, this.rowHeight - 1, 1);
               // Scroll the selected entry's text when it does not fit
               if (!SoftKeyBar.menuOpen && this.isSelected() && this.textRenderer.stringWidth(this.getItemText(idx)) > this.itemWidth - this.scrollBarWidth - 8) {
                  this.textRenderer.drawString(this.getItemText(idx), g, left + 10 + this.scrollOffset, rowsTop + this.rowHeight * row);
                  // The offset drops 2 pixels per paint and restarts at 6 once
                  // left+10+offset+width falls below itemWidth minus the scrollbar width.
                  this.scrollOffset -= 2;
                  if (left + 10 + this.scrollOffset + this.textRenderer.stringWidth(this.getItemText(idx)) < this.itemWidth - this.scrollBarWidth) {
                     this.scrollOffset = 6;
                  }
               } else {
                  // scrollOffset is not cleared here; handleKey clears it on keys other than -5
                  // and -6.
                  this.textRenderer.drawString(this.getItemText(idx), g, left + 10, rowsTop + this.rowHeight * row);
               }
            } else {
               this.textRenderer.drawString(this.getItemText(idx), g, left + 10, rowsTop + this.rowHeight * row);
            }

            ++row;
         }

         int barTop = this.originY;
         int barLeft = this.originX;
         g.setClip(this.originX, clipY, this.itemWidth, this.itemHeight);
         this.contentHeight = (this.textRenderer.getHeight() + this.topPadding) * this.listItems.size() + 4;
         // Thumb length is the track squared divided by the content height. For example, a 53-pixel
         // track over 173 pixels of content gives 53*53/173=16. An empty list still gives a content
         // height of 4, which avoids dividing by zero.
         this.thumbLength = this.trackHeight * this.trackHeight / this.contentHeight;
         // Example: a 65-pixel track over 80 entries gives 21*80+4=1684 of content and
         // 4225/1684=2, and since 65-2 is under 80 the thumb is set to 2.
         if (this.listItems.size() == this.visibleRows) {
            this.thumbLength = 0;
         } else if (this.trackHeight - this.thumbLength < this.listItems.size()) {
            this.thumbLength = 2;
         }

         g.setColor(12632256);
         g.fillRect(barLeft + (this.itemWidth - this.scrollBarWidth), barTop, this.scrollBarWidth - 1, this.trackHeight);
         g.setColor(4408131);
         // On the last entry the thumb is drawn one pixel higher.
         if (this.selectedIndex == this.itemCount - 1) {
            g.fillRect(barLeft + (this.itemWidth - this.scrollBarWidth + (this.scrollBarWidth / 2 - this.thumbWidth / 2)), barTop + this.thumbOffset - 1, this.thumbWidth, this.thumbLength);
         } else {
            g.fillRect(barLeft + (this.itemWidth - this.scrollBarWidth + (this.scrollBarWidth / 2 - this.thumbWidth / 2)), barTop + this.thumbOffset, this.thumbWidth, this.thumbLength);
         }

         g.setColor(Theme.getPalette().getFrameColor());
         g.drawRect(barLeft + (this.itemWidth - this.scrollBarWidth), barTop, this.scrollBarWidth - 1, this.trackHeight);
         // The clip is left as the form body, from the header down to 15 pixels above the screen
         // bottom, for whatever paints next.
         g.setClip(0, customMid.getCanvas().formScreen.form.headerHeight, BaseCanvas.screenWidth, BaseCanvas.screenHeight - customMid.getCanvas().formScreen.form.headerHeight - 15);
      } catch (Exception e) {
         System.out.println("Exception in ListBox:paint()");
         System.out.println(e.toString());
      }

   }

   /**
    * Wraps selectedIndex past either end, then slides the window to include it. Example with
    * visibleRows 3 and firstVisible 0: moving to index 3 gives lastVisible 3 and firstVisible 1,
    * and paint then shows entries 1 to 3.
    */
   private void clampSelection() {
      this.lastVisible = this.firstVisible + this.visibleRows;
      if (this.selectedIndex == this.itemCount - 1) {
         // On the last entry the drag anchor goes to the thumb's bottom in screen coordinates,
         // before any wrapping.
         this.dragAnchorY = this.originY + this.topPadding + this.thumbOffset + this.thumbLength;
      }

      // One past the end goes to 0 and -1 goes to the last entry; with itemCount 0, -1 stays -1.
      if (this.selectedIndex >= this.itemCount) {
         this.selectedIndex = 0;
      } else if (this.selectedIndex < 0) {
         this.selectedIndex = this.itemCount - 1;
      }

      if (this.selectedIndex < this.firstVisible) {
         this.firstVisible = this.selectedIndex;
         this.lastVisible = this.firstVisible + this.visibleRows - 1;
      } else if (this.selectedIndex >= this.lastVisible) {
         this.lastVisible = this.selectedIndex;
         this.firstVisible = this.lastVisible - this.visibleRows + 1;
      } else if (this.lastVisible - this.firstVisible < this.visibleRows - 1) {
         --this.firstVisible;
      }

   }

   public final void moveDown() {
      ++this.selectedIndex;
      this.textRenderer.getHeight();
      if (this.listItems.size() - this.selectedIndex != 0) {
         // The thumb moves down by the spare track below it divided by the entries below the new
         // selection; track 65, offset 2, length 16, 10 entries, new index 1 give (65-18)/9 = 5,
         // so offset 7.
         this.thumbOffset += (this.trackHeight - (this.thumbOffset + this.thumbLength)) / (this.listItems.size() - this.selectedIndex);
      } else {
         // This is the step past the last entry, which clampSelection wraps to 0, so the thumb
         // returns to the top.
         this.thumbOffset = 2;
      }

      this.clampSelection();
   }

   public final void moveUp() {
      --this.selectedIndex;
      if (this.selectedIndex > 0) {
         // Example: offset 30 at new index 3 drops by 10 to 20.
         this.thumbOffset -= this.thumbOffset / this.selectedIndex;
      } else if (this.selectedIndex == 0) {
         this.thumbOffset = 2;
      } else if (this.selectedIndex == -1) {
         // When the offset was 2, as the key moves leave it at index 0, the thumb's bottom lands 2
         // pixels above the track end.
         this.thumbOffset = this.trackHeight - (this.thumbOffset + this.thumbLength);
      }

      this.clampSelection();
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final boolean handleKey(int key) {
      // The inherited handler is asked first; -5 and -6 then toggle active and repaint, and any
      // other key is passed back unhandled.
      if (super.handleKey(key)) {
         return true;
      } else if (key != -5 & key != -6) {
         this.scrollOffset = 0;
         return false;
      } else {
         this.active = !this.active;
         this.screen.repaint();
         return true;
      }
   }

   public final boolean handleTouch(int x, int y) {
      // Cleared so a drag after a tap starts a fresh count.
      this.dragCount = 0;
      int rowsTop = this.originY + this.topPadding;
      int row = -1;
      int rowStep = this.textRenderer.getHeight() + this.topPadding;

      for(int idx = this.firstVisible; idx < this.lastVisible; ++idx) {
         ++row;
         // Hits are tested row by row with the same pitch used for the highlight. The right-hand 9
         // pixels are left to handleDrag for the scrollbar.
         if (x >= this.originX && x <= this.originX + this.itemWidth - 9 && y >= rowsTop + rowStep * row - 5 && y <= rowsTop + rowStep * row - 5 + this.rowHeight) {
            this.selectedIndex = idx;
            // A second tap on the same entry acts like the fire key
            if (this.lastClicked == this.selectedIndex) {
               // lastClicked is kept after this, so each further tap on the same entry toggles
               // active again.
               return this.handleKey(-5);
            }

            this.lastClicked = this.selectedIndex;
            this.screen.repaint();
            return true;
         }
      }

      return false;
   }

   public final boolean handleDrag(int x, int y) {
      int rowsTop = this.originY + this.topPadding;
      // Only the right-hand 9-pixel strip between rowsTop and the track end counts; drags
      // elsewhere return false. dragAnchorY holds the previous y, so each event's direction is
      // read against it.
      if (x >= this.originX + this.itemWidth - 9 && x <= this.originX + this.itemWidth && y >= rowsTop && y <= rowsTop + this.trackHeight) {
         // A thumb offset of exactly 4 snaps the window to the top; a thumb ending 4 pixels before
         // the track end snaps it to the last page.
         if (this.thumbOffset == 4) {
            this.firstVisible = 0;
            this.dragCount = 0;
         }

         if (this.trackHeight - (this.thumbOffset + this.thumbLength) == 4) {
            this.firstVisible = Math.max(0, this.listItems.size() - this.visibleRows);
            this.dragCount = 0;
         }

         if (y >= this.dragAnchorY && this.dragCount == 0 && this.listItems.size() - this.lastVisible != 0) {
            // dragStep is the number of pixels per row scrolled, recomputed at the start of each
            // run, and at least 1. Its divisor is checked to be non-zero first.
            this.dragStep = Math.max(1, (this.trackHeight - (this.thumbOffset + this.thumbLength)) / (this.listItems.size() - this.lastVisible));
         }

         if (y <= this.dragAnchorY && this.dragCount == 0 && this.firstVisible > 0) {
            // Upward runs split the thumb's travel above its top offset of 2 over the rows above
            // the window; offset 32 with firstVisible 5 gives 6 events per row.
            this.dragStep = Math.max(1, (this.thumbOffset - 2) / this.firstVisible);
         }

         ++this.dragCount;
         // Down moves stop once the thumb reaches the track end, up moves at offset 2.
         if (y >= this.dragAnchorY && this.thumbOffset + this.thumbLength < this.trackHeight) {
            ++this.thumbOffset;
            // The window moves only when dragCount lands exactly on dragStep, and the count then
            // restarts.
            if (this.lastVisible < this.listItems.size() && this.dragCount == this.dragStep) {
               this.dragCount = 0;
               ++this.firstVisible;
               this.lastVisible = this.firstVisible + this.visibleRows;
            }

            this.dragAnchorY = y;
         } else if (y <= this.dragAnchorY && this.thumbOffset > 2) {
            --this.thumbOffset;
            if (this.firstVisible > 0 && this.dragCount == this.dragStep) {
               this.dragCount = 0;
               --this.firstVisible;
               this.lastVisible = this.firstVisible + this.visibleRows;
            }

            this.dragAnchorY = y;
         }

         // Any drag in the strip is reported as handled, even when the thumb did not move.
         return true;
      } else {
         return false;
      }
   }

   public final void setItems(String[] itemArray) {
      // Entries are appended to any already held; an empty array sets itemCount to 0 even if
      // earlier entries remain.
      int length = itemArray.length;
      this.itemCount = length;

      for(int i = 0; i < length; ++i) {
         this.listItems.addElement(new String(itemArray[i]));
         this.itemCount = this.listItems.size();
      }

   }

   private String getItemText(int idx) {
      // Vector.elementAt throws ArrayIndexOutOfBoundsException outside the list, so getValue on an
      // empty list throws.
      return this.listItems.elementAt(idx).toString();
   }

   public final void setPageSize(int value) {
      // Same effect as setVisibleRows; neither changes the box height until updateScrollArea runs.
      this.visibleRows = value;
   }

   public final String getValue() {
      return this.getItemText(this.selectedIndex);
   }

   public final void addItem(String item) {
      // This adds to the inherited items list, not to listItems. getParamName reads the first entry
      // of that list.
      this.items.addElement(item);
   }

   public final String getParamName() {
      return this.items.isEmpty() ? "" : (String)this.items.elementAt(0);
   }
}
