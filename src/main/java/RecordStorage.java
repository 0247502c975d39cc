/*
 * Saves and loads game data in MIDP record stores, one store per name holding a single record that
 * is read back as the first record enumerated. Each public method opens the store it needs into
 * the shared record field and closes it again before returning, so calls must not overlap. Saving
 * replaces data by deleting the whole store and recreating it; loading copies the bytes, or a
 * four-byte int, into the GameCanvas field chosen by an index.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

public final class RecordStorage {

    /**
     * The store currently open, or null between calls; readInt() and closeStore() work on it.
     */
    private RecordStore record;
    private GameCanvas game;

    public RecordStorage(GameCanvas game) {
        super();
        this.game = game;
    }

    /**
     *#判断要打开的某个文件是否有记录
     * @param String fileName
     * @return boolean found
     */
    public final boolean hasRecords(String fileName) {

        boolean found = false;
        try {
            // Opening with create set to true means checking a missing name creates an empty
            // store, and the check returns false.
            record = RecordStore.openRecordStore(fileName, true);//打开# （如果该记录库不存在就创建）
            RecordEnumeration re = record.enumerateRecords(null, null, false);//列出操作结果
            if (re.hasNextElement()) {
                found = true;
            } else {
                found = false;
            }
            closeStore();
        } catch (RecordStoreException e) {
            System.out.println("checkStore()出错了！！！");
        }
        return found;
    }

    /**
     *往# 保存数据的操作
     * @param String fileName # 名
     * @param byte[] data 要保存的数据
     */
    public final void saveData(String fileName, byte[] data) {
        try {
            //#是否存在该# 存在就删除数据
            if (hasRecords(fileName)) {
                // Deleting first keeps a single record per store, so a later load reads this data
                // rather than an older record.
                deleteStore(fileName);//删除文件 
                record = RecordStore.openRecordStore(fileName, true);//打开文件 
                record.addRecord(data, 0, data.length);//加记录  放入数据
                closeStore();
            }//不存在就新建# 将数据写入# 
            else {
                // No data yet: the store hasRecords() just created gets its first record.
                record = RecordStore.openRecordStore(fileName, true);
                record.addRecord(data, 0, data.length);
                closeStore();
            }
        } catch (NullPointerException e) {
            // A null data array fails at data.length and is only printed here.
            System.out.println("存储数据错误！！" + e);
        } catch (RecordStoreException e) {
            System.out.println("存储数据错误！！" + e);
        }
    }

    /**
     *读取盒库里的数据
     * @param String fileName盒名字
     * @param int orders #的位置
     */
    public final void loadRecord(String fileName, int orders) {
        try {
            record = RecordStore.openRecordStore(fileName, true);
            RecordEnumeration re = record.enumerateRecords(null, null, false);//列出操作结果
            // Reads only the first record in the enumeration; an empty store makes nextRecordId
            // throw, and that failure is caught below, where the store is closed.
            int id = re.nextRecordId();//初始化id----这是一个指针，指到ID序号

            // 输出的数据---|   
            switch (orders) 
		    {             //为不同的数据用不同的数组装起来  如有变量组在这里加

                case 0:
                    game.collected = record.getRecord(id);
                    break;
                case 1:
                    game.toolStock = record.getRecord(id);
                    break;
                case 2:
                    game.savedBoards = record.getRecord(id);
                    break;
                case 3:
                    game.unlockFlags = record.getRecord(id);
                    break;
                case 4:
                    // Read before closeStore() below, since readInt() needs the store still open;
                    // the record should hold the four bytes saveInt() writes.
                    game.points = readInt(id);
                    break;
                case 5:
                    game.savedPileData = record.getRecord(id);
                    break;
                case 6:
                    game.playSeconds = readInt(id);
                    break;
                case 7:
                    game.beardFlags = record.getRecord(id);
                    break;

				// Orders 7 and 8 both fill beardFlags.
				case 8:
                    game.beardFlags = record.getRecord(id);
                    break;
				case 9:
                    game.faceFlags = record.getRecord(id);
                    break;
				case 10:
                    game.cheatCounts = record.getRecord(id);
					break;
			

            }
            // An index outside 0 to 10 matches no case and leaves the game fields untouched.
            closeStore();
        } catch (RecordStoreException e) {
            System.out.println("输出数据错误！！" + e);
            // After a failure the store may still be open, so it is closed here.
            if (record != null) {
                closeStore();
            }
        }
    }

    /**
     * 删除#的操作
     * @param String fileName #的名字
     */
    public final void deleteStore(String fileName) {
        try {
            // Any failure, including a name with no store, is ignored and record keeps its value.
            RecordStore.deleteRecordStore(fileName);
            record = null;
            System.gc();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 关闭文件的操作
     */
    private void closeStore() {
        // Requires an open store; record is cleared so the next method opens its own.
        try {
            record.closeRecordStore();//关闭文件
            record = null;
            System.gc();
        } catch (RecordStoreException e) {
            System.out.println("关闭文件错误！！！");
        }
    }

    /**
     * Stores value as a single four-byte big-endian record, replacing earlier data; for example
     * 300 is written as bytes 00 00 01 2C.
     */
    public final void saveInt(String fileName, int value) {

        try {
            if (hasRecords(fileName)) {
                deleteStore(fileName);
                record = RecordStore.openRecordStore(fileName, true);
            } else {
                record = RecordStore.openRecordStore(fileName, true);
            }
        } catch (Exception e) {
            System.out.println("e！！！");
        }
        ByteArrayOutputStream buffer = null;
        DataOutputStream data = null;
        try {
            buffer = new ByteArrayOutputStream();
            data = new DataOutputStream(buffer);
            data.writeInt(value);
            byte[] bytes = buffer.toByteArray();
            // If opening failed above, record is null here; the exception is ignored and nothing
            // is written.
            record.addRecord(bytes, 0, bytes.length);
        } catch (RecordStoreFullException rsfe) {
        } catch (Exception e) {
        } finally {
            try {
                if (data != null) {
                    data.close();
                }
                if (buffer != null) {
                    buffer.close();
                }

                // The store is closed even when writing failed.
                closeStore();
            } catch (Exception ex2) {
            }
        }
    }

  
  
    /**
     * Decodes the first four bytes of the record as a big-endian int; a shorter record or a read
     * error prints the trace and returns 0.
     */
    private int readInt(int recordId) {
        int value = 0;
        ByteArrayInputStream buffer = null;
        DataInputStream data = null;
        try {
            byte[] bytes = record.getRecord(recordId);
            buffer = new ByteArrayInputStream(bytes);
            data = new DataInputStream(buffer);
            value = data.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (data != null) {
                    data.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (Exception e) {
            }
        }
        return value;
    }
}
