/*
 * Supplies image drawables to Html for a TextView: getDrawable returns an empty placeholder at
 * once and starts an AsyncTask for the url. In the background, fetchFromArgs hands the first
 * argument to fetchDrawable, which loads a bitmap synchronously through the image loader and
 * scales it down to the TextView width. On the main thread onPostExecute passes the result to
 * applyDrawable, which places it inside the placeholder and grows the TextView. Subclasses change
 * sizing by overriding fetchDrawable and applyDrawable.
 */
package com.quavivik.hsview.htmltextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlImageGetter implements Html.ImageGetter {
	private static final String TAG = "UrlImageGetter";
	Context context;
	TextView textView;

	public UrlImageGetter(TextView textView, Context context) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String urlString) {
		PlaceholderDrawable drawable = new PlaceholderDrawable();
		// The placeholder is returned before loading finishes; Html keeps this same object in its
		// span, so filling it in later makes the image appear.
		new FetchTask(drawable).execute(urlString);
		return drawable;
	}

	public class FetchTask extends AsyncTask<String, Void, Drawable> {
		PlaceholderDrawable holder;

		public FetchTask(PlaceholderDrawable holder) {
			this.holder = holder;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			return fetchFromArgs(params);
		}

		protected Drawable fetchFromArgs(String... params) {
			return fetchDrawable(params[0]);
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			applyDrawable(drawable);
		}

		protected void applyDrawable(Drawable drawable) {
			// A null result from a failed fetch leaves the placeholder empty.
			if (drawable != null) {
				holder.setBounds(drawable.getBounds());
				holder.drawable = drawable;
				textView.invalidate();
				// Height grows by the image's bottom bound, e.g. a 200px view showing a 150px
				// image is set to 350px.
				textView.setHeight(textView.getHeight()
						+ drawable.getBounds().bottom);
				textView.setEllipsize(null);
			}
		}

		public Drawable fetchDrawable(String urlString) {
			Drawable drawable = null;
			try {
				// 自定义图片加载
				Drawable d = new BitmapDrawable(textView.getContext()
						.getResources(), HJImageLoaderHammer.INSTANCE.loadImageSync(context, urlString));
				int width = d.getIntrinsicWidth();
				int height = d.getIntrinsicHeight();
				// Uses the TextView width at load time; if that is 0 before layout, any positive
				// width exceeds it and both sides scale to 0.
				int maxWidth = textView.getWidth();
				if (width > maxWidth) {
					// Multiplying before dividing keeps integer precision, e.g. 800x600 into
					// maxWidth 400 gives 400*600/800 = 300.
					height = maxWidth * height / d.getIntrinsicWidth();
					width = maxWidth;
				}
				d.setBounds(0, 0, width, height);

				Log.d(TAG, "fetchDrawable w = " + width + " , h = " + height);
				return d;
			} catch (Exception e) {
				return null;
			}
		}

		protected InputStream openStream(String url)
				throws MalformedURLException, IOException {
			// Sends a GET and returns the response body stream, which the caller must close.
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(get);
			HttpEntity entity = httpResponse.getEntity();

			return entity.getContent();
		}
	}

	public class PlaceholderDrawable extends BitmapDrawable {
		protected Drawable drawable;
		protected int width;
		protected int height;

		public PlaceholderDrawable() {
		}

		@Override
		public void draw(Canvas canvas) {
			// Draws nothing until applyDrawable sets the inner drawable.
			if (drawable != null)
				drawable.draw(canvas);
		}

		/**
		 * Setting bounds here lets layout reserve the image's space before it has loaded.
		 */
		void setSize(int width, int height) {
			this.width = width;
			this.height = height;
			setBounds(0, 0, width, height);
		}
	}
}
