/*
 * Loads the image behind a uri, through the file path FilePathResolver gives for it, as a bitmap
 * that fits a caller-given box, then turns it upright by its EXIF orientation. getScaledBitmap
 * reads the image bounds first, fits the box to them with the aspect ratio kept, and passes the
 * target size to calculateInSampleSize so the decoder subsamples the file before a canvas scales
 * the result to the exact target. Each decode from the path falls back to a decode from a
 * FileInputStream on the same path. Where the code checks for a failed decode or an out-of-memory
 * error it returns null, and an unreadable EXIF block on the main path gives the bitmap unrotated.
 */
package com.dravotor.birthdayvideomaker.collage_module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ScaledBitmapLoader {
    /**
     * Only static methods are used, and the private constructor stops instances.
     */
    private ScaledBitmapLoader() {
    }

    /**
     * Picks the subsample factor from the full size in options.outWidth/outHeight, so it must run
     * after a bounds read. It starts from the smaller of the two rounded side ratios, then raises
     * the factor until the decoded pixel count is at most twice the requested area. Example:
     * 4000x3000 requested at 2000x500 gives ratios 6 and 2, so 2; 12,000,000/4 is above 2,000,000,
     * so 3, and 12,000,000/9 is not.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize;
        // An image already inside the request keeps factor 1, and the loop below never raises it
        // because its area is at most the requested area.
        if (height <= reqHeight && width <= reqWidth) {
            inSampleSize = 1;
        } else {
            inSampleSize = Math.round((float) height / reqHeight);
            int widthRatio = Math.round((float) width / reqWidth);
            if (inSampleSize >= widthRatio) {
                inSampleSize = widthRatio;
            }
        }
        // A factor of n shrinks each side n times, so the pixel count is divided by its square.
        while ((float) (width * height) / (inSampleSize * inSampleSize) > reqWidth * reqHeight * 2) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Decodes the image behind uri to fit inside maxWidth x maxHeight with its aspect ratio kept,
     * then rotates it by the EXIF orientation tag. The box applies before rotation, so a 1080x810
     * result becomes 810x1080 after a 90 degree turn. maxHeight must be nonzero, because the box
     * ratio divides by it. A file that is missing or can't be decoded gives null.
     */
    public static Bitmap getScaledBitmap(Context ctx, Uri uri, float maxWidth, float maxHeight, Bitmap.Config bitmapConfig) {
        InputStream is = null;
        // Every decode and the EXIF read below use this path, not the uri.
        String filePath = FilePathResolver.getRealPathFromURI(ctx, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the header, so outWidth and outHeight are known before any
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        // BitmapFactory returns null whenever inJustDecodeBounds is set, so this branch runs on
        // every call; the stream read inside fills options a second time and, when the file opens
        // and closes without error, control falls out to the fitting code below.
        if (bmp == null) {
            // Bounds could not be read from the path, try reading them from a stream
            try {
                is = new FileInputStream(filePath);
                try {
                    BitmapFactory.decodeStream(is, null, options);
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // After an error in the stream bounds read, the whole image is decoded once
                    // just to learn its width and height, and the box is then fit without checking
                    // whether the image is already smaller.
                    Bitmap bmp2 = BitmapFactory.decodeFile(filePath);
                    int actualWidth = bmp2.getWidth();
                    int actualHeight = bmp2.getHeight();
                    float actualRatio = ((float) actualWidth) / ((float) actualHeight);
                    float maxRatio = maxWidth / maxHeight;
                    int scaledWidth;
                    int scaledHeight;
                    if (actualRatio < maxRatio) {
                        scaledWidth = (int) (((float) actualWidth) * (maxHeight / ((float) actualHeight)));
                        scaledHeight = (int) maxHeight;
                    } else {
                        scaledHeight = actualRatio > maxRatio ? (int) maxHeight : (int) (((float) actualHeight) * (maxWidth / ((float) actualWidth)));
                        scaledWidth = (int) maxWidth;
                    }
                    // options still holds the header size from the bounds read, which
                    // calculateInSampleSize divides by the fitted target.
                    options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[16384];
                    Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, options);
                    // If the path decode gives null the stream decode is tried, and each catch
                    // clause below repeats the scale and rotate steps that follow this block.
                    if (tmpBitmap == null) {
                        try {
                            is = new FileInputStream(filePath);
                            try {
                                tmpBitmap = BitmapFactory.decodeStream(is, null, options);
                                is.close();
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                                Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                                float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                                float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                                Matrix scaleMatrix = new Matrix();
                                scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                                Canvas canvas = new Canvas(scaledBitmap);
                                canvas.setMatrix(scaleMatrix);
                                canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                                int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                                Matrix rotateMatrix = new Matrix();
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                    rotateMatrix.postRotate(90.0f);
                                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                    rotateMatrix.postRotate(180.0f);
                                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                    rotateMatrix.postRotate(270.0f);
                                }
                                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                                float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                                float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                                Matrix scaleMatrix = new Matrix();
                                scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                                Canvas canvas = new Canvas(scaledBitmap);
                                canvas.setMatrix(scaleMatrix);
                                canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                                int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                                Matrix rotateMatrix = new Matrix();
                                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                    rotateMatrix.postRotate(90.0f);
                                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                    rotateMatrix.postRotate(180.0f);
                                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                    rotateMatrix.postRotate(270.0f);
                                }
                                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                            }
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                            float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                            float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                            Matrix scaleMatrix = new Matrix();
                            scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                            Canvas canvas = new Canvas(scaledBitmap);
                            canvas.setMatrix(scaleMatrix);
                            canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                            Matrix rotateMatrix = new Matrix();
                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                rotateMatrix.postRotate(90.0f);
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                rotateMatrix.postRotate(180.0f);
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                rotateMatrix.postRotate(270.0f);
                            }
                            return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                            float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                            float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                            Matrix scaleMatrix = new Matrix();
                            scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                            Canvas canvas = new Canvas(scaledBitmap);
                            canvas.setMatrix(scaleMatrix);
                            canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                            Matrix rotateMatrix = new Matrix();
                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                rotateMatrix.postRotate(90.0f);
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                rotateMatrix.postRotate(180.0f);
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                rotateMatrix.postRotate(270.0f);
                            }
                            return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                        }
                    }
                    // The scale factors use options.outWidth/outHeight, which the full decode has
                    // overwritten with the subsampled size.
                    Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                    float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                    float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                    Canvas canvas = new Canvas(scaledBitmap);
                    canvas.setMatrix(scaleMatrix);
                    canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                    // An IOException from this EXIF read is not caught here; it goes to the outer
                    // catch clauses below, which redo the whole fit from a full decode.
                    int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Matrix rotateMatrix = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotateMatrix.postRotate(90.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotateMatrix.postRotate(180.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotateMatrix.postRotate(270.0f);
                    }
                    return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On an IOException from the stream bounds read, the size again comes from a
                    // full decode before the same fit, sample and draw steps.
                    Bitmap bmp2 = BitmapFactory.decodeFile(filePath);
                    int actualWidth = bmp2.getWidth();
                    int actualHeight = bmp2.getHeight();
                    float actualRatio = ((float) actualWidth) / ((float) actualHeight);
                    float maxRatio = maxWidth / maxHeight;
                    int scaledWidth;
                    int scaledHeight;
                    if (actualRatio < maxRatio) {
                        scaledWidth = (int) (((float) actualWidth) * (maxHeight / ((float) actualHeight)));
                        scaledHeight = (int) maxHeight;
                    } else {
                        if (actualRatio > maxRatio) {
                            scaledHeight = (int) (((float) actualHeight) * (maxWidth / ((float) actualWidth)));
                        } else {
                            scaledHeight = (int) maxHeight;
                        }
                        scaledWidth = (int) maxWidth;
                    }
                    options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
                    options.inJustDecodeBounds = false;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inTempStorage = new byte[16384];
                    Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, options);
                    // An exception from this stream fallback, or from the EXIF read below, goes to
                    // the outer catch clauses further down.
                    if (tmpBitmap == null) {
                        is = new FileInputStream(filePath);
                        tmpBitmap = BitmapFactory.decodeStream(is, null, options);
                        is.close();
                    }
                    Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                    float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                    float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                    Canvas canvas = new Canvas(scaledBitmap);
                    canvas.setMatrix(scaleMatrix);
                    canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                    int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Matrix rotateMatrix = new Matrix();
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotateMatrix.postRotate(90.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotateMatrix.postRotate(180.0f);
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotateMatrix.postRotate(270.0f);
                    }
                    return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                }
            } catch (FileNotFoundException e) {
                // Reached when opening the path as a FileInputStream throws FileNotFoundException,
                // including from a catch clause above.
                e.printStackTrace();
                Bitmap bmp2 = BitmapFactory.decodeFile(filePath);
                // A missing or unreadable file decodes to null, and the caller gets null.
                if (bmp2 == null) {
                    return null;
                }
                int actualWidth = bmp2.getWidth();
                int actualHeight = bmp2.getHeight();
                float actualRatio = ((float) actualWidth) / ((float) actualHeight);
                float maxRatio = maxWidth / maxHeight;
                // Unlike the main path, both branches here fit to the box with no size check, so
                // an image smaller than the box is drawn larger.
                int scaledWidth;
                int scaledHeight;
                if (actualRatio < maxRatio) {
                    scaledHeight = (int) maxHeight;
                    scaledWidth = (int) (((float) actualWidth) * (maxHeight / ((float) actualHeight)));
                } else {
                    scaledWidth = (int) maxWidth;
                    scaledHeight = actualRatio > maxRatio ? (int) maxHeight : (int) (((float) actualHeight) * (maxWidth / ((float) actualWidth)));
                }
                // options still carries the header size from the first bounds read, which
                // calculateInSampleSize divides by the target.
                options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[16384];
                Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, options);
                // The path decode is tried first, then the same options through a stream on the
                // same path.
                if (tmpBitmap == null) {
                    try {
                        is = new FileInputStream(filePath);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    tmpBitmap = BitmapFactory.decodeStream(is, null, options);
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // As on the main path, the factors stretch the subsampled size written back into
                // options onto the exact target.
                Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                // Starting at 0 means an unreadable EXIF block leaves the bitmap unrotated instead
                // of abandoning the result.
                int orientation = 0;
                try {
                    orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Matrix rotateMatrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotateMatrix.postRotate(90.0f);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotateMatrix.postRotate(180.0f);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotateMatrix.postRotate(270.0f);
                }
                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
            } catch (IOException e) {
                // Reached on an IOException from the stream reads above, including one that leaves
                // an inner catch clause; the steps match the branch above.
                e.printStackTrace();
                // A full decode supplies the size, since the stream bounds read failed.
                Bitmap bmp2 = BitmapFactory.decodeFile(filePath);
                int actualWidth = bmp2.getWidth();
                int actualHeight = bmp2.getHeight();
                float actualRatio = ((float) actualWidth) / ((float) actualHeight);
                float maxRatio = maxWidth / maxHeight;
                int scaledWidth;
                int scaledHeight;
                if (actualRatio < maxRatio) {
                    scaledHeight = (int) maxHeight;
                    scaledWidth = (int) (((float) actualWidth) * (maxHeight / ((float) actualHeight)));
                } else {
                    scaledWidth = (int) maxWidth;
                    scaledHeight = actualRatio > maxRatio ? (int) (((float) actualHeight) * (maxWidth / ((float) actualWidth))) : (int) maxHeight;
                }
                options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[16384];
                // Path decode first, stream decode on the same path only when it gives null.
                Bitmap tmpBitmap = BitmapFactory.decodeFile(filePath, options);
                if (tmpBitmap == null) {
                    try {
                        is = new FileInputStream(filePath);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    tmpBitmap = BitmapFactory.decodeStream(is, null, options);
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, bitmapConfig);
                float scaleX = ((float) scaledWidth) / ((float) options.outWidth);
                float scaleY = ((float) scaledHeight) / ((float) options.outHeight);
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(tmpBitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
                // As above, a failed EXIF read keeps orientation 0 and the bitmap unrotated.
                int orientation = 0;
                try {
                    orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Matrix rotateMatrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotateMatrix.postRotate(90.0f);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotateMatrix.postRotate(180.0f);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotateMatrix.postRotate(270.0f);
                }
                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
            }
        }
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // BitmapFactory leaves -1 in outWidth/outHeight when it cannot parse the header. In that
        // case the size is taken from a full decode, and a file that decodes to nothing gives null.
        if (actualWidth < 0 || actualHeight < 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                return null;
            }
            actualWidth = bitmap.getWidth();
            actualHeight = bitmap.getHeight();
        }
        // Width over height for the image and for the box decides which side is fitted.
        float actualRatio = ((float) actualWidth) / ((float) actualHeight);
        float maxRatio = maxWidth / maxHeight;
        // Only an image larger than the box on either side is resized; an 800x600 image in a
        // 1080x1920 box keeps 800x600 and later gets sample factor 1.
        if (((float) actualHeight) > maxHeight || ((float) actualWidth) > maxWidth) {
            // A relatively taller image is fit to the box height, a wider one to the box width,
            // and an equal ratio takes the box size exactly. Example: 4000x3000 in 1080x1920 has
            // ratio 1.33 against 0.5625, so the width becomes 1080 and the height 3000 times
            // 1080/4000, which is 810.
            if (actualRatio < maxRatio) {
                actualWidth = (int) (((float) actualWidth) * (maxHeight / ((float) actualHeight)));
                actualHeight = (int) maxHeight;
            } else {
                if (actualRatio > maxRatio) {
                    actualHeight = (int) (((float) actualHeight) * (maxWidth / ((float) actualWidth)));
                } else {
                    actualHeight = (int) maxHeight;
                }
                actualWidth = (int) maxWidth;
            }
        }
        // With target 1080x810 and bounds 4000x3000, both rounded ratios are 4, and 750,000 pixels
        // is under 1,749,600, so the decoder subsamples by 4 to about 1000x750.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        // Turns the second pass into a real decode; inTempStorage gives the decoder a 16 KB
        // scratch buffer.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        try {
            // An OutOfMemoryError in either the path decode or the stream decode lands in the
            // catch below and leaves bmp null.
            bmp = BitmapFactory.decodeFile(filePath, options);
            if (bmp == null) {
                try {
                    is = new FileInputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bmp = BitmapFactory.decodeStream(is, null, options);
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        Bitmap scaledBitmap = null;
        try {
            // The output is allocated at the fitted size, not at the decoded size.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, bitmapConfig);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        // A decode or allocation that ran out of memory leaves nothing to draw, and the caller
        // gets null.
        if (bmp == null || scaledBitmap == null) {
            return null;
        }
        // The decode has replaced options.outWidth/outHeight with the subsampled size, so these
        // factors stretch whatever the decoder produced onto the exact target; 1000x750 onto
        // 1080x810 gives 1.08 on both axes.
        float scaleX = ((float) actualWidth) / ((float) options.outWidth);
        float scaleY = ((float) actualHeight) / ((float) options.outHeight);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
        Canvas canvas = new Canvas(scaledBitmap);
        // The scale sits on the canvas, so drawing the bitmap at 0,0 fills scaledBitmap from its
        // top-left corner.
        canvas.setMatrix(scaleMatrix);
        // The bitmap is filtered while it is scaled.
        canvas.drawBitmap(bmp, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        try {
            // Any orientation but rotate-90, rotate-180 and rotate-270 leaves the matrix as
            // identity, including 0 when the tag is missing and the mirrored orientations.
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix rotateMatrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotateMatrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotateMatrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotateMatrix.postRotate(270.0f);
            }
            return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            // When the EXIF block cannot be read, the scaled bitmap is returned as drawn, without
            // rotation.
            return scaledBitmap;
        }
    }
}
