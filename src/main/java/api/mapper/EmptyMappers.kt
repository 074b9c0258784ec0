/*
 * Declares a class whose named companion object holds no members.
 */
package api.mapper

class EmptyMappers {

    companion object EmptyMapper
}
