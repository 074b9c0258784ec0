/*
 * Reflective callable invoked by position or by map, exposing its parameters, return type, type
 * parameters, visibility and modifier flags.
 */
package reflection2

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KType

interface Callable2 <out R> : KAnnotatedElement {
    fun call(vararg args: Any?): R
    fun callBy(args: Map<Any, Any?>): R
    val parameters: List<Any>
    val returnType: KType
    val typeParameters: List<Any>
    val visibility: Visibility
    val isAbstract: Boolean
    val isSuspend: Boolean
    val isFinal: Boolean
    val isOpen: Boolean

}
