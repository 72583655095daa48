/*
 * Draws one filled circle from the view's top-left corner. Only the first constructor sets the
 * paint and the radius, which is half the given diameter, so a 30-pixel diameter gives radius 15
 * and the circle exactly fills a 30-by-30 square from the origin. The other constructors only pass
 * their arguments to View, leaving the paint and radius unset.
 */
package cl.dorbezo.electricidad.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleBackground extends View {
    private Paint paint;
    private float radius;
    private int color;
    public CircleBackground(Context context, int color, float diameter) {
        super(context);
        paint = new Paint();
        paint.setColor(color);
        this.radius=diameter/2.0f;
        this.color=color;
    }

    public CircleBackground(Context context) {
        super(context);      
    }

	public CircleBackground(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public CircleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}




	@Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // The center is (radius, radius). For example, diameter 40 gives center (20, 20) and
        // radius 20.
        canvas.drawCircle(radius, radius, radius, paint);
    }

}
