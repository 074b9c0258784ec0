/*
 * Converts a SOAP book-purpose item into the app's LocalizedText by copying the id and five
 * language texts; callers use the companion function without making an instance.
 */
package api.mapper

import app.model.LocalizedText
import app.soap3.BookPurposeItem

class BookPurposeMappers {
    companion object BookPurposeMapper {
        fun toBookPurpose(apiBookPurposeItem: BookPurposeItem): LocalizedText {
            val bookPurpose = LocalizedText()
            bookPurpose.id = apiBookPurposeItem.purposeId
            bookPurpose.textCs = apiBookPurposeItem.textCz
            // The source field textCz feeds the target field textCs.
            bookPurpose.textEn = apiBookPurposeItem.textEn
            bookPurpose.textSk = apiBookPurposeItem.textSk
            bookPurpose.textPl = apiBookPurposeItem.textPl
            bookPurpose.textHu = apiBookPurposeItem.textHu
            return bookPurpose
        }
    }

}
