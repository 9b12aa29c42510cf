/*
 * Lists the two image sources, camera and gallery, each carrying a lowercase string key from
 * getType; allSources returns both in declaration order.
 */
package com.elvalia.auto_blur_lib.data;

/**
 * types of sources
 */
public enum ImageSourceType {
    CAMERA("camera"),
    GALLERY("gallery");
    public static final ImageSourceType[] allSources() {
        return new ImageSourceType[]{CAMERA, GALLERY};
    }


    public final java.lang.String getType() {
        return this.type;
    }



    private ImageSourceType(String type) {
        this.type = type;
    }

    private final String type;
}
