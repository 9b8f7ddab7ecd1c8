/*
 * An ImageView that loads a picture from a file path, fits it to cover the given screen area, and
 * lets the user drag and pinch-zoom it without opening a gap inside the view. savedMatrix is the
 * shared current transform: loading, gesture handling, translateImage and flip all write it. When
 * a bitmap mask is present, onDraw uses savedMatrix to paint the image into an offscreen layer,
 * which the mask then cuts with DST_IN. Gestures go out through a TouchListener as touch down,
 * touch up, click and a one-second long press, and every draw is reported to the DrawListener.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wellerel.app.network.FilterManager;

/**
 * ZoomImageView 支持触摸缩放/移动的ImageView
 */
public class ZoomImageView extends ImageView {

    private static final String TAG = ZoomImageView.class.getSimpleName();
    /**
     * DST_IN keeps the already drawn image only where the mask is opaque, scaled by the mask's
     * alpha.
     */
    private static final PorterDuffXfermode maskXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.DST_IN);

    private final DrawListener drawListener;
    private int position;
    private TouchListener touchListener;
    private Handler handler;
    private Vibrator vibrator;
    private Paint fillPaint;
    private int viewWidth, viewHeight;
    private Drawable maskDrawable;
    private Drawable imageDrawable;
    private Canvas maskCanvas, compositeCanvas;
    private Bitmap maskBitmap, compositeBitmap;
    private String srcPath;
    private int imageWidth, imageHeight, screenWidth, screenHeight;
    // 滤镜处理属性
    private int filter;
    private float scaling;
    private Matrix maskMatrix;
    /**
     * Set by invalidate and cleared in onDraw; onDraw copies the composite layer to screen only
     * once it is false.
     */
    private boolean needsRedraw = true;
    private Paint maskPaint;
    // 触摸相关
    private int touchMode = 0;// 0:无画面 1: 拖动 2: 缩放
    private Boolean touchable = true;
    private float scaleStep = 0.04f;
    private int pivotX = 0, pivotY = 0, offsetX = 0, offsetY = 0;
    private Boolean moved = false;
    private boolean imageReady = false;
    // 拖动,缩放,旋转相关
    private float startX = 0f; // 单点上次按下的坐标
    private float startY = 0f;
    private PointF pointA = new PointF();
    private PointF midPoint = new PointF(); // 双点按下时的中心点
    private float startDistance = 1f; // 双点按下时的两点间距
    private float startAngle = 0f; // 双点按下时的旋转角度
    private Matrix scratchMatrix = new Matrix();
    /**
     * Current image transform; gestures start from a snapshot of it, and translateImage stores
     * each clamped result back here.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix workMatrix = new Matrix();
    // 操作前动画矩阵
    private Matrix touchStartMatrix = new Matrix();
    /**
     * Used by the first completed load, then cleared.
     */
    private Matrix pendingMatrix = null; // 从外部强制设置的matrix
    /**
     * Milliseconds a single finger must stay down, without moving more than 10 pixels, before the
     * long-press runnable acts.
     */
    private long longPressDelay = 1000;
    private boolean moving = false;// 长按后被拖动->不触发长按完成事件
    /**
     * Acts only if the gesture is still a single-finger one and never passed the movement
     * threshold.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("onTouchEvent-->down", "moving->" + moving + "mode->1");
            if (!moving && touchMode == 1) {
                startLongPress();
            }
        }
    };


    /**
     * 构造函数
     */
    public ZoomImageView(Context context, int imageWidth, int imageHeight, int screenWidth, int screenHeight, int position, String src, boolean needsMask, String maskString, Matrix pendingMatrix, Integer filter, Float scaling, DrawListener listener) {
        super(context);
        // The vibrator service gives the long-press feedback.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 读取目标属性
        this.imageWidth = imageWidth;  //优化的长宽
        this.imageHeight = imageHeight;
        this.screenWidth = screenWidth;     //屏幕的长宽
        this.screenHeight = screenHeight;
        this.position = position;
        this.srcPath = src;
        this.filter = filter;
        this.scaling = scaling;
        // Nothing is set on the view yet and it has not been laid out, so these read null and 0.
        imageDrawable = this.getDrawable();
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();

        savedMatrix = new Matrix();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.BLACK);
        // 设置蒙板
        if (needsMask) {
            try {
                // Masks come from assets under mask/; if opening fails, the error is only printed
                // and the view draws without a mask.
                maskDrawable = Drawable.createFromStream(context.getAssets().open(
                        "mask/" + maskString), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.drawListener = listener;
        this.pendingMatrix = pendingMatrix;

        // Loading is asynchronous; the bitmap and its matrix arrive later through the image loader
        // callback.
        loadImage();
    }

    //长按启动
    public void startLongPress() {
        // Resetting the mode means the following ACTION_UP no longer counts as a click;
        // touchListener must already be set.
        touchMode = 0;
        vibrator.vibrate(50);
        touchListener.onLongPress(this, position, srcPath);
    }

    //加载所有的图像
    public void loadImage() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the file's dimensions without decoding pixels, overwriting the sizes passed
        // to the constructor.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, o);
        //imageWidth 用户上传的图片尺寸
        imageWidth = o.outWidth;
        imageHeight = o.outHeight;
       Log.d("touchview--ajust", "imageW->" + imageWidth + "imageH->"
                + imageHeight + "screenW->" + screenWidth + "screenH->"
                + screenHeight);


        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Requests a square target of half the screen width, so the loader can return a
        // downsampled bitmap rather than the full file.
        int width = dm.widthPixels / 2;
        int height = width;

        ImageLoader.getInstance().loadImage("file:///" + srcPath,
                new ImageSize(width, height), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                        // 设置图片, 并调整尺寸/位置
                        imageReady = false;
                        Matrix matrix = new Matrix();
                        setImageBitmap(loadedImage);

                        // pendingMatrix is consumed here, so later loads, such as from
                        // setSrcString, fit the image afresh.
                        if (pendingMatrix != null) { // 强制设置matrix
                            matrix.set(pendingMatrix);
                            translateImage(0, 0, pendingMatrix);
                            pendingMatrix = null;
                        } else {
                            int imgWidth = loadedImage.getWidth();
                            int imgHeight = loadedImage.getHeight();
                            float scalex = (float) screenWidth
                                    / (float) imgWidth;
                            float scaley = (float) screenHeight
                                    / (float) imgHeight;
                            // The branches amount to taking the larger of scalex and scaley, so
                            // the image covers the screen area in both directions. A 1000x500
                            // bitmap on 720x1280 gives scalex 0.72 and scaley 2.56; 500 * 0.72 =
                            // 360 falls short of 1280, so scale is 2.56 and the image becomes
                            // 2560x1280.
                            float scale = scalex;
                            if (imgWidth >= imgHeight) {
                                if (imgHeight * scalex < screenHeight) {
                                    scale = scaley;
                                }
                            } else {
                                scale = scaley;
                                if (imgWidth * scaley < screenWidth) {
                                    scale = scalex;
                                }
                            }

                            matrix.set(savedMatrix);
                            matrix.postScale(scale, scale);
                            // Centers the overflowing axis: in that example, (2560 - 720) / 2
                            // moves the image 920 pixels left, while the height fits exactly and
                            // its offset stays 0.
                            matrix.postTranslate(
                                    (imgWidth * scale) > screenWidth ? ((imgWidth * scale) - screenWidth)
                                            * -1 / 2
                                            : 0,
                                    (imgHeight * scale) > screenHeight ? ((scale * imgHeight) - screenHeight)
                                            * -1 / 2
                                            : 0);

                        }

                        ZoomImageView.this.setImageMatrix(matrix);
                        // Stores the fitted transform as the start point for gestures and for the
                        // masked drawing path.
                        savedMatrix.set(matrix);
                        ZoomImageView.this.invalidate();
                        // Replaces the just-set bitmap with a filtered copy in a second
                        // asynchronous load.
                        applyFilter(filter);

                    }
                });


    }

    /**
     * 设置单击的监听
     */
    public void setTouchViewClickListener(TouchListener listener) {
        this.touchListener = listener;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    protected void onAttachedToWindow() {
        // Goes through the overridden invalidate, so needsRedraw is set before the first draw.
        this.invalidate();
        Log.d("onAttachedToWindow", "done");
        super.onAttachedToWindow();
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public float getScaling() {
        return scaling;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    /**
     * 触摸事件监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // With touch disabled, the event is declined and can reach views underneath.
        if (touchable) {
            // Runs for every event, moves included, not just the first press.
            touchListener.onTouchDown();
            // Masking off the pointer index lets secondary fingers match the POINTER_DOWN and
            // POINTER_UP cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:// 按下
                    touchMode = 1;
                    startX = event.getX();
                    startY = event.getY();
                    touchStartMatrix.set(savedMatrix);
                    // Cancels a long press still pending from an earlier press before scheduling a
                    // new one.
                    if (handler != null) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                    handler = new Handler();
                    handler.postDelayed(longPressRunnable, longPressDelay);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 双指按下
                    // Switching to mode 2 also disarms the pending long press, whose runnable
                    // checks for mode 1.
                    touchMode = 2;
                    startDistance = getPointerSpacing(event);
                    startAngle = getPointerAngle(event);
                    touchStartMatrix.set(savedMatrix);
                    computeMidpoint(midPoint, event);
                    break;
                case MotionEvent.ACTION_UP:
                    // getContext must be an EditorBase, or this cast throws on every release.
                    if (((EditorBase) getContext()).isEditing && 0 < event.getX()
                            && event.getX() < this.getWidth() && 0 < event.getY()
                            && event.getY() < this.getHeight()) {
                        touchListener.onTouchUp(this, position,srcPath);
                    }

                    // A click needs mode 1 and no movement past the threshold; after a long press
                    // the mode is already 0, so no click follows. handler is non-null here because
                    // ACTION_DOWN set it.
                    if (touchMode == 1) {
                        handler.removeCallbacks(longPressRunnable);
                        if (!moving) {
                            touchListener.onClick(this, position,srcPath);
                        }
                    }
                    moved = false;
                    moving = false;
                    // 继续执行 ACTION_POINTER_UP 的处理
                case MotionEvent.ACTION_POINTER_UP:
                    // After a finger lifts, the remaining fingers neither drag nor zoom until a
                    // new ACTION_DOWN.
                    touchMode = 0;
                    touchListener.onTouchUp(this, position,srcPath);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 2) {
                        // 进入缩放模式
                        float angle;
                        float scalef;
                        moving = true;
                        workMatrix.set(touchStartMatrix);

                        angle = getPointerAngle(event) - startAngle;
                        float newDistance = getPointerSpacing(event);
                        // Zoom factor relative to the spacing at POINTER_DOWN, applied to the
                        // snapshot: 300 px now against 200 px then gives 1.5.
                        scalef = newDistance / startDistance;

                        // Spacing of 10 px or less is ignored, keeping the ratio away from
                        // near-zero distances.
                        if (newDistance > 10f && this.getDrawable() != null) {

                            float values[] = new float[9];
                            touchStartMatrix.getValues(values);

                            // The signs of the skew-x and scale-y entries give the rotation
                            // quadrant. In the 90 and 270 cases the drawable's width and height
                            // swap, and the magnitude of the matching entry is taken as the
                            // current scale.
                            float ssx = values[Matrix.MSKEW_X];
                            float sy = values[Matrix.MSCALE_Y];
                            int ajustedWidth = 0;
                            int ajustedHeight = 0;
                            float targetScale = 0;
                            if (ssx >= 0 && sy > 0) { // 0度
                                ajustedWidth = this.getDrawable()
                                        .getIntrinsicWidth();
                                ajustedHeight = this.getDrawable()
                                        .getIntrinsicHeight();
                                targetScale = Math.abs(sy);
                            } else if (ssx < 0 && sy >= 0) { // 90度
                                ajustedWidth = this.getDrawable()
                                        .getIntrinsicHeight();
                                ajustedHeight = this.getDrawable()
                                        .getIntrinsicWidth();
                                targetScale = Math.abs(ssx);
                            } else if (ssx <= 0 && sy < 0) { // 180度
                                ajustedWidth = this.getDrawable()
                                        .getIntrinsicWidth();
                                ajustedHeight = this.getDrawable()
                                        .getIntrinsicHeight();
                                targetScale = Math.abs(sy);
                            } else { // 270度
                                ajustedWidth = this.getDrawable()
                                        .getIntrinsicHeight();
                                ajustedHeight = this.getDrawable()
                                        .getIntrinsicWidth();
                                targetScale = Math.abs(ssx);
                            }

                            // Zoom is accepted only while the result still covers the view;
                            // otherwise workMatrix is dropped and the image keeps its last state.
                            // A 1000x500 drawable at scale 2.56 in a 720x1280 view, with scalef
                            // 0.9, gives 500 * 2.56 * 0.9 ≈ 1152 < 1280, so that pinch is refused.
                            if (Math.round(ajustedWidth * targetScale
                                    * scalef) >= this.getWidth()
                                    && Math.round(ajustedHeight * targetScale
                                    * scalef) >= this.getHeight()) {
                                // Scales about the view's center, not the pinch midpoint, then
                                // shifts by the first pointer's travel and clamps.
                                workMatrix.postScale(scalef, scalef,
                                        this.getWidth() / 2,
                                        this.getHeight() / 2);

                                translateImage(event.getX() - startX,
                                        event.getY() - startY, workMatrix);
                            }
                        }
                    } else if (touchMode == 1) { // 拖动 move
                        // Moving more than 10 px on either axis marks the gesture as a drag, which
                        // suppresses both the click and the long press.
                        if (Math.abs(event.getX() - startX) > 10
                                || Math.abs(event.getY() - startY) > 10) {
                            moving = true;
                        }
                        // Rebuilt from the snapshot on each move, so the offset is the full
                        // distance from where the finger went down.
                        workMatrix.set(touchStartMatrix);
                        translateImage(event.getX() - startX, event.getY()
                                - startY, workMatrix);
                    }
                    moved = true;
                    break;
            }

            return true;
        }
        return false;
    }

    /**
     * 计算移动
     */
    public void translateImage(float transX, float tranY, Matrix matrix) {
        if (this.getDrawable() != null) {
            // Maps the drawable's bounds through the matrix to find where the image lands in view
            // coordinates.
            RectF rect = new RectF();
            rect.right = this.getDrawable().getIntrinsicWidth();
            rect.bottom = this.getDrawable().getIntrinsicHeight();

            matrix.mapRect(rect);
            // 图片真实的尺寸(xy)
            int adjustedWidth = 0;
            int adjustedHeight = 0;
            adjustedWidth = (int) rect.width();
            adjustedHeight = (int) rect.height();
            // view的尺寸
            int viewWidth = this.getWidth();
            int viewHeight = this.getHeight();
            // 取矩阵的9个值
            float p[] = new float[9];
            matrix.getValues(p);

            float newLeft = rect.left + transX;
            float newTop = rect.top + tranY;

            // 不允许有缝隙
            float targetTransX = 0;
            float targetTransY = 0;

            // Clamps the left edge so no gap opens. For a 2560 px wide image at left -920 in a 720
            // px view, dragging +1000 gives 80, which snaps to 0. Dragging -1000 gives -1920,
            // whose right edge at 640 falls short, so left becomes 720 - 2560 = -1840. The
            // right-edge test comes first, so an image narrower than the view ends up flush right.
            if (adjustedWidth + newLeft < viewWidth)
                targetTransX = viewWidth - adjustedWidth;
            else if (newLeft > 0)
                targetTransX = 0;
            else
                targetTransX = newLeft;

            // Same rule vertically, for the top edge.
            if (adjustedHeight + newTop < viewHeight)
                targetTransY = viewHeight - adjustedHeight;
            else if (newTop > 0)
                targetTransY = 0;
            else
                targetTransY = newTop;

            // Shifts by the difference between the clamped and the current corner, then makes the
            // result the new savedMatrix.
            matrix.postTranslate(targetTransX - rect.left, targetTransY
                    - rect.top);
            this.setImageMatrix(matrix);

            savedMatrix.set(matrix);
            this.invalidate();
        }
    }

    // 计算两指距离
    private float getPointerSpacing(MotionEvent event) {
        // Uses pointer indices 0 and 1, so the event must carry at least two pointers, as it does
        // in the mode-2 paths that call this.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    // 计算两指的中点
    private void computeMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 计算两指的旋转角度
    private float getPointerAngle(MotionEvent event) {
        // atan2 of the pointer offset gives the angle of the line between the fingers, in degrees
        // between -180 and 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        return (float) Math.toDegrees(Math.atan2(delta_y, delta_x));
    }

    public String getSrcString() {
        return srcPath;
    }

    public void setSrcString(String srcRectPath) {
        // A fresh savedMatrix makes the new image get fitted from scratch when it loads.
        imageReady = false;
        this.srcPath = srcRectPath;
        savedMatrix = new Matrix();
        loadImage();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void applyFilter(final Integer filterIndex) {
        // The field is set before the async load and the callback reads the field, so the filter
        // from the most recent call is the one applied.
        filter = filterIndex;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels / 2;
        int height = width;

        ImageLoader.getInstance().loadImage("file:///" + srcPath,
                new ImageSize(width, height), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                        FilterManager filterManager = new FilterManager(getContext());
                        Bitmap filtered = filterManager.applyFilter(loadedImage, filter);
                        setImageBitmap(filtered);
                    }
                });


    }


    // 水平翻转
    public void flip() {
        Matrix m = new Matrix();
        Matrix imageMatrix = this.getImageMatrix();
        // preScale mirrors in image coordinates, so the mirrored picture lies left of its old
        // place; translateImage then pulls it back to cover the view and saves it.
        imageMatrix.preScale(-1, 1);

        // scaling acts as the flip state: 1.0 becomes 0.0, and any other value becomes 1.0.
        if (scaling == 1.0f) {
            scaling = 0.0f;
        } else {
            scaling = 1.0f;
        }

        this.translateImage(0, 0, imageMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offscreen layers are needed only for a bitmap mask; without one the view draws normally.
        if ((maskDrawable != null && maskDrawable instanceof BitmapDrawable)) {
            // Passes the screen size as the layer size and the view size as the comparison, so
            // layers are sized to the screen and rebuilt when that differs from the view's size.
            createLayers(screenWidth, screenHeight, w, h);
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    private void createLayers(int w, int h, int newW, int newH) {
        boolean sizeChanged = (w != newW) || (h != newH);
        // A zero or negative size skips creation and leaves the layers null.
        boolean shouldCreateLayers = (w > 0) && (h > 0);

        if (shouldCreateLayers && (maskCanvas == null || sizeChanged)) {
            // create mask layer
            maskCanvas = new Canvas();
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(maskBitmap);
            fillPaint.reset();
            // The mask is rendered into its bitmap only here, so later matrix changes reach the
            // mask only when the layers are rebuilt.
            drawMask(maskCanvas, fillPaint, w, h);
            // create composite layer
            compositeCanvas = new Canvas();
            compositeBitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            compositeCanvas.setBitmap(compositeBitmap);
            // create paint
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            needsRedraw = true;
        }
    }

    protected void drawMask(Canvas canvas, Paint paint, int w, int h) {
        if (maskDrawable != null) {
            if (maskDrawable instanceof BitmapDrawable && maskMatrix != null) {
                int canvasSaved = canvas.getSaveCount();
                canvas.save();
                canvas.concat(savedMatrix);
                maskDrawable.draw(canvas);
                canvas.restoreToCount(canvasSaved);
            } else {
                // Stretches the mask over the whole w by h layer.
                maskDrawable.setBounds(0, 0, w, h);
                maskDrawable.draw(canvas);
            }
        }
    }

    @Override
    public void invalidate() {
        // Every redraw request marks the composite as stale.
        needsRedraw = true;
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            // Draws into a separate layer covering the view; the finally block restores it even
            // when drawing fails.
            int canvasSaved = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                    null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            try {
                imageDrawable = this.getDrawable();
                if (imageDrawable != null && maskDrawable != null
                        && maskDrawable instanceof BitmapDrawable) {
                    needsRedraw = false;
                    // draw drawable to canvas
                    if (savedMatrix == null) {
                        imageDrawable.draw(compositeCanvas);
                    } else {
                        int saved = compositeCanvas.getSaveCount();
                        compositeCanvas.save();
                        // Clears the composite each frame so earlier image positions don't show
                        // through.
                        compositeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        // Applies the transform the gestures produce, so the masked image sits
                        // where the user moved it.
                        compositeCanvas.concat(savedMatrix);
                        imageDrawable.draw(compositeCanvas);
                        compositeCanvas.restoreToCount(saved);
                    }
                    // apply mask
                    maskPaint.reset();
                    maskPaint.setFilterBitmap(false);
                    maskPaint.setXfermode(maskXfermode);
                    maskPaint.setXfermode(maskXfermode);
                    compositeCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
                } else {
                    needsRedraw = false;
                    super.onDraw(canvas);
                }
                if (drawListener != null) {
                    drawListener.onImageDrawn(position, this);
                }
                // maskPaint exists only after createLayers has run, so views without mask layers
                // never copy the composite.
                if (!needsRedraw && maskPaint != null) {
                    maskPaint.setXfermode(null);
                    canvas.drawBitmap(compositeBitmap, 0, 0, maskPaint);
                }
            } catch (Exception e) {
                // Drawing errors are logged with the view id instead of propagating out of onDraw.
                String text = "Exception occured while drawing " + getId();
                Log.d(TAG, text, e);
            } finally {
                canvas.restoreToCount(canvasSaved);
            }
        }
    }

    /**
     * 设置能否点击/拖动
     */
    public void setTouchable(Boolean v) {
        // false makes onTouchEvent return false for every event.
        touchable = v;
    }

    public interface DrawListener {
        /**
         * Called at the end of each onDraw with this view's position.
         */
        public void onImageDrawn(Integer position, ZoomImageView view);
    }

    /**
     * Must be set before the first touch, since onTouchEvent calls it without a null check.
     */
    public interface TouchListener {
        public void onClick(ZoomImageView v, int position,String path);

        public void onLongPress(ZoomImageView v, int position,String path);

        public void onTouchUp(ZoomImageView v, int position,String path);

        public void onTouchDown();
    }
}
