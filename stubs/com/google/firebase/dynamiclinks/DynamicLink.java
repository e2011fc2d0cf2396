// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): a link built locally from
// its parameters: <domain prefix>/?link=<deep link>[&apn=<package>][&amv=<min version>][&afl=<fallback>].
// With no link service here, the "short" link is that same long link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    /** The Android part of a link: the app's package, its minimum version and a fallback URL. */
    public static final class AndroidParameters {
        final String packageName;
        final int minimumVersion;
        final Uri fallbackUrl;

        AndroidParameters(String packageName, int minimumVersion, Uri fallbackUrl) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private String packageName;
            private int minimumVersion;
            private Uri fallbackUrl;

            /** For the calling app's own package. */
            public Builder() {
                // Looks up the running application by reflection and leaves the package null when
                // none is found, so build omits apn; the library takes the package from the
                // default Firebase app instead.
                try {
                    Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                    packageName = app != null ? ((android.content.Context) app).getPackageName() : null;
                } catch (Exception e) {
                    packageName = null;
                }
            }

            public Builder(@NonNull String packageName) {
                this.packageName = packageName;
            }

            @NonNull
            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            @NonNull
            public Builder setFallbackUrl(@NonNull Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            @NonNull
            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion, fallbackUrl);
            }
        }
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

        Builder() {
        }

        @NonNull
        public Builder setLink(@NonNull Uri link) {
            this.link = link;
            return this;
        }

        @NonNull
        public Builder setDomainUriPrefix(@NonNull String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        @NonNull
        public Builder setAndroidParameters(@NonNull AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        @NonNull
        public DynamicLink buildDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                throw new IllegalArgumentException("A link and a domain URI prefix are needed");
            }
            Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon().path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                if (androidParameters.packageName != null) {
                    builder.appendQueryParameter("apn", androidParameters.packageName);
                }
                if (androidParameters.minimumVersion > 0) {
                    builder.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
                }
                if (androidParameters.fallbackUrl != null) {
                    builder.appendQueryParameter("afl", androidParameters.fallbackUrl.toString());
                }
            }
            return new DynamicLink(builder.build());
        }

        /** Completes with the built link (there is no shortening service here). */
        @NonNull
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            try {
                // Completes at once with the long link, or fails the task with the
                // IllegalArgumentException from buildDynamicLink, where the library asks the link
                // service for a short link.
                final Uri uri = buildDynamicLink().getUri();
                return Tasks.forResult(new ShortDynamicLink() {
                    @Override
                    public Uri getShortLink() {
                        return uri;
                    }

                    @Override
                    public Uri getPreviewLink() {
                        // The preview link is made locally by appending d=1, whereas the library
                        // gets it from the link service.
                        return uri.buildUpon().appendQueryParameter("d", "1").build();
                    }
                });
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
        }
    }
}
