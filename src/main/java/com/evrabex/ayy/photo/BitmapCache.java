/*
 * Loads images into ImageViews through a per-instance soft-reference cache keyed by file path,
 * decoding on a worker thread when there is no live entry. loadImage prefers the thumbnail path
 * over the source path and serves a cached bitmap directly. Otherwise it clears the view and
 * starts an ImageLoadThread. cacheBitmap adds entries to the cache. decodeSampledBitmap shrinks a
 * file by a power of two until both sides are at most 256 pixels.
 */
package com.evrabex.ayy.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache extends Activity {
public Handler handler = new Handler();
public final String tag = getClass().getSimpleName();
//用来做内存缓存的softHashMap，假设图片都不是很大，我们暂时不考虑图片大小放不下的情况。
private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();
//按采样率解码图片文件，使宽高都不超过256。
public Bitmap decodeSampledBitmap(String file) throws IOException {
	BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(file)));
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inJustDecodeBounds = true;//只解析图片边界，获取宽高。
	BitmapFactory.decodeStream(bis, null, options);
	bis.close();
	int i = 0;
	while (true)
		{
			// Example: a 1000x600 image gives i=2 (250x150), so inSampleSize is 4. If the bounds
			// cannot be decoded, the sizes stay -1 and the loop stops at i=0.
			if ((options.outWidth >> i <= 256) && (options.outHeight >> i <= 256)){
			break;
			}
		i += 1;
		}
	bis = new BufferedInputStream(new FileInputStream(new File(file))); //这里一定要重新定义下bis，流只能用一次。
	options.inSampleSize = (int) Math.pow(2.0D, i);
	options.inJustDecodeBounds = false;
	Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);//再次加载，会生成bitmap。
	bis.close();
	return bitmap;
}
/**
 *  加载一个图片，缓存中有就直接显示，否则开启线程加载。
 * @param imageview 显示图片的控件
 * @param thumbsail 缩略图的路径，首先查找缩略图，找不到再找原图。
 * @param src 原图的路径
 * @param callback 加载结束后会执行这个回调函数。
 */
public void loadImage(ImageView imageview, String thumbsail, String src,
		ImageLoadCallback callback) {
	// With neither path given, nothing is loaded and the view is left untouched.
	if (TextUtils.isEmpty(thumbsail) && TextUtils.isEmpty(src)) {
		Log.e(tag, "no paths pass in");
		return;
	}
	boolean useThumbnail = !TextUtils.isEmpty(thumbsail);
	String file = useThumbnail ? thumbsail : src;
	if (TextUtils.isEmpty(file)) {
		return;
	}
	//所以逻辑是这样的，首先查找softcache中是否有图片，softcache可能会自己回收。
	if (softCache.containsKey(file)) {
		// The garbage collector may already have cleared the soft reference; get() then returns
		// null and the code falls through to reload, leaving the stale entry in the map until
		// cacheBitmap replaces it.
		Bitmap bitmap = softCache.get(file).get();
		if (bitmap != null) {
			if (callback != null) {
				// The callback always receives src, even when the cached bitmap came from the
				// thumbnail path.
				callback.onImageLoaded(imageview, bitmap, src);
			}
			imageview.setImageBitmap(bitmap);
			Log.d(tag, "hit cache");
			return;
		}
	}
	
	//加载前先清空图像
	imageview.setImageBitmap(null);
	//开始图片加载的线程。
	ImageLoadThread loadThread = new ImageLoadThread(this, useThumbnail,
			thumbsail, src, file, callback, imageview);
	loadThread.start();
}

public void cacheBitmap(String file, Bitmap bitmap) {
	// Ignores an empty path or a null bitmap; a later put for the same path replaces the earlier
	// reference.
	if(TextUtils.isEmpty(file) || bitmap == null)
		return;
	softCache.put(file, new SoftReference<Bitmap>(bitmap));
}

}
