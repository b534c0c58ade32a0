/*
 * Loads two text tables, an init set from config_sp_init.sbt and a main set from config_sp.sbt,
 * and answers lookups by record number. Each load method builds a fixed index table of six-int
 * records. It reads strings with the array that StringTableReader.seekRecord(10) returns, then
 * passes the index table and the reader's data to two GameScreen remap calls, which receive the
 * table by reference. getInitText and getText need their load method to have run first.
 * releaseData needs both loads to have run, since it dereferences both index tables without a null
 * check.
 */
package unnamed;

import com.sodita.game.app.IUMessageApplet;

import java.io.InputStream;

public final class ConfigData {
    public IUMessageApplet applet;
    /**
     * An outer array holding one index table. Each record in it is six ints, with the record
     * number at slot 0 and a text reference at slot 3.
     */
    private int[][] configSpInitIdxTables;
    private String[] configSpInitTexts;
    private int[][] configSpIdxTables;
    private String[] configSpTexts;
    public float offsetX;
    public float offsetY;
    public float offsetZ;

    public float scale;
    public String defaultText;
    public String textA;
    public String textB;
    public String textC;
    public String textD;

    public ConfigData(IUMessageApplet iUMessageApplet) {
        this.configSpInitIdxTables = null;
        this.configSpInitTexts = null;
        this.configSpIdxTables = null;
        this.configSpTexts = null;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.offsetZ = 0.0f;
        this.scale = 0.0f;
        this.textA = null;
        this.defaultText = null;
        this.textB = null;
        this.textC = null;
        this.textD = null;
        this.applet = iUMessageApplet;
        this.defaultText = "元";
    }

    public final void loadInitConfig() {
        this.configSpInitIdxTables = new int[1][];
        this.configSpInitIdxTables[0] = null;
        // Eight records, numbered 0 to 7. Slot 3 of record i is Integer.MIN_VALUE + i, so the top
        // bit is set and i sits in the low bits; for record 2 that is 0x80000002.
        this.configSpInitIdxTables[0] =  new int[]{
                0, 0, 0, Integer.MIN_VALUE, 0, 0,
                1, 0, 0, Integer.MIN_VALUE + 1, 0, 0,
                2, 0, 0, Integer.MIN_VALUE + 2, 0, 0,
                3, 0, 0, Integer.MIN_VALUE + 3, 0, 0,
                4, 0, 0, Integer.MIN_VALUE + 4, 0, 0,
                5, 0, 0, Integer.MIN_VALUE + 5, 0, 0,
                6, 0, 0, Integer.MIN_VALUE + 6, 0, 0,
                7, 0, 0, Integer.MIN_VALUE + 7, 0, 0
        };
        InputStream inputStream = this.getClass().getResourceAsStream("/config_sp_init.sbt");
        StringTableReader stringTableReader = new StringTableReader(inputStream);
        try {
            int[] newIndexTableB;
            // The array from seekRecord(10) drives readStrings and is also passed to both remap
            // calls below.
            this.configSpInitTexts = stringTableReader.readStrings((newIndexTableB = stringTableReader.seekRecord(10)));
            int[] pairs;
            // Both remap calls get the same index table and pairs: remapTextures first, then
            // remapTexturesById with 0 as its first argument.
            GameScreen.remapTextures(this.configSpInitIdxTables[0], newIndexTableB, (pairs = stringTableReader.readPairs(newIndexTableB)));
            GameScreen.remapTexturesById(0, this.configSpInitIdxTables[0], newIndexTableB, pairs);
            stringTableReader.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void loadConfig() {
        this.configSpIdxTables = new int[1][];
        this.configSpIdxTables[0] = null;
        // Five records, 0 to 4, in the same layout as the init table, so getText accepts record
        // numbers 0 to 4 only.
        this.configSpIdxTables[0] =  new int[]{
                0, 0, 0, Integer.MIN_VALUE, 0, 0,
                1, 0, 0, Integer.MIN_VALUE + 1, 0, 0,
                2, 0, 0, Integer.MIN_VALUE + 2, 0, 0,
                3, 0, 0, Integer.MIN_VALUE + 3, 0, 0,
                4, 0, 0, Integer.MIN_VALUE + 4, 0, 0};
        InputStream inputStream = this.getClass().getResourceAsStream("/config_sp.sbt");
        StringTableReader stringTableReader = new StringTableReader(inputStream);
        try {
            int[] newIndexTableB;
            this.configSpTexts = stringTableReader.readStrings((newIndexTableB = stringTableReader.seekRecord(10)));
            int[] pairs;
            GameScreen.remapTextures(this.configSpIdxTables[0], newIndexTableB, (pairs = stringTableReader.readPairs(newIndexTableB)));
            GameScreen.remapTexturesById(0, this.configSpIdxTables[0], newIndexTableB, pairs);
            stringTableReader.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final String getInitText(int n) {
        // Slot 3 of record n sits at n * 6 + 3; for n = 2 that is element 15.
        n = this.configSpInitIdxTables[0][n * 6 + 3];
        // A set top bit means no text. In the table as built every slot 3 has that bit set, so a
        // lookup yields a string only if a remap call has rewritten that slot with a plain index.
        return (n & 0x80000000) == 0 ? this.configSpInitTexts[n] : null;
    }

    public final String getText(int n) {
        n = this.configSpIdxTables[0][n * 6 + 3];
        return (n & 0x80000000) == 0 ? this.configSpTexts[n] : null;
    }

    /**
     * Nulls each element before dropping each array, index tables first. The text arrays come next
     * and are skipped when a load left them null; the text fields are cleared last.
     */
    public final void releaseData() {
        int i = 0;
        int last = this.configSpIdxTables.length - 1;
        while (i <= last) {
            this.configSpIdxTables[i] = null;
            ++i;
        }
        this.configSpIdxTables = null;
        i = 0;
        last = this.configSpInitIdxTables.length - 1;
        while (i <= last) {
            this.configSpInitIdxTables[i] = null;
            ++i;
        }
        this.configSpInitIdxTables = null;
        if (this.configSpTexts != null) {
            i = 0;
            last = this.configSpTexts.length - 1;
            while (i <= last) {
                this.configSpTexts[i] = null;
                ++i;
            }
            this.configSpTexts = null;
        }
        if (this.configSpInitTexts != null) {
            i = 0;
            last = this.configSpInitTexts.length - 1;
            while (i <= last) {
                this.configSpInitTexts[i] = null;
                ++i;
            }
            this.configSpInitTexts = null;
        }
        this.textA = null;
        this.textB = null;
        this.textC = null;
        this.textD = null;
        this.defaultText = null;
    }
}
