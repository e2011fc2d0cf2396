/*
 * Produces the verified certificate chain for a host by passing the peer's certificates to the
 * platform's X509TrustManagerExtensions.checkServerTrusted and returning the list it gives back. A
 * CertificateException becomes an SSLPeerUnverifiedException that keeps the original message and
 * cause, and sneakyThrow rethrows it without a declared checked exception. Equality and hash code
 * depend only on the identity of the trust manager, so two cleaners built over the same manager
 * are equal and hash alike.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public final class TrustChainCleaner extends HexChars {
    public final X509TrustManager trustManager;
    public final X509TrustManagerExtensions trustExtensions;

    public TrustChainCleaner(X509TrustManager x509TrustManager, X509TrustManagerExtensions x509TrustManagerExtensions) {
        this.trustManager = x509TrustManager;
        this.trustExtensions = x509TrustManagerExtensions;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // Reference comparison: separate trust managers with the same contents still make the
        // cleaners unequal.
        return (obj instanceof TrustChainCleaner) && ((TrustChainCleaner) obj).trustManager == this.trustManager;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return System.identityHashCode(this.trustManager);
    }

    @Override // unnamed.HexChars
    public final List clean(String hostname, List list) {
        try {
            // A null list or hostname throws NullPointerException before any trust check.
            list.getClass();
            hostname.getClass();
            // Every element must be an X509Certificate, or toArray throws ArrayStoreException.
            X509Certificate[] certificates = (X509Certificate[]) list.toArray(new X509Certificate[0]);
            try {
                X509TrustManagerExtensions extensions = this.trustExtensions;
                List<X509Certificate> validatedCerts = extensions.checkServerTrusted(certificates, "RSA", hostname);
                validatedCerts.getClass();
                return validatedCerts;
            } catch (CertificateException e) {
                // Wrapping in SSLPeerUnverifiedException lets callers treat a failed chain check
                // as an unverified peer.
                SSLPeerUnverifiedException unverifiedException = new SSLPeerUnverifiedException(e.getMessage());
                unverifiedException.initCause(e);
                throw unverifiedException;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
