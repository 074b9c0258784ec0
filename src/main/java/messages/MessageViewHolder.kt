/*
 * Holds a message text view, an optional callback and an expanded flag starting false.
 */
package messages

import android.widget.TextView
import message.MessageCallback

class MessageViewHolder(
    val callback: MessageCallback?,
    val messageTextView: TextView,
) {

    var expanded: Boolean = false

}
