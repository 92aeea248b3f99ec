/*
 * Downloads a URL into a local file on a background thread using the shared HttpClientHolder
 * client. It then reports the file path and a success flag through the activity's
 * onDownloadFinished. That callback also runs after any of the caught exceptions, which are only
 * printed.
 */
package cn.alrovan.pppayment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

import cn.alrovan.pppayment.global.HttpClientHolder;

class FileDownloadThread extends Thread
{
	final InitialAct activity;

	private final String url;
	private final String filePath;

	FileDownloadThread(InitialAct activity, String url, String filePath)
	{
		this.activity = activity;
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public void run()
	{
		// Stays false unless an entity arrived and the status was 200, and every caught exception
		// leaves it false.
		boolean blResult = false;
		try
		{
			HttpResponse response = HttpClientHolder.httpClient.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (entity != null)
			{
				// Try-with-resources closes both streams even if a read or write throws, and the
				// body is copied in 1024-byte chunks until read returns -1.
				try (InputStream is = entity.getContent(); FileOutputStream fos = new FileOutputStream(filePath))
				{
					byte[] buf = new byte[1024];
					int count = is.read(buf);
					while (count != -1)
					{
						fos.write(buf, 0, count);
						count = is.read(buf);
					}
				}
				// The status is checked only after the body has been written. A non-200 response
				// therefore still leaves its body in the file while the result is false.
				blResult = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
			}
		}
		catch (ConnectException e)
		{
			e.printStackTrace();
		}
		catch (ConnectTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// This runs on the worker thread, not the UI thread.
		activity.onDownloadFinished(filePath, blResult);
	}
}
