/*
 * Fetches the pie angles and the summary text once, in the constructor, so a view shows the data
 * as it was when it was built and a new view is needed to show later changes. onDraw lays the
 * wedges one after another round a square oval at the left, then draws the summary to its right in
 * dark grey.
 */
package com.jaldalix.hiraeth.messenger.aouter.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaldalix.hiraeth.messenger.R;

// The chart row: a pie of StatisticHelper's usage angles beside the app count and total launches
public class UsageChartView extends View {
    private static final int[] COLORS = {0xFF3F51B5, 0xFFE91E63, 0xFF4CAF50, 0xFFFF9800, 0xFF9C27B0, 0xFF00BCD4};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] angles;
    private final String summary;

    public UsageChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        angles = StatisticHelper.getUsageAngles(context);
        summary = context.getString(R.string.chart_summary,
                StatisticHelper.getAppCount(context), StatisticHelper.getTotalUsage(context));
        // 14 scaled pixels turned into device pixels, so the text follows the user's font size
        // setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pie is a square that fills the height less an 8 px margin on each side: for a height
        // of 100 the size is 84 and the oval spans 8 to 92.
        float size = getHeight() - 16;
        RectF oval = new RectF(8, 8, 8 + size, 8 + size);
        // Canvas arcs count clockwise from three o'clock, so -90 starts the first wedge at twelve
        // o'clock.
        float start = -90;
        for (int i = 0; i < angles.length; i++) {
            // Colours cycle through the six entries, so a seventh app reuses the first colour.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, angles[i], true, paint);
            start += angles[i];
        }
        paint.setColor(Color.DKGRAY);
        // The text starts 16 px past the oval's right edge (8 + size) with its baseline at half
        // the height.
        canvas.drawText(summary, size + 24, getHeight() / 2f, paint);
    }
}
