/*
 * Draws a circular progress indicator. It paints an optional full gray circle, then a sub-progress
 * arc and a main-progress arc, both starting at the top and sized as fractions of maxProgress.
 * PaintConfig holds the three paints and the arc bounds, which are recomputed whenever the size
 * changes. AnimationController runs a timed fill: a TimerTask fires every 50 ms and posts a
 * message to ProgressHandler, which advances the main progress by one step. While animating,
 * maxProgress is replaced by the tick count for the duration and is restored on stop.
 */
package com.galveren.ienglish.speech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.galveren.ienglish.speech.R;

import java.util.Timer;
import java.util.TimerTask;

public class CircleProgress extends View {

    private PaintConfig paint;
    private AnimationController animator;
    private Drawable backgroundDrawable;

    private Context viewContext;

    private int mainProgress;
    private int subProgress;
    /**
     * Package-private so that AnimationController and ProgressHandler can read it and swap it
     * during an animation.
     */
    int maxProgress;

    public CircleProgress(Context context) {
        super(context);

        viewContext = context;
        initFields();
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        viewContext = context;
        initFields();

        // Defaults when an attribute is absent: max 100, no fill, stroke 3, color 0xff57c684,
        // inner interval 3.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CircleProgressBar);
        maxProgress = typedArray.getInteger(R.styleable.CircleProgressBar_max_circle,100);

        boolean fill = typedArray.getBoolean(R.styleable.CircleProgressBar_fill,false);
        float strokeWidth = typedArray.getDimension(R.styleable.CircleProgressBar_Paint_Width,3.0f);
        // The stroke width is applied only in stroke mode, so a filled circle keeps strokeWidth 0
        // and its bounds are inset by the interval alone.
        paint.setFill(fill);
        if (!fill){
            paint.setStrokeWidth(strokeWidth);
        }
        int color = typedArray.getColor(R.styleable.CircleProgressBar_Paint_Color,0xff57c684);
        // Sets the main arc color and derives a translucent sub-progress color from it; the
        // background paint stays gray.
        paint.setColor(color);

        // Read before the first onSizeChanged, so it takes part in the first bounds computation.
        paint.innerInterval = typedArray.getDimension(R.styleable.CircleProgressBar_Inside_Interval,3.0f);
        typedArray.recycle();
    }

