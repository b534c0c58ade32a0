/*
 * Runs a menu screen for the game. tick loads per-language layout coordinates, font ids, fonts,
 * images and a string table, then shows menu 0. onTick dispatches on screenMode to the input
 * handlers and to the slide animations that move between menus. draw renders the current menu, and
 * onStart releases everything and passes nextState to the parent. Menus are numbered rows in the
 * layouts tables, and layouts[11] links each menu to its parent, align mode and title. tick must
 * run before draw, onTick or onStart, because coords, fontIds, images and texts stay null until it
 * does.
 */
package unnamed;

import com.sodita.game.app.IUApplet;
import com.sodita.game.app.IUMessageApplet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainMenuScreen extends Screen {

    // Each menu layout is a sequence of six-int rows:
    // [1] target menu, [2] align mode, [3] text index (high bit set = no text), [4] x, [5] y.
    private int[][] layouts = null;

    /**
     * Line terminator for the scrolling text pages of menus 2 and 3: draw counts it to size a
     * page, and each occurrence ends one drawn line.
     */
    private char separator = 36;
    
    /**
     * Line counts of the two text pages, -1 until draw first renders the page; enterMenu resets
     * both to -1. They bound the cursors in handleSettingsInput, and while a count is -1 the test
     * cursor < count - 1 fails, so the cursor can't move down.
     */
    private byte firstPageCount = -1;
    private byte secondPageCount = -1;
    
    /**
     * Absolute line under the cursor in each text page; draw highlights the line where scroll plus
     * the drawn line number equals it.
     */
    private byte firstCursor = 0;
    private byte secondCursor = 0;

    /**
     * First shown line of each five-line text window. The cursor code keeps scroll <= cursor <=
     * scroll + 4: moving down from line scroll + 4 raises scroll, and moving up from line scroll
     * lowers it.
     */
    private byte firstScroll = 0;
    private byte secondScroll = 0;

    /**
     * Key-repeat state for handleSettingsInput: a fresh press clears holdArmed and idleTicks, five
     * later frames without a press re-arm it, and while armed a held up or down key moves the text
     * cursor one line per frame.
     */
    private int idleTicks = 0;
    private boolean holdArmed = true;
    private boolean quitRequested = false;
    /**
     * Panel 6 compares the current time with touchStartTime against an 80000 ms limit, and with
     * lastTickTime to step blinkFrame once more than 55 ms have passed.
     */
    private long touchStartTime;
    private long lastTickTime;
    /**
     * Holds 0, 1 or 2 and selects dotsShort, dotsMedium or dotsLong in panel 6.
     */
    private byte blinkFrame;

    /**
     * Static row tables, built once in the static block and shared by every instance; tick
     * installs them in layouts and passes each one to the GameScreen remap calls.
     */
    private static int[] layoutAt0;


    private static int[] layoutAt4;


    private static int[] layoutAt6;


    private static int[] layoutAt7;


    private static int[] layoutAt8;


    private static int[] layoutAt10;


    private static int[] layoutAt9;


    /**
     * Per-menu table installed as layouts[11]: row m lists menu m's parent (column 1, read by
     * enterMenu), its alignMode (column 2, read by loadMenuLayout) and its title text and position
     * (columns 3 to 5, read by draw).
     */
    private static int[] mainLayout;
    /**
     * Image resource numbers; tick loads each one as a resource named "/" plus the number, and
     * draw uses the five slots by position.
     */
    private final static int[] imageIds;
    /**
     * Slide phase while alignMode is 2: 0 takes input, 2 slides the items out toward coords[31],
     * and 1 slides them back to coords[30].
     */
    private byte subState = 0;
    /**
     * Slide phase while alignMode is 1 or 3: 0 takes input, 1 slides baseX left to coords[26], and
     * 2 slides it right and then returns to the parent. handleMainInput sets 1 before opening a
     * submenu, so a page menu reached that way slides in once its alignMode takes effect.
     */
    private byte moveState = 0;
    /**
     * What to do once a slide-out finishes: 1 goes back through enterMenu, 2 opens the target of
     * the selected row, and 0 does nothing.
     */
    private byte pendingAction = 2;
    /**
     * Drawing and input style of currentMenu, copied from layouts[11] by loadMenuLayout: 2 is a
     * sliding item list and 3 a page drawn by the switch in draw. It becomes -1 after a row whose
     * target is -1.
     */
    private int alignMode = 2;
    /**
     * Index into layouts; -1 until tick sets it to 0.
     */
    private int currentMenu = -1;
    private String[] texts = null;
    /**
     * selectedIndex is the highlighted list row; itemCount is the number of rows drawn and cycled,
     * set by tick and loadMenuLayout.
     */
    private int selectedIndex = 0;
    private int itemCount = 0;
    /**
     * Left reference for alignMode 1 and 3 slides. Row x positions are shifted by baseX -
     * coords[26], so text sits at its layout x when baseX equals coords[26].
     */
    private int baseX = 0;
    /**
     * Used only as menu 0's initial itemCount, matching the five rows of layoutAt0.
     */
    private int visibleRows = 5;
    /**
     * Horizontal position of each list item during an alignMode 2 slide, between coords[30] at
     * rest and coords[31] fully out; tick allocates it with five slots.
     */
    private int[] itemOffsets = null;
    /**
     * Scratch x shared by draw and drawRow; drawRow recomputes it only when alignMode is 3, and
     * otherwise draws at the value last written.
     */
    private int textX = 0;
    /**
     * Row to select when returning to a parent menu. It holds the chosen row when a submenu opens,
     * and enterMenu overrides it to 3 when leaving menu 6 and to 1 when leaving menu 4.
     */
    private int returnMenu = 0;
    private Image[] images = null;
    /**
     * Highlighted setting in menu 1 (0 to 4) and highlighted key row in menu 5 (0 to 5).
     */
    private byte optionIndex = 0;
    private byte keyIndex = 0;
    private boolean inputLocked = false;
    private GameScreen game = null;

    /**
     * Record numbers whose coordinate pairs tick passes to game.startProgress.
     */
    private static short rowSlotA;
    
    private static short rowSlotB;

    private static short rowSlotC;


    /**
     * fonts is the nine-entry table built in tick. fontIds comes from resource 3, and draw reads
     * fonts[fontIds[k]], so every fontIds value used must lie between 0 and 8.
     */
    private Font fonts[];
    private short[] fontIds;

    
    
    /**
     * Step of the screenMode 3 panel flow, 1 to 7; each value picks both what draw shows and how
     * onTick reacts.
     */
    private byte panelMode = 1;

    /**
     * 1 runs the menus, 2 shows a panel that waits for the confirm key, and 3 runs the panelMode
     * flow; the initial value is 3.
     */
    private byte screenMode = 3;
    /**
     * Decides which of labels 13 and 14 panel 1 draws in white.
     */
    private byte focusIndex = 0;


    /**
     * Scene id that onStart hands to parent.pendingSceneId; handleMainInput sets 4, or 3 from menu
     * 4 when GameScreen.flagG is set.
     */
    private int nextState = 0;
    /**
     * Layout numbers from resource 2, two shorts per record: record r is held in coords[2r] and
     * coords[2r + 1].
     */
    private short[] coords;
    /**
     * Kept from the game in the constructor; panel 6 calls b() through game.messageApplet instead.
     */
    private IUMessageApplet messageApplet =null;
    
     /**
      * selectedCode is the number panel 4 prints; inputCode and inputResult are set in panel 2 of
      * onTick.
      */
     private int selectedCode = 0;
     private int inputCode = 0;
     private int inputResult = 0;
    

    static {
       // mainLayout has seven rows, for menus 0 to 6. Menus 0, 4 and 6 get alignMode 2 and parent
       // 0. Menus 1, 2, 3 and 5 get alignMode 3, with parent 0 for menu 1 and parent 6 for menus
       // 2, 3 and 5. Every title entry has the high bit set here.
       int[] layoutMain = new int[42];
       layoutMain[2] = 2;
       layoutMain[3] = -2147482368;
       layoutMain[6] = 1;
       layoutMain[8] = 3;
       layoutMain[9] = -2147482368;
       layoutMain[12] = 2;
       layoutMain[13] = 6;
       layoutMain[14] = 3;
       layoutMain[15] = -2147482368;
       layoutMain[18] = 3;
       layoutMain[19] = 6;
       layoutMain[20] = 3;
       layoutMain[21] = -2147482368;
       layoutMain[24] = 4;
       layoutMain[26] = 2;
       layoutMain[27] = -2147482368;
       layoutMain[30] = 5;
       layoutMain[31] = 6;
       layoutMain[32] = 3;
       layoutMain[33] = -2147482368;
       layoutMain[36] = 6;
       layoutMain[38] = 2;
       layoutMain[39] = -2147482368;
       mainLayout = layoutMain;

       // Menu 0's five rows, with targets -1, 4, 1, 6 and 256 in column 1. handleMainInput handles
       // rows 0 and 4 itself, so only the targets of rows 1 to 3 are followed.
       int[] layoutZero = new int[30];
       layoutZero[1] = -1;
       layoutZero[3] = Integer.MIN_VALUE;
       layoutZero[6] = 1;
       layoutZero[7] = 4;
       layoutZero[9] = -2147483647;
       layoutZero[12] = 2;
       layoutZero[13] = 1;
       layoutZero[15] = -2147483646;
       layoutZero[18] = 3;
       layoutZero[19] = 6;
       layoutZero[21] = -2147483645;
       layoutZero[24] = 4;
       layoutZero[25] = 256;
       layoutZero[27] = -2147483644;
       layoutAt0 = layoutZero;

       // Menu 4's three rows. Confirming in menu 4 always leaves the screen in handleMainInput, so
       // the -1 targets are not followed.
       int[] layoutFour = new int[18];
       layoutFour[1] = -1;
       layoutFour[3] = Integer.MIN_VALUE;
       layoutFour[6] = 1;
       layoutFour[7] = -1;
       layoutFour[9] = -2147483647;
       layoutFour[12] = 2;
       layoutFour[13] = -1;
       layoutFour[15] = -2147483646;
       layoutAt4 = layoutFour;

       // Menu 6's three rows open menus 5, 3 and 2.
       int[] layoutSix = new int[18];
       layoutSix[1] = 5;
       layoutSix[3] = Integer.MIN_VALUE;
       layoutSix[6] = 1;
       layoutSix[7] = 3;
       layoutSix[9] = -2147483647;
       layoutSix[12] = 2;
       layoutSix[13] = 2;
       layoutSix[15] = -2147483646;
       layoutAt6 = layoutSix;

       // A single row whose text entry is the page text for menu 2.
       int[] layoutSeven = new int[6];
       layoutSeven[3] = -2147482368;
       layoutAt7 = layoutSeven;

       // Thirteen text rows: draw uses rows 0 to 11 as the value shown for each setting in menu 1,
       // and row 12 as an extra line on menu 0.
       int[] layoutEight = new int[78];
       layoutEight[3] = -2147482368;
       layoutEight[6] = 1;
       layoutEight[9] = -2147482367;
       layoutEight[12] = 2;
       layoutEight[15] = -2147482366;
       layoutEight[18] = 3;
       layoutEight[21] = -2147482365;
       layoutEight[24] = 4;
       layoutEight[27] = -2147482364;
       layoutEight[30] = 5;
       layoutEight[33] = -2147482363;
       layoutEight[36] = 6;
       layoutEight[39] = -2147482362;
       layoutEight[42] = 7;
       layoutEight[45] = -2147482361;
       layoutEight[48] = 8;
       layoutEight[51] = -2147482360;
       layoutEight[54] = 9;
       layoutEight[57] = -2147482359;
       layoutEight[60] = 10;
       layoutEight[63] = -2147482358;
       layoutEight[66] = 11;
       layoutEight[69] = -2147482357;
       layoutEight[72] = 12;
       layoutEight[75] = -2147482356;
       layoutAt8 = layoutEight;

       // Six rows for the key page of menu 5, drawn by index 0 to 5.
       int[] layoutTen = new int[36];
       layoutTen[3] = Integer.MIN_VALUE;
       layoutTen[6] = 1;
       layoutTen[9] = -2147483647;
       layoutTen[12] = 2;
       layoutTen[15] = -2147483646;
       layoutTen[18] = 3;
       layoutTen[21] = -2147483645;
       layoutTen[24] = 4;
       layoutTen[27] = -2147483644;
       layoutTen[30] = 5;
       layoutTen[33] = -2147483643;
       layoutAt10 = layoutTen;

       // Twenty-six rows: row 0 is the page text for menu 3, and drawLabel uses the other rows as
       // captions for the screenMode 2 and 3 panels.
       int[] layoutNine = new int[156];
       layoutNine[3] = Integer.MIN_VALUE;
       layoutNine[6] = 1;
       layoutNine[9] = -2147483647;
       layoutNine[12] = 2;
       layoutNine[15] = -2147483646;
       layoutNine[18] = 3;
       layoutNine[21] = -2147483645;
       layoutNine[24] = 4;
       layoutNine[27] = -2147483644;
       layoutNine[30] = 5;
       layoutNine[33] = -2147483643;
       layoutNine[36] = 6;
       layoutNine[39] = -2147483642;
       layoutNine[42] = 7;
       layoutNine[45] = -2147483641;
       layoutNine[48] = 8;
       layoutNine[51] = -2147483640;
       layoutNine[54] = 9;
       layoutNine[57] = -2147483639;
       layoutNine[60] = 10;
       layoutNine[63] = -2147483638;
       layoutNine[66] = 11;
       layoutNine[69] = -2147483637;
       layoutNine[72] = 12;
       layoutNine[75] = -2147483636;
       layoutNine[78] = 13;
       layoutNine[81] = -2147483635;
       layoutNine[84] = 14;
       layoutNine[87] = -2147483634;
       layoutNine[90] = 15;
       layoutNine[93] = -2147483633;
       layoutNine[96] = 16;
       layoutNine[99] = -2147483632;
       layoutNine[102] = 17;
       layoutNine[105] = -2147483631;
       layoutNine[108] = 18;
       layoutNine[111] = -2147483630;
       layoutNine[114] = 19;
       layoutNine[117] = -2147483629;
       layoutNine[120] = 20;
       layoutNine[123] = -2147483628;
       layoutNine[126] = 21;
       layoutNine[129] = -2147483627;
       layoutNine[132] = 22;
       layoutNine[135] = -2147483626;
       layoutNine[138] = 23;
       layoutNine[141] = -2147483625;
       layoutNine[144] = 24;
       layoutNine[147] = -2147483624;
       layoutNine[150] = 25;
       layoutNine[153] = -2147483623;
       layoutAt9 = layoutNine;
       
       imageIds = new int[] {1000, 1001, 1002, 1003, 1005};
       rowSlotA = 18;
       rowSlotB = 19;
       rowSlotC = 20;
       
    }


    /**
     * Leaves the screen inactive until tick has loaded its data, switches the canvas to
     * full-screen mode and keeps the game and its message applet.
     */
    public MainMenuScreen(GameScreen game) {
        super(game);
        this.active = false;
        
        game.canvas. setFullScreenMode(true);
        this.game = game;
        this.messageApplet = game.messageApplet;
    }

    /**
     * Paints the backdrop images, then either the item list (any alignMode but 3) or the page for
     * currentMenu, then the menu title and any panel. It reads coords, fontIds, fonts, images and
     * texts without null checks, so it must run only between tick and onStart.
     */
    public final void draw(Graphics graphics) {
        graphics.setColor(0x0);
        graphics.fillRect(0, 0, parent.canvas.getWidth(), parent.canvas.getHeight());
        graphics.drawImage(images[0], 0, 0, 0);
        graphics.drawImage(images[1], coords[4], coords[5], 0);
        graphics.drawImage(images[4], coords[6], coords[7], 0);
        // Menu 0 gets images[3] and, unless GameScreen.level is 1, row 12 of layouts[8] at that
        // row's own position. Other menus get images[2], and menus 4 and 6 also get images[3].
        if (currentMenu != 0) {
            if (currentMenu == 6 || currentMenu == 4) {
                graphics.drawImage(images[3], coords[0], coords[1], 0);
            }
            graphics.drawImage(images[2], coords[2], coords[3], 0);
        } else {
            graphics.drawImage(images[3], coords[0], coords[1], 0);
            graphics.setColor(0xffffff);
            graphics.setFont(fonts[fontIds[0]]);
            if (GameScreen.level != 1) {
                drawRow(graphics, 8, 12, true);
            }
        }
        // List layout: each row is drawn centred at 72% of the canvas width, truncated, so a
        // 240-pixel canvas gives x = 172. Row y is the layout y plus a running offset that starts
        // at coords[33] and grows by coords[35] per item.
        if (alignMode != 3) {
            int ndx = coords[33];
            for (int item = 0; item < this.itemCount; item++) {
                int row = item * 6;
                int textIndex = this.layouts[this.currentMenu][row + 3];
                int x = (int) (0.72 * this.parent.canvas.getWidth());
                int y = this.layouts[this.currentMenu][row + 5];
                int slideBase = x - coords[30];
                // The selected row is white in fonts[fontIds[2]]; the others are grey in
                // fonts[fontIds[3]].
                if (item == this.selectedIndex) {
                    graphics.setColor(0xffffff);
                    graphics.setFont(fonts[fontIds[2]]);
                } else {
                    graphics.setColor(0x999999);
                    graphics.setFont(fonts[fontIds[3]]);
                }
                // At rest the rows stay at the fixed x. While sliding, itemOffsets[item] -
                // coords[30] is added, so an item at coords[30] + 45 is drawn 45 pixels right of
                // its rest position.
                if (this.subState == 0) {
                    // Anchor 17 is Graphics.HCENTER | Graphics.TOP.
                    if ((textIndex & -2147483648) == 0) {
                        graphics.drawString(this.texts[textIndex], x, y + ndx, 17);
                    }
                } else if ((textIndex & -2147483648) == 0) {
                    graphics.drawString(this.texts[textIndex], this.itemOffsets[item] + slideBase, y + ndx, 17);
                }
                ndx += coords[35];
            }
        } else {
            switch (currentMenu) {
                // Settings page: each row picks its text row in layouts[8] from a saved value.
                // Rows 0/1 come from saveData.difficulty (the flag tick uses to choose the _EN or
                // _CH files), 6 to 8 from soundLevel, 2/3 from musicOn, 4/5 from vibrateOn (only
                // with GameScreen.flagE) and 9 to 11 from stage. The tab number given to
                // setFontForTab is the optionIndex that edits that row.
                case 1:
                    setFontForTab(graphics, this.optionIndex, (byte) 0);
                    drawRow(graphics, 8, 0 + (game.saveData.difficulty == 0 ? 1 : 0), false);

                    setFontForTab(graphics, this.optionIndex, (byte) 3);
                    drawRow(graphics, 8, 6 + game.saveData.soundLevel, false);

                    setFontForTab(graphics, this.optionIndex, (byte) 1);
                    drawRow(graphics, 8, 2 + (game.saveData.musicOn ? 0 : 1), false);

                    if (GameScreen.flagE) {
                        setFontForTab(graphics, this.optionIndex, (byte) 2);
                        drawRow(graphics, 8, 4 + (game.saveData.vibrateOn ? 0 : 1), false);
                    }

                    setFontForTab(graphics, this.optionIndex, (byte) 4);
                    drawRow(graphics, 8, 9 + game.saveData.stage, false);
                    break;
                // Text page for menu 2: the single text of layouts[7] is split at each separator,
                // and only lines scroll to scroll + 4 are drawn, starting at y = coords[11] and
                // moving down by coords[13] per line.
                case 2: {
                    int[] layout = this.layouts[7];
                    int textIndex = layout[3];
                    if ((textIndex & -2147483648) == 0) {
                        int separatorCount = 0;
                        int start = 0;
                        int line = 0;
                        int lastSeparator = -1;
                        int separatorIndex = 0;
                        // The first pass counts separators. The count is stored on the first draw
                        // after each reset to -1 and then bounds the cursor.
                        for (int pos = 0; pos < this.texts[textIndex].length(); pos++) {
                            if (this.separator == this.texts[textIndex].charAt(pos)) {
                                separatorCount++;
                            }
                        }
                        if (this.firstPageCount == -1) {
                            this.firstPageCount = (byte) separatorCount;
                        }
                        // Each separator ends a line that runs from start to just before it, and
                        // text after the last separator is never drawn. For ab|cd| with | as the
                        // separator, the separator at 2 gives start 0 and length 2 - (-1) - 1 = 2,
                        // and the one at 5 gives start 3 and length 2.
                        for (int pos = 0; pos < this.texts[textIndex].length(); pos++) {
                            if (this.separator == this.texts[textIndex].charAt(pos)) {
                                if (separatorIndex >= this.firstScroll && separatorIndex <= (this.firstScroll + 5) - 1) {
                                    graphics.setFont(fonts[fontIds[10]]);
                                    if ((this.firstScroll + line) == this.firstCursor) {
                                        graphics.setColor(0x61b7d7);
                                    } else {
                                        graphics.setColor(0xffffff);
                                    }
                                    int length = (pos - lastSeparator) - 1;
                                    // In page mode the x follows baseX, shifted by the row's
                                    // layout x minus coords[28].
                                    if (this.alignMode == 3) {
                                        int offset = layout[4] - coords[28];
                                        this.textX = (short) (this.baseX + offset);
                                    }
                                    graphics.drawSubstring(this.texts[textIndex], start, length, this.textX, coords[11] + (line * coords[13]), 17);
                                    line++;
                                }
                                lastSeparator = pos;
                                start = pos + 1;
                                separatorIndex++;
                            }
                        }
                    }
                    break;
                }
                // Same as menu 2, but for the first text of layouts[9], with secondScroll,
                // secondCursor and fonts[fontIds[9]].
                case 3: {
                    int[] layout = this.layouts[9];
                    int textIndex = layout[3];
                    if ((textIndex & -2147483648) == 0) {
                        int separatorCount = 0;
                        int start = 0;
                        int line = 0;
                        int lastSeparator = -1;
                        int separatorIndex = 0;
                        for (int pos = 0; pos < this.texts[textIndex].length(); pos++) {
                            if (this.separator == this.texts[textIndex].charAt(pos)) {
                                separatorCount++;
                            }
                        }
                        if (this.secondPageCount == -1) {
                            this.secondPageCount = (byte) separatorCount;
                        }
                        for (int pos = 0; pos < this.texts[textIndex].length(); pos++) {
                            if (this.separator == this.texts[textIndex].charAt(pos)) {
                                if (separatorIndex >= this.secondScroll && separatorIndex <= (this.secondScroll + 5) - 1) {
                                    graphics.setFont(fonts[fontIds[9]]);
                                    if ((this.secondScroll + line) == this.secondCursor) {
                                        graphics.setColor(0x61b7d7);
                                    } else {
                                        graphics.setColor(0xffffff);
                                    }
                                    int length = (pos - lastSeparator) - 1;
                                    if (this.alignMode == 3) {
                                        int offset = layout[4] - coords[28];
                                        this.textX = (short) (this.baseX + offset);
                                    }
                                    graphics.drawSubstring(this.texts[textIndex], start, length, this.textX, coords[11] + (line * coords[13]), 17);
                                    line++;
                                }
                                lastSeparator = pos;
                                start = pos + 1;
                                separatorIndex++;
                            }
                        }
                    }
                    break;
                }
                // Key page: six rows of layouts[10] at the slide-adjusted x, five of them with the
                // name of a saved key code drawn coords[52] to the right at y coords[54] to
                // coords[58]. Canvas.getKeyName throws IllegalArgumentException for a value that
                // is not a key code, so these saveData fields must hold key codes; tick seeds them
                // on first run.
                case 5: {
                    int[] row = this.layouts[10];

                    if (this.alignMode == 3) {
                        int offset = row[4] - coords[26];
                        this.textX = baseX + offset;
                    }
                    setFontForTab(graphics, this.keyIndex, (byte) 0);
                    drawRow(graphics, 10, 0, false);
                    graphics.drawString(game.canvas.getKeyName(this.game.saveData.score), this.textX + coords[52], coords[54], 0);

                    setFontForTab(graphics, this.keyIndex, (byte) 1);
                    drawRow(graphics, 10, 1, false);
                    graphics.drawString(game.canvas.getKeyName(this.game.saveData.bestScore), this.textX + coords[52], coords[55], 0);

                    setFontForTab(graphics, this.keyIndex, (byte) 2);
                    drawRow(graphics, 10, 2, false);
                    graphics.drawString(game.canvas.getKeyName(this.game.saveData.playTime), this.textX + coords[52], coords[56], 0);

                    setFontForTab(graphics, this.keyIndex, (byte) 3);
                    drawRow(graphics, 10, 3, false);
                    graphics.drawString(game.canvas.getKeyName(this.game.saveData.unlockedLevels), this.textX + coords[52], coords[57], 0);

                    setFontForTab(graphics, this.keyIndex, (byte) 4);
                    drawRow(graphics, 10, 4, false);
                    graphics.drawString(game.canvas.getKeyName(this.game.saveData.totalKills), this.textX + coords[52], coords[58], 0);

                    setFontForTab(graphics, this.keyIndex, (byte) 5);
                    drawRow(graphics, 10, 5, false);
                    break;
                }
                default:
                    break;
            }
        }

        // Title: row currentMenu of layouts[11]. Its x tracks the first item's slide in alignMode
        // 2 (itemOffsets[0] - coords[30] is added) and tracks baseX in alignMode 1 and 3, so the
        // title moves with the content. It is drawn in orange with fonts[fontIds[6]].
        int[] layout = layouts[11];

        int start =currentMenu *6;
        int itemId = layout[start + 3];
        int offset = 0;
        if ((itemId & Integer.MIN_VALUE) == 0) {

           if(alignMode == 2) {
              offset = layout[start + 4] - coords[30];
              textX = itemOffsets[0] + offset;
           } else if(alignMode == 1) {
              offset = layout[start + 4] - coords[26];
              textX = baseX + offset;
           } else if(alignMode == 3) {
              offset = layout[start + 4] - coords[26];
              textX = baseX + offset;
           }
           graphics.setColor(0xff6600);
           graphics.setFont(fonts[fontIds[6]]);
           graphics.drawString(texts[itemId], textX, layout[start + 5], 17);
        }
        // screenMode 2 panel: a box at coords[48] to coords[51], labels 1 and 2 in black and label
        // 3 in white.
        if (this.screenMode == 2) {
            graphics.setColor(0x999999);
            graphics.setFont(fonts[fontIds[12]]);
            graphics.setColor(0xff6633);
            graphics.fillRect(coords[48], coords[49], coords[50], coords[51]);
            graphics.setColor(0);
            drawLabel(graphics, 1, false);
            drawLabel(graphics, 2, false);
            graphics.setColor(0xffffff);
            drawLabel(graphics, 3, false);
        }
        // Once saveData.controlsInverted is set (panel 3 does this), none of the screenMode 3
        // panels are drawn.
        if (game.saveData.controlsInverted) {
            return;
        }
        if (this.screenMode == 3) {
            graphics.setColor(0x999999);
            graphics.setFont(fonts[fontIds[12]]);
            graphics.setColor(0xff6633);
            // Panel 1 uses its own box at coords[60] to coords[63] and highlights label 13 or 14
            // by focusIndex. Panels 3 to 7 share the screenMode 2 box.
            if (this.panelMode == 1) {
                graphics.fillRect(coords[60], coords[61], coords[62], coords[63]);
                graphics.setColor(0);
                drawLabel(graphics, 10, false);
                drawLabel(graphics, 11, false);
                drawLabel(graphics, 12, false);
                if (this.focusIndex == 0) {
                    graphics.setColor(0xffffff);
                } else {
                    graphics.setColor(0);
                }
                drawLabel(graphics, 13, false);
                if (this.focusIndex == 1) {
                    graphics.setColor(0xffffff);
                } else {
                    graphics.setColor(0);
                }
                drawLabel(graphics, 14, false);
            } else {
                graphics.fillRect(coords[48], coords[49], coords[50], coords[51]);
                if (this.panelMode == 3) {
                    graphics.setColor(0);
                    
                    drawLabel(graphics, 15, false);
                    drawLabel(graphics, 16, false);
                    graphics.setColor(0xffffff);
                    drawLabel(graphics, 3, false);
                } else if (this.panelMode == 4) {
                    graphics.setColor(0);
                    
                    drawLabel(graphics, 17, false);
                    drawLabel(graphics, 18, false);
                    
                    // Panel 4 also prints selectedCode as a decimal number.
                    graphics.drawString(Integer.toString(this.selectedCode), coords[64], coords[65], 17);
                    
                    graphics.setColor(0xffffff);
                    drawLabel(graphics, 3, false);
                } else if (this.panelMode == 5) {
                    graphics.setColor(0);
                    
                    drawLabel(graphics, 19, false);
                    drawLabel(graphics, 20, false);
                    
                    graphics.setColor(0xffffff);
                    
                    
                    drawLabel(graphics, 3, false);
                } else if (this.panelMode == 6) {
                    graphics.setColor(0);
                    
                    drawLabel(graphics, 21, false);

                            
                            // Panel 6 animates by blinkFrame: frames 0, 1 and 2 show one, three
                            // and six dots.
                            switch (this.blinkFrame) {
                                case 0:
                        graphics.drawString(dotsShort, coords[66], coords[67], 0);
                                    return;
                                case 1:
                            graphics.drawString(dotsMedium, coords[66], coords[67], 0);
                                    return;
                                case 2:
                            graphics.drawString(dotsLong, coords[66], coords[67], 0);
                                    break;
                                default:
                                    break;
                            }

                } else if (this.panelMode == 7) {
                    graphics.setColor(0);
                    
                    drawLabel(graphics, 24, false);
                    drawLabel(graphics, 25, false);
                    
                    graphics.setColor(0xffffff);
                    drawLabel(graphics, 3, false);
                }
            }
        }
    }

    /**
     * Panel 6's three dot frames.
     */
    private String dotsShort = ".";
    private String dotsMedium = "...";
    private String dotsLong = "......";
    

    /**
     * Draws row itemIndex of layouts[9] centred at that row's own x and y, in the current colour
     * and font; rows whose text entry has the high bit set are skipped.
     */
    private void drawLabel(Graphics g, int itemIndex, boolean useAlternateAnchor) {
        int[] layout = this.layouts[9];
        int offset = itemIndex * 6;
        int textIndex = layout[offset + 3];
        if ((textIndex & -2147483648) == 0) {
            g.drawString(this.texts[textIndex], layout[offset + 4], layout[offset + 5], 17);
        }
    }

    /**
     * Draws row itemIndex of layouts[menu]. In alignMode 3 it first sets textX to baseX plus the
     * row's x minus coords[26]. With useAlternateAnchor it ignores textX and draws top-left
     * (anchor 0) at the row's own x; otherwise it draws centred at textX. The y always comes from
     * the layout.
     */
    private void drawRow(Graphics g, int menu, int itemIndex, boolean useAlternateAnchor) {
        int[] layout = this.layouts[menu];
        int offset = itemIndex * 6;
        int textIndex = layout[offset + 3];
        if ((textIndex & -2147483648) == 0) {
            if (this.alignMode == 3) {
                int dx = layout[offset + 4] - coords[26];
                this.textX = this.baseX + dx;
            }
            if (useAlternateAnchor) {
                g.drawString(this.texts[textIndex], layout[offset + 4], layout[offset + 5], 0);
            } else {
                g.drawString(this.texts[textIndex], this.textX, layout[offset + 5], 17);
            }
        }
    }

    /**
     * Releases the screen's tables, images, texts and fonts, hands nextState to the parent as
     * pendingSceneId and marks it dirty, then requests garbage collection and sleeps 500 ms on the
     * calling thread. layouts and images are used without null checks, so tick must have run
     * first. After this call the screen keeps no data and no game reference.
     */
    public final void onStart() {

        this.active = false;

        // Only this instance's slot references are cleared; the static layout tables themselves
        // are left as they are.
        for (int i = this.layouts.length - 1; i >= 0; i--) {
            this.layouts[i] = null;
        }
        this.layouts = null;

        for (int i = this.images.length - 1; i >= 0; i--) {
            this.images[i] = null;
        }
        this.images = null;

        if (this.texts != null) {
            for (int i = 0; i < texts.length; i++) {
                texts[i] = null;
            }
            texts = null;
        }

        itemOffsets = null;

        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                fonts[i] = null;
            }
            fonts = null;
        }
        
        this.fontIds = null;
        this.coords = null;
        this.game = null;

        this.parent.pendingSceneId = nextState;
        this.dirty = true;
        System.gc();

        try {
            Thread.currentThread();
            Thread.sleep(500L);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the screen and starts it at menu 0 in one call. It reads the layout and font-id
     * records, starts the progress display, and builds layouts, fonts, images and texts. It then
     * sets the menu state, the first-run key codes and screenMode. Any IOException is printed and
     * that step is skipped.
     */
    public final void tick() {
        StringTableReader reader;
        
        // saveData.difficulty 1 selects the _EN resources, and any other value the _CH ones. Both
        // loadResource calls read one file, using ids 3 and 2, which match the fontIds and coords
        // branches of accept and readRecord.
        if(game.saveData.difficulty == 1){
            loadResource("/mainmenupos_EN.sbt", 3);
            loadResource("/mainmenupos_EN.sbt", 2);
            InputStream stringIs = getClass().getResourceAsStream("/text_EN.sbt");
            reader = new StringTableReader(stringIs);
        }else{
            loadResource("/mainmenupos_CH.sbt", 3);
            loadResource("/mainmenupos_CH.sbt", 2);
            InputStream stringIs = getClass().getResourceAsStream("/text_CH.sbt");
            reader = new StringTableReader(stringIs);
        }

        
        // startProgress reads coords, so the loadResource calls must come first. With record slots
        // 18, 19 and 20 it receives coords[36], coords[38], coords[39] and coords[41].
        game.period = 60;
        game.startProgress(coords[rowSlotA << 1], coords[rowSlotB << 1], coords[1 + (rowSlotB << 1)], coords[1 + (rowSlotC << 1)]);
        game.updateProgress(14, 0);
        
        
        this.layouts = new int[12][];
        this.layouts[0] = layoutAt0;
        this.layouts[4] = layoutAt4;
        this.layouts[6] = layoutAt6;
        this.layouts[7] = layoutAt7;
        this.layouts[8] = layoutAt8;
        this.layouts[11] = mainLayout;
        this.layouts[9] = layoutAt9;
        this.layouts[10] = layoutAt10;


        // All fonts use the system face (0). Style 4 is underlined, 1 bold and 0 plain, so entries
        // 0 to 2 are underlined, 3, 7 and 8 bold, and 4 to 6 plain.
        this.fonts = new Font[9];
        this.fonts[0] = Font.getFont(0, 4, Font.SIZE_LARGE);
        this.fonts[1] = Font.getFont(0, 4, Font.SIZE_MEDIUM);
        this.fonts[2] = Font.getFont(0, 4, Font.SIZE_SMALL);
        this.fonts[3] = Font.getFont(0, 1, Font.SIZE_SMALL);
        this.fonts[4] = Font.getFont(0, 0, Font.SIZE_LARGE);
        this.fonts[5] = Font.getFont(0, 0, Font.SIZE_MEDIUM);
        this.fonts[6] = Font.getFont(0, 0, Font.SIZE_SMALL);
        this.fonts[7] = Font.getFont(0, 1, Font.SIZE_LARGE);


        this.fonts[8] = Font.getFont(0, 1, Font.SIZE_MEDIUM);

        int length = imageIds.length;
        
        this.images = new Image[length];

        // A failed image load only prints the trace and leaves that slot null. draw uses all five
        // slots, so every listed image must be present.
        for (int resourceIndex = 0; resourceIndex < length; resourceIndex++) {
            try {

                images[resourceIndex] = Image.createImage("/" + imageIds[resourceIndex]);

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Record 48 of the string table gives both the menu texts and the pairs that are
            // passed with it to the GameScreen remap calls. Those calls receive every static
            // layout table and, except for mainLayout, the menu number each table is installed
            // under.
            int[] recordIndex = reader.seekRecord(48);
            
            this.texts = reader.readStrings(recordIndex);

            int[] pairs = reader.readPairs(recordIndex);

            GameScreen.remapTextures(mainLayout, recordIndex, pairs);
            GameScreen.remapTexturesById(0, layoutAt0, recordIndex, pairs);
            GameScreen.remapTexturesById(4, layoutAt4, recordIndex, pairs);
            GameScreen.remapTexturesById(6, layoutAt6, recordIndex, pairs);
            GameScreen.remapTexturesById(7, layoutAt7, recordIndex, pairs);
            GameScreen.remapTexturesById(8, layoutAt8, recordIndex, pairs);
            GameScreen.remapTexturesById(9, layoutAt9, recordIndex, pairs);
            GameScreen.remapTexturesById(10, layoutAt10, recordIndex, pairs);
            }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        

    // Makes the screen visible and active at menu 0 with five rows, baseX at coords[27] and every
    // item at its rest offset coords[30].
    this.priority = 2;
    this.visible = true;
    this.active = true;
    this.currentMenu = 0;
    this.itemCount = visibleRows;
    this.baseX = coords[27];
    this.itemOffsets = new int[this.itemCount];
    for (int h = 0; h < this.itemCount; h++) {
      this.itemOffsets[h] = coords[30];
    }
    try {
        reader.close();
    }catch (IOException e) {
        e.printStackTrace();
    }

    // First run only: copies the defaults from GameScreen.slotA to slotE into the five saveData
    // fields that the key page shows, marks tutorialDone and saves.
    if (!game.saveData.tutorialDone) {
        game.saveData.score = GameScreen.slotA;
        game.saveData.bestScore = GameScreen.slotB;
        game.saveData.playTime = GameScreen.slotC;
        game.saveData.unlockedLevels = GameScreen.slotD;
        game.saveData.totalKills = GameScreen.slotE;
        game.saveData.tutorialDone = true;
        game.saveData.dirty = 1;
        game.saveData.saveIfDirty();
    }

    // Level 1 goes straight to the menus. Otherwise screenMode stays 3 with panelMode 1, and the
    // first onTick in that state switches it to 1.
    if (GameScreen.level == 1) {
        this.screenMode = 1;
    }
    game.stopProgress();
    game.targetFps = 35;
  }

  public final int nextAction() {
    return 0;
  }
                
  /**
   * Sizes the array for a resource before its records arrive, at two shorts per record, so 30
   * records give 60 entries. Other ids are ignored, and the method always returns true.
   */
  public final boolean accept(int resourceId, int recordCount) {
    
    if(resourceId == 2) {
      this.coords = new short[recordCount << 1];
    }else if (resourceId == 3) {
      this.fontIds = new short[recordCount << 1];
    }

    return true;
  }

  /**
   * Stores record recordIndex's two values at 2 * recordIndex and 2 * recordIndex + 1 of the array
   * that accept allocated for that id; record 18 lands in slots 36 and 37.
   */
  public final void readRecord(int resourceId, int recordIndex, short value0, short value1) {
    int pos = recordIndex << 1;
    
    if(resourceId == 2) {
      this.coords[pos] = value0;
      this.coords[pos + 1] = value1;
    }else if (resourceId == 3) {
      this.fontIds[pos] = value0;
      this.fontIds[pos + 1] = value1;
    }
  }


    /**
     * True when game.progressValue is nonzero; panel 3 sets it to -1 and panel 5 to 0. With
     * GameScreen.level 0, starting from menu 0 or 4 needs it to be true.
     */
    private boolean hasPurchase() {
        if (game.progressValue != 0){
        return true;
        }else{
            return false;
        }
    }
    
  /**
   * Input for alignMode 2 lists: up and down wrap the selection. Confirm leaves the screen, calls
   * the applet or starts a slide into the selected row's target. Back starts a slide to the
   * parent. Confirm and back are tested in turn, not as alternatives.
   */
  private void handleMainInput() {
        // Bits 0x10010 move up and 0x220 move down; with itemCount 5, up from 0 gives 4 and down
        // from 4 gives 0.
        if ((GameScreen.pressedBits & 0x10010) != 0) {
            selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = itemCount - 1;
                }
        } else if ((GameScreen.pressedBits & 0x220) != 0) {
            selectedIndex++;
                if (selectedIndex > itemCount - 1) {
                    selectedIndex = 0;
                }
        } else if ((GameScreen.pressedBits & GameScreen.keyMaskE) != 0) {
            if (currentMenu == 0) {
                // Row 4 of menu 0 hands control to the applet and leaves the menu state untouched.
                if (selectedIndex == 4) {
                    game.applet.c();
                    return;
                }
                // Row 0 leaves to scene 4 with stateCode 0. At GameScreen.level 0 this happens
                // only when hasPurchase is true; otherwise the press is ignored.
                if (selectedIndex == 0) {
                        if (GameScreen.level == 0) {
                            if (hasPurchase()) {
                                active = false;
                                nextState = 4;
                                priority = 3;
                                GameScreen.stateCode = 0;
                                return;
                            }
                        } else {
                            GameScreen.stateCode = 0;
                            active = false;
                            nextState = 4;
                            priority = 3;
                        }
                        return;
                }
            } else {
                // Menu 4: rows 0 to 2 pick stateCode 0 to 2 under the same level and hasPurchase
                // rule. The screen is left either way, keeping the old stateCode when the rule
                // fails. The next scene is 3 when GameScreen.flagG is set, otherwise 4.
                if (currentMenu == 4) {
                    if (selectedIndex != 0) {
                        if (selectedIndex == 1) {
                            if (GameScreen.level == 0) {
                                if (hasPurchase()) {
                                    GameScreen.stateCode = 1;
                                }
                            } else {
                                GameScreen.stateCode = 1;
                            }
                        } else if (selectedIndex == 2 && (GameScreen.level != 0 || hasPurchase())) {
                            GameScreen.stateCode = 2;
                        }
                    } else if (GameScreen.level == 0) {
                        if (hasPurchase()) {
                            GameScreen.stateCode = 0;
                        }
                    } else {
                        GameScreen.stateCode = 0;
                    }
                    
                    active = false;
                    priority = 3;
                    if (GameScreen.flagG){
                    
                        nextState = 3;
                    } else{
                    
                    nextState = 4;
                    }
                    priority = 3;
                    return;
                } 
            }
            // Any other confirm slides out and opens the row's target (pendingAction 2). moveState
            // 1 is set too, so a page-menu target slides its content in from baseX once alignMode
            // switches.
            moveState = 1;
            pendingAction = 2;
            subState = 2;
        }

        if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0)
        {
            // Back on menu 0 is ignored at level 1. Otherwise it calls platformRequest and the
            // applet, then still runs the slide below, and for menu 0 that slide leads back to
            // menu 0.
            if (currentMenu == 0) {
                if (GameScreen.level == 1) {
                    return;
                }
                    
                IUApplet gameApplet = parent.applet;

                MIDlet midletInstance = (MIDlet) gameApplet;
                try {
                    midletInstance.platformRequest(null);

                    gameApplet.c();

                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            // Back slide: pendingAction 1 makes the end of the slide call enterMenu and reselect
            // returnMenu.
            pendingAction = 1;
            baseX = coords[27];
            subState = 2;
        }
    }

  /**
   * Per-frame update: screenMode picks between the menu animations and input (1), the confirm-only
   * panel (2) and the panelMode flow (3).
   */
  public final void onTick(int deltaMs) {
    switch (screenMode) {
        case 1:
            // alignMode 2 takes input only while subState is 0; otherwise each frame advances the
            // item slide by one step.
            if (alignMode == 2) {
                if (subState == 0) {
                    handleMainInput();
                } else if (subState == 2) {
                    // Slide out: each item moves 15 right, capped at coords[31]. Item k+1 is then
                    // held at coords[30] until item k passes coords[30] + 35, so items leave one
                    // after another. From rest, item 1 is reset on the first two frames (item 0 at
                    // +15 and +30) and starts moving on the third, 45 pixels behind.
                    for (int count1 = 0; count1 < itemCount; count1++) {
                        if ((itemOffsets[count1] + 15) > coords[31]) {
                            itemOffsets[count1] = coords[31];
                        } else  itemOffsets[count1] += 15;
                    }
                    for (int count1 = 0; count1 < itemCount - 1; count1++) {
                        if (itemOffsets[count1] < (coords[30] + 35)) {
                             itemOffsets[count1 + 1] = coords[30];
                        }
                    }
                    // When the last item is out, pendingAction 1 goes to the parent and selects
                    // returnMenu. pendingAction 2 follows column 1 of the selected row, remembers
                    // the row in returnMenu and selects row 0. Either way the slide-in starts.
                    if (itemOffsets[itemCount - 1] >= coords[31]) {
                        if (pendingAction == 1) {
                            enterMenu();
                            
                            selectedIndex = returnMenu;
                        } else if (pendingAction == 2) {
                            currentMenu = layouts[currentMenu][selectedIndex * 6 + 1];
                            // A target of -1 leaves no items and alignMode -1, so onTick's
                            // alignMode branches do nothing for it.
                            if (currentMenu == -1) {
                                itemCount = 0;
                                alignMode = -1;
                            } else {
                                loadMenuLayout();
                            }
                            returnMenu = selectedIndex;
                            
                            selectedIndex = 0;
                        }
                        
                        pendingAction = 0;
                        subState = 1;
                    }
                } else if (subState == 1) {
                    // Slide in mirrors the slide out: 15 left per frame down to coords[30], with
                    // item k+1 held at coords[31] while item k is still beyond coords[31] - 35.
                    // Input resumes when the last item is back.
                    for (int count2 = 0; count2 < itemCount; count2++) {
                        if ((itemOffsets[count2] - 15) < coords[30]) {
                            itemOffsets[count2] = coords[30];
                        } else  itemOffsets[count2] -= 15;
                    }
                    for (int count2 = 0; count2 < itemCount - 1; count2++) {
                        if (itemOffsets[count2] > (coords[31] - 35)) itemOffsets[count2 + 1] = coords[31];
                    }
                    if (itemOffsets[this.itemCount - 1] <= coords[30]) {
                     subState = 0;
                    }
                }
            } else if (alignMode == 1) {
                // alignMode 1: while moveState is 0, menu 5 uses updateSelf and other menus use
                // handleSettingsInput. moveState 1 slides baseX left 15 per frame to coords[26],
                // and moveState 2 slides it right to coords[27] and then returns to the parent.
                if (moveState == 0) {
                    if (currentMenu == 5) {
                        updateSelf();
                    } else  handleSettingsInput();
                    return;
                } else if (moveState == 1) {
                    if ((baseX - 15) > coords[26]) {
                         baseX -= 15;
                    } else {
                        moveState = 0;
                        baseX = coords[26];
                    }
                } else if (moveState == 2) {
                    if (baseX < coords[27]) {
                         baseX += 15;
                    } else {
                        pendingAction = 1;
                        baseX = coords[27];
                    }
                }
                if (pendingAction == 1) {
                    enterMenu();
                    selectedIndex = returnMenu;
                    moveState = 0;
                    pendingAction = 0;
                }
            } else if (alignMode == 3) {
                // alignMode 3 works the same way, but the back slide ends at coords[29] instead of
                // coords[27]; enterMenu then resets baseX to coords[27].
                if (moveState == 0) {
                    if (currentMenu == 5) {
                        updateSelf();
                    } else {
                        handleSettingsInput();
                    }
                    return;
                } else if (moveState == 1) {
                    if ((baseX - 15) > coords[26]) {
                        baseX -= 15;
                    } else {
                        moveState = 0;
                        baseX = coords[26];
                    }
                } else if (moveState == 2) {
                    if (baseX < coords[29]) {
                        baseX += 15;
                    } else {
                        pendingAction = 1;
                        baseX = coords[29];
                    }
                }
                if (pendingAction == 1) {
                    enterMenu();
                    selectedIndex = returnMenu;
                    moveState = 0;
                    pendingAction = 0;
                }
            }
            return;
        
        case 2: 
            // The screenMode 2 panel closes on confirm and returns to the menus.
            if ((GameScreen.pressedBits & GameScreen.keyMaskE) != 0) {
                quitRequested = false;
                inputLocked = false;
                screenMode = 1;
            }
          return;
        
        case 3: 
            switch (panelMode) {
                // Panel 1 hands control to the menus at once.
                case 1:
                    screenMode = 1;
                    System.out.println("   buygame  ****");
                    return;
                case 2:
                    // With inputCode set to 0 here, inputResult is 0 and neither 1300 nor 1301
                    // matches, so this path ends in panel 4 with selectedCode 0. 1300 would lead
                    // to panel 3, 1301 to panel 5, and a negative code to panel 7.
                    inputCode = 0;
                    inputResult = (inputCode > -1) ? 0 : -1;
                    if (inputResult == 0) {
                        
                        if (inputCode == 1300) {
                            panelMode = 3;
                            break;
                        }
                        if (inputCode == 1301) {
                            panelMode = 5;
                            break;
                        }
                        panelMode = 4;
                        this.selectedCode = inputCode;
                        break;
                    } else {
                        panelMode = 7;
                        return;
                    }
                case 3:
                    // Panel 3 on key bit 0x40 returns to the menus with controlsInverted set,
                    // progressValue and seed at -1 and hasProgress set, then saves immediately.
                    // controlsInverted then keeps draw from showing the screenMode 3 panels.
                    if ((GameScreen.pressedBits & 0x40) != 0) {
                        screenMode = 1;
                        game.saveData.controlsInverted = true;
                        game.hasProgress = true;
                        game.saveData.seed = -1;
                        game.progressValue = -1;
                        game.saveData.dirty = 1;
                        game.saveData.saveIfDirty();
                    }
                    return;
                case 4:
                case 7:
                    // Panels 4 and 7 return to panel 1 on key bit 0x40, and panel 1 then returns
                    // to the menus.
                    if ((GameScreen.pressedBits & 0x40) != 0) {
                        this.panelMode = 1;
                    }
                    return;
                case 5: 
                    // Panel 5 on key bit 0x40 returns to the menus with progressValue 0,
                    // controlsInverted cleared, seed 0 and hasProgress set; no save is requested
                    // here.
                    if ((GameScreen.pressedBits & 0x40) != 0) {
                        screenMode = 1;
                        game.progressValue = 0;
                        game.saveData.controlsInverted = false;
                        game.saveData.seed = 0;
                        game.hasProgress = true;
                }
                return;
                case 6:
                    // Panel 6 calls game.messageApplet.b() and moves to panel 2 once 80000 ms have
                    // passed since touchStartTime. Before that it advances blinkFrame 0, 1, 2, 0
                    // whenever more than 55 ms have passed since the last step.
                    long currentTimeMillis = System.currentTimeMillis();
                    if ((currentTimeMillis - touchStartTime) >= 80000) {
                        game.messageApplet.b();
                        panelMode = 2;
                        return;
                    } else {
                        if ((currentTimeMillis - lastTickTime) > 55L) {
                            blinkFrame++;
                            lastTickTime = currentTimeMillis;
                            if (blinkFrame >= 3)
                                blinkFrame = 0;
                        }
                        
                    }
                    break;
                    default:
                    
                break;  
            }
        break;
    }
  }


  /**
   * Input for the key page of menu 5: back starts the slide out (moveState 2). Down keys (bits
   * 0x20 or 8) and up keys (0x10 or 4) move keyIndex over 0 to 5 with wrap, and down wins when
   * both are pressed.
   */
  private void updateSelf() {
        if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0) {
            moveState = 2;
            return;
        }
        if ((GameScreen.pressedBits & 0x20) == 0 && (GameScreen.pressedBits & 8) == 0) {
            if ((GameScreen.pressedBits & 0x10) != 0 || (GameScreen.pressedBits & 4) != 0) {
                if (keyIndex == 0) {
                    keyIndex = 5;
                    return;
                }
                keyIndex--;
            }
            return;
        }
        if (keyIndex == 5) {
            keyIndex = 0;
            return;
        }
        keyIndex++;
    }


  /**
   * Input for page menus other than 5: back resets both text pages to their first line and starts
   * the slide out. Confirm edits a setting in menu 1, up and down move the option or the text
   * cursor, and held keys repeat in the text pages after a short delay.
   */
  private void handleSettingsInput() {
        if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0) {
            moveState = 2;
            firstCursor = 0;
            secondCursor = 0;
            firstScroll = 0;
            secondScroll = 0;
            return;
        }
        if ((GameScreen.pressedBits & GameScreen.keyMaskE) != 0) {
            // Confirm in menu 1 changes the highlighted setting: music and vibrate toggle, and
            // sound and stage cycle 0, 1, 2, 0. Row 0 changes nothing, but every confirm in menu 1
            // saves.
            if (currentMenu == 1) {
                if (optionIndex != 0) {
                    if (optionIndex == 1) {
                        game.saveData.musicOn = !game.saveData.musicOn;
                    } else if (optionIndex == 3) {
                        game.saveData.soundLevel = ((game.saveData.soundLevel == 0) ? (byte) 1 : ((game.saveData.soundLevel == 1) ? (byte) 2 : 0));
                    } else if (optionIndex == 4) {
                        game.saveData.stage = ((game.saveData.stage == 0) ? (byte) 1 : ((game.saveData.stage == 1) ? (byte) 2 : 0));
                    } else if (optionIndex == 2) {
                        game.saveData.vibrateOn = !game.saveData.vibrateOn;
                    }
                }
                game.saveData.dirty = 1;
                game.saveData.saveIfDirty();
                
                return;
            }
        } else {
            if ((GameScreen.pressedBits & 0x10010) != 0) {
                switch (currentMenu) {
                    case 1:
                        // Up in menu 1 wraps from 0 to 4. Without GameScreen.flagE the vibrate row
                        // (2) is not shown, so up from 3 goes to 1.
                        if (optionIndex == 0) {
                            optionIndex = 4;
                        } else {
                            if (GameScreen.flagE) {
                                optionIndex--;
                            } else {
                            if (optionIndex == 3){
                                optionIndex -= 2;
                            } else{
                                optionIndex--;
                            }
                            }
                        }
                        break;
                    case 2:
                        if (firstCursor > 0) {
                            if (firstCursor == firstScroll) {
                                firstScroll--;
                            }
                            firstCursor--;
                            break;
                        }
                        break;
                    case 3:
                        if (secondCursor > 0) {
                            if (secondCursor == secondScroll) {
                                secondScroll--;
                            }
                            secondCursor--;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // A press restarts the repeat delay.
                idleTicks = 0;
                holdArmed = false;
                return;
                
            }
            
            if ((GameScreen.pressedBits & 0x220) != 0) {
                switch (currentMenu) {
                    case 1:
                        // Down in menu 1 wraps from 4 to 0 and, without flagE, skips from 1 to 3.
                        if (optionIndex == 4) {
                            optionIndex = 0;
                        } else {                          
                            if (GameScreen.flagE) {
                                  optionIndex++;
                            }else{
                                    if (optionIndex == 1) {
                                      optionIndex += 2;
                                    }else{
                                      optionIndex++;
                                    }
                            }
                        }
                        break;
                    case 2:
                        if (firstCursor < firstPageCount - 1) {
                            firstCursor++;
                            if (firstCursor == firstScroll + 5) {
                                firstScroll++;
                                break;
                            }
                        }
                        break;
                    case 3:
                        if (secondCursor < secondPageCount - 1) {
                            secondCursor++;
                            if (secondCursor == secondScroll + 5) {
                                secondScroll++;
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                idleTicks = 0;
                holdArmed = false;
                return;
                
            }
            
            // With no press this frame, five frames are counted before repeat is armed. Once
            // armed, a held up (0x10) or down (0x20) key moves the text cursor one line per frame,
            // with the same limits and scrolling as a press.
            if (!this.holdArmed) {
                idleTicks++;
                if (idleTicks >= 5) {
                    holdArmed = true;
                    return;
                }
            } else if (((GameScreen.heldBits & 0x10) != 0) & this.holdArmed) {
                if (currentMenu == 2) {
                    if (firstCursor > 0) {
                        if (firstCursor == firstScroll) {
                            firstScroll--;
                        }
                        firstCursor--;
                        return;
                    }
                } else if (currentMenu == 3) {
                    if (secondCursor > 0) {
                        if (secondCursor == secondScroll) {
                            secondScroll--;
                        }
                        secondCursor--;
                        return;
                    }
                }
            } else if (((GameScreen.heldBits & 0x20) != 0) & this.holdArmed) {
                if (currentMenu == 2) {
                    if (firstCursor < firstPageCount - 1) {
                        firstCursor++;
                        if (firstCursor == firstScroll + 5) {
                            firstScroll++;
                            return;
                        }
                    }
                } else if (currentMenu == 3) {
                    if (secondCursor < secondPageCount - 1) {
                        secondCursor++;
                        if (secondCursor == secondScroll + 5) {
                            secondScroll++;
                        }
                    }
                }
            }
        }
    }

  /**
   * Reads currentMenu's alignMode from layouts[11] and counts its six-int rows, with a null table
   * giving 0 items. While GameScreen.paused, menu 4 shows only the first 2 of its 3 rows.
   */
  private void loadMenuLayout() {
    this.alignMode = this.layouts[11][6 * this.currentMenu + 2];
    if (this.layouts[this.currentMenu] != null) {
      this.itemCount = (this.layouts[this.currentMenu].length / 6);
    } else {
      this.itemCount = 0;
    }
    if ((GameScreen.paused) && (this.currentMenu == 4)) {
      this.itemCount = 2;
    }
  }

  /**
   * Moves to the parent of currentMenu given by layouts[11] and loads its layout. Leaving menu 6
   * sets returnMenu to 3 and leaving menu 4 sets it to 1, the rows of menu 0 that open them;
   * callers then select returnMenu. It also resets baseX to coords[27] and marks both text pages
   * for recounting.
   */
  private void enterMenu()
  {
    int i = this.currentMenu;
    this.currentMenu = this.layouts[11][(this.currentMenu * 6 + 1)];
    loadMenuLayout();
    if (i == 6) {
      this.returnMenu = 3;
    } else if (i == 4) {
      this.returnMenu = 1;
    }
    this.baseX = this.coords[27];
    this.firstPageCount = -1;
    this.secondPageCount = -1;
  }

    /**
     * Highlights a row when its tab number equals the current index: white with fonts[fontIds[7]],
     * otherwise grey with fonts[fontIds[8]].
     */
    private void setFontForTab(Graphics g, byte currentTab, byte targetTab) {

        if (currentTab == targetTab) {
            g.setColor(0xffffff);
            g.setFont(fonts[fontIds[7]]);

        } else {
            g.setColor(0x999999);
            g.setFont(fonts[fontIds[8]]);
        }
    }

}
