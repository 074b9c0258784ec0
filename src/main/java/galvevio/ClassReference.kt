/*
 * A declaration container that can also return the Java Class it refers to.
 */
package galvevio

import kotlin.reflect.KDeclarationContainer

interface ClassReference: KDeclarationContainer {
    fun getJClass(): Class<*>
}
