/*
 * Orders and filters Entry values: the comparators cast each item to Entry and compare key.value,
 * a private set marks filtered entries, and nested objects check the inverse of that set or reload
 * the shared holder.
 */
package app.util

object Entries {
    class EntryKeyComparator<T>: Comparator<T>{
        /**
         * A non-Entry argument throws ClassCastException, and compareValues sorts null key values
         * first.
         */
        override fun compare(a:T, b:T):Int=
                compareValues((a as Entry<*>).key.value, (b as Entry<*>).key.value)
    }

    class EntryKeyComparatorB<T>: Comparator<T>{
        override fun compare(a:T, b:T):Int=
                compareValues((a as Entry<*>).key.value, (b as Entry<*>).key.value)
    }

    class EntryKeyComparatorC<T>: Comparator<T>{
        override fun compare(a:T, b:T):Int=
                compareValues((a as Entry<*>).key.value, (b as Entry<*>).key.value)
    }

    class EntryKeyComparatorD<T>: Comparator<T>{
        override fun compare(a:T, b:T):Int=
                compareValues((a as Entry<*>).key.value, (b as Entry<*>).key.value)
    }

    /**
     * While this stays empty, isUnfiltered is true for every entry.
     */
    private var filter:Set<Entry<*>> = setOf()

    private lateinit var holder: EntryHolder

    private fun isFiltered(entry: Entry<*>): Boolean = entry in filter

    object Refresher {
        fun refresh() {
            // The holder must be assigned before this runs, or the lateinit access throws.
            holder.reload()
        }
    }

    object Unfiltered {
        fun isUnfiltered(it:Entry<*>) = !isFiltered(it)
    }
}
