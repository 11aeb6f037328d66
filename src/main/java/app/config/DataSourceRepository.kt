/*
 * Declares a ConfigSourceRepository taking a ReadWriteLockHolder, a ConfigStore and a ConfigSource
 * as constructor arguments.
 */
package app.config

import app.repository.ConfigSourceRepository

class DataSourceRepository(
    memoryDataSource: ReadWriteLockHolder,
    localDataSource: ConfigStore,
    remoteDataSource: ConfigSource
) : ConfigSourceRepository
