package com.welvivel.ksong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvivel.ksong.R;

/**
 * ImageView that draws its bitmap rotated by Angel. A worker thread advances Angel and requests
 * redraws until it reaches the target set through setRoter.
 */
public class Circleview extends ImageView implements Runnable{
	private Bitmap mHourBitmap;
	private boolean bInitComplete = false;
	private RoterListener roterListener;
	private volatile boolean stopRoter = true;
	private float Angel = 0;
	private Matrix matx = new Matrix();
	float maxAngel = 0;
	private Thread roterThread;
    /**
     * The constructor called from code to create new instances. For example,
     * when your activity is instantiating, you can create a new instance of
     * your <code>View</code> component with these parameters.
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public Circleview(Context context) {
        super(context);
    }

	public void setRoterListener(RoterListener roterListener) {
		this.roterListener = roterListener;
	}

    /**
     * The constructor called from a layout file. This is the constructor 
     * usually called because Views are not often constructed in code. Apps 
     * most often load views from a layout file. 
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes from the XML file that were specified for
     *        this view instance in the layout. 
     */
    public Circleview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Only this constructor loads the bitmap and starts the spin thread. With the other
        // constructors bInitComplete stays false, so onDraw adds nothing.
        roterThread = new Thread(this);
        roterThread.start();
    }

    /**
     * The constructor called from a layout file and inflated with a specified
     * widget style. For example, an application can define a
     * &lt;code&gt;HelloButton&lt;/code&gt; widget style that defines the default
     * &lt;code&gt;android:lines&lt;/code&gt; attribute values. 
     *
     * @param context The Context (another instance of Context) the view is
     *        running in, through which it can access the current theme,
     *        resources, etc.
     * @param attrs The attributes from the XML file that were specified for 
     *        this view instance in the layout. This value may be null.
     * @param defStyle the resource identifier of a style resource that
     *        supplies default values for the view, used only if
     *        defStyle is 0 or can not be found in the theme. Can be 0
     *        to not look for defaults.
     */
    public Circleview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private void init(){
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inSampleSize = localOptions.outWidth/400;
        localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        localOptions.inPurgeable = true;
        localOptions.inInputShareable = true;
        mHourBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_lottery,localOptions);
        bInitComplete = true;
        setImageBitmap(mHourBitmap);
    }
    
    private void setRotate_degree(float deg_value) {
        Angel = deg_value;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bInitComplete && (roterThread == null || !roterThread.isAlive())) {
            roterThread = new Thread(this);
            roterThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (roterThread != null) {
            roterThread.interrupt();
            roterThread = null;
        }
        super.onDetachedFromWindow();
    }
    
    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.bInitComplete) {
            super.onDraw(canvas);
        }
        matx.reset();
        canvas.drawColor(0);
        if (this.bInitComplete) {
            Paint localPaint = new Paint();
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            matx.setTranslate(0, 0);
            // Rotates about the bitmap's centre, not the view's. Integer division gives a width of
            // 401 a pivot x of 200.
            matx.preRotate(Angel, mHourBitmap.getWidth() / 2, mHourBitmap.getHeight() / 2);
            canvas.drawBitmap(mHourBitmap, matx, localPaint);
        }
    }


	@Override
	public void run() {
		try {
			while(!Thread.currentThread().isInterrupted()) {
				if (!isStopRoter()) {
					// A maxAngel of 0 means no target, so the wheel keeps turning while unstopped.
					// Angel is never wrapped and keeps growing.
					if (maxAngel == 0 || Angel < maxAngel) {
						// spin fast until the last two turns, then slow down
						if (maxAngel - Angel < 720f) {
							// The last step is cut short so that it stops exactly at maxAngel.
							Angel += maxAngel == 0 ? 8 : Math.min(8f, maxAngel - Angel);
							setRotate_degree(Angel);
						} else {
							Angel += 19;
							setRotate_degree(Angel);
						}
						postInvalidate();
						Thread.sleep(20);
					} else {
						// The target is cleared before the listener runs. The listener is called
						// on this worker thread, not the UI thread.
						setStopRoter(true);
						maxAngel = 0;
						roterListener.onEndRoter();
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setRoter(float roter){
		getRoterByPlace(roter);
	}
	
	private void getRoterByPlace(float roter){
		float current = getCurrentRoter();
		float dif = current-roter;
		// Aims at a total that is the requested angle mod 360, 1440 to 2160 degrees ahead (four to
		// six turns), for roter in [0,360). Example: Angel 730 (current 10), roter 90 gives dif
		// -80 and maxAngel 2610, and 2610 mod 360 is 90.
		maxAngel = Angel+1440+360-dif;
	}
	
	private float getCurrentRoter(){
		// The cast happens before the division, so 730.5 gives temp 2 and a result of 10.5. For
		// non-negative angles this is Angel mod 360.
		int temp = (int)Angel/360;
		if(temp == 0){
			return Angel;
		}
		return Angel - temp*360;
	}
	
	/**
	 * onEndRoter is invoked from the spin thread.
	 */
	public interface RoterListener{
		public void onEndRoter();
	}

	public boolean isStopRoter() {
		return stopRoter;
	}

	public void setStopRoter(boolean stopRoter) {
		this.stopRoter = stopRoter;
	}
}
