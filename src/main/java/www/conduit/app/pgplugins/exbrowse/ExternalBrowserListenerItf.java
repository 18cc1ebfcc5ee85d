/*
 * Callback through which browser activities report each URL a page starts loading.
 */
package www.conduit.app.pgplugins.exbrowse;

public interface ExternalBrowserListenerItf
{
	public void onURLLoad(final String url);
}
