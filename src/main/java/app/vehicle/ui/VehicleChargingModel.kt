/*
 * Binds one vehicle card in an Epoxy list from a VehicleListItem's conditions. It fills in a
 * relative "updated" time, the name and description, the battery and fuel sections with level
 * guidelines, ranges and capacities, optional charging ETAs and a themed car icon. The conditions
 * timestamp is shifted from UTC to the Prague zone and serves both as the time-ago text and as the
 * base to which the reported minutes-to-80% and minutes-to-full are added. formatDuration turns
 * the minutes left until each ETA into the short text shown beside it. The highContrast and
 * darkTheme flags are read only when picking the car icon and its tint.
 */
package app.vehicle.ui

import android.content.res.ColorStateList
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cz.drariren.wddriver.R
import app.util.DateTimeFormats
import app.util.LocalizedMessages
import draratia.hide
import draratia.setVisibleOrGone
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.github.marlonlom.utilities.timeago.TimeAgo
import com.github.marlonlom.utilities.timeago.TimeAgoMessages
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.materialdesigniconic.MaterialDesignIconic
import app.measurement.nowInZone
import app.measurement.toEpochMillis
import devicelist.VehicleListItem
import hirondelle.date4j.DateTime
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

abstract class VehicleChargingModel : EpoxyModelWithHolder<VehicleCardHolder>() {
    /**
     * Must be assigned before bind runs; reading this lateinit property while unset throws
     * UninitializedPropertyAccessException.
     */
    @EpoxyAttribute
    lateinit var vehicleItem: VehicleListItem
    @JvmField var highContrast: Boolean = false
    @JvmField var darkTheme: Boolean = false
    /**
     * Computed once per model instance from the default locale at construction: Slovak, Hungarian
     * and Polish messages come from LocalizedMessages, and any other language gets the library's
     * builder for that locale.
     */
    var resources: TimeAgoMessages = run {
        val messages = LocalizedMessages
        val localeOfPhone = Locale.getDefault()
        when (localeOfPhone.language) {
            Locale("sk").language -> messages.loadMessages("sk")
            Locale("hu").language -> messages.loadMessages("hu")
            Locale("pl").language -> messages.loadMessages("pl")
            else -> {
                TimeAgoMessages.Builder()
                    .withLocale(localeOfPhone)
                    .build()
            }
        }
    }

