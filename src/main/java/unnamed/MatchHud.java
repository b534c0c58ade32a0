/*
 * Draws the match heads-up display and runs the overlay states layered on a running GameScene:
 * score digits, timer bars, a sliding message banner, pause and result menus, and a prompt panel.
 * tick loads the layout pairs into coords and fontIds, the images and the label strings, and
 * onStart drops them again, so draw and onTick can run only between a tick and the next onStart.
 * Each frame draw reads the scene and static GameScreen, PuzzleState and StateController fields.
 * onTick turns GameScreen.pressedBits into changes of the static stage, model.timer and the save
 * data. Both share stage, subState, cursor, menuIndex and the banner's pending and shown values.
 */
package unnamed;

import com.sodita.game.app.IUMessageApplet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchHud extends Screen {

   /**
    * Stage read by draw and onTick. 1 is play, 2 and 7 show the menu (7 over the results), 4 the
    * result list, and 3 steps straight back to 1. nextAction sets 4 or 6, 9 shows the prompt panel
    * and 10 the blink phase. Every exit sets 8, which has no case in either switch.
    */
   public static byte stage = 0;
   /**
    * Selected menu row: 0, 1 (offered only when GameScreen.flagG is set) or 2. It starts at 2 and
    * is not reset between visits.
    */
   private byte menuIndex = 2;
   private GameScene model = null;
   private GameScreen canvas = null;
   private Image images[] = null;
   /**
    * The seven label tables in the order tick stores them. Entry e of a table is read at e*6+3 to
    * e*6+5.
    */
   private int tables[][] = null;
   /**
    * Label strings read in tick; slot 3 of a table entry indexes this array.
    */
   private String labels[] = null;
   /**
    * Digit strings indexed directly by a count, so every value drawn through it must lie in 0..9
    * or the lookup throws.
    */
   private static final String digits[] = {
      "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
   };
   /**
    * Width in pixels of the stateCode 2 strip, recomputed each frame.
    */
   private short regionWidth = 0;
   /**
    * Slot numbers into coords, which holds x/y pairs: slot s has x at coords[s << 1] and y at
    * coords[(s << 1) + 1], so rowSlot1 = 28 gives the y at coords[57].
    */
   private int rowSlot1 = 28;
   private int rowSlot2 = 29;
   private int rowSlot3 = 30;
   private int rowSlot4 = 31;
   private int labelColumn = 44;
   private int rightColumn = 45;
   private int leftColumn = 46;
   private int scrollSlot = 47;
   /**
    * Read once in tick to place the progress display shown while loading.
    */
   private static short panelSlot = 48;
   private static short boardSlot = 49;
   private static short footerSlot = 50;
   /**
    * listSlot gives the scene viewport origin; summarySlot's x, coords[106], is the gap between
    * the two digits of a score pair.
    */
   private short listSlot = 51;
   private short detailSlot = 52;
   private short summarySlot = 53;
   public static byte sliderSlot = 55;
   /**
    * The x values of these slots scale the hit strip (coords[124]), cap its width (coords[126])
    * and give its height (coords[128]).
    */
   private static int speedSlot = 62;
   private static int maxSlot = 63;
   private static int heightSlot = 64;
   /**
    * The y of the digit row under the status icons, coords[130].
    */
   private int rowY = 65;
   /**
    * Layout pairs, sized by accept and filled by readRecord; null after onStart.
    */
   private short coords[];
   /**
    * Nine MIDP fonts built in tick; fontIds entries index into this array.
    */
   private Font fonts[];
   /**
    * draw uses the raw entries 0, 2, 3, 4 and 5 of this array as font indices, so each must lie in
    * 0..8.
    */
   private short fontIds[];
   // Entries of six ints: a text is drawn only while slot 3 has its high bit clear; slots 4 and 5 hold its position.
   private static int scoreTable[] = {
      0, 0, 0, 0x80000000, 0, 0, 1, 0, 0, 0x80000001, 0, 0,
      2, 0, 0, 0x80000002, 0, 0, 3, 0, 0, 0x80000003, 0, 0,
      4, 0, 0, 0x80000004, 0, 0
   };
   /**
    * Stored as tables[5]; its four entries are the pause-menu rows drawn by drawMenu.
    */
   private static int smallScoreTable[] = {
      0, 0, 0, 0x80000000, 0, 0, 1, 0, 0, 0x80000001, 0, 0,
      2, 0, 0, 0x80000002, 0, 0, 3, 0, 0, 0x80000003, 0, 0
   };
   /**
    * Stored as tables[1]; eleven six-int entries, remapped in tick like the others.
    */
   private static int mediumScoreTable[] = {
      0, 0, 0, 0x80000000, 0, 0, 1, 0, 0, 0x80000001, 0, 0,
      2, 0, 0, 0x80000002, 0, 0, 3, 0, 0, 0x80000003, 0, 0,
      4, 0, 0, 0x80000004, 0, 0, 5, 0, 0, 0x80000005, 0, 0,
      6, 0, 0, 0x80000006, 0, 0, 7, 0, 0, 0x80000007, 0, 0,
      8, 0, 0, 0x80000008, 0, 0, 9, 0, 0, 0x80000009, 0, 0,
      16, 0, 0, 0x8000000a, 0, 0
   };
   /**
    * Stored as tables[2], with 36 entries. drawLabel and drawLabelWithText use key ids 17 to 35
    * from it, and banner kind 2 values 4 to 11 also land here. Any id must therefore stay below
    * 36.
    */
   private static int largeScoreTable[] = {
      0, 0, 0, 0x80000000, 0, 0, 1, 0, 0, 0x80000001, 0, 0,
      2, 0, 0, 0x80000002, 0, 0, 4, 0, 0, 0x80000003, 0, 0,
      3, 0, 0, 0x80000004, 0, 0, 5, 0, 0, 0x80000005, 0, 0,
      6, 0, 0, 0x80000006, 0, 0, 7, 0, 0, 0x80000007, 0, 0,
      8, 0, 0, 0x80000008, 0, 0, 9, 0, 0, 0x80000009, 0, 0,
      10, 0, 0, 0x8000000a, 0, 0, 11, 0, 0, 0x8000000b, 0, 0,
      12, 0, 0, 0x8000000c, 0, 0, 13, 0, 0, 0x8000000d, 0, 0,
      14, 0, 0, 0x8000000e, 0, 0, 15, 0, 0, 0x8000000f, 0, 0,
      16, 0, 0, 0x80000010, 0, 0, 17, 0, 0, 0x80000011, 0, 0,
      18, 0, 0, 0x80000012, 0, 0, 19, 0, 0, 0x80000013, 0, 0,
      20, 0, 0, 0x80000014, 0, 0, 21, 0, 0, 0x80000015, 0, 0,
      22, 0, 0, 0x80000016, 0, 0, 23, 0, 0, 0x80000017, 0, 0,
      24, 0, 0, 0x80000018, 0, 0, 25, 0, 0, 0x80000019, 0, 0,
      26, 0, 0, 0x8000001a, 0, 0, 27, 0, 0, 0x8000001b, 0, 0,
      28, 0, 0, 0x8000001c, 0, 0, 29, 0, 0, 0x8000001d, 0, 0,
      30, 0, 0, 0x8000001e, 0, 0, 31, 0, 0, 0x8000001f, 0, 0,
      32, 0, 0, 0x80000020, 0, 0, 33, 0, 0, 0x80000021, 0, 0,
      34, 0, 0, 0x80000022, 0, 0, 35, 0, 0, 0x80000023, 0, 0
   };
   /**
    * Stored as tables[3]; its five entries are the row titles of the stateCode 0 result list.
    */
   private static int timeTable[] = {
      0, 0, 0, 0x80000500, 0, 0, 1, 0, 0, 0x80000501, 0, 0,
      2, 0, 0, 0x80000502, 0, 0, 3, 0, 0, 0x80000503, 0, 0,
      4, 0, 0, 0x80000504, 0, 0
   };
   /**
    * Stored as tables[4]; entries 0..3 title the stateCode 1 result list, and entry 5 is the
    * yellow highlight in stage 10.
    */
   private static int flagTable[] = {
      0, 0, 0, 0x80000000, 0, 0, 0, 0, 0, 0x80000001, 0, 0,
      0, 0, 0, 0x80000002, 0, 0, 0, 0, 0, 0x80000003, 0, 0,
      0, 0, 0, 0x80000004, 0, 0, 0, 0, 0, 0x80000005, 0, 0
   };
   /**
    * Stored as tables[6]; its five entries title the stateCode 2 result list.
    */
   private static int stringTable[] = {
      0, 0, 0, 0x80000000, 0, 0, 1, 0, 0, 0x80000001, 0, 0,
      2, 0, 0, 0x80000002, 0, 0, 3, 0, 0, 0x80000003, 0, 0,
      4, 0, 0, 0x80000004, 0, 0
   };
   /**
    * Resource numbers loaded in tick from "/" + id into images at the same index. Drawing code
    * refers to images by index 0..12, so reordering this array changes which picture appears
    * where.
    */
   private static short imageIds[] = {
      3035, 3036, 3038, 3039, 3041, 3042, 3043, 3045, 3047, 3051, 
      3034, 901, 902
   };
   /**
    * Counts the 500 ms toggles of stage 10; outside stateCode 0, six of them end the phase.
    */
   private byte blinkCount;
   /**
    * Scratch values overwritten by every drawTimerBar call.
    */
   private short barLength;
   private float barProgress;
   private short barPixels;
   /**
    * Scratch values for the stateCode 2 strip, overwritten each frame.
    */
   private short imageWidth;
   private float scale;
   private short srcX;
   private short srcWidth;
   private short tailWidth;
   private short sliceWidth;
   /**
    * Banner motion: 1 slides it down, 2 slides it back up, 3 holds it at rest; it starts at rest.
    */
   private byte animState;
   /**
    * Banner content now drawn: the kind picks the table (10 draws images[8] instead) and the value
    * picks the entry.
    */
   private byte shownKind;
   private short shownValue;
   /**
    * Banner content requested by setPending. The banner changes only once pendingValue differs
    * from shownValue.
    */
   private byte pendingKind;
   private short pendingValue;
   private boolean pendingShow;
   /**
    * During stage 10 blinkOn toggles about every 500 ms and flashOn about every 200 ms; draw uses
    * them to flash buttons and the yellow row.
    */
   private boolean blinkOn;
   private boolean flashOn;
   /**
    * Millisecond stamps for the stage 10 toggles; stateStartMs is reset on every entry to stage
    * 10.
    */
   private long stateStartMs;
   private long flashStartMs;
   /**
    * Geometry of the stateCode 1 hit strip, computed each frame; clipping decides whether it is
    * drawn.
    */
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipDestX;
   private boolean clipping;
   /**
    * Lets model.resetTimers(true) run only on the first frame of a hit; StateController.armed sets
    * it again.
    */
   private boolean firstFrame;
   /**
    * Step inside stage 9: 0 picks the next step, 1 and 2 offer choices, 2 also waits, and 3 asks
    * the final question.
    */
   private byte subState;
   /**
    * Highlighted choice in stage 9, toggled between 0 and 1.
    */
   private byte cursor;
   private IUMessageApplet messenger;
   /**
    * Stage 9 panel rectangle, copied in tick from coords[136..139].
    */
   private int hudX;
   private int hudY;
   private int hudWidth;
   private int hudHeight;
   /**
    * Cached panel texts and the values they were built from; draw makes a new string only when its
    * value changes, not every frame.
    */
   private String scoreText;
   private String distanceText;
   private float lastScore;
   private float lastDistance;

   /**
    * Keeps only the screen and its message applet; layout, images, labels and the scene stay null
    * until tick.
    */
   public MatchHud(GameScreen gamescreen) {
      super(gamescreen);
      blinkCount = 0;
      barLength = 0;
      barProgress = 0.0F;
      barPixels = 0;
      imageWidth = 0;
      scale = 0.0F;
      srcX = 0;
      srcWidth = 0;
      tailWidth = 0;
      sliceWidth = 0;
      animState = 3;
      shownKind = 0;
      shownValue = 0;
      pendingKind = 0;
      pendingValue = 0;
      pendingShow = false;
      blinkOn = false;
      flashOn = false;
      clipX = 0;
      clipY = 0;
      clipWidth = 0;
      clipDestX = 0;
      clipping = false;
      firstFrame = true;
      subState = 0;
      cursor = 0;
      messenger = null;
      hudX = 0;
      hudY = 0;
      hudWidth = 0;
      hudHeight = 0;
      scoreText = "0.0";
      distanceText = "0.0";
      lastScore = 0.0F;
      lastDistance = 0.0F;
      canvas = gamescreen;
      messenger = gamescreen.messageApplet;
   }

   /**
    * Later calls paint over earlier ones, so the background images come first. MIDP anchor 17 is
    * HCENTER|TOP, 3 centres both ways and 0 means top-left.
    */
   public final void draw(Graphics graphics) {
      graphics.drawImage(images[9], coords[6], coords[7], 17);
      graphics.drawImage(images[0], coords[4], coords[5], 17);
      graphics.drawImage(images[3], coords[12], coords[13], 17);
      graphics.drawImage(images[1], coords[8], coords[9], 0);
      graphics.drawImage(images[5], coords[10], coords[11], 0);
      graphics.setColor(255, 255, 255);
      graphics.setFont(fonts[fontIds[0]]);
      // Lives and ticks are drawn as single digits, so each must be 0..9; all four share the y in
      // coords[77].
      graphics.drawString(digits[model.livesA], coords[78], coords[77], 17);
      graphics.drawString(digits[model.livesB], coords[80], coords[77], 17);
      graphics.drawString(digits[model.ticksA], coords[82], coords[77], 17);
      graphics.drawString(digits[model.ticksB], coords[84], coords[77], 17);
      graphics.drawString(":", coords[86], coords[77], 0);
      // Both bars use model.speedFactor; the left bar grows rightward and the right bar leftward.
      drawTimerBar(graphics, model.timerLeft, model.speedFactor, true);
      drawTimerBar(graphics, model.timerRight, model.speedFactor, false);
      graphics.setFont(fonts[fontIds[3]]);
      graphics.setColor(0xffffff);
      graphics.drawString(digits[model.scoreLeftTop], coords[14], coords[15], 17);
      // The second digit of each pair sits coords[106] pixels to the right of the first.
      graphics.drawString(digits[model.scoreLeftBottom], coords[14] + coords[summarySlot << 1], coords[17], 17);
      graphics.drawString(digits[model.scoreRightTop], coords[16], coords[15], 17);
      graphics.drawString(digits[model.scoreRightBottom], coords[16] + coords[summarySlot << 1], coords[15], 17);
      graphics.setColor(0xffffff);
      graphics.setFont(fonts[fontIds[4]]);
      // GameScreen.keyDown and keyUp select entries of tables[0], so each must be 0..4.
      drawText(graphics, (byte) 0, GameScreen.keyDown, coords[32], coords[33]);
      drawText(graphics, (byte) 0, GameScreen.keyUp, coords[34], coords[35]);
      // Besides drawing, stages 1 and 10 call setPending every frame to pick the banner text;
      // stages 4 and 7 get theirs from drawRankList.
      switch (stage) {
      default:
         break;

      // In stateCode 2 the puzzle status row stays visible behind the menu.
      case 2:
         if (GameScreen.stateCode == 2)
            drawPlayerStatus(graphics);
         drawMenu(graphics, false);
         break;

      case 4:
         drawRankList(graphics);
         break;

      case 7:
         drawRankList(graphics);
         drawMenu(graphics, true);
         break;

      // In stateCode 0 introDone picks the button frame, and the banner shows 11 when paused with
      // replay, 6 when only paused, else 8. In stateCode 1 leftPlayer.flipped swaps the button
      // frames and banner. Kind 10 shows an image rather than text.
      case 1:
         if (GameScreen.stateCode == 0) {
            if (GameScene.introDone) {
               drawButton(graphics, false, false);
               drawButton(graphics, false, true);
            } else {
               drawButton(graphics, true, false);
               drawButton(graphics, true, true);
            }
            if (GameScene.pausedFlag) {
               if (GameScene.replayFlag)
                  setPending((byte) 2, (short) 11, true);
               else
                  setPending((byte) 2, (short) 6, true);
            } else
               setPending((byte) 2, (short) 8, true);
         } else
         if (GameScreen.stateCode == 1) {
            if (model.leftPlayer.flipped) {
               drawButton(graphics, false, true);
               drawButton(graphics, true, false);
               setPending((byte) 10, (short) 2, true);
            } else {
               drawButton(graphics, true, true);
               drawButton(graphics, false, false);
               setPending((byte) 2, (short) 5, true);
            }
         } else {
            drawButton(graphics, false, true);
            drawButton(graphics, true, false);
            setPending((byte) 10, (short) 2, true);
            drawPlayerStatus(graphics);
         }
         break;

      // In stage 10 the flashOn frames blink a button and blinkOn adds a yellow row from tables[2]
      // or tables[4]. In stateCode 0 both buttons stay steady.
      case 10:
         if (GameScreen.stateCode == 0) {
            drawButton(graphics, true, true);
            drawButton(graphics, true, false);
            setPending((byte) 2, (short) 11, true);
         } else
         if (GameScreen.stateCode == 1) {
            if (model.leftPlayer.flipped) {
               if (flashOn)
                  drawButton(graphics, true, true);
               if (blinkOn) {
                  graphics.setColor(0xffff00);
                  drawMenuItem(graphics, (byte) 2, 3, false);
               }
               drawButton(graphics, true, false);
               setPending((byte) 2, (short) 10, true);
            } else {
               if (flashOn)
                  drawButton(graphics, true, false);
               if (blinkOn) {
                  graphics.setColor(0xffff00);
                  drawMenuItem(graphics, (byte) 4, 5, false);
               }
               drawButton(graphics, true, true);
               setPending((byte) 2, (short) 5, true);
            }
         } else
         if (GameScreen.stateCode == 2) {
            if (flashOn)
               drawButton(graphics, true, true);
            drawButton(graphics, true, false);
            setPending((byte) 2, (short) 10, true);
         }
         break;
      }
      // The banner y lives in coords[95] and moves 9 pixels per frame. Example: from y 40 with
      // limit coords[55] = 70 it passes 49, 58, 67, 76. At 76 the pending text is copied in, and
      // the banner rises until it is above coords[53]. Only values are compared, so a new kind
      // with the same value starts no slide.
      switch (animState) {
      case 1:
         coords[(scrollSlot << 1) + 1] += 9;
         if (coords[(scrollSlot << 1) + 1] > coords[55] && pendingShow) {
            shownKind = pendingKind;
            shownValue = pendingValue;
            animState = 2;
         }
         break;

      case 2:
         coords[(scrollSlot << 1) + 1] -= 9;
         if (coords[(scrollSlot << 1) + 1] < coords[53])
            animState = 3;
         break;

      case 3:
         if (pendingValue != shownValue)
            animState = 1;
         break;
      }
      // tables has only seven entries, so kind 10 never indexes it; it draws images[8] offset by 4
      // and 2 pixels instead.
      if (shownKind != 10) {
         graphics.setColor(0x555555);
         graphics.setFont(fonts[fontIds[2]]);
         graphics.drawImage(images[2], coords[50], coords[(scrollSlot << 1) + 1], 3);
         drawText(graphics, shownKind, shownValue, coords[48], coords[(scrollSlot << 1) + 1]);
      } else {
         graphics.drawImage(images[8], coords[50] + 4, coords[(scrollSlot << 1) + 1] + 2, 0);
      }
      if (GameScreen.stateCode == 1) {
         if (model.leftPlayer.flipped) {
            // wasHit turns the strip on and resets the scene timers on its first frame only. armed
            // clears both flags and re-arms firstFrame. If both are set in one frame, the strip
            // goes on and off again and nothing is drawn.
            if (StateController.wasHit) {
               if (firstFrame) {
                  firstFrame = false;
                  model.resetTimers(true);
               }
               clipping = true;
            }
            if (StateController.armed) {
               StateController.wasHit = false;
               StateController.armed = false;
               clipping = false;
               firstFrame = true;
            }
            // Width is timerTotal * 0.001 * coords[124], capped at coords[126]. Either way the
            // strip's right edge lands at coords[18] + clipWidth. Example with cap 60: width 25
            // draws source x 35..60 at coords[18]. Width 80 draws the full 60 pixels at coords[18]
            // + 20.
            clipWidth = (int)((model.timerTotal * 0.001F) * (float)coords[speedSlot << 1]);
            int i2 = clipWidth + coords[18];
            if (clipWidth < coords[maxSlot << 1]) {
               clipX = coords[maxSlot << 1] - clipWidth;
               clipDestX = coords[18];
            } else {
               clipX = 0;
               clipDestX = i2 - coords[maxSlot << 1];
               clipWidth = coords[maxSlot << 1];
            }
            if (clipping)
               graphics.drawRegion(images[7], clipX, 0, clipWidth, coords[heightSlot << 1], 0, clipDestX, coords[19], 0);
         }
      } else
      if (GameScreen.stateCode == 2 && PuzzleState.mode == 1) {
         // Same right-aligned rule, with the wanted width set to images[8]'s width times pos[2]
         // times PuzzleState.scale and compared to images[7]'s width. Example: 50 * 0.5 = 25
         // against 40 draws source x 15 for 25 pixels. 60 draws all 40 pixels shifted 20 right.
         // Under 1 pixel nothing is drawn.
         float f = model.leftPlayer.pos[2] * PuzzleState.scale;
         imageWidth = (short)images[8].getWidth();
         scale = f;
         regionWidth = (short)(int)((float)imageWidth * scale);
         srcX = 0;
         srcWidth = 0;
         tailWidth = 0;
         sliceWidth = (short)images[7].getWidth();
         if (regionWidth >= sliceWidth) {
            srcX = 0;
            srcWidth = sliceWidth;
            tailWidth = (short)(regionWidth - sliceWidth);
         } else {
            srcX = (short)(sliceWidth - regionWidth);
            srcWidth = regionWidth;
         }
         if (regionWidth >= 1)
            graphics.drawRegion(images[7], srcX, 0, srcWidth, images[7].getHeight(), 0, coords[18] + tailWidth, coords[19], 0);
      }
      // The panel is drawn last, so the returns in the subState cases skip nothing else.
      if (stage == 9) {
         graphics.setFont(Font.getFont(0, 0, 8));
         graphics.setColor(0xff6633);
         graphics.fillRect(hudX, hudY, hudWidth, hudHeight);
         switch (subState) {
      default:
      		break;
         case 1:
            graphics.setColor(0);
            drawLabel(graphics, 17);
            if (GameScreen.stateCode == 0)
            	drawLabelWithText(graphics, 18, GameScreen.titleText);
            else
            if (GameScreen.stateCode == 1)
            	drawLabelWithText(graphics, 18, GameScreen.textI);
            else
            if (GameScreen.stateCode == 2)
            	drawLabelWithText(graphics, 18, GameScreen.textJ);
            drawLabelWithText(graphics, 29, GameScreen.textK);
            if (cursor == 0)
               graphics.setColor(0x61b7d7);
            else
               graphics.setColor(0);
            if (GameScreen.flagF)
               drawLabel(graphics, 30);
            else
               drawLabel(graphics, 32);
            if (cursor == 1)
               graphics.setColor(0x61b7d7);
            else
               graphics.setColor(0);
            if (GameScreen.flagF)
               drawLabel(graphics, 31);
            else
               drawLabel(graphics, 33);
            return;

         case 2:
           float f1 = 0.0F;
           float f2 = 0.0F;
           graphics.setColor(0);
           float f3;
           if ((f3 = (float)GameScreen.counterS * GameScreen.ratio) != lastScore) {
               scoreText = Float.toString(f3);
               lastScore = f3;
            }
           drawLabelWithText(graphics, 20, (new StringBuffer(String.valueOf(scoreText))).append("\u5143").toString());
            if (GameScreen.stateCode == 0)
              f1 = (float)(GameScreen.counterP - GameScreen.counterS) * GameScreen.ratio;
            else
            if (GameScreen.stateCode == 1)
              f1 = (float)(GameScreen.counterQ - GameScreen.counterS) * GameScreen.ratio;
            else
            if (GameScreen.stateCode == 2)
              f1 = (float)(GameScreen.counterR - GameScreen.counterS) * GameScreen.ratio;
            if (f1 != lastDistance) {
               distanceText = Float.toString(f1);
               lastDistance = f1;
            }
           drawLabelWithText(graphics, 21, (new StringBuffer(String.valueOf(distanceText))).append("\u5143").toString());
            drawLabel(graphics, 22);
            if (cursor == 0)
               graphics.setColor(0x61b7d7);
            else
               graphics.setColor(0);
            if (GameScreen.flagF)
               drawLabel(graphics, 26);
            else
               drawLabel(graphics, 34);
            if (cursor == 1)
               graphics.setColor(0x61b7d7);
            else
               graphics.setColor(0);
            if (GameScreen.flagF)
               drawLabel(graphics, 27);
            else
               drawLabel(graphics, 35);
            return;

         case 3:
            graphics.setColor(0);
            drawLabel(graphics, 23);
            drawLabel(graphics, 24);
            drawLabel(graphics, 28);
            graphics.setColor(0xffffff);
            if (cursor == 0)
               graphics.setColor(0x61b7d7);
            else
               graphics.setColor(0);
            drawLabel(graphics, 26);
            if (cursor == 1)
               graphics.setColor(0x61b7d7);
            else
               graphics.setColor(0);
            drawLabel(graphics, 27);
            break;
         }
      }
   }

   /**
    * Reads entry keyId of tables[2] and draws label plus suffix at the entry's slots 4 and 5.
    * Nothing is drawn while slot 3 still has its high bit.
    */
   private void drawLabelWithText(Graphics g, int keyId, String appendText) {
      int k1 = tables[2][keyId * 6 + 3];
      if ((k1 & 0x80000000) == 0)
         g.drawString((new StringBuffer(String.valueOf(labels[k1]))).append(appendText).toString(), tables[2][keyId * 6 + 4], tables[2][keyId * 6 + 5], 17);
   }

   /**
    * Same lookup as drawLabelWithText without a suffix.
    */
   private void drawLabel(Graphics g, int keyId) {
      int index = tables[2][keyId * 6 + 3];
      if ((index & 0x80000000) == 0)
         g.drawString(labels[index], tables[2][keyId * 6 + 4], tables[2][keyId * 6 + 5], 17);
   }

   /**
    * Acts only in PuzzleState.mode 1. It draws images[6] icons at pairs 57 to 59 with digits below
    * at coords[130], red when the matching flag is set. patternType 5 and 6 add pairs 56 and 60, 4
    * adds pair 60, and 6 also pair 55. All digits must be 0..9.
    */
   private void drawPlayerStatus(Graphics g) {
      if (PuzzleState.mode == 1) {
         g.drawImage(images[6], coords[114], coords[115], 17);
         if (PuzzleState.flagC)
            g.setColor(0xff0000);
         else
            g.setColor(0);
         g.drawString(digits[PuzzleState.digitE], coords[114], coords[rowY << 1], 17);
         g.drawImage(images[6], coords[116], coords[117], 17);
         if (PuzzleState.flagD)
            g.setColor(0xff0000);
         else
            g.setColor(0);
         g.drawString(digits[PuzzleState.digitF], coords[116], coords[rowY << 1], 17);
         g.drawImage(images[6], coords[118], coords[119], 17);
         if (PuzzleState.flagE)
            g.setColor(0xff0000);
         else
            g.setColor(0);
         g.drawString(digits[PuzzleState.digitG], coords[118], coords[rowY << 1], 17);
         if (PuzzleState.patternType == 5 || PuzzleState.patternType == 6) {
            g.drawImage(images[6], coords[112], coords[113], 17);
            if (PuzzleState.mode == 1 || PuzzleState.mode == 2) {
               if (PuzzleState.flagB)
                  g.setColor(0xff0000);
               else
                  g.setColor(0);
               g.drawString(digits[PuzzleState.digitB], coords[112], coords[rowY << 1], 17);
            }
            g.drawImage(images[6], coords[120], coords[121], 17);
            if (PuzzleState.flagF)
               g.setColor(0xff0000);
            else
               g.setColor(0);
            g.drawString(digits[PuzzleState.digitH], coords[120], coords[rowY << 1], 17);
         }
         if (PuzzleState.patternType == 4) {
            if (PuzzleState.flagF)
               g.setColor(0xff0000);
            else
               g.setColor(0);
            g.drawImage(images[6], coords[120], coords[121], 17);
            if (PuzzleState.flagF)
               g.setColor(0xff0000);
            else
               g.setColor(0);
            g.drawString(digits[PuzzleState.digitH], coords[120], coords[rowY << 1], 17);
         }
         if (PuzzleState.patternType == 6) {
            g.drawImage(images[6], coords[110], coords[111], 17);
            if (PuzzleState.flagA)
               g.setColor(0xff0000);
            else
               g.setColor(0);
            g.drawString(digits[PuzzleState.digitA], coords[110], coords[rowY << 1], 17);
            if (PuzzleState.flagF)
               g.setColor(0xff0000);
            else
               g.setColor(0);
            g.drawImage(images[6], coords[120], coords[121], 17);
            if (PuzzleState.flagF)
               g.setColor(0xff0000);
            else
               g.setColor(0);
            g.drawString(digits[PuzzleState.digitH], coords[120], coords[rowY << 1], 17);
         }
      }
   }

   /**
    * Releases every loaded resource reference and the scene links. After this, draw and onTick
    * would dereference null until tick runs again. Clearing tables nulls only the references held
    * here; the static tables keep their contents.
    */
   public final void onStart() {
      dirty = true;
      for (int i1 = images.length - 1; i1 >= 0; i1--)
         images[i1] = null;

      images = null;
      for (int j1 = tables.length - 1; j1 >= 0; j1--)
         tables[j1] = null;

      tables = null;
      if (labels != null) {
         for (int k1 = 0; k1 < labels.length; k1++)
            labels[k1] = null;

         labels = null;
      }
      coords = null;
      if (fonts != null) {
         for (int l1 = 0; l1 < fonts.length; l1++)
            fonts[l1] = null;

         fonts = null;
      }
      fontIds = null;
      model = null;
      canvas = null;
      dirty = true;
   }

   /**
    * Loads the per-match resources and clears dirty at the end. The lines below index coords, so
    * it must be filled through accept and readRecord by this point.
    */
   public final void tick() {
      StringTableReader reader;
      // saveData.difficulty 1 selects the _EN layout and text resources; any other value selects
      // _CH.
      if (canvas.saveData.difficulty == 1) {
         loadResource("/gameguipos_EN.sbt", 2);
         loadResource("/gameguipos_EN.sbt", 1);
         InputStream in = getClass().getResourceAsStream("/text_EN.sbt");
         reader = new StringTableReader(in);
      } else {
         loadResource("/gameguipos_CH.sbt", 2);
         loadResource("/gameguipos_CH.sbt", 1);
         InputStream inputstream1 = getClass().getResourceAsStream("/text_CH.sbt");
         reader = new StringTableReader(inputstream1);
      }
      canvas.period = 230;
      // Starts the progress display at pairs 48 to 50 (coords[96], [98], [99], [101]) before the
      // image and text loading.
      canvas.startProgress(coords[panelSlot << 1], coords[boardSlot << 1], coords[(boardSlot << 1) + 1], coords[(footerSlot << 1) + 1]);
      canvas.updateProgress(8, 0);
      // currentScene must be a GameScene or the cast throws ClassCastException; its viewport
      // origin comes from pair 51.
      model = (GameScene)canvas.currentScene;
      model.viewportX = coords[listSlot << 1];
      model.viewportY = coords[(listSlot << 1) + 1];
      fonts = new Font[9];
      // All use the system face: 0 to 2 underlined large, medium and small; 3 bold small; 4 to 6
      // plain large, medium and small; 7 and 8 bold large and medium.
      fonts[0] = Font.getFont(0, 4, 16);
      fonts[1] = Font.getFont(0, 4, 0);
      fonts[2] = Font.getFont(0, 4, 8);
      fonts[3] = Font.getFont(0, 1, 8);
      fonts[4] = Font.getFont(0, 0, 16);
      fonts[5] = Font.getFont(0, 0, 0);
      fonts[6] = Font.getFont(0, 0, 8);
      fonts[7] = Font.getFont(0, 1, 16);
      fonts[8] = Font.getFont(0, 1, 0);
      images = new Image[imageIds.length];
      for (int j1 = 0; j1 < imageIds.length; j1++)
         try {
            // A failed load is printed and leaves that slot null; a later drawImage of it throws
            // NullPointerException.
            images[j1] = Image.createImage((new StringBuffer("/")).append(imageIds[j1]).toString());
         }
         catch (IOException ioexception) {
            ioexception.printStackTrace();
         }

      tables = new int[7][];
      tables[0] = scoreTable;
      tables[1] = mediumScoreTable;
      tables[2] = largeScoreTable;
      tables[3] = timeTable;
      tables[4] = flagTable;
      tables[5] = smallScoreTable;
      tables[6] = stringTable;
      try {
         // Labels come from record 80. The same index arrays remap each table under its own id
         // 0..6. An exception skips the remaining remaps and the close, and is only printed.
         int ai[] = reader.seekRecord(80);
         labels = reader.readStrings(ai);
         int ai1[] = reader.readPairs(ai);
         GameScreen.remapTexturesById(0, scoreTable, ai, ai1);
         GameScreen.remapTexturesById(1, mediumScoreTable, ai, ai1);
         GameScreen.remapTexturesById(2, largeScoreTable, ai, ai1);
         GameScreen.remapTexturesById(3, timeTable, ai, ai1);
         GameScreen.remapTexturesById(4, flagTable, ai, ai1);
         GameScreen.remapTexturesById(5, smallScoreTable, ai, ai1);
         GameScreen.remapTexturesById(6, stringTable, ai, ai1);
         reader.close();
      }
      catch (Exception exception) {
         exception.printStackTrace();
      }
      // Panel rectangle from pairs 68 and 69.
      hudX = coords[136];
      hudY = coords[137];
      hudWidth = coords[138];
      hudHeight = coords[139];
      dirty = false;
   }

   /**
    * Kind 1 sizes coords and kind 2 sizes fontIds, two shorts per record; other kinds are ignored.
    * The result is always true.
    */
   public final boolean accept(int i1, int j1) {
      if (i1 == 1)
         coords = new short[j1 << 1];
      else
      if (i1 == 2)
         fontIds = new short[j1 << 1];
      return true;
   }

   /**
    * Record j1 goes to indices 2*j1 and 2*j1+1 and must be below the count given to accept. For
    * example record 47 fills coords[94] and coords[95], the banner x and y.
    */
   public final void readRecord(int i1, int j1, short word0, short word1) {
      if (i1 == 1) {
         coords[j1 << 1] = word0;
         coords[(j1 << 1) + 1] = word1;
      } else
      if (i1 == 2) {
         fontIds[j1 << 1] = word0;
         fontIds[(j1 << 1) + 1] = word1;
      }
   }

   /**
    * Inherited timer 3 opens the result list (stage 4) and 1 leads to stage 6; other values leave
    * stage alone. Always returns 0.
    */
   public final int nextAction() {
      if (timer == 3)
         stage = 4;
      else
      if (timer == 1)
         stage = 6;
      return 0;
   }

   /**
    * Queues banner content. Calling it every frame with an unchanged value does nothing visible,
    * since draw starts a slide only when the value differs from the shown one.
    */
   private void setPending(byte byte0, short word0, boolean flag) {
      pendingKind = byte0;
      pendingValue = word0;
      pendingShow = true;
   }

   /**
    * One logic step per call, chosen by the static stage.
    */
   public final void onTick(int i1) {
      switch (stage) {
      default:
         break;

      case 1:
         // On level 1, if the saved value for this stateCode (itemA/B/C) is below its target
         // (counterP/Q/R) and flag V/W/X is set, the panel opens (stage 9, model.timer 7). The
         // return skips the key checks below for that call.
         if (GameScreen.level == 1) {
            byte byte0 = 0;
            if (GameScreen.stateCode == 0) {
               if (canvas.saveData.itemA >= GameScreen.counterP || !GameScreen.flagV)
                  byte0 = 0;
               else
                  byte0 = 1;
               if (byte0 != 0) {
                  model.timer = 7;
                  stage = 9;
                  return;
               }
            } else
            if (GameScreen.stateCode == 1) {
               if (canvas.saveData.itemB >= GameScreen.counterQ || !GameScreen.flagW)
                  byte0 = 0;
               else
                  byte0 = 1;
               if (byte0 != 0) {
                  model.timer = 7;
                  stage = 9;
                  return;
               }
            } else
            if (GameScreen.stateCode == 2) {
               if (canvas.saveData.itemC < GameScreen.counterR && GameScreen.flagX)
                  byte0 = 1;
               else
                  byte0 = 0;
               if (byte0 != 0) {
                  model.timer = 7;
                  stage = 9;
                  return;
               }
            }
         }
         // The F key opens the pause menu from play.
         if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0) {
            stage = 2;
            model.timer = 7;
         }
         // Fills the right player's remaining rounds at random, each draw from 0..3. The current
         // round is only ever raised, and later rounds are replaced. Example in stage 1 with
         // rounds 2, 1, 3 and draws 3 and 0: rounds 2, 3, 0, total 5. Stage 2 raises only on a
         // strictly larger draw.
         if (GameScreen.stateCode == 1 && (GameScreen.pressedBits & GameScreen.keyMaskE) != 0 && model.rightPlayer.flipped) {
            Fighter player2 = model.rightPlayer;
            if (StateController.stage == 0) {
               int j1;
               if ((j1 = StateController.rng.nextInt(4)) >= player2.scores[1])
                  player2.scores[1] = j1;
               player2.scores[2] = StateController.rng.nextInt(4);
               player2.scores[3] = StateController.rng.nextInt(4);
            } else
            if (StateController.stage == 1) {
               int k1;
               if ((k1 = StateController.rng.nextInt(4)) >= player2.scores[2])
                  player2.scores[2] = k1;
               player2.scores[3] = StateController.rng.nextInt(4);
            } else
            if (StateController.stage == 2) {
               int l1;
               if ((l1 = StateController.rng.nextInt(4)) > player2.scores[3])
                  player2.scores[3] = l1;
            }
            player2.scores[0] = player2.scores[1] + player2.scores[2] + player2.scores[3];
            model.subPhase = 5;
         }
         break;

      case 6:
         // On level 1 a saved value already at or above target goes straight to stage 10 with
         // flagZ cleared.
         if (GameScreen.level == 1) {
            byte byte2 = 0;
            if (GameScreen.stateCode == 0) {
               if (canvas.saveData.itemA >= GameScreen.counterP)
                  byte2 = 1;
               else
                  byte2 = 0;
               if (byte2 != 0) {
                  blinkCount = 0;
                  stateStartMs = System.currentTimeMillis();
                  GameScreen.flagZ = false;
                  stage = 10;
                  return;
               }
            } else
            if (GameScreen.stateCode == 1) {
               if (canvas.saveData.itemB >= GameScreen.counterQ)
                  byte2 = 1;
               else
                  byte2 = 0;
               if (byte2 != 0) {
                  blinkCount = 0;
                  stateStartMs = System.currentTimeMillis();
                  GameScreen.flagZ = false;
                  stage = 10;
                  return;
               }
            } else
            if (GameScreen.stateCode == 2) {
               if (canvas.saveData.itemC >= GameScreen.counterR)
                  byte2 = 1;
               else
                  byte2 = 0;
               if (byte2 != 0) {
                  blinkCount = 0;
                  stateStartMs = System.currentTimeMillis();
                  GameScreen.flagZ = false;
                  stage = 10;
                  return;
               }
            }
            // Otherwise the itemD/E/F marker decides. If it is 1, counterS takes the saved value
            // and the panel opens at subState 0. If not, counterS becomes 0, the marker is set and
            // saved, and stage 10 starts. Any stateCode other than 0 or 1 uses itemF.
            byte byte3 = 0;
            if (GameScreen.stateCode == 0) {
               if (canvas.saveData.itemD == 1)
                  byte3 = 1;
               else
                  byte3 = 0;
            } else
            if (GameScreen.stateCode == 1) {
               if (canvas.saveData.itemE == 1)
                  byte3 = 1;
               else
                  byte3 = 0;
            } else
            if (GameScreen.stateCode == 2) {
               if (canvas.saveData.itemF == 1)
                  byte3 = 1;
               else
                  byte3 = 0;
            }
            switch (GameScreen.stateCode) {
            case 0:
               GameScreen.counterS = canvas.saveData.itemA;
               break;

            case 1:
               GameScreen.counterS = canvas.saveData.itemB;
               break;

            case 2:
               GameScreen.counterS = canvas.saveData.itemC;
               break;
            }
            subState = 0;
            if (byte3 != 0) {
               model.timer = 7;
               stage = 9;
               return;
            }
            GameScreen.counterS = 0;
            if (GameScreen.stateCode == 0)
               canvas.saveData.itemD = 1;
            else
            if (GameScreen.stateCode == 1)
               canvas.saveData.itemE = 1;
            else
               canvas.saveData.itemF = 1;
            canvas.saveData.dirty = 1;
            canvas.saveData.saveIfDirty();
            // Each entry to stage 10 resets blinkCount and stateStartMs so the count starts from
            // zero.
            blinkCount = 0;
            stateStartMs = System.currentTimeMillis();
            stage = 10;
            return;
         } else {
            blinkCount = 0;
            stateStartMs = System.currentTimeMillis();
            stage = 10;
            return;
         }

      case 2:
         navigateMenu(true);
         break;

      case 7:
         navigateMenu(false);
         break;

      // Resume: clears flagZ and returns to play with subPhase 2 and model.timer 8.
      case 3:
         GameScreen.flagZ = false;
         stage = 1;
         model.subPhase = 2;
         model.timer = 8;
         break;

      case 4:
         // Either the F or E key moves the result list on to the results menu.
         if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0 || (GameScreen.pressedBits & GameScreen.keyMaskE) != 0)
            stage = 7;
         break;

      case 9:
      {
         byte byte1 = 0;
         switch (subState) {
         // A nonzero saved value for this stateCode skips the first choice and goes to subState 2.
         case 0:
            byte byte0 = 0;
            if (GameScreen.stateCode == 0) {
               if (canvas.saveData.itemA != 0)
                  byte0 = 1;
               else
                  byte0 = 0;
            } else
            if (GameScreen.stateCode == 1) {
               if (canvas.saveData.itemB != 0)
                  byte0 = 1;
               else
                  byte0 = 0;
            } else
            if (GameScreen.stateCode == 2) {
               if (canvas.saveData.itemC != 0)
                  byte0 = 1;
               else
                  byte0 = 0;
            }
            if (byte0 != 0) {
               subState = 2;
               break;
            }
            subState = 1;
            break;

         case 1:
            handleInput();
            break;

         case 2:
            // Once counterS reaches the target, this waits until countY is exactly 2000 (countY +
            // 8 == 2008). It then saves, closes the messenger channel and moves to subState 3.
            // Below the target, handleInput keeps the choices active.
            if (GameScreen.stateCode == 0) {
               if (GameScreen.counterS >= GameScreen.counterP)
                  byte1 = 1;
               else
                  byte1 = 0;
            } else
            if (GameScreen.stateCode == 1) {
               if (GameScreen.counterS >= GameScreen.counterQ)
                  byte1 = 1;
               else
                  byte1 = 0;
            } else
            if (GameScreen.stateCode == 2) {
               if (GameScreen.counterS >= GameScreen.counterR)
                  byte1 = 1;
               else
                  byte1 = 0;
            }
            if (byte1 != 0) {
               if (GameScreen.countY + 8 == 2008) {
                  saveScore();
                  messenger.closeChannel();
                  subState = 3;
               }
               break;
            }
            handleInput();
            break;

         case 3:
            // Only two choices exist, so either direction pair toggles the cursor. The select bit
            // 0x40 resumes on cursor 1 and otherwise ends the game. Bits 1 and 2 act as direct
            // choices whose meanings swap with flagF.
            if ((GameScreen.pressedBits & 4) != 0 || (GameScreen.pressedBits & 0x10) != 0) {
               cursor = cursor == 0 ? (byte)1 : 0;
               break;
            }
            if ((GameScreen.pressedBits & 8) != 0 || (GameScreen.pressedBits & 0x20) != 0) {
               cursor = cursor == 0 ? (byte)1 : 0;
               break;
            }
            if ((GameScreen.pressedBits & 0x40) != 0) {
               if (cursor == 1)
                  stage = 3;
               else
                  endGame();
            } else
            if ((GameScreen.pressedBits & 1) != 0) {
               if (GameScreen.flagF)
                  endGame();
               else
                  stage = 3;
            } else
            if ((GameScreen.pressedBits & 2) != 0)
               if (GameScreen.flagF)
                  stage = 3;
               else
                  endGame();
            break;
         }
         break;
      }

      case 10:
         long l1;
         // The two timers toggle independently. Example: six 500 ms toggles take a little over 3
         // seconds. In stateCode 0 the phase ends when subPhase reaches 2 instead, and the F key
         // opens the menu at any time.
         if ((l1 = System.currentTimeMillis()) - flashStartMs > 200L) {
            flashStartMs = l1;
            flashOn = !flashOn;
         }
         if (l1 - stateStartMs > 500L) {
            stateStartMs = l1;
            blinkOn = !blinkOn;
            blinkCount++;
         }
         if (GameScreen.stateCode == 0){
            if (model.subPhase == 2)
               stage = 1;
         }
         else if (blinkCount >= 6) {
            model.timer = 2;
            stage = 1;
         }
         if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0) {
            stage = 2;
            model.timer = 7;
         }
         break;
      }
   }

   /**
    * Deactivates the scene and leaves with model.timer 12; the results menu's last row does the
    * same.
    */
   private void endGame() {
      model.active = false;
      model.timer = 12;
      model.layer = 2;
      stage = 8;
   }

   /**
    * Stores counterS for this stateCode, cast to byte, so values above 127 wrap (200 is stored as
    * -56). It then marks the save data dirty and writes it.
    */
   private void saveScore() {
      if (GameScreen.stateCode == 0)
         canvas.saveData.itemA = (byte)GameScreen.counterS;
      else
      if (GameScreen.stateCode == 1)
         canvas.saveData.itemB = (byte)GameScreen.counterS;
      else
      if (GameScreen.stateCode == 2)
         canvas.saveData.itemC = (byte)GameScreen.counterS;
      canvas.saveData.dirty = 1;
      canvas.saveData.saveIfDirty();
   }

   /**
    * Direction keys toggle the cursor without saving, and every choice key saves counterS first.
    * Select on cursor 1, bit 1 without flagF, or bit 2 with flagF exits to the menu. The other
    * choices set flagZ, submit and move to subState 2. With no choice bit, nothing happens.
    */
   private void handleInput() {
      if ((GameScreen.pressedBits & 4) != 0 || (GameScreen.pressedBits & 0x10) != 0) {
         cursor = cursor == 0 ? (byte)1 : 0;
         return;
      }
      if ((GameScreen.pressedBits & 8) != 0 || (GameScreen.pressedBits & 0x20) != 0) {
         cursor = cursor == 0 ? (byte)1 : 0;
         return;
      }
      if ((GameScreen.pressedBits & 0x40) != 0) {
         saveScore();
         if (cursor != 0) {
            if (cursor == 1)
               exitToMenu();
            return;
         }
      } else
      if ((GameScreen.pressedBits & 1) != 0) {
         saveScore();
         if (!GameScreen.flagF) {
            exitToMenu();
            return;
         }
      } else {
         if ((GameScreen.pressedBits & 2) == 0)
            return;
         saveScore();
         if (GameScreen.flagF) {
            exitToMenu();
            return;
         }
      }
      GameScreen.flagZ = true;
      submitScore();
      subState = 2;
   }

   /**
    * Resets countY to 0, so subState 2 waits for it to reach 2000 again. It then sends messageCode
    * with this stateCode's target and text; any other stateCode sends nothing.
    */
   private void submitScore() {
      if (GameScreen.stateCode == 0) {
         GameScreen.countY = 0;
         messenger.sendMessage(GameScreen.messageCode, GameScreen.counterP, GameScreen.textM);
      } else
      if (GameScreen.stateCode == 1) {
         GameScreen.countY = 0;
         messenger.sendMessage(GameScreen.messageCode, GameScreen.counterQ, GameScreen.textN);
      } else
      if (GameScreen.stateCode == 2) {
         GameScreen.countY = 0;
         messenger.sendMessage(GameScreen.messageCode, GameScreen.counterR, GameScreen.textO);
      }
   }

   /**
    * Same as endGame but leaves with model.timer 10.
    */
   private void exitToMenu() {
      model.active = false;
      model.timer = 10;
      model.layer = 2;
      stage = 8;
   }

   /**
    * E acts on the selected row: 2 resumes (flag true) or ends with timer 12 (flag false), 0
    * leaves with timer 10, and 1 with timer 11. Without flagG only rows 0 and 2 exist and either
    * direction toggles between them. With flagG, up goes 2→1→0→2 and down 0→1→2→0.
    */
   private void navigateMenu(boolean flag) {
      if ((GameScreen.pressedBits & GameScreen.keyMaskE) != 0) {
         if (menuIndex == 2) {
            if (flag)
               stage = 3;
            else {
               model.active = false;
               model.timer = 12;
               model.layer = 2;
               stage = 8;
            }
         } else
         if (menuIndex == 0) {
            model.active = false;
            model.timer = 10;
            model.layer = 2;
            stage = 8;
         } else
         if (menuIndex == 1) {
            model.active = false;
            model.timer = 11;
            model.layer = 2;
            stage = 8;
         }
      } else
      if ((GameScreen.pressedBits & 0x10010) != 0) {
         if (!GameScreen.flagG) {
            if (menuIndex == 0)
               menuIndex = 2;
            else
               menuIndex = 0;
         } else
         if (menuIndex == 0)
            menuIndex = 2;
         else
            menuIndex--;
      } else
      if ((GameScreen.pressedBits & 0x220) != 0)
         if (!GameScreen.flagG) {
            if (menuIndex == 2)
               menuIndex = 0;
            else
               menuIndex = 2;
         } else
         if (menuIndex == 2)
            menuIndex = 0;
         else
            menuIndex++;
   }

   /**
    * images[4] holds two frames side by side, each coords[46] wide and coords[47] high. The first
    * flag picks the frame at x 0 or at x coords[46]. The second picks destination x coords[36] or
    * coords[38], always at y coords[39].
    */
   private void drawButton(Graphics g, boolean flag, boolean flag1) {
      int k1 = 0;
      short word0 = coords[46];
      short word1 = coords[47];
      int l1 = 0;
      short word2 = coords[39];
      short word3;
      if (flag)
         word3 = 0;
      else
         word3 = coords[46];
      short word4;
      if (flag1)
         word4 = coords[36];
      else
         word4 = coords[38];
      g.drawRegion(images[4], word3, 0, word0, word1, 0, word4, word2, 0);
   }

   private void drawRankList(Graphics g) {
      drawButton(g, true, true);
      drawButton(g, true, false);
      // stateCode 0 and 2 draw five rows at the odd coords 65 to 73, and stateCode 1 draws four.
      // Each player's labelTexts must hold at least that many strings. The title image is centred
      // on the canvas width.
      if (GameScreen.stateCode == 0) {
         g.drawImage(images[10], (int)(parent.canvas.getWidth() * 0.5), coords[45], 17);
         g.setColor(0xff6633);
         for (int i1 = 4; i1 >= 0; i1--)
            drawMenuItem(g, (byte)3, i1, false);

         g.drawString(model.leftPlayer.labelTexts[0], coords[leftColumn << 1], coords[65], 17);
         g.drawString(model.leftPlayer.labelTexts[1], coords[leftColumn << 1], coords[67], 17);
         g.drawString(model.leftPlayer.labelTexts[2], coords[leftColumn << 1], coords[69], 17);
         g.drawString(model.leftPlayer.labelTexts[3], coords[leftColumn << 1], coords[71], 17);
         g.drawString(model.leftPlayer.labelTexts[4], coords[leftColumn << 1], coords[73], 17);
         g.drawString(model.rightPlayer.labelTexts[0], coords[rightColumn << 1], coords[65], 17);
         g.drawString(model.rightPlayer.labelTexts[1], coords[rightColumn << 1], coords[67], 17);
         g.drawString(model.rightPlayer.labelTexts[2], coords[rightColumn << 1], coords[69], 17);
         g.drawString(model.rightPlayer.labelTexts[3], coords[rightColumn << 1], coords[71], 17);
         g.drawString(model.rightPlayer.labelTexts[4], coords[rightColumn << 1], coords[73], 17);
      } else
      if (GameScreen.stateCode == 1) {
         g.drawImage(images[10], parent.canvas.getWidth() >> 1, coords[45], 17);
         g.setColor(0xff6633);
         for (int k1 = 3; k1 >= 0; k1--)
            drawMenuItem(g, (byte)4, k1, false);

         g.drawString(model.leftPlayer.labelTexts[0], coords[leftColumn << 1], coords[65], 17);
         g.drawString(model.leftPlayer.labelTexts[1], coords[leftColumn << 1], coords[(rowSlot1 << 1) + 1], 17);
         g.drawString(model.leftPlayer.labelTexts[2], coords[leftColumn << 1], coords[(rowSlot2 << 1) + 1], 17);
         g.drawString(model.leftPlayer.labelTexts[3], coords[leftColumn << 1], coords[(rowSlot3 << 1) + 1], 17);
         g.drawString(model.rightPlayer.labelTexts[0], coords[rightColumn << 1], coords[65], 17);
         g.drawString(model.rightPlayer.labelTexts[1], coords[rightColumn << 1], coords[(rowSlot1 << 1) + 1], 17);
         g.drawString(model.rightPlayer.labelTexts[2], coords[rightColumn << 1], coords[(rowSlot2 << 1) + 1], 17);
         g.drawString(model.rightPlayer.labelTexts[3], coords[rightColumn << 1], coords[(rowSlot3 << 1) + 1], 17);
      } else
      if (GameScreen.stateCode == 2) {
         g.drawImage(images[10], parent.canvas.getWidth() >> 1, coords[45], 17);
         g.setColor(0xff6633);
         for (int l1 = 4; l1 >= 0; l1--)
            drawMenuItem(g, (byte)6, l1, false);

         g.drawString(model.leftPlayer.labelTexts[0], coords[leftColumn << 1], coords[65], 17);
         g.drawString(model.leftPlayer.labelTexts[1], coords[leftColumn << 1], coords[67], 17);
         g.drawString(model.leftPlayer.labelTexts[2], coords[leftColumn << 1], coords[69], 17);
         g.drawString(model.leftPlayer.labelTexts[3], coords[leftColumn << 1], coords[71], 17);
         g.drawString(model.leftPlayer.labelTexts[4], coords[leftColumn << 1], coords[73], 17);
         g.drawString(model.rightPlayer.labelTexts[0], coords[rightColumn << 1], coords[65], 17);
         g.drawString(model.rightPlayer.labelTexts[1], coords[rightColumn << 1], coords[67], 17);
         g.drawString(model.rightPlayer.labelTexts[2], coords[rightColumn << 1], coords[69], 17);
         g.drawString(model.rightPlayer.labelTexts[3], coords[rightColumn << 1], coords[71], 17);
         g.drawString(model.rightPlayer.labelTexts[4], coords[rightColumn << 1], coords[73], 17);
      }
      // A tie counts for the left player, giving images[11] and banner 4; otherwise images[12] and
      // banner 7.
      if (model.leftPlayer.scores[0] >= model.rightPlayer.scores[0]) {
         drawResultIcon(g, true);
         setPending((byte)2, (short)4, true);
      } else {
         drawResultIcon(g, false);
         setPending((byte)2, (short)7, true);
      }
   }

   /**
    * The icon is centred on pair 31.
    */
   private void drawResultIcon(Graphics g, boolean flag) {
      g.setColor(0xff2b00);
      g.setFont(fonts[fontIds[5]]);
      if (flag)
        g.drawImage(images[11], coords[rowSlot4 << 1], coords[(rowSlot4 << 1) + 1], 3);
      else
        g.drawImage(images[12], coords[rowSlot4 << 1], coords[(rowSlot4 << 1) + 1], 3);
   }

   /**
    * The panel rect uses pairs 0 and 1 as x, y, width and height, and the rows come from
    * tables[5]. The selected row is white and the rest black. The last row shows entry 3 when flag
    * is set (results menu) and entry 2 otherwise, both under menuIndex 2.
    */
   private void drawMenu(Graphics g, boolean flag) {
      g.setFont(Font.getFont(0, 0, 0));
      drawButton(g, true, true);
      drawButton(g, true, false);
      g.setColor(0xff6633);
      g.fillRect(coords[0], coords[1], coords[2], coords[3]);
      g.setColor(0xff0000);
      if (menuIndex == 0)
         g.setColor(0xffffff);
      else
         g.setColor(0);
      drawMenuItem(g, (byte)5, 0, false);
      if (GameScreen.flagG) {
         if (menuIndex == 1)
            g.setColor(0xffffff);
         else
            g.setColor(0);
         drawMenuItem(g, (byte)5, 1, false);
      }
      if (menuIndex == 2)
         g.setColor(0xffffff);
      else
         g.setColor(0);
      if (flag)
         drawMenuItem(g, (byte)5, 3, false);
      else
         drawMenuItem(g, (byte)5, 2, false);
   }

   /**
    * x is fixed at coords[88] and y comes from the entry's slot 5; nothing is drawn while slot 3
    * has its high bit.
    */
   private void drawMenuItem(Graphics g, byte byte0, int i1, boolean flag) {
      int k1 = tables[byte0][i1 * 6 + 3];
      if ((k1 & 0x80000000) == 0)
         g.drawString(labels[k1], coords[labelColumn << 1], tables[byte0][i1 * 6 + 5], 17);
   }

   /**
    * Like drawMenuItem but at a position the caller gives.
    */
   private void drawText(Graphics g, byte byte0, int i1, int j1, int k1) {
      int l1;
      if (((l1 = tables[byte0][i1 * 6 + 3]) & 0x80000000) == 0)
         g.drawString(labels[l1], j1, k1, 17);
   }

   /**
    * Fraction = (durationScale - l1) * f1, times the track length. Example: track 100,
    * durationScale 1000, l1 600, f1 0.001 give 0.4, so 40 pixels. The fraction is not clamped, and
    * a negative width makes fillRect draw nothing.
    */
   private void drawTimerBar(Graphics g, long l1, float f1, boolean flag) {
      barLength = 0;
      barProgress = 0.0F;
      barPixels = 0;
      if (flag) {
         barLength = (short)(coords[22] - coords[20]);
         barProgress = (float)(model.durationScale - l1) * f1;
         barPixels = (short)(int)((float)(int)barLength * barProgress);
         g.setColor(0xff6633);
         g.fillRect(coords[20], coords[21], barPixels, coords[25]);
      } else {
         barLength = (short)(coords[28] - coords[26]);
         barProgress = (float)(model.durationScale - l1) * f1;
         barPixels = (short)(int)((float)(int)barLength * barProgress);
         g.setColor(0xff6633);
         g.fillRect(coords[28] - barPixels, coords[27], barPixels, coords[31]);
      }
   }

}
