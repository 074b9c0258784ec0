package app.carcondition.repository

import app.model.TankRule
import app.storage.TankRuleRepository

/**
 * Adds no members and only re-exposes the repository under a DAO type.
 */
abstract class CarConditionDao : TankRuleRepository {

    /**
     * Rows with the same id are replaced by the insert; the others stay.
     */
    override suspend fun replaceAll(rules: List<TankRule>) = insertAll(rules)
}
