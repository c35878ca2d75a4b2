/*
 * Clips every draw of the network image to a circle centred in the view.
 */
package com.ralbedor.view.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** Volley's NetworkImageView drawn round (clipped to the largest circle that fits). */
public class CircleNetworkImage extends NetworkImageView {
    private final Path path = new Path();

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset first, or each frame would add another circle to the same reused path.
        path.reset();
        // Radius is half the shorter side: a 100 by 60 view gets a circle of radius 30 centred at
        // (50, 30).
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
