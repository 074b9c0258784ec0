package galvevio

import reflection2.d_2

interface ClassReference: d_2 {
    /**
     * The Java class behind this reference; the implementation's equality rests on it.
     */
    fun getJClass(): Class<*>
}
