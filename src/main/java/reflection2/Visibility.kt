/*
 * The four visibility levels a Callable2 reports for its member.
 */
package reflection2

enum class Visibility {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE
}
