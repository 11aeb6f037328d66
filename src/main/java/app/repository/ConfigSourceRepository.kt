package app.repository

/** The app's configuration repository (memory, the "config" store and the remote source). */
interface ConfigSourceRepository
