/*
 * Provides one lazily created, shared PictureEngineConfig as the ImageEngine, using double-checked
 * locking so concurrent first calls see one instance; it adds no members beyond that accessor.
 */
package picture.select;

import app.imageloader.ImageEngine;

/**
 * @description：图片选择引擎配置
 */
public class PictureEngineConfig implements ImageEngine {
    private static PictureEngineConfig instance;

    private PictureEngineConfig() {

    }

    public static PictureEngineConfig getInstance() {
        if (instance == null) {
            synchronized (PictureEngineConfig.class) {
                if (instance == null)
                    instance = new PictureEngineConfig();
            }
        }
        return instance;
    }

}
