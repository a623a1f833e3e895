package util

/** Device class checks. */
object DeviceHelper {
    /** Eight or more CPU cores count as a high-end device. */
    fun isHighEndDevice(): Boolean = Runtime.getRuntime().availableProcessors() >= 8
}