    private void initFields() {
        paint = new PaintConfig();
        animator = new AnimationController();

        maxProgress = 100;
        mainProgress = 0;
        subProgress = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The background's minimum size replaces the spec size as the wanted size, and resolveSize
        // then fits it to the spec. The drawable is also cached for onDraw.
        this.backgroundDrawable = this.getBackground();
        if (this.backgroundDrawable != null) {
            width = this.backgroundDrawable.getMinimumWidth();
            height = this.backgroundDrawable.getMinimumHeight();
        }

        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        paint.updateBounds(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gray full circle is drawn only when the view has no background drawable.
        if (this.backgroundDrawable == null)
            canvas.drawArc(paint.bounds, 0, 360, paint.fill, paint.backgroundPaint);


        // For example, subProgress 25 with maxProgress 100 gives a 90° arc. The main arc is drawn
        // after this one, so it covers the sub arc where they overlap.
        float subProgressDegrees = 360.0f * ((float)subProgress / (float)maxProgress);
        canvas.drawArc(paint.bounds, paint.startAngle, subProgressDegrees, paint.fill, paint.subProgressPaint);

        float progressDegrees = 360.0f * ((float)mainProgress / (float)maxProgress);
        canvas.drawArc(paint.bounds, paint.startAngle, progressDegrees, paint.fill, paint.progressPaint);
    }

    public synchronized int getMainProgress() {
        return mainProgress;
    }

    /**
     * Clamps to 0..maxProgress and redraws. ProgressHandler calls this on every tick while the
     * animation is running.
     */
    public synchronized void setMainProgress(int progress) {
        mainProgress = progress;
        if (mainProgress < 0)
            mainProgress = 0;
        if (mainProgress > maxProgress)
            mainProgress = maxProgress;
        this.invalidate();
    }

    public synchronized int getSubProgress() {
        return subProgress;
    }

    public synchronized void setSubProgress(int progress) {
        subProgress = progress;
        if (subProgress < 0)
            subProgress = 0;
        if (subProgress > maxProgress)
            subProgress = maxProgress;
        this.invalidate();
    }

    /**
     * animate the progressbar to a agreed seconds length
     * @param duration
     */
    public void startAnimating(int duration) {
        if (duration == 0)
            duration = 1;

        animator.start(duration);
    }

    /**
     * Same as startAnimating, but the animation begins offset seconds in. For example, duration 10
     * and offset 3 give a max of 200 that is reached after 140 ticks, about 7 s.
     */
    public void startAnimatingWithOffset(int duration, int offset) {
        if (duration == 0)
            duration = 1;

        animator.startWithOffset(duration, offset);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A cancelled Timer cannot schedule again, so it is nulled here and start builds a new
        // one.
        if (animator != null) {
            animator.stop();
            if (animator.timer != null) {
                animator.timer.cancel();
                animator.timer = null;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Restores the saved maxProgress and resets both arcs to 0.
     */
    public void stopAnimating() {
        animator.stop();
    }


    class PaintConfig {

        public RectF bounds = new RectF();
        public Paint progressPaint;
        public Paint subProgressPaint;
        public Paint backgroundPaint;

        public boolean fill = false;
        public float innerInterval = 3;
        /**
         * Stored as a truncated int, and the bounds use integer halves, so a width of 5 insets by
         * 2.
         */
        public int strokeWidth = 0;
        public int color = 0xff57c684;
        /**
         * Canvas angles run clockwise from 3 o'clock, so -90 starts the arcs at 12 o'clock.
         */
        public int startAngle = -90;

        public PaintConfig() {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(android.graphics.Paint.Style.FILL);
            progressPaint.setStrokeWidth(strokeWidth);
            progressPaint.setColor(color);

            subProgressPaint = new Paint();
            subProgressPaint.setAntiAlias(true);
            subProgressPaint.setStyle(android.graphics.Paint.Style.FILL);
            subProgressPaint.setStrokeWidth(strokeWidth);
            subProgressPaint.setColor(color);

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(android.graphics.Paint.Style.FILL);
            backgroundPaint.setStrokeWidth(strokeWidth);
            backgroundPaint.setColor(Color.GRAY);
        }

        public void setStrokeWidth(float width) {
            strokeWidth = (int) width;
            progressPaint.setStrokeWidth(width);
            subProgressPaint.setStrokeWidth(width);
            backgroundPaint.setStrokeWidth(width);
        }

        public void setColor(int color) {
            progressPaint.setColor(color);
            // Keeps the RGB and forces alpha to 0x66; for example, 0xff57c684 gives 0x6657c684.
            subProgressPaint.setColor(((color & 0x00FFFFFF) | 0x66000000));
        }

        public void setFill(boolean fill) {
            this.fill = fill;
            if (fill) {
                progressPaint.setStyle(android.graphics.Paint.Style.FILL);
                subProgressPaint.setStyle(android.graphics.Paint.Style.FILL);
                backgroundPaint.setStyle(android.graphics.Paint.Style.FILL);
            }
            else {
                progressPaint.setStyle(android.graphics.Paint.Style.STROKE);
                subProgressPaint.setStyle(android.graphics.Paint.Style.STROKE);
                backgroundPaint.setStyle(android.graphics.Paint.Style.STROKE);
            }
        }

        /**
         * Insets by half the stroke so that the stroke stays inside the view. A non-zero
         * innerInterval ignores padding; for example, w 100, stroke 4 and interval 3 give x from 5
         * to 95. A zero interval uses the view's padding instead.
         */
        public void updateBounds(int w, int h) {
            if (innerInterval != 0.0f) {
                bounds.set(strokeWidth / 2 + innerInterval
                        , strokeWidth / 2 + innerInterval
                        , w - strokeWidth / 2 - innerInterval
                        , h - strokeWidth / 2 - innerInterval);
            } else {
                int paddingLeft = CircleProgress.this.getPaddingLeft();
                int paddingRight = CircleProgress.this.getPaddingRight();
                int paddingTop = CircleProgress.this.getPaddingTop();
                int paddingBottom = CircleProgress.this.getPaddingBottom();
                bounds.set(paddingLeft + strokeWidth / 2
                        , paddingTop + strokeWidth / 2
                        , w - paddingRight - strokeWidth / 2
                        , h - paddingBottom - strokeWidth / 2);
            }
        }
    }

    class AnimationController  {
        public Handler handler;
        public ProgressTask task;
        public boolean running;
        public Timer timer;

        public int savedMax;
        /**
         * At 50 ms per tick, 1000 / period is 20 ticks per second.
         */
        public int period;
        public float animatedProgress;
        long lastTime;

        public AnimationController() {
            // ProgressHandler uses Handler's default constructor, so it is bound to the Looper of
            // the thread that builds the view.
            this.handler = new ProgressHandler(this, CircleProgress.this);

            this.running = false;
            this.timer = new Timer();

            this.savedMax = 0;
            this.period = 50;

            this.animatedProgress = 0;
        }

        /**
         * scheduler the animation task with timer
         * @param duration if equal to 10 means 10 seconds to finish the animation
         */
        public synchronized void start(int duration) {
            // Calls are ignored while an animation is running, so tasks never stack on the timer.
            if (duration > 0 && !running) {
                lastTime = 0;

                running = true;
                CircleProgress.this.setMainProgress(0);
                CircleProgress.this.setSubProgress(0);

                // Saved so that stop can put back the user-set maximum.
                savedMax = CircleProgress.this.maxProgress;

                // One progress unit per tick; for example, duration 10 gives 200.
                CircleProgress.this.maxProgress = duration * (1000 / period);
                this.animatedProgress = 0;

                task = new ProgressTask();
                if (timer == null) {
                    timer = new Timer();
                }
                // An existing Timer is reused; a new one is created only when there is none.
                timer.schedule(task, period, period);
            }
        }

        public synchronized void startWithOffset(int duration, int offset) {
            if (duration > 0 && !running) {
                lastTime = 0;

                running = true;
                CircleProgress.this.setMainProgress(0);
                CircleProgress.this.setSubProgress(0);

                savedMax = CircleProgress.this.maxProgress;

                CircleProgress.this.maxProgress = duration * (1000 / period);
                // The offset is in seconds, converted to ticks. The view still shows 0 until the
                // first tick sets it to offset*20+1.
                this.animatedProgress = offset * (1000 / period);

                task = new ProgressTask();
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(task, period, period);
            }
        }

        /**
         * Cancels only the task; the Timer is kept for the next start.
         */
        public synchronized void stop() {
            if (running) {
                running = false;
                CircleProgress.this.maxProgress = savedMax;
                CircleProgress.this.setMainProgress(0);
                CircleProgress.this.setSubProgress(0);
                if (task != null) {
                    task.cancel();
                    task = null;
                }
            }
        }

        class ProgressTask extends TimerTask {

            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts message 0x10; the handler's thread
                // does the view update.
                AnimationController.this.handler.obtainMessage(0x10).sendToTarget();
            }
        }
    }
}
