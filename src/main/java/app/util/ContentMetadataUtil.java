/*
 * Reads two ExoPlayer cache metadata entries: the stored content length and the redirect URI.
 */
package app.util;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class ContentMetadataUtil {
    public static long getContentLength(ContentMetadata contentMetadata) {
        // Returns -1 when no length has been stored.
        return contentMetadata.get("exo_len", -1L);
    }

    @Nullable
    public static Uri getRedirectUri(ContentMetadata contentMetadata) {
        // A missing entry yields null rather than an empty Uri.
        String redirectUri = contentMetadata.get("exo_redir", (String) null);
        if (redirectUri != null) {
            return Uri.parse(redirectUri);
        }
        return null;
    }
}
