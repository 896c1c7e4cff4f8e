/*
 * RelativeLayout that, while TextObject.e is set, caps its measured height at DeviceInfo's screen
 * height and routes the back key to an ImeBackKeyListener before the input method sees it. It also
 * reports its old size as the new size on size changes.
 */
package com.bririvan.thelastwar.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.bririvan.thelastwar.utils.keyboard.TextObject;
import com.bririvan.thelastwar.utils.system.DeviceInfo;

public class MyRelativeLayout extends RelativeLayout
{
	
	private ImeBackKeyListener imeBackKeyListener = null;

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)  {
		int newHeightMeasureSpec = heightMeasureSpec;
		if (TextObject.e) {
			// AT_MOST lets children take up to the stored screen height instead of the parent's
			// spec; with no DeviceInfo instance the cap is 0.
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenHeight(), MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}	  
	
	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// the old size is reported as both the new and the old size
		w = oldw;
		h = oldh;
		super.onSizeChanged(w, h, oldw, oldh);
	}


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {   	
        if (TextObject.e && imeBackKeyListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final KeyEvent.DispatcherState dispatcherstate = getKeyDispatcherState();
            if (dispatcherstate != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    dispatcherstate.startTracking(event, this);
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                        && dispatcherstate.isTracking(event)) {
                	imeBackKeyListener.onImeBack();
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public ImeBackKeyListener getImeBackKeyListener() {
        return imeBackKeyListener;
    }

    /**
     * Passing null turns off back-key interception, since dispatchKeyEventPreIme checks for a
     * listener first.
     */
    public void setImeBackKeyListener(ImeBackKeyListener listener) {
    	imeBackKeyListener = listener;
    }
}
