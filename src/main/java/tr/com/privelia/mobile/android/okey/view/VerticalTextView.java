/*
 * TextView that draws its text turned by 90 degrees. onMeasure measures with width and height
 * swapped and then swaps the results back, so the view takes the rotated size. onDraw rotates the
 * canvas before it draws the text layout. Bottom gravity chosen at inflation flips the direction
 * so the text reads bottom-up.
 */
package tr.com.privelia.mobile.android.okey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    /**
     * Set once in the constructor; true turns the text clockwise, false counter-clockwise.
     */
    final boolean topDown;

    public VerticalTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final int gravity = getGravity();
        // Bottom gravity is replaced with top while the horizontal bits are kept, so the layout
        // still starts at its top edge after the counter-clockwise turn.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Swapping the specs makes the text lay out along the view's height, as if the view were
        // on its side.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        if (topDown) {
            // After the shift by the width and a 90-degree turn, layout point (x, y) lands at
            // (width - y, x), so the text runs down from the top along the right side.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // Here (x, y) lands at (y, height - x), so the text runs up from the bottom along the
            // left side.
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // Before the first layout pass there is no text layout, so nothing is drawn, but save and
        // restore still pair up.
        if (getLayout() != null) {
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
        }
        canvas.restore();
    }

}
