/*
 * Shows a five-item menu and a two-choice confirm box, as a Screen driven by GameLoop's priority
 * dispatch. tick loads position pairs, localized strings, fonts and two images, then sets active
 * and priority 2 so the scene is drawn and updated. onTick moves the selection and the confirm
 * choice from GameScreen.pressedBits; confirming choice 0 sets priority 3, so the loop calls
 * onStart to drop the resources. draw and drawItem place each label by its six-int record in
 * textTable.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Screen
{
    /**
     * 1 while moving through the list, 2 while the confirm box is shown.
     */
    private byte menuState = 1;
    /**
     * Index 0 to 4 of the highlighted item; it wraps at both ends.
     */
    private byte selectedItem = 0;
    /**
     * 0 or 1, the highlighted choice in the confirm box.
     */
    private byte confirmIndex = 0;
    private GameScreen game = null;
    public SelectScene menuView = null;
    private String[] labels = null;
    

    /**
     * tick loads each ID as the image resource named "/" followed by the number.
     */
    private static final short[] imageIds = new short[]
    {
        1002, 1003
    };
    private Image[] images = null;
    /**
     * slotA, slotB and the index fields pick a pair n of layoutPositions at [2n] and [2n+1]; slotA
     * 4 gives the viewport origin from [8],[9] and slotB 5 its size from [10],[11].
     */
    private short slotA = 4;
    private short slotB = 5;
    private static short indexA = 6;
    private static short indexB = 7;
    private static short indexC = 8;

    // Six ints per label; the fourth holds the label index, high bit set until remapped
    private static int[] textTable = new int[]
    {
        0, 0, 0, 0x80000000, 0, 0,
        1, 0, 0, 0x80000001, 0, 0,
        2, 0, 0, 0x80000002, 0, 0,
        3, 0, 0, 0x80000003, 0, 0,
        4, 0, 0, 0x80000004, 0, 0,
        5, 0, 0, 0x80000005, 0, 0,
        6, 0, 0, 0x80000006, 0, 0,
        7, 0, 0, 0x80000007, 0, 0,
        8, 0, 0, 0x80000008, 0, 0,
        9, 0, 0, 0x80000009, 0, 0,
        10, 0, 0, 0x8000000a, 0, 0,
        11, 0, 0, 0x8000000b, 0, 0,
        12, 0, 0, 0x8000000c, 0, 0,
        13, 0, 0, 0x8000000d, 0, 0,
        14, 0, 0, 0x8000000e, 0, 0,
        15, 0, 0, 0x8000000f, 0, 0
    };
    private Font[] fonts;
    /**
     * Filled from tag 4 records; draw uses elements 0 and 1 as indexes into fonts for the selected
     * and the other items.
     */
    private short[] itemPositions;
    /**
     * Filled from tag 3 records: pairs 0 and 1 place the two images, pairs 2 and 3 the confirm
     * rectangle, pairs 4 to 8 the viewport and progress bounds.
     */
    private short[] layoutPositions;

    public MenuScreen(GameScreen loop)
    {
        super(loop);
        this.game = loop;
        this.active = false;
        loop.canvas.setFullScreenMode(true);
    }

    // Renders the menu items, images, confirm box and title

    public final void draw(Graphics g)
    {
        // Draws labels 4 down to 0 using fonts, itemPositions, images and layoutPositions from
        // tick. active, false from the constructor until tick ends, keeps GameLoop.paintGame from
        // calling this earlier.
        for (int i = 0x04; i >= 0x00; i--)
        {
            if (i == this.selectedItem)
            {
                g.setColor(0xffffff);
                g.setFont(this.fonts[this.itemPositions[0x00]]);
            }
            else
            {
                g.setColor(0x999999);
                g.setFont(this.fonts[this.itemPositions[0x01]]);
            }
            this.drawItem(g, i, false);
        }
        g.drawImage(this.images[0x00], this.layoutPositions[0x00], this.layoutPositions[0x01], 0x00);
        g.drawImage(this.images[0x01], this.layoutPositions[0x02], this.layoutPositions[0x03], 0x00);
        // In the confirm box, label 5 is black on an orange rectangle; of labels 6 and 7, the one
        // at confirmIndex is white and the other black.
        if (this.menuState == 0x02)
        {
            g.setColor(0x999999);
            g.setFont(Font.getFont(0x00, 0x00, 0x00));
            g.setColor(0xff6633);
            g.fillRect(
                this.layoutPositions[0x04], this.layoutPositions[0x05],
                this.layoutPositions[0x06], this.layoutPositions[0x07]);
            g.setColor(0x00);
            this.drawItem(g, 0x05, false);
            if (this.confirmIndex == 0x00)
            {
                g.setColor(0xffffff);
            }
            else
            {
                g.setColor(0x00);
            }
            this.drawItem(g, 0x06, true);
            if (this.confirmIndex == 0x01)
            {
                g.setColor(0xffffff);
            }
            else
            {
                g.setColor(0x00);
            }
            this.drawItem(g, 0x07, true);
        }
        g.setColor(0xff6600);
        // Label 8 is drawn last, over the rest, in a bold medium system font.
        g.setFont(Font.getFont(0x00, 0x01, 0x00));
        this.drawItem(g, 0x08, false);
    }

    

   // Frees all loaded resources, resets all fields to null

    public final void onStart()
    {
        // Nulls the images, labels and fonts arrays and the game and menuView references, then
        // sets dirty; images must be non-null on entry, as it is after tick.
        MenuScreen self = this;
        int i = self.images.length - 0x01;
        while (i >= 0x00)
        {
            self.images[i] = null;
            i--;
        }
        self.images = null;
        if (self.labels != null)
        {
            for (i = 0x00; i < self.labels.length; i++)
            {
                self.labels[i] = null;
            }
            self.labels = null;
        }
        if (self.fonts != null)
        {
            for (i = 0x00; i < self.fonts.length; i++)
            {
                self.fonts[i] = null;
            }
            self.fonts = null;
        }
        self.layoutPositions = null;
        self.itemPositions = null;
        self.game = null;
        self.menuView = null;
        self.dirty = true;
    }

    // Loads all resources, creates fonts/images, sets viewport

    public final void tick()
    {
        InputStream is = null;
        StringTableReader reader = null;

         // Language selection — load language-specific assets
        if (this.game.saveData.difficulty == 0x01)
        {
            // English
            this.loadResource("/selectguipos_EN.sbt", 0x04);
            this.loadResource("/selectguipos_EN.sbt", 0x03);
            is = this.getClass().getResourceAsStream("/text_EN.sbt");
            reader = new StringTableReader(is);
        }
        else
        {
            // Chinese
            this.loadResource("/selectguipos_CH.sbt", 0x04);
            this.loadResource("/selectguipos_CH.sbt", 0x03);
            is = this.getClass().getResourceAsStream("/text_CH.sbt");
            reader = new StringTableReader(is);
        }
        (this.game).period = 0xe6;
        // The progress bounds come from pairs 6, 7 and 8 at [12], [14], [15] and [17]; e.g. indexB
        // 7 gives 7<<1 = 14 and 15.
        this.game.startProgress(this.layoutPositions[this.indexA << 0x01], this.layoutPositions[indexB << 0x01],
        this.layoutPositions[(indexB << 0x01) + 0x01], this.layoutPositions[(indexC << 0x01) + 0x01]);
        this.game.updateProgress(0x08, 0x00);
        // These reads must follow the loadResource calls above, which fill layoutPositions.
        this.menuView.viewportX = this.layoutPositions[this.slotA << 0x01];
        this.menuView.viewportY = this.layoutPositions[(this.slotA << 0x01) + 0x01];
        this.menuView.viewportWidth = this.layoutPositions[this.slotB << 0x01];
        this.menuView.viewportHeight = this.layoutPositions[(this.slotB << 0x01) + 0x01];
        // Font.getFont(face, style, size) with the system face: style 4 is underlined, 1 bold, 0
        // plain; size 16 is large, 0 medium, 8 small. So fonts[0] is underlined large and fonts[8]
        // bold medium.
        this.fonts = new Font[0x09];
        this.fonts[0x00] = Font.getFont(0x00, 0x04, 0x10);
        this.fonts[0x01] = Font.getFont(0x00, 0x04, 0x00);
        this.fonts[0x02] = Font.getFont(0x00, 0x04, 0x08);
        this.fonts[0x03] = Font.getFont(0x00, 0x01, 0x08);
        this.fonts[0x04] = Font.getFont(0x00, 0x00, 0x10);
        this.fonts[0x05] = Font.getFont(0x00, 0x00, 0x00);
        this.fonts[0x06] = Font.getFont(0x00, 0x00, 0x08);
        this.fonts[0x07] = Font.getFont(0x00, 0x01, 0x10);
        this.fonts[0x08] = Font.getFont(0x00, 0x01, 0x00);
        this.images = new Image[MenuScreen.imageIds.length];
        int i = 0x00;
        try
        {
            // An exception ends the whole loop, so images after the failing one stay null.
            while (i < MenuScreen.imageIds.length)
            {
                this.images[i] = Image.createImage(new StringBuffer("/").append(MenuScreen.imageIds[i]).toString());
                i++;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int[] indices = null;
        try
        {
            // labels gets the strings from record 0x40; the two GameScreen calls receive textTable
            // with that record's indices and pairs.
            indices = reader.seekRecord(0x40);
            this.labels = reader.readStrings(indices);
            int[] map = reader.readPairs(indices);
            GameScreen.remapTextures(textTable, indices, map);
            GameScreen.remapTexturesById(0x00, textTable, indices, map);
            reader.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only when GameScreen.soundOn is set: 0x4c (76) and 0x4d (77) are fields 4 and 5 of label
        // 12 (record base 72), 0x52 (82) field 4 of label 13; 0x58, 0x59 and 0x5e read labels 14
        // and 15 likewise.
        if (GameScreen.soundOn)
        {
            this.menuView.topSpriteX = textTable[0x4c];
            this.menuView.topSpriteY = textTable[0x4d];
            this.menuView.topSpriteZ = textTable[0x52];
            this.menuView.bottomSpriteX = textTable[0x58];
            this.menuView.bottomSpriteY = textTable[0x59];
            this.menuView.bottomSpriteZ = textTable[0x5e];
        }
        // Set last, so paintGame starts drawing only once everything is loaded, and GameLoop's
        // dispatch calls enterState for priority 2.
        this.active = true;
        this.priority = 0x02;
    }

    public final int nextAction()
    {
        return 0;
    }

    /**
     * Allocates two shorts per record for tags 3 and 4, e.g. count 9 gives 18; other tags allocate
     * nothing, and every tag returns true.
     */
    public final boolean accept(int tag, int count)
    {
        if (tag == 0x03)
        {
            this.layoutPositions = new short[count << 0x01];
        }
        else if (tag == 0x04)
        {
            this.itemPositions = new short[count << 0x01];
        }
        return true;
    }

    /**
     * Record index n goes to [2n] and [2n+1] of its tag's array, so index 5 fills [10] and [11];
     * other tags are ignored.
     */
    public final void readRecord(int tag, int index, short value1, short value2)
    {
        if (tag == 0x03)
        {
            int idx = index << 0x01;
            this.layoutPositions[idx] = value1;
            this.layoutPositions[idx + 0x01] = value2;
            return;
        }
        if (tag == 0x04)
        {
            int idx = index << 0x01;
            this.itemPositions[idx] = value1;
            this.itemPositions[idx + 0x01] = value2;
        }
    }

    /**
     * In each state only the first matching branch runs per call, so when several keys are down
     * the earlier mask wins.
     */
    public final void onTick(int frame)
    {
        int state = this.menuState;
        switch (state)
        {
        case 0x01:
            if ((GameScreen.pressedBits & (0x0010 | 0x10000)) != 0)
            {
                // Wraps 0 to 4 here and 4 to 0 below; each move sets menuView.timer to 1 and
                // menuView.counter to the new index.
                if (this.selectedItem == 0x00)
                {
                    this.selectedItem = 0x04;
                }
                else
                {
                    this.selectedItem--;
                }
                this.menuView.timer = 0x01;
                this.menuView.counter = this.selectedItem;
            }
            else if ((GameScreen.pressedBits & (0x0200 | 0x0020)) != 0)
            {
                if (this.selectedItem == 0x04)
                {
                    this.selectedItem = 0x00;
                }
                else
                {
                    this.selectedItem++;
                }
                this.menuView.timer = 0x01;
                this.menuView.counter = this.selectedItem;
            }
            else if ((GameScreen.pressedBits & GameScreen.keyMaskE) != 0)
            {
                // keyMaskE sets menuView.timer to 2, keyMaskF opens the confirm box; neither
                // changes selectedItem.
                this.menuView.timer = 0x02;
            }
            else if ((GameScreen.pressedBits & GameScreen.keyMaskF) != 0)
            {
                this.menuState = 0x02;
            }
            break;
        case 0x02:
            if ((GameScreen.pressedBits & GameScreen.keyMaskE) != 0)
            {
                // keyMaskE with choice 1 closes the box; with choice 0 it sets priority 3 and
                // clears active, so paintGame stops drawing and GameLoop calls onStart. Either way
                // the choice resets to 0.
                if (this.confirmIndex == 0x01)
                {
                    this.menuState = 0x01;
                }
                else
                {
                    this.menuView.timer = 0x03;
                    this.priority = 0x03;
                    this.active = false;
                }
                this.confirmIndex = 0x00;
            }
            else if ((GameScreen.pressedBits & (0x0004 | 0x0010)) != 0)
            {
                // Either mask flips the choice between 0 and 1, so every press toggles it.
                if (this.confirmIndex != 0x00)
                {
                    this.confirmIndex = 0x00;
                }
                else
                {
                    this.confirmIndex = 0x01;
                }
            }
            else if ((GameScreen.pressedBits & (0x0008 | 0x0020)) != 0)
            {
                if (this.confirmIndex != 0x01)
                {
                    this.confirmIndex = 0x01;
                }
                else
                {
                    this.confirmIndex = 0x00;
                }
            }
            break;
        }
    }

    // Draws a single label at the text table's position/anchor
    private void drawItem(Graphics gfx, int labelIndex, boolean highlighted)
    {
        // Field [base+3] indexes labels and is negative while unset, so nothing is drawn; [base+4]
        // and [base+5] give the position. Label 6 uses textTable[36..41].
        int base = labelIndex * 0x06;
        int lineIndex;
        if ((lineIndex = textTable[base + 0x03]) < 0)
        {
            return;
        }
        if (highlighted)
        {
            gfx.drawString(
            this.labels[lineIndex],
            textTable[base + 0x04], textTable[base + 0x05], 0x00);
        }
        else
        {
            // Anchor 0x11 is Graphics.HCENTER|TOP, centring the text on x; the other branch passes
            // 0, which MIDP treats as TOP|LEFT.
            int anchor = 0x11;
            gfx.drawString(
            this.labels[lineIndex],
            textTable[base + 0x04], textTable[base + 0x05], anchor);
        }
    }
}
