/*
 * Names a vehicle repository type that adds no members to the DeviceDao contract it extends.
 */
package app.vehicle.data

interface VehicleRepository : DeviceDao {

}
