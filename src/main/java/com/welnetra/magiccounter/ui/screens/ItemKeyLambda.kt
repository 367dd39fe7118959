/*
 * Adapts a key function of index and item to a lookup by index.
 */
package com.welnetra.magiccounter.ui.screens

class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
