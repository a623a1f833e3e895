/*
 * A string cache stored as files in one directory, bounded by total bytes and file count, with one
 * instance per directory and process kept in a static map. put writes the value to a file named
 * after the key's hash and hands it to DiskStore.admit, which evicts the files with the oldest
 * last-use time until the limits hold. getAsString reads the file back and deletes it if its
 * optional time header has expired. DiskStore keeps the running byte and file totals and a
 * file-to-last-use map that eviction scans, and CacheEntryUtil parses the header. The totals start
 * at zero and are filled in by a background scan, so writes made right after construction can run
 * before that scan finishes.
 */
package app.route;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {

    /**
     * Handle to the map of all cache instances.
     */
    public static Map<String, FileCache> mInstanceMap = new HashMap<String, FileCache>();
    public DiskStore mDiskStore;

    public FileCache(File cacheDir, long max_size, int max_count) {
        // A missing directory is created; if mkdirs fails this throws, so no instance is ever
        // built on a directory that does not exist.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }
        mDiskStore = new DiskStore(cacheDir, max_size, max_count);
    }

    public static FileCache get(Context ctx) {
        // "ACache" is the default subdirectory name under the app cache directory.
        return getNamed(ctx, "ACache");
    }

    public static FileCache getNamed(Context ctx, String cacheName) {
        File f = new File(ctx.getCacheDir(), cacheName);
        // Limits passed on are 50,000,000 bytes and Integer.MAX_VALUE files.
        return getForDir(f, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static FileCache getForDir(File cacheDir, long maxSize,
                                      int maxCount) {

        // Lookup and insert both use the absolute path plus pid suffix, so later calls for the
        // same directory return the first instance with its original limits, and any new maxSize
        // or maxCount is ignored.
        FileCache manager = mInstanceMap.get(cacheDir.getAbsoluteFile()
                + getPidSuffix());
        if (manager == null) {
            manager = new FileCache(cacheDir, maxSize, maxCount);
            mInstanceMap.put(
                    cacheDir.getAbsolutePath() + getPidSuffix(),
                    manager);
        }
        return manager;
    }

    public static String getPidSuffix() {
        // Yields "_" followed by the current process id, for example "_1234".
        return "_" + android.os.Process.myPid();
    }

    /**
     * Returns null when the file is absent, unreadable or expired; otherwise returns the stored
     * text with any header removed.
     */
    public String getAsString(String key) {
        // touch sets the file's modification time and last-use entry to now before reading, so a
        // read counts as use for eviction.
        File f = mDiskStore.touch(key);
        if (f.exists()) {

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(f));
                String text = "";
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so line breaks in the stored value are
                    // not returned.
                    text += line;
                }

                // Expiry applies only when the text starts with a header of 13 digits, '-', digits
                // and a space; text without such a header never expires.
                if (CacheEntryUtil.isExpiredString(text)) {//判断是否失效
                    try {
                        // The reader is closed before remove deletes the file; the finally block
                        // closes it again, and that second close is harmless.
                        reader.close();
                    } catch (IOException ignored) {
                    }
                    remove(key);
                    return null;
                } else {
                    return CacheEntryUtil.extractValue(text);
                }
            } catch (IOException ignored) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * The value is written exactly as given, with no header added, so expiry in getAsString only
     * takes effect when the caller's value already carries one.
     */
    public void put(String key, String value) {
    	File file = this.mDiskStore.fileFor(key);
        // The existing file for this key is about to be overwritten, so its old length and one
        // count are taken off the totals first; admit adds the new ones back.
        if (file.exists()) {
            mDiskStore.mCacheSize.addAndGet(-mDiskStore.sizeOf(file));
            mDiskStore.mCacheCount.addAndGet(-1);
        }
        BufferedWriter writer=null;
		try {
			writer = new BufferedWriter(new FileWriter(file), 1024);
			writer.write(value);
		} catch (IOException e) {
		}finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
				}
			}
	        // admit runs in finally even when the write failed, so whatever length the file has at
	        // that point is what gets counted.
	        mDiskStore.admit(file);
		}
    }

    public boolean remove(String key) {
        return mDiskStore.remove(key);
    }

    /**
     * 具体的缓存管理类
     *
     */
    public class DiskStore {

        /**
         * Running total of cached bytes, changed by admit, remove and the startup scan.
         */
        public final AtomicLong mCacheSize;
        public final AtomicInteger mCacheCount;
        public final long mCacheSizeLimit;
        public final int mCacheCountLimit;
        /**
         * Last-use time per file, which is the only input eviction consults; it is wrapped as
         * synchronized because the startup scan fills it from another thread.
         */
        public final Map<File, Long> mLastUsageDates = Collections
                .synchronizedMap(new HashMap<File, Long>());
        public File mCacheDir;

        public DiskStore(File dir, long sizeLimit, int countLimit) {
            mCacheDir = dir;
            mCacheSizeLimit = sizeLimit;
            mCacheCountLimit = countLimit;
            mCacheSize = new AtomicLong();
            mCacheCount = new AtomicInteger();
            // The scan runs on a new thread, so mCacheSize and mCacheCount read zero until it
            // completes.
            calculateCacheSizeAndCacheCount();
        }

        /**
         * 计算 cacheSize和cacheCount
         */
        public final void calculateCacheSizeAndCacheCount() {
            // Each file adds its length and its modification time, and the totals are set once at
            // the end of the scan rather than added to.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = mCacheDir.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            size += sizeOf(cachedFile);
                            count += 1;
                            mLastUsageDates.put(cachedFile,
                                    cachedFile.lastModified());
                        }
                        mCacheSize.set(size);
                        mCacheCount.set(count);
                    }

                }
            }).start();

        }

        public final File touch(String key) {
            File f = fileFor(key);
            long currentTime = System.currentTimeMillis();
            // The same timestamp goes into the file's modification time and into the map, so the
            // usage order rebuilt by the startup scan after a restart matches the in-memory order.
            f.setLastModified(currentTime);
            mLastUsageDates.put(f, currentTime);

            return f;
        }

        public final File fileFor(String key) {
            // The file name is the decimal hashCode of the key; for example, key "a" gives file
            // "97", and keys with equal hash codes share one file.
            String fileName = "" + key.hashCode();
            File file = new File(mCacheDir, fileName);
            return file;
        }

        public final void admit(File added) {
            // Example: with a count limit of 2 and two files cached, one file is evicted, the
            // count drops to 1, and then it returns to 2 with the new file.
            while (mCacheCount.get() + 1 > mCacheCountLimit) {
                long removedSize = removeNext();
                mCacheSize.addAndGet(-removedSize);

                mCacheCount.addAndGet(-1);
            }
            mCacheCount.addAndGet(1);

            long valueSize = sizeOf(added);
            // Evicts the oldest files until the new file's length fits under the byte limit,
            // subtracting each evicted file's length from the total.
            while (mCacheSize.get() + valueSize > mCacheSizeLimit) {
                long removedSize = removeNext();
                mCacheSize.addAndGet(-removedSize);

            }
            mCacheSize.addAndGet(valueSize);

            // The new file gets the newest timestamp, so it is the last candidate for eviction.
            Long currentTime = System.currentTimeMillis();
            added.setLastModified(currentTime);
            mLastUsageDates.put(added, currentTime);
        }

        public final boolean remove(String key) {
            // touch is used here only to resolve the key's file; the map entry it adds is removed
            // right after.
            File image = touch(key);
            long size = sizeOf(image);
            mLastUsageDates.remove(image);
            boolean deleted = image.delete();
            // Totals change only when the file was actually deleted; a missing file leaves them
            // unchanged and the method returns false.
            if (deleted) {
                mCacheSize.addAndGet(-size);
                mCacheCount.addAndGet(-1);
            }
            return deleted;
        }


        public final long sizeOf(File file) {
            return file.length();
        }

        /**
         * Finds the entry with the smallest last-use time, deletes that file, drops it from the
         * map and returns its length for the caller to subtract; returns 0 when nothing is
         * tracked.
         */
        public final long removeNext() {
            if (mLastUsageDates.isEmpty()) {
                return 0;
            }
            Long oldestUsage = null;
            File mostLongUsedFile = null;

            Set<Map.Entry<File, Long>> entries = mLastUsageDates.entrySet();
            // Iterating a synchronizedMap's entry set requires holding the map's own lock; without
            // it, a concurrent put from the scan thread could throw during the loop.
            synchronized (mLastUsageDates) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (mostLongUsedFile == null) {
                        mostLongUsedFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage) {
                            oldestUsage = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }

            // The length is read before deleting, because a deleted file reports a length of 0.
            long fileSize = sizeOf(mostLongUsedFile);

            mostLongUsedFile.delete();
            mLastUsageDates.remove(mostLongUsedFile);

            return fileSize;
        }
    }

    /**
     * Helpers for the header format "<13-digit save time in ms>-<lifetime in seconds> <value>".
     */
    public static class CacheEntryUtil {

        /**
         * 判断缓存内容是否过期
         */
        public static boolean isExpiredString(String result) {
            return isExpiredText(result);
        }

        /**
         * 判断缓存内容是否过期
         */
        public static boolean isExpiredBytes(byte[] data) {
            String[] splitdata = splitHeader(data);
            if (null != splitdata && splitdata.length == 2) {
                String timeStr = splitdata[0];
                // Leading zeros are stripped before parsing; an unparsable number counts as not
                // expired.
                while (timeStr.startsWith("0")) {
                    timeStr = timeStr
                            .substring(1, timeStr.length());
                }

                long savedTime;
                long deleteAfter;
                try {
                    savedTime = Long
                            .valueOf(timeStr);
                    deleteAfter = Long
                            .valueOf(splitdata[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
                // The save time is in milliseconds and the lifetime in seconds. For example,
                // header "0000000001000-60 x" gives savedTime 1000 and deleteAfter 60, so the
                // entry expires once the clock passes 1000 + 60,000 = 61,000 ms.
                if (System.currentTimeMillis() > savedTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 分割头部信息：下标0-12为保存时间，下标14到空格之前为有效时间
         */
        public static String[] splitHeader(byte[] data) {
            if (!hasHeader(data)) {
                return null;
            } else {
                // copyRange's end is exclusive, so bytes 0 to 12 give the time, and bytes from 14
                // up to the first space give the lifetime.
                String saveTime = new String(copyRange(data, 0, 13));
                String deleteAfter = new String(copyRange(data, 14,
                        indexOfByte(data, ' ')));
                return new String[]{saveTime, deleteAfter};
            }
        }

        /**
         * 复制指定范围内的数组到一个新的数组
         */
        public static byte[] copyRange(byte[] original, int from, int to) {
            // The copy always has length to - from; if the source is shorter, the tail stays as
            // zero bytes.
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        /**
         * 判断缓存的String数据是否有头部信息
         */
        public static boolean hasHeader(byte[] data) {
            // 下标13的字节为'-'，且第一个空格须位于下标14之后，两段均为数字
            return data != null && data.length > 15 && data[13] == '-'
                    && indexOfByte(data, ' ') > 14
                    && new String(data, 0, indexOfByte(data, ' ')).matches("\\d{13}-\\d+");
        }

        /**
         * 查找指定的字符是数据的第几位
         */
        public static int indexOfByte(byte[] data, char key) {
            // Returns the index of the first byte equal to the char, or -1 if there is none.
            for (int i = 0; i < data.length; i++) {
                if (data[i] == key) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 提取String数据的有效数据，去除头部
         */
        public static String extractValue(String result) {
            return stripHeader(result);
        }

        /**
         * 去除String数据的头部信息
         */
        public static String stripHeader(String saveValue) {
            // Null passes through unchanged; text with a valid header loses everything up to and
            // including its first space; any other text is returned as is.
            if (saveValue != null) {
                if (hasHeader(saveValue.getBytes())) {
                    saveValue = saveValue.substring(saveValue
                            .indexOf(' ') + 1, saveValue.length());
                }
            }
            return saveValue;
        }

        public static boolean isExpiredText(String result) {
            // The header is plain ASCII, so its byte positions in getBytes() match its character
            // positions.
            return isExpiredBytes(result.getBytes());
        }
    }

}
