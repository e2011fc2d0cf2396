/*
 * A fixed-capacity stack of pooled objects: release and pushItem add at index count, and acquire
 * takes from the top and clears that slot. Only release rejects an object already present.
 */
package app.pool

import androidx.core.util.Pools

class ObjectPool: Pools.Pool<Any> {

    val items: Array<Any?>
    var count: Int = 0

    /**
     * The default capacity is 256 slots.
     */
    constructor() {
        this.items = arrayOfNulls(256)
    }

    /**
     * The capacity must be positive; zero or a negative value throws.
     */
    constructor(instance: Int) {
        if (instance <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            this.items = arrayOfNulls(instance)
        }
    }

    fun pushItem(item: Any) {
        if (this.count < this.items.size) {
            items[count] = item
            ++this.count
        }
    }

    override fun release(instance: Any): Boolean {
        // The check compares by identity across every slot, so its cost grows with capacity rather
        // than with count.
        val x =  items.any{ it === instance }
        var this_count = x
        return if (this_count) {
            throw IllegalStateException("Already in the pool!")
        } else if (this.count < this.items.size) {
            this.items[this.count] = instance
            ++this.count
            true
        } else {
            // When the pool is full, the instance is not kept.
            false
        }
    }

    override fun acquire(): Any? {
        if (this.count > 0) {
            val curr = --this.count
            curr.let {
                val item = this.items[it]
                // Clearing the slot stops the pool from holding a reference to an object it has
                // handed out.
                this.items[curr] = null
                return item
            }
        } else {
            return null
        }
    }
}
