/*
 * Browser activity whose window can be placed and sized. onCreate applies any dimentions extra to
 * the window before init runs, and setRectangle later moves and resizes the window on the UI
 * thread.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class ModalExternalBrowser extends BaseExternalBrowser
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final int []dimentions=getIntent().getIntArrayExtra("dimentions");
		if (dimentions!=null)
		{
			final Window win=getWindow();
			final WindowManager.LayoutParams params = win.getAttributes();
			// Array order is left, top, width, height; gravity TOP|LEFT makes x and y offsets from
			// the top-left corner.
			params.x=dimentions[0];
			params.y=dimentions[1];
			params.width=dimentions[2];
			params.height=dimentions[3];
			params.gravity=Gravity.TOP | Gravity.LEFT;
			win.setAttributes(params);
		}
		init();
	}
	
	@Override
	public void setRectangle(final Rect rect)
	{
		final Runnable run=new Runnable()
		{
			@Override
			public void run()
			{
				final Window win=getWindow();
				final WindowManager.LayoutParams params=win.getAttributes();
				params.x=rect.left;
				params.y=rect.top;
				params.width=rect.width();
				params.height=rect.height();
				win.setAttributes(params);
			}
		};
		// The window change is posted to the UI thread because callers may be running on another
		// thread.
		runOnUiThread(run);
	}
}
