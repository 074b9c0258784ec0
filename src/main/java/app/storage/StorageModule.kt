package app.storage

/**
 * The name AppComponent lists the module by.
 */
typealias StorageModule = vc.StorageModule