    override fun bind(holder: VehicleCardHolder) {
        // Treated as a UTC value and moved to Prague time; when null, the time-ago text is cleared
        // and the ETA branch below is skipped.
        val conditionsLastUpdatedTime = vehicleItem.conditions.conditionsUpdatedAt
            ?.changeTimeZone(DateTimeFormats.UTC_TIME_ZONE, DateTimeFormats.PRAGUE_TIME_ZONE)
        if (conditionsLastUpdatedTime != null) {
            holder.vehicleConditionsUpdatedAt.text = TimeAgo.using(
                conditionsLastUpdatedTime.toEpochMillis(DateTimeFormats.PRAGUE_TIME_ZONE),
                resources
            )
        } else {
            // Cleared explicitly because a recycled holder would otherwise keep the previous
            // vehicle's text.
            holder.vehicleConditionsUpdatedAt.text = null
        }
        holder.licensePlate.text = vehicleItem.carName
        holder.vehicleModel.text = vehicleItem.carDesc
        // Show the power conditions only for EV cars for which we have the conditions information.
        holder.chargingLayout.setVisibleOrGone(
            (vehicleItem.type == 27
                    || vehicleItem.type == 2)
                    && vehicleItem.conditions.conditionsUpdatedAt != null
        )
        // Shown for every type except 2 whenever conditions exist, so type 27 shows both the
        // charging and the fuel layouts.
        holder.fuelLayout.setVisibleOrGone(vehicleItem.type != 2
                && vehicleItem.conditions.conditionsUpdatedAt != null
        )
        // battery icon
        if (vehicleItem.conditions.isChargerConnected && !vehicleItem.conditions.isChargingInProgress) {
            // Start charging icon.
            holder.batteryIcon.setImageResource(R.drawable.car_battery_charging_start_100)
        } else {
            // A connected charger that is not charging gets the start-charging drawable above;
            // otherwise an Iconics icon is used, with the charging variant while charging is in
            // progress.
            holder.batteryIcon.icon = IconicsDrawable(holder.batteryIcon.context).icon(
                if (vehicleItem.conditions.isChargingInProgress) MaterialDesignIconic.Icon.gmi_battery_charging
                else MaterialDesignIconic.Icon.gmi_battery
            )
        }
        // A null level means there is no battery data, and both ETA groups are hidden.
        val chargingPercentageInt = vehicleItem.conditions.currentBatteryPercentage?.roundToInt()
        if (chargingPercentageInt == null) {
            holder.charging80Layouts.forEach { it.hide() }
            holder.charging100Layouts.forEach { it.hide() }
        } else if (vehicleItem.conditions.isChargingInProgress
            && (vehicleItem.conditions.timeToCharge80 != null
                    || vehicleItem.conditions.timeToChargeFull != null)
            && conditionsLastUpdatedTime != null
        ) {
            // Estimation of the charging time left.
            val minutesFor80PercentMinutes =
                if (vehicleItem.conditions.timeToCharge80 == null) 0
                else vehicleItem.conditions.timeToCharge80!!.roundToInt()
            // A missing estimate becomes 0 minutes, which makes its ETA equal the update time; the
            // visibility checks below hide the group for a zero estimate.
            val minutesFor100PercentMinutes =
                if (vehicleItem.conditions.timeToChargeFull == null) 0
                else vehicleItem.conditions.timeToChargeFull!!.roundToInt()

            // Spillover lets the added minutes roll past midnight into the next day instead of
            // failing.
            val eta80Percent = conditionsLastUpdatedTime.plus(0, 0, 0, 0, minutesFor80PercentMinutes, 0, 0, DateTime.DayOverflow.Spillover)
            val eta100Percent = conditionsLastUpdatedTime.plus(0, 0, 0, 0, minutesFor100PercentMinutes, 0, 0, DateTime.DayOverflow.Spillover)

            val nowTime = nowInZone()
            // Read once, so both remaining-time texts are measured from the same instant.
            val nowTimeMillis = nowTime.toEpochMillis(DateTimeFormats.PRAGUE_TIME_ZONE)

            holder.charging80Layouts.forEach {
                // Visible only below 80%, with a non-zero estimate, and while Prague time is still
                // before the ETA. For example, an update at 10:00 with 45.4 minutes gives an ETA
                // of 10:45, so the group disappears on a rebind at 10:50.
                val visible = if (chargingPercentageInt < 80
                    && minutesFor80PercentMinutes != 0
                ) {
                    DateTime.now(DateTimeFormats.PRAGUE_TIME_ZONE) < eta80Percent
                } else {
                    false
                }
                it.setVisibleOrGone(visible)
            }

            holder.charging100Layouts.forEach {
                val visible = if (chargingPercentageInt < 100
                    && minutesFor100PercentMinutes != 0
                ) {
                    DateTime.now(DateTimeFormats.PRAGUE_TIME_ZONE) < eta100Percent
                } else {
                    false
                }
                it.setVisibleOrGone(visible)
            }

            // The millisecond gap divided by 1000 and 60f gives float minutes. For example,
            // 5,700,000 ms becomes 95f, shown as "~ 1h 35m". These texts are set even when their
            // group is hidden.
            holder.charging80Estimate.text = formatDuration((eta80Percent.toEpochMillis(DateTimeFormats.PRAGUE_TIME_ZONE) - nowTimeMillis) / 1000 / 60f)
            holder.charging100Estimate.text = formatDuration((eta100Percent.toEpochMillis(DateTimeFormats.PRAGUE_TIME_ZONE) - nowTimeMillis) / 1000 / 60f)
            holder.charging80EstimateTime.text = eta80Percent.format(DateTimeFormats.TIME_SHORT_FORMAT)
            holder.charging100EstimateTime.text = eta100Percent.format(DateTimeFormats.TIME_SHORT_FORMAT)
        } else {
            holder.charging80Layouts.forEach { it.hide() }
            holder.charging100Layouts.forEach { it.hide() }
        }
        // Battery and fuel percentage texts.
        holder.chargingPercentageText.text = null
        // The text was nulled just before, so a missing level leaves it empty rather than stale.
        chargingPercentageInt?.let {
            holder.chargingPercentageText.text = chargingPercentageInt.toString()
        }
        val fuelPercent = vehicleItem.conditions.currentFuelPercentage;
        holder.fuelPercentageText.text = null
        if(fuelPercent != null)
        {
            holder.fuelPercentageText.text = fuelPercent.roundToInt().toString()
        }
        val chargingGuidelineParams = holder.chargingProgressGuideline.layoutParams as ConstraintLayout.LayoutParams
        // guidePercent expects a fraction from 0 to 1, so 63.5% becomes 0.635 and a null level
        // becomes 0. Reassigning layoutParams afterwards makes the view lay out again with the new
        // value.
        chargingGuidelineParams.guidePercent =
            (vehicleItem.conditions.currentBatteryPercentage ?: 0f) / 100f
        holder.chargingProgressGuideline.layoutParams = chargingGuidelineParams

        val fuelGuidelineParams = holder.fuelProgressGuideline.layoutParams as ConstraintLayout.LayoutParams
        fuelGuidelineParams.guidePercent =
            (fuelPercent ?: 0f) / 100f
        holder.fuelProgressGuideline.layoutParams = fuelGuidelineParams

        holder.fuelIcon.icon = IconicsDrawable(
            holder.fuelIcon.context
        ).icon(MaterialDesignIconic.Icon.gmi_gas_station)

        // Detailed charging remaining range.
        holder.batteryRangeKm.setText((vehicleItem.conditions.estimatedRangeKmBattery ?: 0f).roundToInt().toString() + " km")
        // The "0 km" written for a null range above is never seen, because the view is gone in
        // that case.
        holder.batteryRangeKm.setVisibleOrGone(vehicleItem.conditions.estimatedRangeKmBattery != null)
        // String.format with "%.1f" uses the default locale, so the decimal separator may be a
        // comma.
        holder.batteryCurrentCapacity.text =
            "%.1f".format(vehicleItem.conditions.currentBatteryCapacityKwh ?: 0f)
        holder.batteryFullCapacity.text =
            "%.1f".format(vehicleItem.conditions.batteryMaxCapacity ?: 0f)

        holder.fuelRangeKm.setText((vehicleItem.conditions.estimatedRangeKmFuel ?: 0f).roundToInt().toString() + " km")
        holder.fuelCurrentCapacity.text =
            "%.1f".format(vehicleItem.conditions.currentFuelLitres ?: 0f)
        holder.fuelFullCapacity.text =
            "%.1f".format(vehicleItem.conditions.fuelMaxCapacity ?: 0f)

        // Show only the conditions we have values for.
        holder.fuelRangeKm.setVisibleOrGone(vehicleItem.conditions.estimatedRangeKmFuel != null)
        listOf(holder.batteryCurrentCapacity, holder.batteryCurrentCapacityUnit).forEach {
            it.setVisibleOrGone(vehicleItem.conditions.currentBatteryCapacityKwh != null)
        }
        listOf(holder.fuelCurrentCapacity, holder.fuelCurrentCapacityUnit).forEach {
            it.setVisibleOrGone(vehicleItem.conditions.currentFuelLitres != null)
        }
        listOf(holder.batteryFullCapacity, holder.batteryFullCapacityUnit).forEach {
            it.setVisibleOrGone(vehicleItem.conditions.batteryMaxCapacity != null)
        }
        listOf(holder.fuelFullCapacity, holder.fuelFullCapacityUnit).forEach {
            it.setVisibleOrGone(vehicleItem.conditions.fuelMaxCapacity != null)
        }
        // Each divider appears only when both its current and its maximum value exist.
        holder.fuelCapacityDivider.setVisibleOrGone(vehicleItem.conditions.fuelMaxCapacity != null && vehicleItem.conditions.currentFuelLitres != null)
        holder.batteryCapacityDivider.setVisibleOrGone(vehicleItem.conditions.batteryMaxCapacity != null && vehicleItem.conditions.currentBatteryCapacityKwh != null)

        // Car icon and its tint depending on the theme.
        val iconAndColor =
            if (highContrast) Pair(
                R.drawable.car_battery_0,
                R.color.battery_empty_highContrast
            ) else if (darkTheme) Pair(
                R.drawable.car_battery_0_dark,
                R.color.battery_small_darkTheme
            ) else Pair(R.drawable.car_battery_0, R.color.battery_empty)

        // highContrast takes precedence over darkTheme; when neither is set, the light-theme icon
        // and color are used.
        holder.carIcon.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    holder.carIcon.context,
                    iconAndColor.second
                )
            )
        holder.carIcon.setImageResource(iconAndColor.first)
    }

    /**
     * Rounds to whole minutes, then splits them into hours using floor. For example, 125.6 becomes
     * 126 and gives "~ 2h 6m", 120 gives "~ 2h", and 45 gives "~ 45m". A negative input yields
     * zero or negative hours, so it falls to the minutes-only form, for example "~ -10m".
     */
    fun formatDuration(estimatedRemainingMinutes: Float): String {
        val remainingMinutesFloat = estimatedRemainingMinutes.roundToInt().toFloat()
        val estimatedRemainingHours = floor(remainingMinutesFloat / 60.0).toInt()

        val formattedString = if (estimatedRemainingHours > 0) {
            // Because the hours come from floor, this remainder is always between 0 and 59, and a
            // 0 drops the minutes part.
            val remainingMinutes = (remainingMinutesFloat - estimatedRemainingHours * 60).roundToInt()
            if (remainingMinutes > 0) {
                String.format("%dh %dm", estimatedRemainingHours, remainingMinutes)
            } else {
                String.format("%dh", estimatedRemainingHours)
            }
        } else {
            String.format("%dm", remainingMinutesFloat.roundToInt())
        }

        return "~ $formattedString"
    }
}
