/*
 * Splits a text into display lines and draws a window of them with an optional scroll bar. The
 * constructor copies screen size and font metrics from GameCanvas, wraps the text with wrapLines
 * and works out how many lines fit the given height. drawText then draws the lines from
 * scrollOffset onward inside a clip band, restores the full clip and draws the bar and any titles.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {
   private String titleLeft;
   private String titleRight;
   private int barDivisor;
   private boolean scrollBarHidden;
   private int clipWidth;
   private int clipHeight;
   private int padding;
   private int fontHeight;
   private int totalLines;
   private int lineSpacing;
   public String[] lines;
   private int visibleLines;
   private int scrollOffset;
   private int pixelOffset;
   private int maxVisibleLines;
   int areaHeight;

   public ScrollText(String text, int width, int height, int lineSpacing, boolean scrollBarHidden) {
      this.titleLeft = this.titleRight = null;
      this.barDivisor = 4;
      this.lines = null;
      this.scrollBarHidden = scrollBarHidden;
      this.clipWidth = GameCanvas.width;
      this.clipHeight = GameCanvas.height;
      this.fontHeight = GameCanvas.fontHeight;
      this.padding = GameCanvas.padding;
      this.lineSpacing = lineSpacing;
      lines = wrapLines(text, '|', width - 10);

      this.totalLines = this.lines.length;
      // E.g. height 200 with fontHeight 16 and spacing 4 gives 10; maxVisibleLines keeps this
      // uncapped value for the clip band.
      this.visibleLines = height / (this.fontHeight + this.lineSpacing);
      this.areaHeight = height + 100;
      this.maxVisibleLines = this.visibleLines;
      if (this.visibleLines > this.totalLines) {
         this.visibleLines = this.totalLines;
      }

   }

   public final void drawText(Graphics g, int x, int y, int anchor) {
      for(int i = 0; i < this.visibleLines && i + this.scrollOffset < this.totalLines; ++i) {
         g.setClip(0, y, this.clipWidth, this.maxVisibleLines * (this.fontHeight + this.lineSpacing));
         g.drawString(this.lines[i + this.scrollOffset], x, y + i * (this.fontHeight + this.lineSpacing) - this.pixelOffset, anchor);
      }

      g.setClip(0, 0, this.clipWidth, this.clipHeight);
      // The bar appears only when lines overflow, which also keeps totalLines - visibleLines above
      // zero for the division below.
      if (!this.scrollBarHidden && this.visibleLines < this.totalLines) {
         g.setColor(0);
         g.fillRect(this.clipWidth - 10, (this.areaHeight / this.barDivisor - this.fontHeight >> 1) + 50, 8, this.areaHeight / this.barDivisor * (this.barDivisor - 1));
         g.setColor(16777215);
         g.drawRect(this.clipWidth - 11, (this.areaHeight / this.barDivisor - this.fontHeight >> 1) + 50, 9, this.areaHeight / this.barDivisor * (this.barDivisor - 1));
         // Worked example with areaHeight 300, barDivisor 4 and fontHeight 16: the track top is 79
         // and its height 225. With 10 lines and 6 visible, the thumb is 60 tall, and at
         // scrollOffset 4 its top is 79 + 1 + 165 = 245.
         g.fillRect(this.clipWidth - 10, (this.areaHeight / this.barDivisor - this.fontHeight >> 1) + 1 + this.scrollOffset * (this.areaHeight / this.barDivisor * (this.barDivisor - 1) - this.areaHeight / this.totalLines * 2) / (this.totalLines - this.visibleLines) + 50, 8, this.areaHeight / this.totalLines * 2);
      }

      g.setColor(238, 226, 139);
      if (this.titleLeft != null) {
         g.drawString(this.titleLeft, 1, this.clipHeight - 1 - this.fontHeight, 0);
      }

      if (this.titleRight != null) {
         g.drawString(this.titleRight, this.clipWidth - 1 - 2 * this.padding, this.clipHeight - 1 - this.fontHeight, 0);
      }

   }

   // splits at the separator or newline and wraps when the line exceeds maxWidth
   private static String[] wrapLines(String text, char separator, int maxWidth) {
      int pos = 0;
      int start = 0;
      int lineWidth = 0;
      // Every character counts as one wide glyph, so wrapping assumes fixed-width text.
      int charWidth = GameCanvas.font.stringWidth("版");
      int length = text.length();
      Vector vector = new Vector();
      vector.removeAllElements();

      while(true) {
         // The tail is always added, so empty text yields one empty line and a trailing separator
         // an empty last line.
         if (pos >= length) {
            vector.addElement(text.substring(start, pos));
            String[] result = new String[vector.size()];
            int size = result.length;

            for(int i = 0; i < size; ++i) {
               result[i] = (String)vector.elementAt(i);
            }

            vector.removeAllElements();
            System.gc();
            return result;
         }

         char ch = text.charAt(pos);
         lineWidth += charWidth;
         // The separator itself is dropped; back-to-back separators give empty lines.
         if (ch == separator || ch == '\n') {
            vector.addElement(text.substring(start, pos));
            lineWidth = 0;
            ++pos;
            start = pos;
         } else {
            // Width is added before this test, so the overflowing character starts the next line:
            // with charWidth 12 and maxWidth 50, four characters fit (48) and the fifth (60) moves
            // down, seeding the new width.
            if (lineWidth > maxWidth) {
               vector.addElement(text.substring(start, pos));
               lineWidth = charWidth;
               start = pos++;
               continue;
            }

            ++pos;
         }
      }
   }
}
