/*
 * Shows an image from a URL in an ImageView through the shared Universal Image Loader instance,
 * using display options built once and reused.
 */
package cn.brirovo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qitu.market.R;

public class ImageLoad {
	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	public ImageLoad() {

		imageLoader = ImageLoader.getInstance();

	}
	public void loadImage(ImageView image,String url){
		
		// Built lazily on the first call. The same background drawable is used while loading, for
		// an empty URL and on failure, and RGB_565 stores 2 bytes per pixel with no alpha.
		if (options == null) {

			options  = new DisplayImageOptions.Builder().

			             showStubImage(R.drawable.detail_app_image_background).

			             showImageForEmptyUri(R.drawable.detail_app_image_background).

			             showImageOnFail(R.drawable.detail_app_image_background).

			             cacheInMemory().cacheOnDisc().

			             bitmapConfig(Bitmap.Config.RGB_565).

			             build();
			
		}
		imageLoader.displayImage(url, image, options);
	}

}
