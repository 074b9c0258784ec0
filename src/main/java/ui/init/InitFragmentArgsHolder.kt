/*
 * The private constructor blocks instances, and the empty companion can serve as a receiver for
 * extensions.
 */
package ui.init

class InitFragmentArgsHolder private constructor() {

    companion object
}
