/*
 * Gives a read-only view of source by reading its value on each access.
 */
package state.flow

import job.JobHandle

internal class ReadOnlyValue<out T>(val source: ReadableValue<T>, job: JobHandle?) : ReadableValue<T> {
    override val value: T get() = source.value
}
