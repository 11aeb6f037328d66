package app.repository;

import java.io.Serializable;

import o00OOOoO.Oooo0_2;

import async.Continuation2;

import ocr.viewmodel.coroutines.MigrateLegacySessionContinuation;

/**
 * Key-based config; getCachedValue takes no continuation, unlike loadConfig.
 */
public interface ConfigRepository {
    Oooo0_2 getCachedValue(String key);

    Serializable loadConfig(Continuation2 continuation);

    Object saveValue(String key, MigrateLegacySessionContinuation continuation);
}
