/*
 * Request builder made by GlideRequestManager whose overrides call the superclass and cast the
 * result back, so chained calls keep this builder type. Several overrides route to a different
 * superclass method than their own name: OooO00o to OooOooo_2, OooO0Oo_2 and clone to Oooo00O_2,
 * both model setters to Oooo0oO, and OooOoOO to OooOoO with true. OooOOO0 sets a flag directly and
 * returns this, as the options class does. Every result is cast, so a superclass call returning
 * another type fails with ClassCastException.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

import o0000oOo.o000O00_2;
import o0000oOo.o000Oo0_2;

import o0000ooO.oOO00O_2;

import o000Oo0.OooOo00_2;

public final class GlideTypedRequestBuilder<TranscodeType> extends RequestBuilder {
    /**
     * Arguments pass through unchanged; GlideRequestManager supplies itself as the manager and the
     * requested resource class as transcodeClass.
     */
    public GlideTypedRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final BaseRequestOptions OooO(o000Oo0.Oooo000_2 value) {
        return (GlideTypedRequestBuilder) super.OooO(value);
    }

    /**
     * Applies options through OooOooo_2, the same method the override further down wraps, so both
     * names behave alike here.
     */
    @Override
    public final BaseRequestOptions OooO00o(BaseRequestOptions options) {
        return (GlideTypedRequestBuilder) super.OooOooo_2(options);
    }

    @Override
    public final BaseRequestOptions OooO0OO() {
        return (GlideTypedRequestBuilder) super.OooO0OO();
    }

    @Override
    public final BaseRequestOptions OooO0Oo_2() {
        // Shares Oooo00O_2 with clone and the override of that name below, so all three give the
        // same result.
        return (GlideTypedRequestBuilder) super.Oooo00O_2();
    }

    @Override
    public final BaseRequestOptions OooO0o(Class resourceClass) {
        return (GlideTypedRequestBuilder) super.OooO0o(resourceClass);
    }

    @Override
    public final BaseRequestOptions OooO0oo(oOO00O_2 value) {
        return (GlideTypedRequestBuilder) super.OooO0oo(value);
    }

    @Override
    public final BaseRequestOptions OooOO0O() {
        return (GlideTypedRequestBuilder) super.OooOO0O();
    }

    @Override
    public final BaseRequestOptions OooOOO() {
        return (GlideTypedRequestBuilder) super.OooOOO();
    }

    @Override
    public final BaseRequestOptions OooOOO0() {
        // Sets OooOoOO only and returns this builder; no superclass logic runs.
        this.OooOoOO = true;
        return this;
    }

    @Override
    public final BaseRequestOptions OooOOOO() {
        return (GlideTypedRequestBuilder) super.OooOOOO();
    }

    @Override
    public final BaseRequestOptions OooOOOo() {
        return (GlideTypedRequestBuilder) super.OooOOOo();
    }

    @Override
    public final BaseRequestOptions OooOOo(int width, int height) {
        return (GlideTypedRequestBuilder) super.OooOOo(width, height);
    }

    @Override
    public final BaseRequestOptions OooOOoo(int value) {
        return (GlideTypedRequestBuilder) super.OooOOoo(value);
    }

    @Override
    public final BaseRequestOptions OooOo(boolean flag) {
        return (GlideTypedRequestBuilder) super.OooOo(flag);
    }

    @Override
    public final BaseRequestOptions OooOo00() {
        return (GlideTypedRequestBuilder) super.OooOo00();
    }

    @Override
    public final BaseRequestOptions OooOo0O(o000O00_2 option, Object value) {
        return (GlideTypedRequestBuilder) super.OooOo0O(option, value);
    }

    @Override
    public final BaseRequestOptions OooOo0o(o000Oo0_2 value) {
        return (GlideTypedRequestBuilder) super.OooOo0o(value);
    }

    @Override
    public final BaseRequestOptions OooOoOO(OooOo00_2 transformation) {
        // Passes true as the second argument to OooOoO, matching GlideRequestOptions so builder
        // and options agree.
        return (GlideTypedRequestBuilder) OooOoO(transformation, true);
    }

    @Override
    public final BaseRequestOptions OooOoo() {
        return (GlideTypedRequestBuilder) super.OooOoo();
    }

    @Override
    public final RequestBuilder OooOooO(o000O0oo.o00Oo0_2 listener) {
        // The listener goes to the superclass unchanged; only the return type is narrowed.
        return (GlideTypedRequestBuilder) super.OooOooO(listener);
    }

    @Override
    public final RequestBuilder OooOooo_2(BaseRequestOptions options) {
        return (GlideTypedRequestBuilder) super.OooOooo_2(options);
    }

    @Override
    public final RequestBuilder Oooo00O_2() {
        return (GlideTypedRequestBuilder) super.Oooo00O_2();
    }

    @Override
    public final RequestBuilder Oooo0O0(Drawable drawable) {
        return (GlideTypedRequestBuilder) super.Oooo0O0(drawable);
    }

    @Override
    public final RequestBuilder Oooo0OO(Uri uri) {
        // The Uri is handed to Oooo0oO, the same path as any other model object.
        return (GlideTypedRequestBuilder) Oooo0oO(uri);
    }

    @Override
    public final RequestBuilder Oooo0o(Object model) {
        // Takes any model object; Oooo0oO is called directly rather than through the superclass
        // method of this name.
        return (GlideTypedRequestBuilder) Oooo0oO(model);
    }

    @Override
    public final RequestBuilder Oooo0o0(Integer num) {
        return (GlideTypedRequestBuilder) super.Oooo0o0(num);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Not Object.clone: the copy comes from Oooo00O_2 and is cast to this class.
        return (GlideTypedRequestBuilder) super.Oooo00O_2();
    }
}
