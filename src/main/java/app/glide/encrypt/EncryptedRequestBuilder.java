/*
 * Glide request builder subclass that keeps chained calls typed as EncryptedRequestBuilder. Most
 * overrides delegate to the superclass and cast the result back, and the named helpers such as
 * withSize, withPriority and copy are aliases for the one-letter overrides.
 * EncryptedRequestManager.c creates these builders. Each cast succeeds only when the superclass
 * returns this object or an instance of the same runtime class; otherwise a ClassCastException
 * surfaces at the call site.
 */
package app.glide.encrypt;

import R2.n_2;

import T2.j_2;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * 支持加密RequestBuilder
 */
public final class EncryptedRequestBuilder extends RequestBuilder {
    /**
     * Arguments go straight to RequestBuilder; the class declares no fields of its own.
     */
    public EncryptedRequestBuilder(Glide glide, RequestManager manager, Class transcodeClass, Context context) {
        super(glide, manager, transcodeClass, context);
    }

    @Override
    public final i3.a_2 E() {
        return (EncryptedRequestBuilder) super.E();
    }

    @Override
    public final RequestBuilder F(i3.f listener) {
        return (EncryptedRequestBuilder) super.F(listener);
    }

    @Override
    public final RequestBuilder G_4(i3.a_2 options) {
        return (EncryptedRequestBuilder) super.G_4(options);
    }

    @Override
    public final RequestBuilder J_3() {
        // J_3 forwards to copy, which calls super.J_3 directly; if copy called this.J_3 instead,
        // the two would recurse until the stack overflows.
        return copy();
    }

    @Override
    public final RequestBuilder N(i3.f listener) {
        return (EncryptedRequestBuilder) super.N(listener);
    }

    @Override
    public final RequestBuilder O(Object model) {
        // Calls this class's P rather than super.O, and casts whatever P returns.
        return (EncryptedRequestBuilder) P(model);
    }

    @Override
    public final RequestBuilder R() {
        return (EncryptedRequestBuilder) super.R();
    }

    public final EncryptedRequestBuilder listener(i3.f listener) {
        // Same call as the F override, exposed under a name that returns the subclass type.
        return (EncryptedRequestBuilder) super.F(listener);
    }

    public final EncryptedRequestBuilder applyOptions(i3.a_2 options) {
        return (EncryptedRequestBuilder) super.G_4(options);
    }

    public final EncryptedRequestBuilder defaultTransform() {
        // Passes the constant a3.m_2.d and a fresh a3.h_2 to B; the cast relies on B returning a
        // builder of this class.
        return (EncryptedRequestBuilder) B(a3.m_2.d, new a3.h_2());
    }

    public final EncryptedRequestBuilder copy() {
        return (EncryptedRequestBuilder) super.J_3();
    }

    public final EncryptedRequestBuilder withDiskCacheStrategy(j_2 strategy) {
        return (EncryptedRequestBuilder) super.e(strategy);
    }

    public final EncryptedRequestBuilder enableOption() {
        // Goes to super.u directly and bypasses this class's u override, though both end at the
        // same superclass call.
        return (EncryptedRequestBuilder) super.u(e3.i_2.b, Boolean.TRUE);
    }

    @Override
    public final EncryptedRequestBuilder g() {
        return (EncryptedRequestBuilder) super.g();
    }

    @Override
    public final i3.a_2 a(i3.a_2 options) {
        // Unlike the other overrides, a does not call super.a but super.G_4, the same target used
        // by G_4 and applyOptions.
        return (EncryptedRequestBuilder) super.G_4(options);
    }

    public final EncryptedRequestBuilder addListener(i3.f listener) {
        return (EncryptedRequestBuilder) super.N(listener);
    }

    public final EncryptedRequestBuilder withSize(int width, int height) {
        return (EncryptedRequestBuilder) super.o(width, height);
    }

    @Override
    public final i3.a_2 c_3() {
        // c_3, clone, copy and J_3 all end in super.J_3, so any of them yields the same kind of
        // copy.
        return (EncryptedRequestBuilder) super.J_3();
    }

    public final EncryptedRequestBuilder withSize(int size) {
        return (EncryptedRequestBuilder) super.p(size);
    }

    @Override
    public final Object clone() {
        return (EncryptedRequestBuilder) super.J_3();
    }

    @Override
    public final i3.a_2 d(Class resourceClass) {
        return (EncryptedRequestBuilder) super.d(resourceClass);
    }

    public final EncryptedRequestBuilder withPriority(Priority priority) {
        return (EncryptedRequestBuilder) super.q(priority);
    }

    @Override
    public final i3.a_2 e(j_2 strategy) {
        return (EncryptedRequestBuilder) super.e(strategy);
    }

    public final EncryptedRequestBuilder withKey(R2.f key) {
        return (EncryptedRequestBuilder) super.v(key);
    }

    @Override
    public final i3.a_2 f(a3.m_2 downsampleStrategy) {
        // Passes the strategy through this class's u override as the value for key a3.m_2.g,
        // instead of calling super.f.
        return (EncryptedRequestBuilder) u(a3.m_2.g, downsampleStrategy);
    }

    public final EncryptedRequestBuilder withMultiplier(float multiplier) {
        return (EncryptedRequestBuilder) super.w(multiplier);
    }

    public final EncryptedRequestBuilder asTypedOptions() {
        return (EncryptedRequestBuilder) super.x();
    }

    public final EncryptedRequestBuilder asTypedBuilder() {
        return (EncryptedRequestBuilder) super.R();
    }

    @Override
    public final EncryptedRequestBuilder S(c3.b_2 transition) {
        return (EncryptedRequestBuilder) super.S(transition);
    }

    // 锁定选项
    @Override
    public final i3.a_2 j() {
        // Sets the inherited flag O and returns this object itself without calling super.j, so no
        // copy is made.
        O = true;
        return this;
    }

    @Override
    public final i3.a_2 k() {
        return (EncryptedRequestBuilder) super.k();
    }

    @Override
    public final i3.a_2 l() {
        return (EncryptedRequestBuilder) super.l();
    }

    @Override
    public final i3.a_2 m() {
        return (EncryptedRequestBuilder) super.m();
    }

    @Override
    public final i3.a_2 o(int width, int height) {
        return (EncryptedRequestBuilder) super.o(width, height);
    }

    @Override
    public final i3.a_2 p(int size) {
        return (EncryptedRequestBuilder) super.p(size);
    }

    @Override
    public final i3.a_2 q(Priority priority) {
        return (EncryptedRequestBuilder) super.q(priority);
    }

    @Override
    public final i3.a_2 u(R2.i_2 option, Object value) {
        return (EncryptedRequestBuilder) super.u(option, value);
    }

    @Override
    public final i3.a_2 v(R2.f key) {
        return (EncryptedRequestBuilder) super.v(key);
    }

    @Override
    public final i3.a_2 w(float multiplier) {
        return (EncryptedRequestBuilder) super.w(multiplier);
    }

    @Override
    public final i3.a_2 x() {
        return (EncryptedRequestBuilder) super.x();
    }

    @Override
    public final i3.a_2 y(Resources.Theme theme) {
        return (EncryptedRequestBuilder) super.y(theme);
    }

    @Override
    public final i3.a_2 z(n_2 transformation) {
        // Passes true as A's second argument; EncryptedRequestOptions.z makes the same call.
        return (EncryptedRequestBuilder) A(transformation, true);
    }
}
