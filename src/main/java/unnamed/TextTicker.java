/*
 * A timer task that repaints a canvas at a fixed rate and can draw entries from a shared six-int
 * table as text. The constructor picks an English or Chinese string table from
 * SaveData.difficulty, reads record 32 into texts, and passes the static table to GameScreen for
 * remapping. It then loads two images, sets running and schedules itself with no initial delay.
 * run only repaints while running is true, and drawText looks up an entry's text index and
 * position in the table.
 */
package unnamed;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextTicker extends TimerTask {

    public int[][] glyphTable = null;

    public String[] texts = null;

    // six ints per entry; slot 3 holds the text index (high bit set means no text yet)
    private static int[] charTable = {
            0, 0, 0, 0x80000000, 0, 0,
            1, 0, 0, 0x80000001, 0, 0,
            2, 0, 0, 0x80000002, 0, 0,
            3, 0, 0, 0x80000003, 0, 0,
            4, 0, 0, 0x80000004, 0, 0,
            5, 0, 0, 0x80000005, 0, 0,
            6, 0, 0, 0x80000006, 0, 0,
            7, 0, 0, 0x80000007, 0, 0,};


    public int scrollX = 0;

    public int scrollY = 0;

    public int frameIndex = 0;

    public GameCanvas canvas = null;

    public Timer timer = null;

    public float scale = 1.0F;

    public short period = 0;

    public Image fontImage = null;

    public Image bgImage = null;

    public short offsetX = 0;

    public short offsetY = 0;

    public short offsetZ = 0;

    public boolean running = false;
    private SaveData language;

    /**
     * scale is the percent divided by 100, so 150 gives 1.5, while period keeps the raw percent.
     */
    public TextTicker(GameCanvas gameCanvas,
                        int intervalMs,
                        int scalePercent,
                        int offX,
                        int offY,
                        int offZ) {
        scrollX = 0;
        scrollY = 0;
        frameIndex = 0;
        scale = scalePercent / 100.0F;
        period = (short) scalePercent;
        offsetX = (short) offX;
        offsetY = (short) offY;
        offsetZ = (short) offZ;
        glyphTable = new int[1][];
        glyphTable[0] = charTable;
        language = SaveData.getInstance();
        StringTableReader stringTableReader = null;

        if (language.difficulty == 1) {
            InputStream inputStream = getClass().getResourceAsStream("/text_EN.sbt");
            stringTableReader = new StringTableReader(inputStream);
        } else {
            InputStream inputStream = getClass().getResourceAsStream("/text_CH.sbt");
            stringTableReader = new StringTableReader(inputStream);
        }
        // Because charTable is static, anything the remap writes into it is seen by every
        // instance. Read errors are only printed, so texts can stay null.
        try {
            int[] startPos = stringTableReader.seekRecord(32);
            texts = stringTableReader.readStrings(startPos);
            int[] refVector = stringTableReader.readPairs(startPos);
            GameScreen.remapTexturesById(0, charTable, startPos, refVector);
            stringTableReader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            fontImage = Image.createImage("/4444");
            bgImage = Image.createImage("/1000");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        canvas = gameCanvas;
        running = true;
        timer = new Timer();
        // Scheduling is the last step, after canvas and running are set, because the zero delay
        // lets run fire at once.
        Runtime.getRuntime().freeMemory();
        timer.scheduleAtFixedRate(this, 0L, intervalMs);
    }

    /**
     * Entry i starts at slot i*6, so i 2 reads slots 12 to 17; text is drawn only when slot 3 has
     * its high bit clear, at x from slot 4 and y from slot 5, with anchor 17 (TOP plus HCENTER).
     * The font is the small plain system font, and alphaEnabled is not read.
     */
    public void drawText(Graphics g,
                         int i,
                         boolean alphaEnabled) {
        int[] dataArray = glyphTable[0];
        int index = i * 6;
        int imageX = dataArray[index + 3];
        g.setFont(Font.getFont(0, 0, 8));
        if ((imageX & 0x80000000) == 0) {
            g.drawString(texts[imageX], dataArray[index + 4], dataArray[index + 5], 17);
        }
    }

    /**
     * The timer keeps firing until it is cancelled; clearing running only stops the repaints.
     */
    public final void run() {
        if (running) {
            canvas.repaint();
        }
    }
}
