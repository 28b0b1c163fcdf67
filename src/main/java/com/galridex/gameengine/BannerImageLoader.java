/*
 * Downloads one image on a background thread from the URL passed as the first execute argument,
 * then sets it into the ImageView given to the constructor back on the UI thread; any failure
 * leaves the bitmap null, and null is what the view then receives.
 */
package com.galridex.gameengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BannerImageLoader extends AsyncTask<String, Void, Bitmap>
{
    private ImageView imageView;

    public BannerImageLoader(ImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... param)
    {
        return loadBitmap(param);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap)
    {
        showBitmap(bitmap);
    }

    protected Bitmap loadBitmap(String... param)
    {
        Bitmap bitmap = null;
        try
        {
            // Only the first argument is used; any further URLs are ignored.
            String urlString = param[0];
            URL url = new URL(urlString);

            InputStream is = url.openStream();
            try
            {
                bitmap = BitmapFactory.decodeStream(is);
            }
            finally
            {
                // Closed in finally, so the stream is released even when decoding throws.
                is.close();
            }
        }
        catch (Exception e)
        {
            Log.e("AdsBannerAdGeneration", e.getMessage());

            e.printStackTrace();
        }

        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
    }
}
