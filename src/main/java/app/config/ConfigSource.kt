package app.config

/** The remote source of the configuration repository. */
class ConfigSource
