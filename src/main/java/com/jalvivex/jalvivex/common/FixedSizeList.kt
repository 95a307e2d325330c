package com.jalvivex.jalvivex.common

/**
 * List that keeps at most maxSize entries; adding past the limit drops the oldest.
 */
class FixedSizeList<T>(private val maxSize: Int) {
    val items: ArrayList<T> = ArrayList()

    fun add(item: T) {
        items.add(item)
        while (items.size > maxSize) items.removeAt(0)
    }

    fun setList(list: List<T>) {
        items.clear()
        list.forEach { add(it) }
    }
}
