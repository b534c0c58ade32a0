package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one section of a sectioned string table (.sbt, the layout Screen.loadResource parses).
 * The section's names are its strings and its group records are its pairs; both are numbered as
 * entries in file order across all groups, so string e belongs to record e.
 */
public final class StringTableReader {

    private DataInputStream in = null;
    private String[] strings = null;
    private int[] pairs = null;

    /**
     * A null stream is kept as none; seekRecord then throws IOException.
     */
    public StringTableReader(InputStream stream) {
        if (stream != null) {
            this.in = new DataInputStream(stream);
        }
    }

    /**
     * Reads the whole section with this id. Returns 7 ints per group, group 0 a header
     * (section id, entry count, 0, name count, group count): [7g] group id, [7g+1] entry count,
     * [7g+2] index of the group's first entry. A missing section throws IOException.
     */
    public int[] seekRecord(int id) throws IOException {
        if (this.in == null) {
            throw new IOException("no string table");
        }
        this.in.readInt();
        int sectionCount = this.in.readInt();
        for (int s = 0; s < sectionCount; s++) {
            int sectionId = this.in.readInt();
            int length = this.in.readInt();
            if (sectionId != id) {
                while (length > 0) {
                    int n = this.in.skipBytes(length);
                    if (n <= 0) {
                        this.in.readByte();
                        n = 1;
                    }
                    length -= n;
                }
                continue;
            }
            int nameCount = this.in.readInt();
            this.in.readInt();
            int groupCount = this.in.readInt();
            this.in.readInt();
            this.strings = new String[nameCount];
            for (int i = 0; i < nameCount; i++) {
                this.in.readInt();
                this.strings[i] = this.in.readUTF();
            }
            int[] index = new int[(groupCount + 1) * 7];
            int[] buf = new int[0];
            int total = 0;
            for (int g = 1; g <= groupCount; g++) {
                int groupId = this.in.readInt();
                int n = this.in.readInt();
                index[7 * g] = groupId;
                index[7 * g + 1] = n;
                index[7 * g + 2] = total;
                int[] grown = new int[(total + n) << 1];
                System.arraycopy(buf, 0, grown, 0, total << 1);
                buf = grown;
                for (int e = 0; e < n; e++, total++) {
                    buf[total << 1] = this.in.readInt();
                    short x = this.in.readShort();
                    short y = this.in.readShort();
                    buf[(total << 1) + 1] = (x << 16) | (y & 0xffff);
                }
            }
            this.pairs = buf;
            index[0] = id;
            index[1] = total;
            index[3] = nameCount;
            index[4] = groupCount;
            return index;
        }
        throw new IOException("no record " + id);
    }

    /**
     * One string per entry, in file order; entry base+k of a group is its string base+k.
     */
    public String[] readStrings(int[] index) throws IOException {
        return this.strings;
    }

    /**
     * Two ints per entry: [2e] key, [2e+1] (x << 16) | (y & 0xffff).
     */
    public int[] readPairs(int[] index) throws IOException {
        return this.pairs;
    }

    public void close() throws IOException {
        this.strings = null;
        this.pairs = null;
        if (this.in != null) {
            this.in.close();
            this.in = null;
        }
    }
}
