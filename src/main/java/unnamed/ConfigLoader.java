/*
 * Reads a binary config resource made of sections and applies the entries of section 9999, group
 * 9999 to the owning GameLoop. loadFile skips a 4-byte header, reads the section count, and for
 * each section reads its id and byte length. Section 9999 is parsed by readRecords; any other
 * section is skipped by its length. readRecords consumes the section by its own layout rather than
 * by that length, so the layout must match the file exactly or later sections are read at the
 * wrong offset.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConfigLoader {

    private GameLoop owner;

    public ConfigLoader(GameLoop gameLoop) {
        this.owner = gameLoop;
    }

    /**
     * Section layout: four ints (string count, a discarded int, group count, a discarded int),
     * then string-count pairs of int and UTF string. Each group follows as an id, an entry count,
     * and entries of int key, short flag and short value.
     */
    private void readRecords(int sectionId, DataInputStream dataInputStream) throws IOException {
        int stringCount = dataInputStream.readInt();
        dataInputStream.readInt();
        int groupCount = dataInputStream.readInt();
        dataInputStream.readInt();
        // string entries are skipped
        int i = 0;
        while (i < stringCount) {
            dataInputStream.readInt();
            dataInputStream.readUTF();
            ++i;
        }
        int group = 0;
        while (group < groupCount) {
            int groupId = dataInputStream.readInt();
            int entryCount = dataInputStream.readInt();
            int entry = 0;
            while (entry < entryCount) {
                int key = dataInputStream.readInt();
                short flag = dataInputStream.readShort();
                short value = dataInputStream.readShort();
                GameLoop gameLoop = this.owner;
                // Only entries of group 9999 are applied; other groups are still read so the
                // stream stays aligned.
                if (sectionId == 9999 && groupId == 9999) {
                    switch (key) {
                        default: {
                            gameLoop.onPointerDrag(key, flag, value);
                            break;
                        }
                        case 2: {
                            gameLoop.defaultFps = value;
                            break;
                        }
                        case 0: {
                            // Keys 0 and 1 treat a flag of 1 as on and store the value beside it.
                            // Key 2 takes only the value, and any other key goes to onPointerDrag
                            // with key, flag and value.
                            gameLoop.periodicGc = flag == 1;
                            gameLoop.gcIntervalMs = value;
                            break;
                        }
                        case 1: {
                            gameLoop.lowMemGc = flag == 1;
                            gameLoop.lowMemThreshold = value;
                            break;
                        }
                    }
                }
                ++entry;
            }
            ++group;
        }
    }

    public final void loadFile(String string, int n) {
        InputStream inputStream;
        // A missing resource leaves all GameLoop settings unchanged.
        if ((inputStream = this.getClass().getResourceAsStream(string)) == null) {
            return;
        }
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            dataInputStream.skip(4L);
            int sectionCount = dataInputStream.readInt();
            int i = 0;
            while (i < sectionCount) {
                int sectionId = dataInputStream.readInt();
                int sectionLength = dataInputStream.readInt();
                if (sectionId == 9999) {
                    this.readRecords(sectionId, dataInputStream);
                } else {
                    dataInputStream.skipBytes(sectionLength);
                }
                ++i;
            }
            // The stream is closed only when reading succeeds; an IOException is printed and stops
            // the rest of the file.
            dataInputStream.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }
}
