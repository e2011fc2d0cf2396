package app.zenrodor.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import work.TaskHolder

/**
 * Suspend body shared by two callers; [caseId] selects which captured object is used.
 */
class DataLoadCoroutine(
    private val captured: Any,
    private val caseId: Int
) {
    suspend fun run(scope: CoroutineScope): Any? {
        if (caseId == 0) {
            // Case 0 reads the first cached value from the store's flow.
            val data = (captured as CacheHolder).store.source.data
            val result = data.firstOrNull()
            // An empty flow or a null first value yields an empty map, so case 0 never returns
            // null.
            return result?.asMap() ?: emptyMap<Any?, Any?>()
        }
        return (captured as TaskHolder).task.execute()
    }
}
