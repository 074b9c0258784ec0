package app.storage

import app.carcondition.repository.CarConditionRepository
import app.model.TankRule

/**
 * The tank rules as TankRulesManager stores them; CarConditionDao implements it.
 */
interface TankRuleRepository : CarConditionRepository {

    suspend fun replaceAll(rules: List<TankRule>)
}
