/*
 * Where an image came from, the gallery or the camera; the view states' default-argument
 * constructors fill in GALLERY.
 */
package com.elvalia.auto_blur_lib.gallery.models;

public enum RawImageType {
    GALLERY,
    CAMERA
}
