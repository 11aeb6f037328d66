/*
 * Request options subclass whose overrides call the superclass and cast the result back, so
 * chained calls keep returning GlideRequestOptions. Two overrides behave differently: OooOOO0 sets
 * a flag and returns this without calling the superclass, and OooOoOO routes through OooOoO with
 * true as its second argument. clone goes through OooO0Oo_2 rather than Object.clone.
 */
package app.glide;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import o0000oOo.o000O00_2;
import o0000oOo.o000Oo0_2;

import o0000ooO.oOO00O_2;

import o000Oo0.OooOo00_2;

public final class GlideRequestOptions extends RequestOptions {
    @Override
    public final BaseRequestOptions OooO(o000Oo0.Oooo000_2 value) {
        return (GlideRequestOptions) super.OooO(value);
    }

    @Override
    public final BaseRequestOptions OooO0O0() {
        return (GlideRequestOptions) super.OooO0O0();
    }

    @Override
    public final BaseRequestOptions OooO0Oo_2() {
        return (GlideRequestOptions) super.OooO0Oo_2();
    }

    @Override
    public final BaseRequestOptions OooO0o(Class resourceClass) {
        return (GlideRequestOptions) super.OooO0o(resourceClass);
    }

    @Override
    public final BaseRequestOptions OooO0oo(oOO00O_2 value) {
        return (GlideRequestOptions) super.OooO0oo(value);
    }

    @Override
    public final BaseRequestOptions OooOOO() {
        return (GlideRequestOptions) super.OooOOO();
    }

    /**
     * Only sets OooOoOO; nothing else in the superclass runs, and the same object is returned for
     * chaining.
     */
    @Override
    public final BaseRequestOptions OooOOO0() {
        this.OooOoOO = true;
        return this;
    }

    @Override
    public final BaseRequestOptions OooOOOO() {
        return (GlideRequestOptions) super.OooOOOO();
    }

    @Override
    public final BaseRequestOptions OooOOOo() {
        return (GlideRequestOptions) super.OooOOOo();
    }

    @Override
    public final BaseRequestOptions OooOOo(int width, int height) {
        return (GlideRequestOptions) super.OooOOo(width, height);
    }

    @Override
    public final BaseRequestOptions OooOOoo(int value) {
        return (GlideRequestOptions) super.OooOOoo(value);
    }

    @Override
    public final BaseRequestOptions OooOo(boolean flag) {
        return (GlideRequestOptions) super.OooOo(flag);
    }

    @Override
    public final BaseRequestOptions OooOo00() {
        return (GlideRequestOptions) super.OooOo00();
    }

    /**
     * GlideRequestManager calls this on a fresh instance to turn an options object of another type
     * into this type.
     */
    @Override
    public final GlideRequestOptions OooO00o(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.OooO00o(options);
    }

    @Override
    public final BaseRequestOptions OooOo0O(o000O00_2 option, Object value) {
        return (GlideRequestOptions) super.OooOo0O(option, value);
    }

    @Override
    public final BaseRequestOptions OooOo0o(o000Oo0_2 value) {
        return (GlideRequestOptions) super.OooOo0o(value);
    }

    @Override
    public final BaseRequestOptions OooOoOO(OooOo00_2 transformation) {
        // Calls OooOoO with true instead of the superclass method of the same name; the builder's
        // override does the same.
        return (GlideRequestOptions) OooOoO(transformation, true);
    }

    @Override
    public final BaseRequestOptions OooOoo() {
        return (GlideRequestOptions) super.OooOoo();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Cast succeeds only when OooO0Oo_2 returns an instance of this class; otherwise a
        // ClassCastException is thrown.
        return (GlideRequestOptions) super.OooO0Oo_2();
    }
}
