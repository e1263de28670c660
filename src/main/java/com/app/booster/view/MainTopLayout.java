/*
 * Draws a scan header over a RelativeLayout: a large title with a subtitle beside it, a centred
 * status line, a caption, and a horizontal progress bar along the bottom edge. updateProgress and
 * setTitleAndSubtitle store text and progress, then request a redraw and a layout pass.
 * setScrollOffset supplies an offset that draw uses to shrink and slide the texts, and
 * setProgressAlpha sets the alpha used once progress is exactly 1. Paints and bound rectangles are
 * created once in initPaints and reused every frame, while all positions are recomputed in draw
 * from the stored fields.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.booster.R;

import app.util.DisplayUtil;
import app.util.StringDecoder;

public class MainTopLayout extends RelativeLayout {
    private Paint titlePaint;
    private Paint subtitlePaint;
    private Paint statusPaint;
    private Paint captionPaint;
    private Paint trackPaint;
    private Paint progressPaint;
    private Rect titleBounds;
    private Rect subtitleBounds;
    private Rect statusBounds;
    private Rect captionBounds;
    /**
     * Fraction of the bar to fill, expected in 0..1, because draw multiplies it by the view width.
     * The exact value 1.0 changes both the status text and the drawing branch.
     */
    private float progress = 0;
    /**
     * Alpha from 0 to 255 for the track, bar and caption. draw applies it only in the branch taken
     * when progress is exactly 1.0.
     */
    private int progressAlpha = 255;
    private int screenWidth;
    private String titleText = StringDecoder.decode("");
    private String footerText = StringDecoder.decode("");
    private String subtitleText = StringDecoder.decode("");
    private String statusText = " ";
    private String captionText = "";
    private Context context;
    private int titleWidth;
    /**
     * draw uses only the smaller of scrollX and scrollY as its animation offset.
     */
    private int scrollX;
    private int scrollY;

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * Text sizes are given in sp through DisplayUtil, and the title and subtitle share one
     * typeface loaded from assets. The screen width is cached here, and draw centres against it
     * rather than against the view width.
     */
    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setTextSize(DisplayUtil.spToPx(context, 72));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), StringDecoder.decode(""));
        titlePaint.setTypeface(typeface);
        titlePaint.setColor(getResources().getColor(R.color.colorWhite));
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setAntiAlias(true);

        subtitlePaint = new Paint();
        subtitlePaint.setColor(getResources().getColor(R.color.colorWhite));
        subtitlePaint.setTextSize(DisplayUtil.spToPx(context, 18));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTypeface(typeface);

        statusPaint = new Paint();
        statusPaint.setTextSize(DisplayUtil.spToPx(context, 16));
        statusPaint.setColor(getResources().getColor(R.color.colorWhite));
        statusPaint.setAntiAlias(true);

        captionPaint = new Paint();
        captionPaint.setTextSize(DisplayUtil.spToPx(context, 10));
        captionPaint.setColor(getResources().getColor(R.color.colorBlack));

        trackPaint = new Paint();
        trackPaint.setColor(getResources().getColor(R.color.colorProgressOld));
        progressPaint = new Paint();

        titleBounds = new Rect();
        subtitleBounds = new Rect();
        statusBounds = new Rect();
        captionBounds = new Rect();

        // Measures the initial title so titleBounds already holds a width before the first draw.
        titlePaint.getTextBounds(StringDecoder.decode(""), 0, StringDecoder.decode("").length(), titleBounds);
        titleWidth = titleBounds.width();
        screenWidth = DisplayUtil.getScreenWidth(context);
    }

    /**
     * A null caption keeps the previous caption. The comparison is between a float and the double
     * 1.0, so only an exact 1.0f swaps in the trash_found string and ignores status; 0.999f keeps
     * the caller's status.
     */
    public void updateProgress(float progress, String caption, String status) {
        this.progress = progress;
        if (caption != null) {
            captionText = "" + caption;
        }
        if (progress == 1.0) {
            statusText = getResources().getString(R.string.trash_found);
        } else {
            statusText = status;
        }
        invalidate();
        requestLayout();
    }

    public void setScrollOffset(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        invalidate();
    }

    /**
     * String concatenation turns a null argument into the text "null". The subtitle is replaced on
     * every call. The title is left unchanged when it equals the decoded constant.
     */
    public void setTitleAndSubtitle(String title, String subtitle) {
        title = "" + title;
        subtitleText = "" + subtitle;
        if (!title.equals(StringDecoder.decode(""))) {
            titleText = "" + title;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Text and the bar are painted after super.draw, so they appear over the layout's children.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int offset1 = scrollX;
        int offset2 = scrollY;
        // The offset is min(scrollX, scrollY); for example, scrollX 40 and scrollY 20 give 20.
        if (offset1 > offset2)
            offset1 = offset2;

        int titleTextSize = DisplayUtil.dpToPx(context, 72);
        // The title shrinks linearly from the 72dp pixel size by 38/62 px per offset pixel, in
        // integer math. Offset 31 gives 31*38/62 = 19 px smaller, and the offset is not clamped,
        // so it keeps shrinking past 62.
        titlePaint.setTextSize(titleTextSize - offset1 * (72 - 34) / 62);
        Paint.FontMetrics mainTextFontMetrics = titlePaint.getFontMetrics();

        titlePaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);
        // The subtitle is measured only when the title size equals 72sp. At any other size, the
        // subtitle width from the last such frame is reused, and it starts at 0 from the new Rect.
        if (titlePaint.getTextSize() == DisplayUtil.spToPx(context, 72)) {
            titlePaint.getTextBounds(titleText, 0, titleText.length(), titleBounds);
            subtitlePaint.getTextBounds(subtitleText, 0, subtitleText.length(), subtitleBounds);
        }
        int spacing = DisplayUtil.dpToPx(context, 12);
        // Centres title, 12dp gap and subtitle as one group, using integer division. Example:
        // screen 1080, title 300, subtitle 100, gap 36 give (1080-436)/2 = 322.
        float startX = ((screenWidth - titleBounds.width() - subtitleBounds.width() - spacing) / 2);

        // FontMetrics.top is negative, so subtracting it puts the top of the glyphs 2dp below the
        // view top. Each offset pixel moves the title 120/62 px left and 10/62 px down.
        canvas.drawText(titleText, startX - (offset1 * 120 / 62), DisplayUtil.dpToPx(context, 2) - mainTextFontMetrics.top + (offset1 * 10 / 62), titlePaint);

        Paint.FontMetrics subtitleFontMetrics = subtitlePaint.getFontMetrics();
        spacing = DisplayUtil.dpToPx(context, 14);
        // The subtitle follows the title with a 14dp gap, while the centring used 12dp. It moves
        // 125/62 px left and 21/62 px up per offset pixel.
        canvas.drawText(subtitleText, startX + titleBounds.width() + spacing - (offset1 * 125 / 62), DisplayUtil.dpToPx(context, 48) - subtitleFontMetrics.top - (offset1 * 21 / 62), subtitlePaint);
        // These metrics are read before the size change below, so the baseline uses the size set
        // on the previous frame.
        Paint.FontMetrics statusFontMetrics = statusPaint.getFontMetrics();

        // Integer division makes offset*2/62 zero until the offset reaches 31, so the status grows
        // by 1 px at 31 and 2 px at 62.
        statusPaint.setTextSize(DisplayUtil.dpToPx(context, 16) + (offset1 * 2 / 62));
        statusPaint.getTextBounds(statusText, 0, statusText.length(), statusBounds);
        startX = (screenWidth - statusBounds.width()) / 2;
        canvas.drawText(statusText, startX - (offset1 * 22 / 62), DisplayUtil.dpToPx(context, 80) - statusFontMetrics.top - (offset1 * 54 / 62), statusPaint);

        Paint.FontMetrics captionFontMetrics = captionPaint.getFontMetrics();
        captionPaint.getTextBounds(captionText, 0, captionText.length(), captionBounds);

        // The grey track spans the full width, and the filled part runs from 0 to width*progress.
        // The gradient ends at the fill edge, so the whole white-to-end colour range spans only
        // the filled part.
        if (progress != 1.0) {
            canvas.drawRect(0, getHeight() - DisplayUtil.dpToPx(context, 17), getWidth(), getHeight() - DisplayUtil.dpToPx(context, 1), trackPaint);
            Shader progressShader = new LinearGradient(0, getHeight() - DisplayUtil.dpToPx(context, 17), getWidth() * progress, getHeight() - DisplayUtil.dpToPx(context, 1), getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.color_scan_progress_end_color), Shader.TileMode.MIRROR);
            progressPaint.setShader(progressShader);
            canvas.drawRect(0, getHeight() - DisplayUtil.dpToPx(context, 17), getWidth() * progress, getHeight() - DisplayUtil.dpToPx(context, 1), progressPaint);
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
            canvas.drawText(captionText, (screenWidth - captionBounds.width()) / 2, DisplayUtil.dpToPx(context, 132) - captionFontMetrics.top, captionPaint);
        } else {
            trackPaint.setAlpha(progressAlpha);
            progressPaint.setAlpha(progressAlpha);
            captionPaint.setAlpha(progressAlpha);
            canvas.drawRect(0, getHeight() - DisplayUtil.dpToPx(context, 17), getWidth(), getHeight() - DisplayUtil.dpToPx(context, 1), trackPaint);
            Shader progressShader = new LinearGradient(0, getHeight() - DisplayUtil.dpToPx(context, 17), getWidth() * progress, getHeight() - DisplayUtil.dpToPx(context, 1), getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.color_scan_progress_end_color), Shader.TileMode.MIRROR);
            progressPaint.setShader(progressShader);
            canvas.drawRect(0, getHeight() - DisplayUtil.dpToPx(context, 17), getWidth(), getHeight() - DisplayUtil.dpToPx(context, 1), progressPaint);
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.ADD);
            canvas.drawText(captionText, (screenWidth - captionBounds.width()) / 2, DisplayUtil.dpToPx(context, 132) - captionFontMetrics.top, captionPaint);
        }
    }

    /**
     * The value is expected in 0..255 and is visible only while progress is exactly 1.0.
     */
    public void setProgressAlpha(int alpha) {
        progressAlpha = alpha;
        invalidate();
    }
}
