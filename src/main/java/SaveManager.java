/*
 * Keeps the game's saved data in two MIDP record stores: numbered records in "save" and key/value
 * pairs in "Settings". saveIntArrays and saveByteArrays encode an array followed by UTF strings
 * into one record, and loadIntArrays and loadByteArrays decode the same layout. writeRecord pads
 * the store with empty records so the target id exists. The instance methods pass savedStrings to
 * every save and load, so each record they write carries the two current strings and each load
 * replaces them. Slot saving takes two steps: saveToSlot stores whatever was written into out
 * beforehand, and loadFromSlot leaves dataIn positioned just after the leading version byte.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Records in store "save": 2 holds high scores, 4 holds the sound setting, and 5 + index holds
 * each save slot.
 */
public final class SaveManager {

    /**
     * Five scores kept in descending order; loadScores fills them from the first five ints of
     * record 2.
     */
    public int[] highScores;
    /**
     * Always two entries. They are written after the array in every record and overwritten by
     * every load that finds its record, including the sound check in isSoundOn.
     */
    public String[] savedStrings;
    /**
     * Number of scores stored, capped at 5 and saved as the sixth int of record 2.
     */
    int scoreCount=0;
    int dataVersion;

    public SaveManager() {

        dataVersion = 0;
        
        savedStrings = new String[2];
        savedStrings[0] = "";
        savedStrings[1] = "";

        highScores = new int[5];
        loadScores();

    }

    /**
     * Payload for the next saveToSlot. saveToSlot closes and nulls both streams, so a later
     * saveToSlot returns at once until buffer is assigned again.
     */
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(buffer);

    /**
     * 保存到指定存档位置
     * @param index 存档位置
     */
    public void saveToSlot(int index) {

        if (buffer==null) {
            return;
        }

        // The record holds the byte 1 first, then the payload bytes, then the two strings.
        byte[] array = buffer.toByteArray();
        byte[] bArray = new byte[array.length + 1];
        bArray[0] = 1;
        for (int i=0; i<array.length; ++i) {
            bArray[i+1] = array[i];
        }

        saveByteArrays(5+index, bArray, savedStrings);
        try {
            buffer.close();
            out.close();
            buffer = null;
            out = null;
        } catch (Exception e) {
        }

    }

    ByteArrayInputStream bais;
    DataInputStream dataIn;

    /**
     * 从指定存档位置读取
     * @param index 存档位置
     */
    public void loadFromSlot(int index) {

        // loadByteArrays fills all 3255 bytes before it reads the strings. If the record is
        // missing, the buffer stays zero and dataVersion is 0; if the record ends early, the
        // caught exception leaves the rest of the buffer zero and savedStrings unchanged.
        byte[] bs = new byte[3255];

        loadByteArrays(5+index, bs, savedStrings);

        dataVersion = bs[0];

        bais = null;
        bais = new ByteArrayInputStream(bs);
        dataIn = null;
        dataIn = new DataInputStream(bais);

        try {
            // Consumes the leading byte so dataIn is left at the start of the payload for callers.
            dataVersion = dataIn.readByte();
        } catch (Exception e) {
        }

    }

    public void setSoundSetting(boolean value) {

        int[] data = new int[2];

        // Writing 11, 11 turns sound off. true writes 0, 0, which isSoundOn reports as on.
        if (!value) {
            data[0] = 11;
            data[1] = 11;

        }

        saveIntArrays(4, data, savedStrings);

    }

    public boolean isSoundOn() {
        
        int[] data = new int[2];

        loadIntArrays(4, data, savedStrings);

        if (data[0]==11 && data[1]==11) {
            return false;
        } else {
            return true;
        }
    }

    public void loadScores() {

        // One extra slot holds scoreCount after the five scores. A missing record leaves every
        // value 0.
        int[] tempScores = new int[highScores.length+1];
        loadIntArrays(2, tempScores, savedStrings);
        for (int i=0; i<highScores.length; ++i) {
            highScores[i] = 0;
            highScores[i] = tempScores[i];
        }
        scoreCount = tempScores[tempScores.length-1];
        
    }

