/*
 * Keeps the fields of one shared instance in step with the first record of the RMS store "SSBBAC".
 * getInstance builds the instance once. The constructor opens or creates the store, then reads
 * that record into the fields or, when the store is empty, adds a record of defaults. The reading
 * code and serialize share one fixed field order, 41 bytes, and saveIfDirty writes it back over
 * the same record while dirty is nonzero.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

// Persists the saved settings and progress values in a single RMS record
public final class SaveData
{
    /**
     * Booleans are stored as a byte; only 1 reads back as true.
     */
    public boolean musicOn;
    public byte difficulty;
    public boolean vibrateOn;
    public byte soundLevel;
    public byte stage;
    public byte lives;
    public byte coins;
    public byte hintCount;
    public byte language;
    public int score;
    public int bestScore;
    public int playTime;
    public int unlockedLevels;
    public int totalKills;
    public boolean tutorialDone;
    public boolean controlsInverted;
    public int seed;
    public byte itemA = 0;
    public byte itemB = 0;
    public byte itemC = 0;
    public byte itemD = 0;
    public byte itemE = 0;
    public byte itemF = 0;
    // Singleton
    private static SaveData instance = null;
    // RMS record ID
    public Integer recordId;
    RecordStore store;

    // Nonzero when saveIfDirty should rewrite the record
    public int dirty = 0;

    protected SaveData()
    {
        recordId = null;
        try
        {
            // Passing true creates the store when absent; a new store has no records, so the else
            // branch writes defaults.
            store = RecordStore.openRecordStore("SSBBAC", true);
            if (store != null && store.getNumRecords() > 0)
            {
                try
                {
                    // Try to open existing RMS record
                    RecordEnumeration recEnum = store.enumerateRecords(null, null, false);
                    if (recEnum.hasNextElement())
                    {
                        try
                        {
                            // The enumeration has no filter or comparator; the first ID it gives
                            // is the record used from here on.
                            int recId = recEnum.nextRecordId();
                            // A short or unreadable record, such as one of an older format,
                            // gives the defaults, and saveIfDirty rewrites it under this ID.
                            recordId = new Integer(recId);
                            try
                            {
                                // Reads follow serialize's order exactly: 9 bytes, five ints, 2
                                // bytes, one int and 6 bytes, 9 + 20 + 2 + 4 + 6 = 41. A shorter
                                // record ends in EOFException, caught as an IOException.
                                byte[] data = store.getRecord(recId);
                                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                                musicOn = dis.readByte() == 1;
                                difficulty = dis.readByte();
                                vibrateOn = dis.readByte() == 1;
                                soundLevel = dis.readByte();
                                stage = dis.readByte();
                                lives = dis.readByte();
                                coins = dis.readByte();
                                hintCount = dis.readByte();
                                language = dis.readByte();
                                score = dis.readInt();
                                bestScore = dis.readInt();
                                playTime = dis.readInt();
                                unlockedLevels = dis.readInt();
                                totalKills = dis.readInt();
                                tutorialDone = dis.readByte() == 1;
                                controlsInverted = dis.readByte() == 1;
                                seed = dis.readInt();
                                itemA = dis.readByte();
                                itemB = dis.readByte();
                                itemC = dis.readByte();
                                itemD = dis.readByte();
                                itemE = dis.readByte();
                                itemF = dis.readByte();
                                dis.close();
                            }
                            catch (RecordStoreException e)
                            {
                                e.printStackTrace();
                                // resetDefaults overwrites every field, so values read before the
                                // failure never mix with defaults.
                                resetDefaults();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                resetDefaults();
                            }
                        }
                        catch (InvalidRecordIDException e)
                        {
                            // nextRecordId threw before recordId was assigned, so it stays null
                            // and saveIfDirty writes nothing.
                            e.printStackTrace();
                        }
                    }
                }
                catch (RecordStoreNotOpenException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Defaults are set first so the new record holds them; recordId is assigned only
                // when addRecord succeeds.
                resetDefaults();
                try
                {
                    // No save data — create record with defaults
                    byte[] data = serialize();
                    try
                    {
                        int recId = store.addRecord(data, 0, data.length);
                        recordId = new Integer(recId);
                    }
                    catch (RecordStoreNotOpenException e)
                    {
                        e.printStackTrace();
                    }
                    catch (RecordStoreFullException e)
                    {
                        e.printStackTrace();
                    }
                    catch (RecordStoreException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // Any other exception, such as a failure opening the store, falls back to defaults.
            resetDefaults();
        }
    }

    /**
     * Used for a new save and after a failed read: musicOn starts true and stage 1, every other
     * field 0 or false.
     */
    private void resetDefaults()
    {
        this.musicOn = true;
        this.difficulty = 0;
        this.vibrateOn = false;
        this.soundLevel = 0;
        this.stage = 1;
        this.lives = 0;
        this.coins = 0;
        this.hintCount = 0;
        this.language = 0;
        this.score = 0;
        this.bestScore = 0;
        this.playTime = 0;
        this.unlockedLevels = 0;
        this.totalKills = 0;
        this.tutorialDone = false;
        this.controlsInverted = false;
        this.seed = 0;
        this.itemA = 0;
        this.itemB = 0;
        this.itemC = 0;
        this.itemD = 0;
        this.itemE = 0;
        this.itemF = 0;
    }

    /**
     * This order defines the record layout the constructor reads; changing one side requires
     * changing the other.
     */
    private byte[] serialize() throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeByte(this.musicOn ? 1 : 0);
        dos.writeByte(this.difficulty);
        dos.writeByte(this.vibrateOn ? 1 : 0);
        dos.writeByte(this.soundLevel);
        dos.writeByte(this.stage);
        dos.writeByte(this.lives);
        dos.writeByte(this.coins);
        dos.writeByte(this.hintCount);
        dos.writeByte(this.language);
        dos.writeInt(this.score);
        dos.writeInt(this.bestScore);
        dos.writeInt(this.playTime);
        dos.writeInt(this.unlockedLevels);
        dos.writeInt(this.totalKills);
        dos.writeByte(this.tutorialDone ? 1 : 0);
        dos.writeByte(this.controlsInverted ? 1 : 0);
        dos.writeInt(this.seed);
        dos.writeByte(this.itemA);
        dos.writeByte(this.itemB);
        dos.writeByte(this.itemC);
        dos.writeByte(this.itemD);
        dos.writeByte(this.itemE);
        dos.writeByte(this.itemF);
        byte[] data = baos.toByteArray();
        dos.close();
        return data;
    }

    // Serializes all fields to RMS if dirty, clears dirty flag
    public final void saveIfDirty()
    {
        // dirty is cleared even when the write fails, so a failed save is only retried after dirty
        // is set again.
        if (this.dirty != 0 && this.recordId != null)
        {
            try
            {
                byte[] data = serialize();
                try
                {
                    this.store.setRecord(this.recordId, data, 0, data.length);
                }
                catch (RecordStoreNotOpenException e)
                {
                    e.printStackTrace();
                }
                catch (InvalidRecordIDException e)
                {
                    e.printStackTrace();
                }
                catch (RecordStoreFullException e)
                {
                    e.printStackTrace();
                }
                catch (RecordStoreException e)
                {
                    e.printStackTrace();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            this.dirty = 0;
        }
    }

    /**
     * The first call opens the store through the constructor; later calls return the same object.
     */
    public static SaveData getInstance()
    {
        if (instance == null)
        {
            instance = new SaveData();
        }
        return instance;
    }
}
