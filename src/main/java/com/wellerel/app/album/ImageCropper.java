/*
 * Turns a photo file and its on-screen placement into a cropped bitmap for printing, and checks
 * whether the area a view shows holds enough source pixels for a print size. computeCropInfo reads
 * an ImageView's image matrix and the file's decoded bounds to work out a crop rectangle in source
 * pixels, and writes the rotation it detects back onto the piece. cropImage decodes the file,
 * corrects its EXIF orientation, then mirrors, crops, rotates, filters and masks it.
 * isWithinBounds compares the same view state against a print size scaled by dpiRatio.
 * getExifMatrix and transformBitmap are the orientation helpers that cropImage uses.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Log;
import android.widget.ImageView;

import com.wellerel.app.R;
import com.wellerel.app.network.FilterManager;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.imagePieceEntity;

import java.io.InputStream;

public class ImageCropper {
    private Context context;
    /**
     * Print DPI divided by display DPI, both read from integer resources and taken in float so the
     * fraction survives; isWithinBounds multiplies requested sizes by it, so a ratio of 2 turns
     * 1500 into 3000 source pixels.
     */
    private Float dpiRatio;

    public ImageCropper(Context context) {
        this.context = context;
        dpiRatio = (float) context.getResources().getInteger(R.integer.print_dpi) / context.getResources().getInteger(R.integer.display_dpi);
    }

    /**
     * Returns null, after logging, when the path is null or blank or cropWidth is not positive. x
     * and y are in source pixels of the upright image, because the EXIF correction runs before the
     * bounds are read; rotateAngle turns only the cropped region, and naming a mask makes the
     * masked copy the result.
     */
    public Bitmap cropImage(String imagePath, Integer x, Integer y, Integer cropWidth, Integer cropHeight, Float rotateAngle, Float isHorizontalFlip, String maskFileName, Integer filterId, String maskFolder) {
        Bitmap resultBmp = null;

        if (imagePath != null && !imagePath.trim().equalsIgnoreCase("") && cropWidth > 0) {
            Bitmap originalBmp = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
            FilterManager filterManager = new FilterManager(context);
            Matrix matrix = new Matrix();

            // Only a nonzero EXIF rotation triggers the correction; getExifMatrix builds the
            // matrix from the full orientation tag, and transformBitmap recycles the decoded
            // original whenever it returns a new bitmap.
            Integer imageRotation = AppUtils.getImageRotation(imagePath);
            if (imageRotation != 0) {
                Matrix exifMatrix = getExifMatrix(imagePath);
                originalBmp = transformBitmap(exifMatrix, originalBmp);
            }

            // Read after the EXIF correction so the clamps below use the upright size; the mirror
            // that follows leaves width and height unchanged.
            Integer originalWidth = originalBmp.getWidth();
            Integer originalHeight = originalBmp.getHeight();

            // Only a value of exactly 1 mirrors; preScale(-1, 1) flips across the vertical axis,
            // and createBitmap shifts the result back into positive coordinates.
            if (isHorizontalFlip == 1f) {
                Matrix m = new Matrix();
                m.preScale(-1, 1);

                originalBmp = Bitmap.createBitmap(originalBmp, 0, 0, originalBmp.getWidth(), originalBmp.getHeight(), m, true);
            }

            // The rotation is not applied here but passed to the crop call, so it turns only the
            // cropped region; a zero, negative or null angle leaves the crop upright.
            if (rotateAngle != null && rotateAngle > 0) {
                matrix.postRotate(rotateAngle);
            }

            // Negative offsets are pulled to the edge first, because the size clamps below assume
            // x and y are at least 0.
            if (x < 0) {
                x = 0;
            }

            if (y < 0) {
                y = 0;
            }

            // A crop that runs past the edge is shortened to stop one pixel before it: width 1000,
            // x 900 and cropWidth 200 give 1000 - 900 - 1 = 99.
            if ((x + cropWidth) > originalWidth) {
                cropWidth = originalWidth - x - 1;
            }

            if ((y + cropHeight) > originalHeight) {
                cropHeight = originalHeight - y - 1;
            }

            // With a rotation in the matrix, the returned bitmap takes the size of the rotated
            // crop's bounding box, so at 90 or 270 degrees its width and height swap.
            resultBmp = Bitmap.createBitmap(originalBmp, x, y, cropWidth, cropHeight, matrix, true);

            if (filterId != 0) {
                // apply filter
                resultBmp = filterManager.applyFilter(resultBmp, filterId);
            }

            // Sized to the unrotated crop; it becomes the result only when a mask is named.
            Bitmap maskBmp = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);

            if (maskFileName != null && !maskFileName.equalsIgnoreCase("")) {
                // Mask images are read from the app assets under mask/<maskFolder>/<maskFileName>;
                // any failure, such as a missing asset, is printed and leaves maskBmp as far as it
                // was drawn.
                try {
                    // Apply mask
                    InputStream maskStream = context.getAssets().open("mask/" + maskFolder + "/" + maskFileName);
                    Bitmap mask = BitmapFactory.decodeStream(maskStream);
                    Canvas mCanvas = new Canvas(maskBmp);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // DST_IN keeps the photo already drawn on the canvas only where the mask is
                    // opaque, scaling its alpha by the mask's alpha, so transparent mask areas
                    // come out transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    // One factor, taken from the widths, scales both sides and keeps the mask's
                    // shape: a 500 x 700 mask with cropWidth 1000 gives a factor of 2 and a 1000 x
                    // 1400 mask, and any part beyond cropHeight falls off the canvas.
                    Float maskScale = cropWidth / (float) mask.getWidth();
                    Integer maskSizeW = Math.round(mask.getWidth() * maskScale);
                    Integer maskSizeH = Math.round(mask.getHeight() * maskScale);
                    Bitmap scaledMask = Bitmap.createScaledBitmap(mask, maskSizeW, maskSizeH, true);
                    mCanvas.drawBitmap(resultBmp, 0, 0, null);
                    mCanvas.drawBitmap(scaledMask, 0, 0, paint);
                    paint.setXfermode(null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Tests only the name, so a named mask always makes maskBmp the result, even when the
            // block above threw.
            if (maskFileName != null && !maskFileName.equalsIgnoreCase("")) {
                resultBmp = maskBmp;
            }

        } else {
            Log.e("ImageCrop : ", "Empty image path.");
        }

        return resultBmp;
    }

    /**
     * Applies the matrix to the whole bitmap, and a null bitmap gives null. createBitmap can
     * return the same instance when nothing changes; the source is recycled only when a new bitmap
     * is made, so callers must keep the return value and stop using the bitmap they passed in.
     */
    public static Bitmap transformBitmap(Matrix transform, Bitmap bitmap) {
        Bitmap transformed = bitmap == null ? null : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);
        if (bitmap != transformed) {
            bitmap.recycle();
        }
        return transformed;
    }

    /**
     * Maps the EXIF orientation tag to a matrix that turns the stored pixels upright. A missing
     * tag defaults to normal and gives the identity, and any exception while reading resets to the
     * identity, so the image is then used as stored.
     */
    private static Matrix getExifMatrix(String imageFile) {
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(imageFile);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                // An undefined orientation is handled like a 90-degree rotation.
                case ExifInterface.ORIENTATION_UNDEFINED:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // Rotating by 180 and then mirroring horizontally amounts to a vertical flip.
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                // Transpose and transverse each combine a quarter turn with a horizontal mirror
                // applied after it.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
            }
        } catch (Exception e) {
            matrix.reset();
        }
        return matrix;
    }

    /**
     * Returns true when the area the view currently shows covers at least the print size in source
     * pixels, on both sides.
     */
    public boolean isWithinBounds(ImageView imageView, String imagePath, Float width, Float height) {
        Integer dwidth = imageView.getDrawable().getIntrinsicWidth();
        Integer dheight = imageView.getDrawable().getIntrinsicHeight();

        Integer vwidth = imageView.getMeasuredWidth();
        Integer vheight = imageView.getMeasuredHeight();

        Integer iwidth;
        Integer iheight;

        float[] f = new float[9];
        imageView.getImageMatrix().getValues(f);
        // When the image sits at a quarter turn, the y scale entry is 0 and the scale is held in
        // the y skew instead; the absolute value makes flips and half turns count as positive.
        Float scale = Float.valueOf(f[Matrix.MSCALE_Y]) == 0 ? Float.valueOf(f[Matrix.MSKEW_Y]) : Float.valueOf(f[Matrix.MSCALE_Y]);
        scale = Math.abs(scale);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes only the bounds, so the file's pixel size is read without loading any pixels.
        BitmapFactory.decodeFile(imagePath, options);
        iwidth = options.outWidth;
        iheight = options.outHeight;

        // Size of the drawable on screen, in view pixels.
        Integer width2 = Math.round(dwidth * scale);
        Integer height2 = Math.round(dheight * scale);

        // The ratio is taken in float so it keeps its fraction. For example, 4000 / 1000 gives 4
        // view widths, while 4000 / 1500 gives about 2.67. A displayed width or height that
        // rounds to 0 gives an unbounded ratio.
        iwidth = Math.round((float) iwidth / width2 * vwidth);
        iheight = Math.round((float) iheight / height2 * vheight);

        // Print size in source pixels, rounded to a whole number; for example, a file 3000 wide
        // shown 1000 wide in an 800-wide view covers 2400 pixels, so a width of 1000 at a ratio of
        // 2 needs 2000 and fits.
        Float originalWidth = width * dpiRatio;
        originalWidth = Math.round(originalWidth) * 1f;
        Float originalHeight = height * dpiRatio;
        originalHeight = Math.round(originalHeight) * 1f;

        if (originalWidth > iwidth || originalHeight > iheight) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Turns the ImageView's current image matrix into a crop rectangle in source pixels of the
     * upright file, in the same coordinates cropImage crops in. As a side effect it stores the
     * detected rotation with piece.setCropRotate, and the stored value from an earlier call
     * decides below whether the preview sides swap, so the order of calls on the same piece
     * matters.
     */
    public CropInfo computeCropInfo(ImageView imageView, String imagePath, imagePieceEntity piece) {
        float[] f = new float[9];
        Matrix imageMatrix = new Matrix();
        int previewWidth = imageView.getWidth(), previewHeight = imageView.getHeight();
        float scaling = piece.getScaling();
        float originalWidth;
        float originalHeight;
        float left;
        float top;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        Integer rotation = AppUtils.getImageRotation(imagePath);
        // For an EXIF rotation of 90 or 270 degrees, the file's stored sides are swapped to match
        // the upright image the view shows.
        if (rotation == 90 || rotation == 270) {
            originalWidth = options.outHeight;
            originalHeight = options.outWidth;
        }
        else{
            originalWidth = options.outWidth;
            originalHeight = options.outHeight;
        }

        imageMatrix.set(imageView.getImageMatrix());

        // A scaling of exactly 1 mirrors the copied matrix horizontally before its entries are
        // read.
        if (scaling == 1) {
            imageMatrix.set(imageMatrix);
            imageMatrix.preScale(-1, 1);
        }

        Float rotate;

        RectF imageRect = new RectF();

        imageRect.right = imageView.getDrawable().getIntrinsicWidth();
        imageRect.bottom = imageView.getDrawable().getIntrinsicHeight();

        Matrix originMatrix = new Matrix();
        originMatrix.set(imageMatrix);

        Float Iright;
        Float Ibottom;
        float matrixScaleX;
        float matrixScaleY;

        originMatrix.getValues(f);

        // Uses the rotation stored by an earlier call, read here before it is overwritten below,
        // to swap the preview sides for quarter turns.
        if (piece.getCropRotate() != null && (piece.getCropRotate() == 90 || piece.getCropRotate() == 270)) {
            previewWidth = imageView.getHeight();
            previewHeight = imageView.getWidth();
        }

        Log.e("0", "" + f[0]);
        Log.e("1", "" + f[1]);
        Log.e("2", "" + f[2]);
        Log.e("3", "" + f[3]);
        Log.e("4", "" + f[4]);
        Log.e("5", "" + f[5]);

        Log.e("imageViewWidth", "" + previewWidth);
        Log.e("imageViewHeight", "" + previewHeight);

        // The signs of the skew and scale entries tell how the image is rotated in the view
        if (f[1] >= 0 && f[4] > 0) {
            // In the values array, 0 and 4 are the x and y scales, 1 and 3 the skews, and 2 and 5
            // the translations; a plain scale has a skew of 0 and a positive y scale, so this
            // branch gives 0 degrees with the translations as the offsets.
            rotate = 0f;
            Iright = f[2];
            Ibottom = f[5];
            matrixScaleX = f[0];
            matrixScaleY = f[4];
        } else if (f[1] < 0 && f[4] >= 0) {
            // A 90-degree turn puts minus the scale in entry 1 and plus the scale in entry 3, with
            // entry 4 at 0; the scales are read from the skews, and the offsets come from the y
            // translation and from the preview height minus the x translation.
            rotate = 90f;
            matrixScaleX = f[1];
            matrixScaleY = f[3];

            if (scaling == 1) {
                Iright = Math.abs(imageView.getDrawable().getIntrinsicWidth() * f[1]) - Math.abs(f[5]);
            } else {
                Iright = f[5];
            }

            Ibottom = previewHeight - f[2];
        } else if (f[1] <= 0 && f[4] < 0) {
            // At 180 degrees both scales are negative, so the offsets are measured from the far
            // edges of the preview.
            rotate = 180f;
            Iright = previewWidth - f[2];
            Ibottom = previewHeight - f[5];
            matrixScaleX = f[0];
            matrixScaleY = f[4];
        } else if (f[1] >= 0 && f[4] >= 0) {
            // At 270 degrees, entry 1 holds plus the scale and entry 4 is 0; the earlier branches
            // have already excluded that case by this point.
            rotate = 270f;
            Ibottom = f[2];
            matrixScaleX = f[1];
            matrixScaleY = f[3];

            if (scaling == 1) {
                Iright = Math.abs(f[1] * imageView.getDrawable().getIntrinsicWidth()) - Math.abs(previewWidth - f[5]);
            } else {
                Iright = previewWidth - f[5];
            }
        } else {
            // Any remaining mix of signs falls back to 0 degrees and the plain entries.
            rotate = 0f;
            Iright = f[2];
            Ibottom = f[5];
            matrixScaleX = f[0];
            matrixScaleY = f[4];
        }

        piece.setCropRotate(rotate);

        Log.e("getIntrinsicWidth", "" + imageView.getDrawable().getIntrinsicWidth());
        Log.e("getIntrinsicHeight", "" + imageView.getDrawable().getIntrinsicHeight());
        Log.e("relativeX", "" + Iright);
        Log.e("relativeY", "" + Ibottom);

        if (piece.getCropRotate() != null && piece.getCropRotate() > 0) {
            originMatrix.postRotate(-1 * piece.getCropRotate(), previewWidth / 2, previewHeight / 2);
        }

        // Source pixels per displayed pixel: a file 4000 wide whose 1000-wide drawable is drawn at
        // scale 0.8 shows 800 pixels, giving 4000 / 800 = 5. The absolute values follow because
        // flips and turns make the entries negative.
        float scaleX = originalWidth / (matrixScaleX * imageView.getDrawable().getIntrinsicWidth());
        float scaleY = originalHeight / (matrixScaleY * imageView.getDrawable().getIntrinsicHeight());

        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);

        // Each offset is converted to source pixels and rounded; an offset of -100 with a factor
        // of 5 gives a left of 500.
        left = Math.round(Math.abs(Iright * scaleX));
        top = Math.round(Math.abs(Ibottom * scaleY));

        // Keeps the crop inside the file: with a 600-wide preview the crop is 3000 wide, so a left
        // of 1200 would end at 4200 and is moved back to 1000. A crop wider than the file pushes
        // left below 0, and the floor below resets it to 0.
        if ((left + previewWidth * scaleX) > originalWidth) {
            left = originalWidth - (previewWidth * scaleX);
        }

        if ((top + previewHeight * scaleY) > originalHeight) {
            top = originalHeight - (previewHeight * scaleY);
        }

        if (left < 0) {
            left = 0;
        }

        if (top < 0) {
            top = 0;
        }

        CropInfo cInfo = new CropInfo();
        cInfo.left = left;
        cInfo.top = top;
        cInfo.width = previewWidth * scaleX;
        cInfo.height = previewHeight * scaleY;

        // For a rotated piece, its image box is rotated by minus the angle about the origin and
        // its bounding box is stored. For example, 100 x 50 turned by -90 maps to left 0 and top
        // -100, so rotatedTop is imageY - 100 and the size becomes 50 x 100; with an angle of 0
        // the rotated fields stay null.
        if(piece.getAngle() != 0){
            Matrix borderMatrix = new Matrix();
            RectF borderRect = new RectF();
            borderRect.right = piece.getImageW();
            borderRect.bottom = piece.getImageH();
            borderMatrix.postRotate(-1 * piece.getAngle(), 0, 0);
            borderMatrix.mapRect(borderRect);
            float deltaX = piece.getImageX() - Math.abs(borderRect.left);
            float deltaY = piece.getImageY() - Math.abs(borderRect.top);

            cInfo.rotatedLeft = deltaX;
            cInfo.rotatedTop = deltaY;
            cInfo.rotatedWidth = Math.abs(borderRect.width());
            cInfo.rotatedHeight = Math.abs(borderRect.height());
        }

        return cInfo;
    }

    /**
     * Crop result in source pixels; the rotated fields are set only when the piece has a nonzero
     * angle.
     */
    class CropInfo {
        public Float left, top, width, height;
        public Float rotatedLeft, rotatedTop, rotatedWidth, rotatedHeight;
    }

}
