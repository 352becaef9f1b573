/*
 * Persists per-level progress in the device record store and mirrors it in static arrays. Each
 * store holds one record per slot, with slot i at record i+1, so Levellock, HighScores and Stars
 * have 60 records each and Achivements has 10. On first use a store is seeded with default
 * records, and later loads read them back. The constructor opens and loads everything in one pass,
 * while the static getters load lazily and then close the store they opened. Save methods write
 * one record with setRecord and then update the in-memory array.
 */
package TelmeNo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData {

    private static int levelCount = 60;
    /**
     * Sixty slots, level index 0 to 59, with values kept as 16-bit shorts.
     */
    public static short[] highScores = new short[60];
    private static boolean[] unlockedLevels = new boolean[ levelCount];
    private static RecordStore highScoreStore;
    private static RecordStore levelLockStore;
    public static RecordStore userNameStore;
    private static RecordStore userIdStore;
    private static RecordStore starsStore;
    private static RecordStore achievementsStore;
    /**
     * The loaded flags make a second load skip re-reading, though each load method still reopens
     * its store first.
     */
    private static boolean highScoresLoaded;
    private static boolean unlockedLevelsLoaded;
    private static int[] starCounts;
    private static boolean starsLoaded;
    private static boolean[] achievements;
    private static boolean achievementsLoaded;

    static {
        // starCounts has one slot per level and achievements has ten, matching the record counts
        // used when those stores are seeded.
        starCounts = new int[levelCount];
        starsLoaded = false;
        achievements = new boolean[10];
    }

    /**
     * Loads every store in turn; the user name and id stores are only opened here, not read.
     */
    public SaveData() {
        loadHighScores();
        loadUnlockedLevels();
        openUserStores();
        loadStars();
        loadAchievements();
    }

    /**
     * Reads each level's unlock flag, or on an empty store adds 60 records holding false and
     * closes the store if seeding fails. unlockedLevelsLoaded is set only when nothing threw.
     */
    private static void loadUnlockedLevels() {
        try {
            // Opened with create set to true, so the first run creates an empty store, which the
            // record count check below detects.
            levelLockStore = RecordStore.openRecordStore("Levellock", true);
            if (unlockedLevelsLoaded) {
                return;
            }
            if (levelLockStore.getNumRecords() == 0) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(bytes);
                try {
                    byte[] record;
                    try {
                        // A single serialized false is built once and added for every level, so
                        // all levels start locked.
                        out.writeBoolean(false);
                        record = bytes.toByteArray();
                        out.close();
                    } catch (IOException e) {
                        throw new RecordStoreException();
                    }
                    for (int i = 0; i < levelCount; ++i) {
                        levelLockStore.addRecord(record, 0, record.length);
                    }
                } catch (RecordStoreException e) {
                    levelLockStore.closeRecordStore();
                }
            } else {
                for (int i = 0; i < levelCount; ++i) {
                    byte[] record;
                    // An absent record ID throws out of the loop and leaves unlockedLevelsLoaded
                    // false; an empty record returns null and keeps the default.
                    if ((record = levelLockStore.getRecord(i + 1)) != null) {
                        try {
                            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                            DataInputStream in = new DataInputStream(bytes);
                            unlockedLevels[i] = in.readBoolean();
                            in.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
            unlockedLevelsLoaded = true;
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Uses the same scheme for scores: seeding writes a short 0 followed by an empty UTF string,
     * while reading takes only the leading short. highScoresLoaded is set only after a load
     * without a RecordStoreException.
     */
    private static void loadHighScores() {
        try {
            highScoreStore = RecordStore.openRecordStore("HighScores", true);
            if (highScoresLoaded) {
                return;
            }
            if (highScoreStore.getNumRecords() == 0) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(bytes);
                try {
                    byte[] record;
                    try {
                        out.writeShort(0);
                        out.writeUTF("");
                        record = bytes.toByteArray();
                        out.close();
                    } catch (IOException e) {
                        throw new RecordStoreException();
                    }
                    for (int i = 0; i < levelCount; ++i) {
                        highScoreStore.addRecord(record, 0, record.length);
                    }
                } catch (RecordStoreException e) {
                    closeHighScores();
                }
            } else {
                for (int i = 0; i < levelCount; ++i) {
                    byte[] record;
                    // Records are read by id i+1 because record ids start at 1.
                    if ((record = highScoreStore.getRecord(i + 1)) != null) {
                        try {
                            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                            DataInputStream in = new DataInputStream(bytes);
                            highScores[i] = in.readShort();
                            in.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
            highScoresLoaded = true;
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Closes quietly and clears the reference, so later null checks see the store as closed.
     */
    private static void closeHighScores() {
        if (highScoreStore != null) {
            try {
                highScoreStore.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            highScoreStore = null;
        }
    }

    /**
     * Writes true to record level+1 and marks the level unlocked in memory. The in-memory flag is
     * set even when the store write throws the swallowed RecordStoreException. level must be 0 to
     * 59, or the array access throws.
     */
    public static void unlockLevel(int level, boolean debug) {
        try {
            byte[] record;
            try {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out;
                (out = new DataOutputStream(bytes)).writeBoolean(true);
                record = bytes.toByteArray();
                out.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }
            levelLockStore.setRecord(level + 1, record, 0, record.length);
        } catch (RecordStoreException e) {
        }

        unlockedLevels[level] = true;
    }

    /**
     * Opens or creates the name and id stores; a failure is only printed, leaving the fields as
     * they were.
     */
    public static void openUserStores() {
        try {
            userNameStore = RecordStore.openRecordStore("UserName", true);
            userIdStore = RecordStore.openRecordStore("UserId", true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes the name with writeUTF and appends it as a new record. Any exception, including
     * one from an unopened store, is dropped.
     */
    public static void saveUserName(String name) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeUTF(name);
            final byte[] record = bytes.toByteArray();
            userNameStore.addRecord(record, 0, record.length);
        } catch (Exception ex) {
        }

    }

    /**
     * Reads record 1 of the name store. An empty store, an unopened store or bad data prints the
     * error and gives null.
     */
    public static String loadUserName() {
        try {
            final byte[] record = userNameStore.getRecord(1);
            final ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            final DataInputStream in;
            final String name = (in = new DataInputStream(bytes)).readUTF();
            return name;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Appends the id as an 8-byte long record; failures are dropped.
     */
    public static void saveUserId(long userId) {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out;
            (out = new DataOutputStream(bytes)).writeLong(userId);
            final byte[] record = bytes.toByteArray();
            userIdStore.addRecord(record, 0, record.length);
        } catch (Exception ex) {
        }

    }

    /**
     * Reads record 1 as a long and gives 0 on any failure, so callers cannot tell a failure from a
     * stored 0.
     */
    public static long loadUserId() {
        try {
            final byte[] record = userIdStore.getRecord(1);
            final ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            final DataInputStream in;
            final long userId = (in = new DataInputStream(bytes)).readLong();
            return userId;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    public static void closeUserStores() {
        try {
            userNameStore.closeRecordStore();
            userIdStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stars follow the same seed-or-read scheme with an int per level. starsLoaded is set after
     * the try, so it becomes true even when the store could not be opened or read.
     */
    private static void loadStars() {
        try {
            starsStore = RecordStore.openRecordStore("Stars", true);
            if (starsLoaded) {
                return;
            }
            if (starsStore.getNumRecords() == 0) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(bytes);
                try {
                    byte[] record;
                    try {
                        out.writeInt(0);
                        record = bytes.toByteArray();
                        out.close();
                    } catch (IOException e) {
                        throw new RecordStoreException();
                    }
                    for (int i = 0; i < levelCount; ++i) {
                        starsStore.addRecord(record, 0, record.length);
                    }
                } catch (RecordStoreException e) {
                }
            } else {
                for (int i = 0; i < levelCount; ++i) {
                    byte[] record;
                    if ((record = starsStore.getRecord(i + 1)) != null) {
                        try {
                            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                            DataInputStream in = new DataInputStream(bytes);
                            starCounts[i] = in.readInt();
                            in.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        } catch (RecordStoreException e) {
        }

        starsLoaded = true;
    }

    /**
     * Keeps only improvements: a stars value not above the stored one returns at once. For level 3
     * with 2 stored, saving 3 writes record 4 and sets starCounts[3] to 3. The array is updated
     * even if the write throws.
     */
    public static void saveStars(int stars, int level) {
        if (starCounts[level] >= stars) {
            return;
        }
        try {
            try {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out;
                (out = new DataOutputStream(bytes)).writeInt(stars);
                final byte[] record = bytes.toByteArray();
                starsStore.setRecord(level + 1, record, 0, record.length);
                out.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }
        } catch (RecordStoreException ex) {
        }

        starCounts[level] = stars;
    }

    /**
     * Loads on first use and closes the store afterwards; once loaded, it returns the cached count
     * directly.
     */
    public static int getStars(int level) {
        if (!starsLoaded) {
            loadStars();
            try {
                starsStore.closeRecordStore();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        return starCounts[level];
    }

    /**
     * Ten boolean slots seeded false; as in loadStars, achievementsLoaded is set whether or not
     * the store opened.
     */
    private static void loadAchievements() {
        try {
            achievementsStore = RecordStore.openRecordStore("Achivements", true);
            if (achievementsLoaded) {
                return;
            }
            if (achievementsStore.getNumRecords() == 0) {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out = new DataOutputStream(bytes);
                try {
                    byte[] record;
                    try {
                        out.writeBoolean(false);
                        record = bytes.toByteArray();
                        out.close();
                    } catch (IOException e) {
                        throw new RecordStoreException();
                    }
                    for (int i = 0; i < 10; ++i) {
                        achievementsStore.addRecord(record, 0, record.length);
                    }
                } catch (RecordStoreException e) {
                }
            } else {
                for (int i = 0; i < 10; ++i) {
                    byte[] record;
                    if ((record = achievementsStore.getRecord(i + 1)) != null) {
                        try {
                            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                            DataInputStream in = new DataInputStream(bytes);
                            achievements[i] = in.readBoolean();
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } catch (RecordStoreException e) {
        }
        achievementsLoaded = true;
    }

    /**
     * Ignores scores not above the stored best. The short cast keeps the low 16 bits, so 40000
     * would be stored as -25536. newHighScore and the array are updated even when the store write
     * fails.
     */
    static void saveHighScore(int level, int score) {
        if (score <= highScores[level]) {
            return;
        }
        try {
            byte[] record;
            try {
                final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                final DataOutputStream out;
                (out = new DataOutputStream(bytes)).writeShort((short) score);
                record = bytes.toByteArray();
                out.close();
            } catch (IOException e) {
                throw new RecordStoreException();
            }
            highScoreStore.setRecord(level + 1, record, 0, record.length);
        } catch (RecordStoreException ex) {
        }

        GameState.newHighScore = true;
        highScores[level] = (short) score;
    }

    /**
     * Loads on the first call, then closes the store and clears levelLockStore; later calls read
     * only the array.
     */
    static boolean isLevelUnlocked(int level) {
        if (!unlockedLevelsLoaded) {
            loadUnlockedLevels();
            if (levelLockStore != null) {
                try {
                    levelLockStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                }
                levelLockStore = null;
            }
        }
        return unlockedLevels[level];
    }

    /**
     * Loads lazily like isLevelUnlocked, closing the score store through closeHighScores.
     */
    static short getHighScore(int level) {
        if (!highScoresLoaded) {
            loadHighScores();
            closeHighScores();
        }
        return highScores[level];
    }
}
