/*
 * Callable returning Unit, the base type of MutableProperty setters.
 */
package reflection2

interface UnitCallable <V> : SuspendCallable<Unit> {

}
