/*
 * Draws menu labels and multi-line text with MIDP Graphics. Text is split by lineEnds, a Vector of
 * Integer end offsets into text: line i runs from the previous offset, or 0, to offset i, and is
 * drawn at textY plus (i − scrollLine) × lineHeight. drawWrapped draws the visible window at once,
 * while drawTyped reveals it over successive calls through static counters shared between calls,
 * which reset() must clear before a new text. Both return a code for the scroll position. overlaps
 * is a point-in-rectangle hit test.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TextRenderer {
   /**
    * Absolute offset in text up to which the current line has been typed.
    */
   static int typedChars = 0;
   static int typingLine = 0;
   /**
    * Exclusive end of the range of finished lines that drawTyped redraws in full.
    */
   static int visibleEnd = 0;
   static int firstLine = 0;
   /**
    * Counts drawOption calls up to 4; reset() does not clear it, so the placeholder appears only
    * in the first calls the class receives.
    */
   static int frameCount = 0;
   static byte scrollState;
   /**
    * Cleared once typing fills the window or reaches the last line.
    */
   static boolean typing = true;

   // For the first few calls only a placeholder is shown, then the label itself.
   public static final void drawOption(Graphics graphics, String[] labels, int x, int y, byte index, Image image) {
      // True while frameCount is 0 to 3, so four calls take this branch; with exactly two labels
      // it draws nothing at all.
      if (frameCount <= 3) {
         ++frameCount;
         graphics.setColor(15, 42, 91);
         if (labels.length != 2) {
            // Anchor 17 is TOP|HCENTER, so x is the centre of the text.
            graphics.drawString("---------", x, y - 5, 17);
            return;
         }
      } else {
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
         if (labels.length == 2) {
            // Packed RGB 0xFFCC00.
            graphics.setColor(16763904);
         } else {
            graphics.setColor(15, 42, 91);
         }

         // index counts from 1: index 1 draws labels[0].
         graphics.drawString(labels[index - 1], x, y, 17);
      }
   }

   public static final void reset() {
      typedChars = 0;
      typingLine = 0;
      visibleEnd = 0;
      firstLine = 0;
      typing = true;
   }

   // Draws the lines split at the offsets in lineEnds. Returns 1 if everything fits,
   // 8 at the end of the text, 2 at its top and 0 in between.
   public static final byte drawWrapped(Graphics graphics, Vector lineEnds, String text, int areaX, int areaY, int areaWidth, int areaHeight, byte lineHeight, int textX, int textY, int scrollLine, int visibleLines) {
      lineEnds.capacity();
      int end = scrollLine + visibleLines;
      int start = scrollLine;
      int state;
      if (lineEnds.capacity() <= visibleLines) {
         end = lineEnds.capacity();
         start = 0;
         state = 1;
      } else if (end >= lineEnds.capacity()) {
         end = lineEnds.capacity();
         state = 8;
      } else if (start <= 0) {
         start = 0;
         scrollLine = 0;
         end = 0 + visibleLines;
         state = 2;
      } else {
         state = 0;
      }

      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

      for (int line = start; line < end; ++line) {
         if (line == 0) {
            graphics.drawString(text.substring(0, ((Integer)lineEnds.elementAt(line)).intValue()), textX, textY + (line - scrollLine) * lineHeight, 20);
         } else {
            graphics.drawString(text.substring(((Integer)lineEnds.elementAt(line - 1)).intValue(), ((Integer)lineEnds.elementAt(line)).intValue()), textX, textY + (line - scrollLine) * lineHeight, 20);
         }
      }

      return (byte)state;
   }

   // Like drawWrapped, but reveals the text one character per call.
   public static final byte drawTyped(Graphics graphics, Vector lineEnds, String text, int areaX, int areaY, int areaWidth, int areaHeight, byte lineHeight, int textX, int textY, int scrollLine, int visibleLines) {
      // Same states as drawWrapped, except that the end test uses visibleEnd, the count of lines
      // typed so far.
      firstLine = scrollLine;
      if (lineEnds.capacity() <= visibleLines) {
         firstLine = 0;
         scrollState = 1;
      } else if (visibleEnd >= lineEnds.capacity()) {
         visibleEnd = lineEnds.capacity();
         scrollState = 8;
      } else if (firstLine <= 0) {
         firstLine = 0;
         scrollState = 2;
      } else {
         scrollState = 0;
      }

      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      if (typing && typingLine < lineEnds.capacity()) {
         // While typing, the result is forced to 1 whatever the scroll test gave.
         scrollState = 1;
         if (typedChars < ((Integer)lineEnds.elementAt(typingLine)).intValue()) {
            ++typedChars;
            if (typingLine == 0) {
               graphics.drawString(text.substring(0, typedChars), textX, textY + (typingLine - scrollLine) * lineHeight, 20);
            } else {
               graphics.drawString(text.substring(((Integer)lineEnds.elementAt(typingLine - 1)).intValue(), typedChars), textX, textY + (typingLine - scrollLine) * lineHeight, 20);
            }
         } else {
            ++typingLine;
            ++visibleEnd;
            // The finished line's end is the next line's start, so typing resumes there; the
            // finished line joins the range drawn in full below.
            typedChars = ((Integer)lineEnds.elementAt(typingLine - 1)).intValue();
            if (visibleEnd >= lineEnds.capacity()) {
               visibleEnd = lineEnds.capacity();
            }

            // Typing stops after the last line of the window or of the text; later calls only
            // redraw.
            if (typingLine >= scrollLine + visibleLines || typingLine >= lineEnds.capacity()) {
               typing = false;
            }
         }
      }

      for (int line = firstLine; line < visibleEnd; ++line) {
         if (line == 0) {
            graphics.drawString(text.substring(0, ((Integer)lineEnds.elementAt(line)).intValue()), textX, textY + (line - scrollLine) * lineHeight, 20);
         } else {
            graphics.drawString(text.substring(((Integer)lineEnds.elementAt(line - 1)).intValue(), ((Integer)lineEnds.elementAt(line)).intValue()), textX, textY + (line - scrollLine) * lineHeight, 20);
         }
      }

      return scrollState;
   }

   // True if a corner or the centre of the second rectangle lies inside the first one.
   public static final boolean overlaps(Graphics graphics, int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight) {
      boolean touching = false;
      // Inequalities are strict, so points on an edge do not count. Tests top-left, top-right,
      // bottom-right, bottom-left, then the centre. With (0,0,10,10) and other (5,5,20,20) the
      // top-left corner is inside, so the result is true; other (-5,-5,30,30) encloses the first
      // rectangle but gives false, since its centre (10,10) lies on the edge.
      if (otherX > x && otherX < x + width && otherY > y && otherY < y + height) {
         touching = true;
      } else if (otherX + otherWidth > x && otherX + otherWidth < x + width && otherY > y && otherY < y + height) {
         touching = true;
      } else if (otherX + otherWidth > x && otherX + otherWidth < x + width && otherY + otherHeight > y && otherY + otherHeight < y + height) {
         touching = true;
      } else if (otherX > x && otherX < x + width && otherY + otherHeight > y && otherY + otherHeight < y + height) {
         touching = true;
      } else if (otherX + otherWidth / 2 > x && otherX + otherWidth / 2 < x + width && otherY + otherHeight / 2 > y && otherY + otherHeight / 2 < y + height) {
         touching = true;
      }

      // Draws the result as text at (10,10) on every call.
      graphics.drawString("" + touching, 10, 10, 20);
      return touching;
   }
}
