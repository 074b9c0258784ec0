/*
 * Reconciles stored vehicles with a downloaded list by id: every remote vehicle is mapped and
 * added if new or inserted over the existing one, local vehicles absent remotely are deleted, then
 * sync and token-validation times are saved.
 */
package cz.drariren.wddriver.workers

import hirondelle.date4j.DateTime
import api.mapper.VehicleMappers
import app.measurement.AppUtils.nowInZoneOrDefault
import app.soap2.VehiclesEnvelope
import app.util.DateTimeFormats

suspend fun DownloadVehiclesWorker.processApiResponse(response: VehiclesEnvelope) {
    val remoteVehicles = response.body.response.vehicles
    // Read once before any writes, so the deletion pass checks only vehicles that existed before
    // this sync.
    val localVehicles = vehiclesStorage.getAll()

    for (remote in remoteVehicles) {
        val local = localVehicles.find { it.id == remote.id }
        if (local == null) {
            vehiclesStorage.add(VehicleMappers.toVehicle(remote))
        } else {
            vehiclesStorage.insert(VehicleMappers.toVehicle(remote))
        }
    }

    for (local in localVehicles) {
        val remote = remoteVehicles.find { it.id == local.id }
        if (remote == null) {
            vehiclesStorage.delete(local)
        }
    }

    sessionManager.userSessionStorage.setVehiclesSyncedAt(DateTime.now(DateTimeFormats.UTC_TIME_ZONE))
    sessionManager.userSessionStorage.setTokenLastValidated(nowInZoneOrDefault())
}
