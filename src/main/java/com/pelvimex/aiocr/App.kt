/*
 * Starts the application and supplies WorkManager with a worker factory injected by Hilt. On
 * creation it adds a file-backed log tree to the shared Logger and logs build and device details.
 * It then initializes Firebase, installs Play Integrity App Check and constructs RTApi before
 * logging that startup has finished. The companion object holds the DataStore preference keys.
 */
package com.pelvimex.aiocr

import android.os.Build
import android.os.Environment

import androidx.work.Configuration

import com.google.firebase.appcheck.ktx.appCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.ktx.Firebase
import com.google.firebase.ktx.initialize
import com.pelvimex.aiocr.richeditor.api.RTApi

import app.di.BaseHiltApplication
import app.di.FileLogger

import dagger.hilt.android.HiltAndroidApp

import app.logging.Logger

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import util.LogBuilder

import androidx.hilt.work.HiltWorkerFactory as AppWorkerFactory

import java.io.File

import javax.inject.Inject

@HiltAndroidApp
class App : BaseHiltApplication(), Configuration.Provider {
    @Inject
    lateinit var workerFactory: AppWorkerFactory

    /**
     * A new Configuration is built on each read. workerFactory is lateinit, so reading it before
     * Hilt injection throws.
     */
    override val workManagerConfiguration: Configuration get() {
        val builder = Configuration.Builder()
        builder.setWorkerFactory(workerFactory)
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()
        // This can be null if external storage is unavailable. In that case File(null, "logs")
        // resolves to the relative path "logs".
        val externalFilesDir: File? = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val file = File(externalFilesDir, "logs")
        val tree: Logger.LogTree = FileLogger(file)
        val root = Logger.ROOT
        // Adding the root dispatcher to its own tree list would make it forward log calls back to
        // itself.
        require(tree !== root) { "Cannot plant Timber into itself." }
        // The list and its array copy are both updated under one lock, so the array always matches
        // the list.
        synchronized(Logger.trees) {
            Logger.trees.add(tree)
            Logger.treeArray = Logger.trees.toTypedArray()
        }
        root.logInfo(
            LogBuilder.buildMessage(root, "App", "App onCreate start, flavor: google_play, versionName: v0.0.050.0, versionCode: 19, brand: ")
                .append(Build.BRAND).append(", product: ").append(Build.PRODUCT).append("\uff0c sdkVersion: ")
                .append(Build.VERSION.SDK_INT).toString()
        )
        // The default Firebase app must exist before Firebase.appCheck is read on the next line.
        Firebase.initialize(this)
        Firebase.appCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
        RTApi(this, null)
        applicationContext.applicationContext.assets
        root.setTagOnAllTrees("App")
        root.logInfo("onCreate end")
    }

    companion object {
        /**
         * These strings are the stored key names. Renaming one orphans the values already saved
         * under it.
         */
        val FIRST_LAUNCH_KEY = booleanPreferencesKey("first_launch")
        val AUTHORIZATION_KEY = stringPreferencesKey("Authorization")
        val UID_KEY = stringPreferencesKey("uid")
        val GUID_KEY = stringPreferencesKey("guid")
    }
}
