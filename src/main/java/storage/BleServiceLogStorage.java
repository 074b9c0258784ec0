package storage;

import androidx.lifecycle.LiveData;

import app.model.BleServiceLog;

import hirondelle.date4j.DateTime;

import java.util.List;

/**
 * The BLE service log as the service, the screens and the clean-up worker use it; the Room DAO
 * servicelog.BleServiceLogDao implements it over the ble_service_log table.
 */
public interface BleServiceLogStorage {
  long insert(BleServiceLog log);

  LiveData<List<BleServiceLog>> getLogs();

  void deleteLogsOlderThan(DateTime from);
}
