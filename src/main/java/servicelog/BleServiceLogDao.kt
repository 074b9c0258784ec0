package servicelog

import app.dao.BaseDao
import app.model.BleServiceLog
import wc.RecordStorage

/**
 * Room DAO of the ble_service_log table; BleServiceLogDaoImpl is its generated implementation.
 */
interface BleServiceLogDao : BaseDao<BleServiceLog>, RecordStorage
