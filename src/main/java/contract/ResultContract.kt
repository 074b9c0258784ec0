package contract

import android.content.Context
import android.content.Intent

/**
 * Contract that creates an [Intent] from an input and parses the result it returns.
 *
 * @param <I> Type of the input
 * @param <O> Type of the output from this result
 */
abstract class ResultContract<I, O> {

    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Indicates a synchronous result returned by this contract.
     */
    open fun getSynchronousResult(context: Context, input: I): Output<O>? {
        // Null means there is no immediate answer, so the intent from createIntent is launched.
        return null
    }

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * This wrapper lets a null value be told apart from no result.
     */
    class Output<T>(val value: T)
}