    /**
     * Inserts the score before the first stored score it equals or beats, and drops the lowest.
     * For example [50,40,30,20,10] with 35 becomes [50,40,35,30,20]. A score below all five
     * changes nothing and saves nothing.
     */
    void addScore(int score) {

        int[] scores = new int[highScores.length+1];

        for (int i=0; i<5; ++i) {
            if (score >= highScores[i]) {

                for (int j=4; j>i; --j) {
                    highScores[j] = highScores[j-1];
                }
                highScores[i] = score;

                for (int j=0; j<highScores.length; ++j) {
                    scores[j] = highScores[j];
                }
                
                ++scoreCount;
                if (scoreCount>5) {
                    scoreCount = 5;
                }
                scores[scores.length-1] = scoreCount;

                saveIntArrays(2, scores, savedStrings);

                return;
            }
        }
    }

    /**
     * Returns null unless the store holds more than i records, the same count that writeRecord
     * ensures. Any RMS error also gives null.
     */
    public static byte[] readRecord(int i) {

        try {
            RecordStore rs = RecordStore.openRecordStore("save", true);
            if (rs.getNumRecords() <= i) {
                rs.closeRecordStore();
                return null;
            }
            byte[] data = rs.getRecord(i);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeRecord(int i, byte[] data) {

        RecordStore rs = null;
        try {

            final String KEY_NAME = "save";

            rs = RecordStore.openRecordStore(KEY_NAME, true);
            int num = rs.getNumRecords();

            if (num <= i) {

                // Adds i - num + 1 empty records so the count becomes i + 1. For example, on an
                // empty store writeRecord(2, ...) adds ids 1, 2 and 3 and then sets record 2.
                for (int j=num; j<=i; ++j) {
                    rs.addRecord(null, 0, 0);
                }

            }

            // A null data array throws here; the catch closes the store, so nothing is written.
            rs.setRecord(i, data, 0, data.length);

            rs.closeRecordStore();

        } catch (Exception e) {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Scans every record for a matching key and overwrites its value. If no key matches, the pair
     * is appended as record n + 1, which relies on ids running 1..n.
     */
    public static void putSetting(String name, String value) {
        RecordStore rs=null;
        try {
            rs=RecordStore.openRecordStore("Settings",true);
            int n=rs.getNumRecords();
        
            boolean found=false;
            for(int i=1;i<=n;++i) {
                byte[] data=rs.getRecord(i);
                // getRecord returns null for records with no data, such as the empty ones that
                // addRecord creates.
                if(data==null) {
                    continue;
                }
        
                DataInputStream dis=new DataInputStream(new ByteArrayInputStream(data));
                String key=dis.readUTF();
                if(key.equals(name)) {
                    writeSettingRecord(name, value, rs, i);
                    found=true;
                    break;
                }
            }
            if(!found) {
                addSettingRecord(name, value, rs, n+1);
            }
            
            rs.closeRecordStore();
        } catch(Exception e) {
            e.printStackTrace();
            if(rs!=null) {
                try {
                    rs.closeRecordStore();
                } catch(Exception ee) {
                }
            }
        }
    }

    /**
     * Creates an empty record and then fills it at id i. A failure inside writeSettingRecord
     * leaves that record empty, and later scans skip it.
     */
    private static void addSettingRecord(String name, String value, RecordStore rs, int i) {
        try {
            rs.addRecord(null, 0, 0);
            try {
                writeSettingRecord(name, value, rs, i);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } catch(RecordStoreNotOpenException ee) {
        } catch(RecordStoreException ee) {
        }
    }

    /**
     * Each record holds the key and then the value, both written with writeUTF, which is the
     * layout that getSetting and putSetting read back.
     */
    private static void writeSettingRecord(String name, String value, RecordStore rs, int i) throws InvalidRecordIDException, RecordStoreNotOpenException, RecordStoreException, IOException {
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        DataOutputStream dos=new DataOutputStream(bos);
        dos.writeUTF(name);
        dos.writeUTF(value);
        byte[] data=bos.toByteArray();
        rs.setRecord(i,data,0,data.length);
        dos.close();
        dos=null;
        bos.close();
        bos=null;
    }

    /**
     * Returns "" when the key is absent or any error occurs, so callers cannot tell an empty value
     * from a missing one.
     */
    public static String getSetting(String key) {
        
        RecordStore rs = null;
        String ret = "";

        try {
            rs = RecordStore.openRecordStore("Settings", true);
            int n = rs.getNumRecords();
            for (int i = 1; i <= n; ++i) {
                byte[] data = rs.getRecord(i);
                if (data == null) {
                    continue;
                }

                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                String k = dis.readUTF();
                if (k.equals(key)) {
                    ret = dis.readUTF();
                    break;
                }
            }
            rs.closeRecordStore();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception ee) {
                }
            }
        }
        return ret;
    }

    String getDefaultString(String name) {
        return "";
    }

    public static boolean getBooleanSetting(String key) {

        String s = getSetting(key);
        if (s.equals("")) {
            return false;
        }
        // Only the exact text "true" counts as true; every other stored value is false.
        if (s.equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    public static void setBooleanSetting(String name, boolean value) {
        if (value) {
            putSetting(name, "true");
        } else {
            putSetting(name, "false");
        }
    }

    public static int getIntSetting(String key) {
        
        String s = getSetting(key);
        if (s.equals("")) {
            return 0;
        }
        // A stored value that is not a decimal int throws NumberFormatException to the caller,
        // because this method does not catch it.
        return Integer.parseInt(s);
        
    }

    public static void setIntSetting(String name, int value) {
        putSetting(name, "" + value);
    }

    /**
     * Each int takes four bytes in writeInt's big-endian form, and each string follows as
     * writeUTF. The two parts have separate try blocks, so a failure in one still writes the
     * record with whatever was already buffered.
     */
    public static void saveIntArrays(int index, int[] iValues, String[] uValues) {

        try {

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);

            try {
                if (iValues!=null) {
                    for (int i=0; i<iValues.length; ++i) {
                        ds.writeInt(iValues[i]);
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (uValues!=null) {
                    for (int i=0; i<uValues.length; ++i) {
                        ds.writeUTF(uValues[i]);
                    }
                }
            } catch (Exception e) {
            }

            writeRecord(index, bs.toByteArray());

            ds.close();
            bs.close();

        } catch (Exception e) {
                System.out.println("save error " + e.getMessage());
        }
    }

    public static void saveByteArrays(int index, byte[] iValues, String[] uValues) {

        try {

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(bs);

            try {
                if (iValues!=null) {
                    for (int i=0; i<iValues.length; ++i) {
                        ds.writeByte(iValues[i]);
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (uValues!=null) {
                    for (int i=0; i<uValues.length; ++i) {
                        ds.writeUTF(uValues[i]);
                    }
                }
            } catch (Exception e) {
            }
            
            writeRecord(index, bs.toByteArray());

            ds.close();
            bs.close();

        } catch (Exception e) {
                System.out.println("save error " + e.getMessage());
        }
    }

    /**
     * A missing record leaves both arrays unchanged. A short record fills values in order until
     * the read fails, and the catch leaves the rest as they were.
     */
    public static void loadIntArrays(int index, int[] iValues, String[] uValues) {

        try {

            byte[] bs = readRecord(index);
            if (bs==null) return;
            DataInputStream ds = new DataInputStream(new ByteArrayInputStream(bs));
            if (iValues!=null) for (int i=0; i<iValues.length; ++i) iValues[i] = ds.readInt();
            if (uValues!=null) for (int i=0; i<uValues.length; ++i) uValues[i] = ds.readUTF();
            ds.close();

        } catch (Exception e) {
            System.out.println("load rms error");
        }
    }

    public static void loadByteArrays(int index, byte[] iValues, String[] uValues) {

        try {

            byte[] bs = readRecord(index);
            if (bs==null) return;
            DataInputStream ds = new DataInputStream(new ByteArrayInputStream(bs));
            // Reads the bytes back in the order saveByteArrays wrote them, one signed byte per
            // entry.
            if (iValues!=null) for (int i=0; i<iValues.length; ++i) iValues[i] = ds.readByte();
            if (uValues!=null) for (int i=0; i<uValues.length; ++i) uValues[i] = ds.readUTF();
            ds.close();

        } catch (Exception e) {
            System.out.println("load rms error");
        }
    }

}
