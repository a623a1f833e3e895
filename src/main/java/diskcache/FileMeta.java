/*
 * Describes one file through final fields: a name, absolute and canonical FilePath values,
 * optional creation and modification times as Double, an optional size and a FileType.
 * DiskCacheManager takes the first FileMeta returned by FileOps.listFiles and opens its
 * getAbsolutePath for reading. equals, hashCode and toString each use all seven fields, so
 * instances with equal values behave as the same key in hashed collections.
 */
package diskcache;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileMeta {
   @NotNull
   public final String name;
   @NotNull
   public final FilePath absolutePath;
   @NotNull
   public final FilePath canonicalPath;
   @Nullable
   public final Double createdAt;
   @Nullable
   public final Double modifiedAt;
   @Nullable
   public final Long size;
   @NotNull
   public final FileType type;

   /**
    * name, both paths and type are rejected when null; the two times and size may be null.
    */
   public FileMeta(@NotNull String name, @NotNull FilePath absolutePath, @NotNull FilePath canonicalPath, @Nullable Double createdAt, @Nullable Double modifiedAt, @Nullable Long size, @NotNull FileType type) {
      super();
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(absolutePath, "absolutePath");
      Intrinsics.checkNotNullParameter(canonicalPath, "canonicalPath");
      Intrinsics.checkNotNullParameter(type, "type");
      this.name = name;
      this.absolutePath = absolutePath;
      this.canonicalPath = canonicalPath;
      this.createdAt = createdAt;
      this.modifiedAt = modifiedAt;
      this.size = size;
      this.type = type;
   }

   @NotNull
   public final FilePath getAbsolutePath() {
      return this.absolutePath;
   }

   @Nullable
   public final Long getSize() {
      return this.size;
   }

   @NotNull
   public final FileType getType() {
      return this.type;
   }

   @Override
   @NotNull
   public String toString() {
      return "FileMeta(name=" + this.name + ", absolutePath=" + this.absolutePath + ", canonicalPath=" + this.canonicalPath + ", createdAt=" + this.createdAt + ", modifiedAt=" + this.modifiedAt + ", size=" + this.size + ", type=" + this.type + ")";
   }

   /**
    * Folds the seven fields in declaration order, multiplying by 31 after each field except the
    * last, with null fields counting as 0; if only name hashed to 1 and every other field to 0,
    * the result would be 1 × 31^6.
    */
   @Override
   public int hashCode() {
      String name = this.name;
      int result = (name != null ? name.hashCode() : 0) * 31;
      FilePath path = this.absolutePath;
      result = (result + (path != null ? path.hashCode() : 0)) * 31;
      path = this.canonicalPath;
      result = (result + (path != null ? path.hashCode() : 0)) * 31;
      Double time = this.createdAt;
      result = (result + (time != null ? time.hashCode() : 0)) * 31;
      time = this.modifiedAt;
      result = (result + (time != null ? time.hashCode() : 0)) * 31;
      Long size = this.size;
      result = (result + (size != null ? size.hashCode() : 0)) * 31;
      FileType type = this.type;
      return result + (type != null ? type.hashCode() : 0);
   }

   /**
    * The same reference returns true at once; otherwise the other object must be a FileMeta
    * matching on all seven fields, where Intrinsics.areEqual treats two nulls as equal.
    */
   @Override
   public boolean equals(@Nullable Object other) {
      if (this != other) {
         if (other instanceof FileMeta) {
            FileMeta meta = (FileMeta)other;
            if (Intrinsics.areEqual(this.name, meta.name) && Intrinsics.areEqual(this.absolutePath, meta.absolutePath) && Intrinsics.areEqual(this.canonicalPath, meta.canonicalPath) && Intrinsics.areEqual(this.createdAt, meta.createdAt) && Intrinsics.areEqual(this.modifiedAt, meta.modifiedAt) && Intrinsics.areEqual(this.size, meta.size) && Intrinsics.areEqual(this.type, meta.type)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
