/*
 * Shows payment cards in a RecyclerView and binds each PaymentCardListItem into an mdc_layout
 * card. Taps are reported with the item and its bind-time position. Replacing the cards list goes
 * through its setter, which rebinds everything, and the init block routes the constructor list
 * through that setter too. Eurowag cards get a logo, a chip image and a green background. Other
 * cards show the issuer id as text on a dim badge and use a blue background.
 */
package ui.cards

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import draratia.DraraTia
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.payment.model.PaymentCardListItem
import com.google.android.material.card.MaterialCardView
import cz.drariren.wddriver.R

internal class CardAdapter(
    val onCardClick: (Int, PaymentCardListItem) -> Unit,
    cards: List<PaymentCardListItem>
) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    /**
     * Every assignment calls notifyDataSetChanged, so the whole list is rebound even when only one
     * card changes.
     */
    var cards = listOf<PaymentCardListItem>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        this.cards = cards
    }

    override fun getItemCount() = cards.size
    /**
     * Ids come from the item's hashCode, so equal items share an id. RecyclerView uses these ids
     * only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long = cards[position].hashCode().toLong()

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(position, cards[position], onCardClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        return CardViewHolder(DraraTia.inflateView(parent, R.layout.mdc_layout, false))
    }

    class CardViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(position: Int, item: PaymentCardListItem, onCardClick: (Int, PaymentCardListItem) -> Unit) {
            view.findViewById<TextView>(R.id.card_title).text = item.holderName

            // Only Eurowag cards have a logo; the logo and the issuer text are shown as
            // alternatives, never both.
            val issuerLogoRes: Int? = if (item.isEurowag) R.drawable.eurowag_logo_alt else null

            view.findViewById<TextView>(R.id.issuer_text).text = item.issuerId
            DraraTia.setVisibleOrGone(view.findViewById(R.id.issuer_text), issuerLogoRes == null)
            // The image is set only when a logo exists. A recycled view keeps its old image, but
            // the visibility call below hides it.
            if (issuerLogoRes != null) {
                view.findViewById<ImageView>(R.id.issuer_logo).setImageResource(issuerLogoRes)
            }
            view.findViewById<MaterialCardView>(R.id.issuer)
                .setCardBackgroundColor(if (issuerLogoRes == null) 0x40000000 else Color.TRANSPARENT)
            DraraTia.setVisibleOrGone(view.findViewById(R.id.issuer_logo), issuerLogoRes != null)

            view.findViewById<TextView>(R.id.exp_date).text = item.expDate
            view.findViewById<TextView>(R.id.card_no).text = item.cardNo
            view.setOnClickListener { onCardClick(position, item) }

            val imageRes = if (item.isEurowag) R.drawable.chip_e_24 else null
            if (imageRes != null) {
                view.findViewById<ImageView>(R.id.card_image).setImageResource(imageRes)
            }
            // The next statement casts the root view to MaterialCardView, so the root of
            // mdc_layout must be one.
            DraraTia.setVisibleOrGone(view.findViewById(R.id.card_image), imageRes != null)
            (view as MaterialCardView).setCardBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    if (item.isEurowag) R.color.eurowag_green_secondary else R.color.card_blue_background
                )
            )
            // The warning list below matches issuerId exactly, including case and diacritics, so
            // "CEZ" without the háček gets no icon.
            view.findViewById<TextView>(R.id.bottom_row_1).text = item.companyName
            // These issuers get a warning icon next to the title
            view.findViewById<TextView>(R.id.card_title).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                if (listOf("ČEZ", "PRE", "EON").indexOf(item.issuerId) >= 0) {
                    (view as MaterialCardView).context.getDrawable(
                        R.drawable.baseline_warning_24
                    )
                } else {
                    // Passing null clears any warning icon left over from a recycled view.
                    null
                },
                null
            )
        }
    }
}
