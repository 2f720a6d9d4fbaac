/*
 * Iterator over Ints whose next() simply returns whatever a subclass's computeNext() produces.
 */
package app.collections

abstract class AbstractIterator : Iterator<Int> {
    override fun next(): Int {
        return computeNext()
    }

    abstract fun computeNext(): Int
}
