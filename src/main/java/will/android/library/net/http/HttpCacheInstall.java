/*
 * Installs Android's HttpResponseCache, the response cache used by HttpURLConnection, in a
 * directory and at a size chosen from a CacheConfig, and flushes or closes whichever cache is
 * installed. One shared instance holds the application context. CacheConfigBuilder fills in
 * defaults and converts megabyte arguments to bytes, and Build hands over the config that
 * installCache reads.
 */
package will.android.library.net.http;

import android.content.Context;
import android.net.http.HttpResponseCache;

import java.io.File;
import java.io.IOException;

import will.android.library.Logs;
import will.android.library.Utils;

public final class HttpCacheInstall {
    public static HttpCacheInstall instance = null;
    public Context context;

    /**
     * Creates the instance lazily with the application context, locking on that context and
     * checking again inside the lock so that only one is made; later calls return it whatever
     * context they pass.
     */
    public static HttpCacheInstall getInstance(Context context) {
        if (instance == null) {
            synchronized (context.getApplicationContext()) {
                if (instance == null) {
                    instance = new HttpCacheInstall(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public HttpCacheInstall(Context context) {
        this.context = context;
    }

    public void installCache(CacheConfig cacheConfig) {
        Logs.I(HttpCacheInstall.class.getName(), cacheConfig.toString());
        File cacheDir = null;
        long cacheSize = cacheConfig.cacheSize;

        // External storage is used only when it is requested, writable and available, and then
        // externalCacheSize replaces cacheSize; in every other case the app's internal cache
        // directory and cacheSize are used.
        if (cacheConfig.external &&
                Utils.isExternalStorageWritable() &&
                context.getExternalCacheDir() != null) {

            cacheDir = new File(context.getExternalCacheDir(), cacheConfig.folderName);
            cacheSize = cacheConfig.externalCacheSize;
        }

        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), cacheConfig.folderName);
        }

        // The folder is created when absent, before install uses it.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        // A failure to install is logged, not thrown, so a caller cannot tell from this method
        // whether caching is active.
        try {
            HttpResponseCache.install(cacheDir, cacheSize);
        } catch (IOException ex) {
            Logs.E(HttpCacheInstall.class.getName(), ex.getMessage(), ex);
        }
    }

    /**
     * Acts on whatever cache is installed, not on one held by this instance, and does nothing when
     * none is installed.
     */
    public void close() {
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        try {
            if (cache != null) {
                cache.close();
            }
        } catch (IOException ex) {
            Logs.E(HttpCacheInstall.class.getName(), ex.getMessage(), ex);
        }
    }

    public void flush() {
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            cache.flush();
        }
    }

    public static class CacheConfig {
        public int cacheSize;
        public String folderName;
        public boolean external;
        public int externalCacheSize;

        /**
         * Private, so configs come only from CacheConfigBuilder.
         */
        private CacheConfig() {}

        @Override
        public String toString() {
            return "cacheSize:" + cacheSize + " External Cache Size: " + externalCacheSize + " Cache Folder: " + folderName + " external: " + external;
        }
    }

    public static class CacheConfigBuilder {
        public CacheConfig cacheConfig;

        /**
         * Defaults are internal storage, folder "http", 10 MiB for internal and 20 MiB for
         * external.
         */
        public CacheConfigBuilder() {
            cacheConfig = new CacheConfig();
            cacheConfig.external = false;
            cacheConfig.folderName = "http";
            cacheConfig.cacheSize = 10 * 1024 * 1024;
            cacheConfig.externalCacheSize = 20 * 1024 * 1024;
        }

        public CacheConfigBuilder setCacheSize(int cacheSize) {
            // Takes megabytes, so setCacheSize(5) stores 5 * 1024 * 1024 = 5242880 bytes.
            cacheConfig.cacheSize = cacheSize * 1024 * 1024;
            return this;
        }

        public CacheConfigBuilder setFolderName(String folderName) {
            cacheConfig.folderName = folderName;
            return this;
        }

        public CacheConfigBuilder setUseExternal(boolean use) {
            cacheConfig.external = use;
            return this;
        }

        public CacheConfigBuilder setExternalCacheSize(int externalCacheSize) {
            cacheConfig.externalCacheSize = externalCacheSize * 1024 * 1024;
            return this;
        }

        /**
         * Returns the builder's own object, so setters called after Build still change the
         * returned config.
         */
        public CacheConfig Build() {
            return cacheConfig;
        }
    }

    public static CacheConfigBuilder createBuilder() {
        return new CacheConfigBuilder();
    }
}
