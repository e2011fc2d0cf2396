/*
 * Glide request options subclass that mirrors EncryptedRequestBuilder. Its overrides call the
 * superclass and cast the result back to EncryptedRequestOptions, so chained calls keep the
 * subclass type. EncryptedRequestManager.n converts foreign options into this class through
 * applyOptions. A cast fails with ClassCastException if the superclass returns an object of
 * another class.
 */
package app.glide.encrypt;

import R2.n_2;

import T2.j_2;

import a3.m_2;

import android.content.res.Resources;

import com.bumptech.glide.Priority;

/**
 * 支持加密选项RequestOptions
 */
public final class EncryptedRequestOptions extends i3.g_2 {
    @Override
    public final i3.a_2 D(n_2[] transformations) {
        throw null;
    }

    @Override
    public final i3.a_2 E() {
        return (EncryptedRequestOptions) super.E();
    }

    public final EncryptedRequestOptions applyOptions(i3.g_2 options) {
        // Shares super.a with the a override below; the only difference is the narrower parameter
        // and return type.
        return (EncryptedRequestOptions) super.a(options);
    }

    @Override
    public final i3.a_2 a(i3.a_2 options) {
        return (EncryptedRequestOptions) super.a(options);
    }

    @Override
    public final i3.a_2 b() {
        return (EncryptedRequestOptions) super.b();
    }

    @Override
    public final i3.a_2 c_3() {
        return (EncryptedRequestOptions) super.c_3();
    }

    @Override
    public final Object clone() {
        // clone and c_3 both end in super.c_3, so they yield the same kind of copy.
        return (EncryptedRequestOptions) super.c_3();
    }

    @Override
    public final i3.a_2 d(Class resourceClass) {
        return (EncryptedRequestOptions) super.d(resourceClass);
    }

    @Override
    public final i3.a_2 e(j_2 strategy) {
        return (EncryptedRequestOptions) super.e(strategy);
    }

    @Override
    public final i3.a_2 f(m_2 downsampleStrategy) {
        // Goes through this class's u override, passing the strategy as the value for key m_2.g
        // rather than calling super.f.
        return (EncryptedRequestOptions) u(m_2.g, downsampleStrategy);
    }

    @Override
    public final i3.a_2 g() {
        return (EncryptedRequestOptions) super.g();
    }

    // 锁定选项
    @Override
    public final i3.a_2 j() {
        // Sets the inherited flag O on this object and returns it directly, without calling
        // super.j.
        O = true;
        return this;
    }

    @Override
    public final i3.a_2 k() {
        return (EncryptedRequestOptions) super.k();
    }

    @Override
    public final i3.a_2 l() {
        return (EncryptedRequestOptions) super.l();
    }

    @Override
    public final i3.a_2 m() {
        return (EncryptedRequestOptions) super.m();
    }

    @Override
    public final i3.a_2 o(int width, int height) {
        return (EncryptedRequestOptions) super.o(width, height);
    }

    @Override
    public final i3.a_2 p(int size) {
        return (EncryptedRequestOptions) super.p(size);
    }

    @Override
    public final i3.a_2 q(Priority priority) {
        return (EncryptedRequestOptions) super.q(priority);
    }

    @Override
    public final i3.a_2 u(R2.i_2 option, Object value) {
        // f reaches the superclass through this override, so a change here also changes f.
        return (EncryptedRequestOptions) super.u(option, value);
    }

    @Override
    public final i3.a_2 v(R2.f key) {
        return (EncryptedRequestOptions) super.v(key);
    }

    @Override
    public final i3.a_2 w(float multiplier) {
        return (EncryptedRequestOptions) super.w(multiplier);
    }

    @Override
    public final i3.a_2 x() {
        return (EncryptedRequestOptions) super.x();
    }

    @Override
    public final i3.a_2 y(Resources.Theme theme) {
        return (EncryptedRequestOptions) super.y(theme);
    }

    @Override
    public final i3.a_2 z(n_2 transformation) {
        // Passes true as A's second argument, the same call EncryptedRequestBuilder.z makes.
        return (EncryptedRequestOptions) A(transformation, true);
    }
}
