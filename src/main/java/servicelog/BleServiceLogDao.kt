package servicelog

import app.dao.BaseDao
import app.model.BleServiceLog
import storage.BleServiceLogStorage

/**
 * Room DAO of the ble_service_log table; BleServiceLogDaoImpl is its generated implementation.
 */
interface BleServiceLogDao : BaseDao<BleServiceLog>, BleServiceLogStorage
