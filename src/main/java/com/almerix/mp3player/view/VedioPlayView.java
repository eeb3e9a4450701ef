package com.almerix.mp3player.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.brinedor.music.player.R;

/**
 * The turning cover of the now-playing screen: the cover drawn as a round disc that turns while
 * playing. play() and pause() tell the UI handler which play icon to show (MSG_PLAYING or
 * MSG_PAUSED); prev() and next() turn the disc back upright and then play.
 */
public class VedioPlayView extends View {

    public static final int MSG_PAUSED = 273;
    public static final int MSG_PLAYING = 274;
    private static final long FRAME_DELAY = 40;
    /**
     * One turn every 20 seconds.
     */
    private static final float DEGREES_PER_FRAME = 360f * FRAME_DELAY / 20000;
    private static final long SWITCH_DURATION = 500;
    /**
     * Covers are decoded down to about this many pixels a side.
     */
    private static final int MAX_COVER_SIZE = 800;

    /**
     * A cover is taken only while this is false, and taking one sets it. Callers clear it before
     * setCover when the song changes.
     */
    public boolean isInited = false;

    private Handler uiHandler;
    private final Handler rotateHandler = new Handler();
    private boolean playing = false;
    private float angle = 0;
    private ValueAnimator switchAnimator;

    private Bitmap cover;
    private BitmapShader coverShader;
    private final Matrix shaderMatrix = new Matrix();
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            angle = (angle + DEGREES_PER_FRAME) % 360;
            invalidate();
            if (playing) {
                rotateHandler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public VedioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(0xFF303030);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFF101010);
        ringPaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Receives the play icon messages.
     */
    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * A null bitmap shows the default cover.
     */
    public void setCover(Bitmap bitmap) {
        if (isInited) {
            return;
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_cover_default);
        }
        cover = bitmap;
        coverShader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        coverPaint.setShader(coverShader);
        isInited = true;
        invalidate();
    }

    /**
     * Takes the cover's image file, a path or a file:// URI. Anything else shows the default cover.
     */
    public void setCover(String path) {
        if (isInited) {
            return;
        }
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("file://")) {
                path = Uri.parse(path).getPath();
            }
            bitmap = decodeFile(path);
        }
        setCover(bitmap);
    }

    /**
     * Starts turning from the current angle.
     */
    public void play() {
        cancelSwitch();
        playing = true;
        rotateHandler.removeCallbacks(rotateTask);
        rotateHandler.postDelayed(rotateTask, FRAME_DELAY);
        sendToUi(MSG_PLAYING);
    }

    /**
     * Stops turning and keeps the angle.
     */
    public void pause() {
        cancelSwitch();
        playing = false;
        rotateHandler.removeCallbacks(rotateTask);
        sendToUi(MSG_PAUSED);
    }

    /**
     * Turns the disc backward to upright, then plays.
     */
    public void prev() {
        switchTo(0f);
    }

    /**
     * Turns the disc forward to upright, then plays.
     */
    public void next() {
        switchTo(360f);
    }

    /**
     * True from play(), prev() or next() until pause().
     */
    public boolean isPlay() {
        return playing;
    }

    /**
     * The service plays the new song at once, so the view counts as playing during the turn.
     */
    private void switchTo(float target) {
        cancelSwitch();
        rotateHandler.removeCallbacks(rotateTask);
        playing = true;
        final ValueAnimator animator = ValueAnimator.ofFloat(angle, target);
        animator.setDuration(SWITCH_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled turn has been replaced by another or by pause().
                if (switchAnimator == animator) {
                    switchAnimator = null;
                    angle = 0;
                    play();
                }
            }
        });
        switchAnimator = animator;
        animator.start();
    }

    private void cancelSwitch() {
        if (switchAnimator != null) {
            ValueAnimator animator = switchAnimator;
            switchAnimator = null;
            animator.cancel();
        }
    }

    private void sendToUi(int what) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(what);
        }
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(int width, int height) {
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= MAX_COVER_SIZE && height / (sampleSize * 2) >= MAX_COVER_SIZE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The turning stops with the screen; the state stays for a later play().
        cancelSwitch();
        rotateHandler.removeCallbacks(rotateTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        canvas.save();
        canvas.rotate(angle, cx, cy);
        if (coverShader != null) {
            // Centre-crop the cover into the disc.
            float scale = Math.max(2 * radius / cover.getWidth(), 2 * radius / cover.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - cover.getWidth() * scale / 2, cy - cover.getHeight() * scale / 2);
            coverShader.setLocalMatrix(shaderMatrix);
            canvas.drawCircle(cx, cy, radius, coverPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, discPaint);
        }
        float ringWidth = ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius - ringWidth / 2, ringPaint);
        canvas.restore();
    }
}
