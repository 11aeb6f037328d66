/*
 * A ViewModel that only holds the injected FeatureFlagSource and has no logic of its own.
 */
package com.pelvimex.aiocr

import androidx.lifecycle.ViewModel

import javax.inject.Inject

import app.repository.FeatureFlagSource

class RemoteConfigViewModel @Inject constructor(
    val remoteConfigRepo: FeatureFlagSource
) : ViewModel() {
}
