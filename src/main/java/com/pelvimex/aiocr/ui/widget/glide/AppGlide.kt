/*
 * Lets Glide accept Firebase Storage StorageReference objects as load models, reading them as
 * InputStreams through FirebaseImageLoader's factory.
 */
package com.pelvimex.aiocr.ui.widget.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import storage.image.FirebaseImageLoader
import com.google.firebase.storage.StorageReference
import java.io.InputStream

/** Glide module that lets Glide load images directly from Firebase Storage references. */
@GlideModule
class AppGlide : AppGlideModule() {
    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        // append adds this loader after Glide's built-in ones instead of replacing any.
        registry.append(StorageReference::class.java, InputStream::class.java, FirebaseImageLoader.Factory())
    }
}
