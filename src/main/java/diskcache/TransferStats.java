/*
 * Holds mutable start, end, write and queue times, a byte count and an error for one transfer, all
 * set and read through plain accessors with no checks or synchronization.
 */
package diskcache;

import org.jetbrains.annotations.Nullable;

public final class TransferStats {
   public long startTime;
   public long endTime;
   public long bytesTransferred;

   public long writeTime;
   public long queueTime;
   @Nullable
   public Exception error;

   public final void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final void setEndTime(long endTime) {
      this.endTime = endTime;
   }

   public final long getEndTime() {
      return this.endTime;
   }

   public final void setBytesTransferred(long bytesTransferred) {
      this.bytesTransferred = bytesTransferred;
   }

   public final void setWriteTime(long writeTime) {
      this.writeTime = writeTime;
   }

   public final long getWriteTime() {
      return this.writeTime;
   }

   public final void setQueueTime(long queueTime) {
      this.queueTime = queueTime;
   }

   public final long getQueueTime() {
      return this.queueTime;
   }

   @Nullable
   public final Exception getError() {
      return this.error;
   }

   public final void setError(@Nullable Exception error) {
      this.error = error;
   }

   /**
    * Success means only that no error has been recorded: a fresh instance, whose times and
    * bytesTransferred are all 0, reports true.
    */
   public final boolean isSuccess() {
      return this.error == null;
   }
}
