/*
 * Stand-in for Firebase ML Vision (not served here): the picture to read, from a bitmap or from a camera's JPEG image
 * turned upright by its rotation (0 to 3 quarter turns clockwise).
 */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

/**
 * Turns a bitmap or a camera JPEG into an AWT image for the text recognizer, rotating JPEGs by
 * quarter turns about the centre; unlike Firebase, which also accepts YUV_420_888 media images,
 * any non-JPEG format here throws IllegalArgumentException.
 */
public class FirebaseVisionImage {

    private final BufferedImage picture;

    private FirebaseVisionImage(BufferedImage picture) {
        this.picture = picture;
    }

    public BufferedImage getPicture() {
        return picture;
    }

    public static FirebaseVisionImage fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, width, height, pixels, 0, width);
        return new FirebaseVisionImage(picture);
    }

    public static FirebaseVisionImage fromMediaImage(Image image, int rotation) {
        if (image.getFormat() != ImageFormat.JPEG) {
            throw new IllegalArgumentException("Only JPEG images are supported, not format " + image.getFormat());
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        BufferedImage picture;
        try {
            picture = ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (rotation % 4 != 0) {
            boolean sideways = rotation % 2 == 1;
            int width = sideways ? picture.getHeight() : picture.getWidth();
            int height = sideways ? picture.getWidth() : picture.getHeight();
            AffineTransform turn = new AffineTransform();
            turn.translate(width / 2.0, height / 2.0);
            turn.quadrantRotate(rotation);
            turn.translate(-picture.getWidth() / 2.0, -picture.getHeight() / 2.0);
            picture = new AffineTransformOp(turn, AffineTransformOp.TYPE_NEAREST_NEIGHBOR).filter(picture, null);
        }
        return new FirebaseVisionImage(picture);
    }
}
