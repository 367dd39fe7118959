package com.welnetra.magiccounter.ui.screens

class ItemContentLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Always returns null, but an out-of-range index still throws first.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        // Items declare no content type
        return null
    }
}
