/*
 * Error result wrapping an optional Throwable cause, or null.
 */
package app.driver

public class ManagerFailure: ErrorResult {
    constructor() : super(null) {
    }

    constructor(e: Throwable) : super(e) {
    }
}
