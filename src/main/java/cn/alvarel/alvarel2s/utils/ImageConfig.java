/*
 * Builds the Fresco image pipeline configuration with every builder setting left at its default.
 */
package cn.alvarel.alvarel2s.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 配置 (the default pipeline).
 */
public class ImageConfig {

    public static ImagePipelineConfig create(Context context) {
        return ImagePipelineConfig.newBuilder(context).build();
    }
}
