/*
 * Configures the app's Glide image loader. applyOptions places a 500 MB disk cache in a "glide"
 * folder under the internal cache directory. It also raises the memory cache and bitmap pool 20
 * percent above Glide's computed defaults, and sets one color resource as both the placeholder and
 * the error image. Outside debug builds, registerComponents routes GlideUrl loading through
 * OkHttpLoader, built with the client from EasyConfig.
 */
package com.talveria.app.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.talveria.app.R;
import com.talveria.app.manager.app.AppConfig;
import com.hjq.http.EasyConfig;

import java.io.File;
import java.io.InputStream;

/**
 *    desc   : 自定义 Glide 配置
 */
@com.bumptech.glide.annotation.GlideModule
public final class GlideConfig extends AppGlideModule {

    /**
     * Returning false stops Glide from scanning the manifest for modules, so only this annotated
     * module applies.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    /** 磁盘缓存最大值 */
    private static final int IMAGE_DISK_CACHE_MAX_SIZE = 500 * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 缓存目录放在内部缓存目录下，若同名文件占位则先删除
        File cacheFolder = new File(context.getCacheDir(), "glide");
        // A plain file named glide would block mkdirs, so it is removed first.
        if (cacheFolder.exists() && cacheFolder.isFile()) {
            cacheFolder.delete();
        }
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }

        // The factory builds the cache only when Glide asks for it; 500 * 1024 * 1024 is
        // 524,288,000 bytes, which still fits in an int.
        DiskCache.Factory cacheFactory = () -> DiskLruCacheWrapper.create(cacheFolder, IMAGE_DISK_CACHE_MAX_SIZE);
        builder.setDiskCache(cacheFactory);

        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // 在默认大小的基础上增加 20%
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        // For example, a default of 40,000,000 bytes becomes 48,000,000; the cast drops any
        // fraction.
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        // 默认的占位图和错误图
        builder.setDefaultRequestOptions(new RequestOptions().placeholder(R.color.color_edf0ff)
                .error(R.color.color_edf0ff));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Debug builds keep Glide's default network loader.
        if (!AppConfig.isDebug()) {
            // 非调试模式下使用 OkHttp 加载网络图片
            registry.replace(GlideUrl.class, InputStream.class,
                    new OkHttpLoader.Factory(EasyConfig.getInstance().getClient()));
        }
    }
}
