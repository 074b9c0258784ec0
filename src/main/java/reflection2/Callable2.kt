package reflection2

/**
 * R is covariant, so a callable of a subtype can be used where its supertype is expected.
 */
interface Callable2 <out R> : ReflectElement {
    fun call(vararg args: Any?): R
    fun callBy(args: Map<Any, Any?>): R
    val parameters: List<Any>
    val returnType: ReflectType
    val typeParameters: List<Any>
    val visibility: Visibility
    val isAbstract: Boolean
    val isSuspend: Boolean
    val isFinal: Boolean
    val isOpen: Boolean

}
