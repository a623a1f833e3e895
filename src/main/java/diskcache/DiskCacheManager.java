/*
 * Stores streamed content as entries of a lazily opened DiskLruCache and checks each write's MD5
 * against an expected value. getCache opens or reopens the cache under the shared lock and is
 * called by both write methods and by remove. When the open fails the cache is null, which the
 * writers report as EditorBusyException and remove reports as false. writeInputStreamAsZipToDisk
 * first writes the stream through StreamWriter.writeZip to temporary paths and copies one
 * resulting file into the entry, while writeInputStreamToDisk copies the stream directly. Both
 * commit only on a matching digest, abort the editor on any exception and rethrow it.
 */
package diskcache;

import java.io.IOException;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiskCacheManager implements DiskCache {
   public static final Companion Companion = new Companion(null);
   /**
    * Guards cacheRef inside getCache, so concurrent callers see one open attempt per missing or
    * closed cache.
    */
   public final Lock lock;
   @NotNull
   public final String cacheDir;
   public final int appVersion;
   public final int valueCount;
   public final long maxSize;
   public final CacheConfig storeConfig;
   /**
    * Holds the open cache, or null before the first getCache call and after a failed open; it is
    * replaced whenever the held cache reports closed.
    */
   public CacheRef<DiskLruCache> cacheRef;

   public DiskCacheManager(@NotNull String cacheDir, int appVersion, int valueCount, long maxSize, @Nullable CacheConfig storeConfig) {
      super();
      Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
      this.cacheDir = cacheDir;
      this.appVersion = appVersion;
      this.valueCount = valueCount;
      this.maxSize = maxSize;
      this.storeConfig = storeConfig;
      this.cacheRef = new CacheRef<DiskLruCache>(null);
      this.lock = new Lock();
   }

   /**
    * Default-argument constructor: bit 2 of mask selects appVersion 0, bit 4 valueCount 1 and bit
    * 16 a null storeConfig; for example, mask 6 keeps maxSize and storeConfig but uses appVersion
    * 0 and valueCount 1.
    */
   public DiskCacheManager(String cacheDir, int appVersion, int valueCount, long maxSize, CacheConfig storeConfig, int mask, DefaultConstructorMarker marker) {
      this(cacheDir, (mask & 2) != 0 ? 0 : appVersion, (mask & 4) != 0 ? 1 : valueCount, maxSize, (mask & 16) != 0 ? null : storeConfig);
   }

   @NotNull
   public final Pair<String, Boolean> writeInputStreamAsZipToDisk(@NotNull String key, @NotNull ModelStream modelStream, @Nullable String targetMd5, long length, @Nullable Function2<? super Integer, ? super Long, Unit> onProgress) throws Md5MismatchException, CacheException, EditorBusyException, IOException {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(modelStream, "modelStream");
      // Both temporary paths sit in cacheDir beside the entries; for key "a" they are a.tmp and
      // a_unzip, joined to cacheDir with the FileOps separator.
      String tmpPath = this.cacheDir + FileOps.instance.getSeparator()+ key+"." + "tmp";
      String diskPath = this.cacheDir + FileOps.instance.getSeparator()+ key + "_unzip";
      BaseActivity os = null;

      Pair<String, Boolean> result;
      try {
         DiskLruCache.Editor editor = null;

         try {
            StreamWriter.instance.writeZip(tmpPath, modelStream, 0L, null);
            // The writeZip output is moved to diskPath and then listed as a directory; only its
            // first listed file is copied into the cache, and the rest are deleted with the
            // directory.
            FileOps.instance.rename(tmpPath, diskPath);
            List<FileMeta> files = FileOps.instance.listFiles(diskPath);

            FileMeta file = files != null && !files.isEmpty() ? files.get(0) : null;
            if(file == null){
               Logger.instance.log("DiskLruCacheImpl", "no file in unzipped dir! key: " + key, null);
            }
            ModelStream fileStream = file != null ? FileOps.instance.openInput(file.getAbsolutePath()) : null;
            if (fileStream == null) {
               // Nothing to copy: drop the temporary files and report failure
               try {
                  FileOps.instance.delete(tmpPath);
                  FileOps.instance.delete(diskPath);
               } catch (Exception ignored) {
               }
               // This return happens inside the try, so neither catch block nor the trailing
               // cleanup runs; os is still null at this point.
               return new Pair<>("", Boolean.FALSE);
            }
            DiskLruCache cache = this.getCache();
            // A null cache, including after a failed open in getCache, also leaves editor null and
            // is reported as a busy editor.
            editor = cache != null ? cache.edit(key) : null;
            if (editor == null) {
               Logger.instance.log("DiskLruCacheImpl", "editor in currently editing!, key: " + key, null);
               throw new EditorBusyException("editor in currently editing!, key: " + key);
            }

            // Writes go to value index 0 of the entry; this wrapper is the stream that both
            // cleanup paths close.
            os = new BaseActivity(editor.newOutputStream(0));
            String md5 = StreamWriter.instance.writeStream(fileStream, os, length, onProgress);
            // Intrinsics.areEqual is null-safe: a null targetMd5 matches only a null digest, so a
            // write with no expected MD5 fails whenever writeStream returns a value.
            if (!Intrinsics.areEqual(md5, targetMd5)) {
               Logger.instance.log("DiskLruCacheImpl", "write: " + key + " md5 not match! expected md: " + targetMd5 + ", actual md5: " + md5, null);
               throw new Md5MismatchException("write: " + key + " md5 not match! expected md: " + targetMd5 + ", actual md5: " + md5);
            }
            // Commit comes only after the digest check, so a mismatch leaves the edit uncommitted
            // and the catch below aborts it.
            editor.commit();
            // The returned path is built from cacheDir and the raw key, not read back from the
            // cache.
            result = new Pair<>(this.cacheDir + FileOps.instance.getSeparator()+ key, Boolean.TRUE);
         } catch (Exception writeError) {
            Logger.instance.error("DiskLruCacheImpl", "write: " + key + " ioException", writeError);
            if (editor != null) {
               try {
                  editor.abort();
               } catch (Exception ignored) {
               }
            }
            throw writeError;
         }
      } catch (Throwable failure) {
         try {
            FileOps.instance.delete(tmpPath);
            FileOps.instance.delete(diskPath);
            if (os != null) {
               os.close();
            }
         } catch (Exception ignored) {
         }
         throw failure;
      }
      // The success path repeats the cleanup; os cannot be null here because result is set only
      // after os is opened.
      FileOps.instance.delete(tmpPath);
      FileOps.instance.delete(diskPath);
      os.close();
      return result;
   }

   /**
    * Follows the same edit, digest check and commit steps as the zip variant, but copies
    * inputStream straight into the entry with no temporary files; the finally closes os on both
    * success and failure.
    */
   @NotNull
   public final Pair<String, Boolean> writeInputStreamToDisk(@NotNull String key, @NotNull ModelStream inputStream, @Nullable String targetMd5, long totalBytes, @Nullable Function2<? super Integer, ? super Long, Unit> onProgress) throws Md5MismatchException, CacheException, EditorBusyException, IOException {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(inputStream, "inputStream");
      BaseActivity os = null;
      DiskLruCache.Editor editor = null;

      Pair<String, Boolean> result;
      try {
         try {
            DiskLruCache cache = this.getCache();
            editor = cache != null ? cache.edit(key) : null;
            if (editor == null) {
               Logger.instance.log("DiskLruCacheImpl", "editor in currently editing!, key: " + key, null);
               throw new EditorBusyException("editor in currently editing!, key: " + key);
            }
            os = new BaseActivity(editor.newOutputStream(0));

            String md5 = StreamWriter.instance.writeStream(inputStream, os, totalBytes, onProgress);
            if (!Intrinsics.areEqual(md5, targetMd5)) {
               Logger.instance.log("DiskLruCacheImpl", "write: " + key + " md5 not match! expected md: " + targetMd5 + ", actual md5: " + md5, null);
               throw new Md5MismatchException("write: " + key + " md5 not match! expected md: " + targetMd5 + ", actual md5: " + md5);
            }

            editor.commit();
            result = new Pair<>(this.cacheDir + FileOps.instance.getSeparator()+ key, Boolean.TRUE);
         } catch (Exception writeError) {
            Logger.instance.error("DiskLruCacheImpl", "write: " + key + " ioException", writeError);
            if (editor != null) {
               try {
                  editor.abort();
               } catch (Exception ignored) {
               }
            }

            throw writeError;
         }
      } finally {
         if (os != null) {
            FileOps.instance.close(os);
         }

      }

      return result;
   }

   /**
    * Default-argument entry: bit 8 of mask replaces length with 0 and bit 0x10 replaces onProgress
    * with null, so mask 0x18 uses both defaults; a non-null handler is refused.
    */
   public static Pair<String, Boolean> writeInputStreamAsZipToDisk$default(DiskCacheManager manager, String key, ModelStream modelStream, String targetMd5, long length, Function2<? super Integer, ? super Long, Unit> onProgress, int mask, Object handler) throws Md5MismatchException, CacheException, EditorBusyException, IOException {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: writeInputStreamAsZipToDisk");
      }
      return manager.writeInputStreamAsZipToDisk(key, modelStream, targetMd5, (mask & 8) != 0 ? 0L : length, (mask & 0x10) != 0 ? null : onProgress);
   }

   /**
    * Applies the same mask bits as the zip entry above, here to totalBytes and onProgress.
    */
   public static Pair<String, Boolean> writeInputStreamToDisk$default(DiskCacheManager manager, String key, ModelStream inputStream, String targetMd5, long totalBytes, Function2<? super Integer, ? super Long, Unit> onProgress, int mask, Object handler) throws Md5MismatchException, CacheException, EditorBusyException, IOException {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: writeInputStreamToDisk");
      }
      return manager.writeInputStreamToDisk(key, inputStream, targetMd5, (mask & 8) != 0 ? 0L : totalBytes, (mask & 0x10) != 0 ? null : onProgress);
   }

   public boolean remove(@NotNull String key)  {
      Intrinsics.checkNotNullParameter(key, "key");
      // Unlike the writers, remove hashes key with DiskLruCache.Companion.hashKey before looking
      // it up.
      String cacheKey = DiskLruCache.Companion.hashKey(key);
      // Stays false when no cache could be opened; an exception during removal also yields false
      // after logging.
      boolean remove = false;
      try {
         DiskLruCache cache = getCache();
         if (cache != null) {
            remove = cache.remove(cacheKey);
         }
      } catch (Exception e) {
         String valueOf = "remove key:" + key + " exception";
         Logger.instance.error("DiskLruCacheImpl",valueOf, e);
         return  false;
      }
      return remove;

   }

   @Nullable
   public final DiskLruCache getCache() {
      Lock cacheLock = this.lock;
      cacheLock.lock();

      try {
         DiskLruCache current;
         // The cache is reopened when nothing is held or the held instance reports closed; an open
         // instance is reused without touching the disk.
         if (this.cacheRef.get() == null || (current = this.cacheRef.get()) == null || current.isClosed()) {
            this.logCacheCreating();

            DiskLruCache opened = null;
            Throwable openError = null;
            try {
               // Open failures are caught and logged rather than thrown, so the ref is set to null
               // and this call returns null; the next getCache call tries again.
               opened = DiskLruCache.Companion.open(this.cacheDir, this.appVersion, this.valueCount, this.maxSize, this.storeConfig);
            } catch (Throwable e) {
               openError = e;
            }
            if (openError != null) {
               String valueOf = "DiskLruCache.open fails, ex: " + openError;
               Logger.instance.log("DiskLruCacheImpl", valueOf, null);
            }

            CacheRefs.set(this.cacheRef, opened);
         }

         return this.cacheRef.get();
      } finally {
         cacheLock.unlock();
      }
   }

   public void logCacheCreating() {
      String valueOf = this.cacheDir + " is creating";
      Logger.instance.info("DiskLruCacheImpl",valueOf);
   }

   /**
    * Has no members and is allocated once as the static Companion field.
    */
   public static final class Companion {
      public Companion() {

      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();

      }
   }
}
