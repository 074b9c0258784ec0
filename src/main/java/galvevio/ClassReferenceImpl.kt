/*
 * Wraps a Java Class as a ClassReference without Kotlin reflection support, so reading members
 * always throws KotlinReflectionNotSupportedError. Equality, hashing and the string form all
 * depend only on the wrapped class.
 */
package galvevio

import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.reflect.KCallable

class ClassReferenceImpl(private val jClass: Class<*>, moduleName: String): ClassReference {
    override fun getJClass(): Class<*> = jClass

    override val members: Collection<KCallable<*>> get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean = other is ClassReferenceImpl && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String = jClass.toString() + " (Kotlin reflection is not available)"
}
