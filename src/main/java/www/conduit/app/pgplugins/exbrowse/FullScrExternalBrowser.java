/*
 * Full-screen browser activity; it runs the shared init and ignores rectangle updates.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.graphics.Rect;
import android.os.Bundle;

public class FullScrExternalBrowser extends BaseExternalBrowser
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setRectangle(Rect rect)
	{
	}
	
}
