/*
 * Splits a rectangle into pieces that avoid given obstacles, cutting only along the horizontal
 * axis. Each obstacle that overlaps the bounds vertically is cut out of every current piece it
 * overlaps horizontally.
 */
package app.sheet;

import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public final class TextRectSubtractor {
   static {
      // The created comparator instance is discarded.
      new TextRectComparator();
   }

   // Fills result with the pieces of bounds left after cutting out the horizontal span
   // of every obstacle that overlaps bounds vertically.
   public static void subtractRects(ArrayList result, TEXT_RECT bounds, ArrayList obstacles) {
      result.clear();
      result.add(bounds);
      int count = obstacles.size();

      for(int index = 0; index < count; ++index) {
         TEXT_RECT obstacle = (TEXT_RECT)obstacles.get(index);
         // Edges that only touch do not count: an obstacle whose top equals bounds.bottom is
         // skipped.
         if(!(obstacle.top >= bounds.bottom) && !(obstacle.bottom <= bounds.top)) {
            int position = 0;

            while(position < result.size()) {
               TEXT_RECT piece = (TEXT_RECT)result.get(position);
               float cutLeft;
               // The cut is the overlap of the obstacle and the piece; with a piece from 0 to 100
               // and an obstacle from 30 to 60, it spans 30 to 60.
               if(obstacle.left > piece.left) {
                  cutLeft = obstacle.left;
               } else {
                  cutLeft = piece.left;
               }

               float cutRight;
               if(obstacle.right > piece.right) {
                  cutRight = piece.right;
               } else {
                  cutRight = obstacle.right;
               }

               if(cutLeft < cutRight) {
                  // The piece is replaced by its left and right remainders, giving 0 to 30 and 60
                  // to 100 in the example; only copies are changed, so bounds itself is never
                  // modified.
                  result.remove(position);
                  if(piece.left < cutLeft) {
                     TEXT_RECT leftPart = piece.copyTextRect();
                     leftPart.right = cutLeft;
                     // Advancing past each inserted piece keeps the same obstacle from being
                     // tested against it again.
                     result.add(position++, leftPart);
                  }

                  if(piece.right > cutRight) {
                     TEXT_RECT rightPart = piece.copyTextRect();
                     rightPart.left = cutRight;
                     result.add(position++, rightPart);
                  }
               } else {
                  ++position;
               }
            }
         }
      }

   }
}
