/*
 * Glide request manager whose builders are narrowed to GlideTypedRequestBuilder and whose default
 * options are kept as GlideRequestOptions. OooO00o constructs the typed builder directly; every
 * other builder-returning override calls the superclass and casts the result. Setting options
 * converts foreign option objects to GlideRequestOptions before storing them.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import o000O0O0.OooOOO0_2;
import o000O0O0.Oooo000_2;

public final class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, OooOOO0_2 lifecycle, Oooo000_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final RequestBuilder OooO00o(Class resourceClass) {
        // Built from this manager and the requested resource class, which the builder takes as its
        // transcode class.
        return new GlideTypedRequestBuilder<>(this.OooO0oo, this, resourceClass, this.OooO);
    }

    @Override
    public final RequestBuilder OooO0O0() {
        // The cast throws ClassCastException if the superclass ever yields a builder of another
        // type.
        return (GlideTypedRequestBuilder) super.OooO0O0();
    }

    @Override
    public final RequestBuilder OooO0OO() {
        return (GlideTypedRequestBuilder) super.OooO0OO();
    }

    @Override
    public final RequestBuilder OooO0o(Uri uri) {
        return (GlideTypedRequestBuilder) super.OooO0o(uri);
    }

    @Override
    public final RequestBuilder OooO0o0(Drawable drawable) {
        return (GlideTypedRequestBuilder) super.OooO0o0(drawable);
    }

    @Override
    public final RequestBuilder OooO0oO(Integer num) {
        return (GlideTypedRequestBuilder) super.OooO0oO(num);
    }

    @Override
    public final RequestBuilder OooO0oo(o000O0o.OooOOO0_2 value) {
        return (GlideTypedRequestBuilder) super.OooO0oo(value);
    }

    @Override
    public final void OooOO0O(RequestOptions requestOptions) {
        // Options must be of the app's own options type
        if (requestOptions instanceof GlideRequestOptions) {
            super.OooOO0O(requestOptions);
        } else {
            // A fresh GlideRequestOptions has OooO00o applied with the given options, and that
            // result is what the superclass receives.
            super.OooOO0O(new GlideRequestOptions().OooO00o(requestOptions));
        }
    }
}
