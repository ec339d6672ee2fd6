/*
 * Glide cache key for a URL given either as a URL or as a non-empty string. Identity rests on the
 * URL's text plus the headers, so equals, hashCode, toString and the disk-cache bytes all derive
 * from getUrlString. The disk-key bytes, a percent-encoded form of the URL and the hash are each
 * computed on first use and kept in fields.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Exactly one of url and stringUrl is set, depending on the constructor. headers is always
 * Headers.DEFAULT.
 */
public final class UrlCacheKey implements Key {
    public final Headers headers;
    public final URL url;
    public final String stringUrl;
    public String safeStringUrl;
    public URL safeUrl;
    public volatile byte[] cacheKeyBytes;
    public int hash;

    public UrlCacheKey(URL url) {
        Headers defaultHeaders = Headers.DEFAULT;
        Preconditions.checkNotNull(url, "Argument must not be null");
        this.url = url;
        this.stringUrl = null;
        Preconditions.checkNotNull(defaultHeaders, "Argument must not be null");
        this.headers = defaultHeaders;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The bytes are made once from the URL text in Glide's key charset; two threads racing
        // here compute equal arrays.
        if (this.cacheKeyBytes == null) {
            this.cacheKeyBytes = getUrlString().getBytes(Key.CHARSET);
        }
        messageDigest.update(this.cacheKeyBytes);
    }

    public final String getUrlString() {
        String str = this.stringUrl;
        if (str == null) {
            URL url = this.url;
            Preconditions.checkNotNull(url, "Argument must not be null");
            str = url.toString();
        }
        return str;
    }

    public final URL getSafeUrl() throws MalformedURLException {
        if (this.safeUrl == null) {
            // The encoded form percent-escapes every character outside the allowed set, for
            // example a space becomes %20, while '%' stays allowed so existing escapes are not
            // encoded twice.
            if (TextUtils.isEmpty(this.safeStringUrl)) {
                String str = this.stringUrl;
                if (TextUtils.isEmpty(str)) {
                    URL url = this.url;
                    Preconditions.checkNotNull(url, "Argument must not be null");
                    str = url.toString();
                }
                this.safeStringUrl = Uri.encode(str, "@#&=*+-_.,:!?()/~'%;$");
            }
            // new URL throws MalformedURLException if even the encoded text is not a valid URL.
            this.safeUrl = new URL(this.safeStringUrl);
        }
        return this.safeUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof UrlCacheKey)) {
            return false;
        }
        UrlCacheKey urlCacheKey = (UrlCacheKey) obj;
        // Comparing text means a key built from a URL and one built from a string with the same
        // text are equal.
        return getUrlString().equals(urlCacheKey.getUrlString()) && this.headers.equals(urlCacheKey.headers);
    }

    @Override
    public final int hashCode() {
        // Zero means not yet computed, so a key whose combined hash is truly 0 recomputes it on
        // every call.
        if (this.hash == 0) {
            int hashCode = getUrlString().hashCode();
            this.hash = hashCode;
            // The stored hash is 31 times the URL text's hash plus the headers' hash.
            this.hash = this.headers.hashCode() + (hashCode * 31);
        }
        return this.hash;
    }

    @Override
    public final String toString() {
        return getUrlString();
    }

    public UrlCacheKey(String str) {
        Headers defaultHeaders = Headers.DEFAULT;
        this.url = null;
        // Null and empty strings are both rejected with IllegalArgumentException.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.stringUrl = str;
        Preconditions.checkNotNull(defaultHeaders, "Argument must not be null");
        this.headers = defaultHeaders;
    }
}
