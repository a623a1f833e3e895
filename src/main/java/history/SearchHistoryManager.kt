package history

import app.prefs.KvStore

/**
 * The search history: the latest words first, kept as one comma-separated string.
 */
object SearchHistoryManager {

    private const val KEY = "search_history"
    private const val MAX = 8

    /** Returns true when the word was not in the history yet and has been added in front. */
    fun addHistory(word: String?): Boolean {
        val w = word?.trim()?.replace(",", " ") ?: return false
        if (w.isEmpty()) return false
        val list = getHistory()?.split(",")?.filter { it.isNotEmpty() }?.toMutableList() ?: mutableListOf()
        if (list.contains(w)) return false
        list.add(0, w)
        KvStore.instance.put(KEY, list.take(MAX).joinToString(","))
        return true
    }

    fun getHistory(): String? = KvStore.instance.getString(KEY, "")

    fun clearHistory() {
        KvStore.instance.remove(KEY)
    }
}
