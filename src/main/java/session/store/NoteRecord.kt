package session.store

import com.google.gson.annotations.SerializedName

class NoteRecord(
    recordId: Int?,
    @SerializedName("note") var note: String?
) {

    // An id of 0 is kept as no id
    @SerializedName("id")
    var recordId: Int? = if (recordId == 0) null else recordId

    /**
     * Gives Gson an empty record, with no id and no note, to fill in.
     */
    constructor() : this(null, null)
}
