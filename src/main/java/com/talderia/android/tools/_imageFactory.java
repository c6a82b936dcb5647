/*
 * Renders Drawables into new Bitmaps, either rotated about their center or scaled to a target
 * size. The rotate path draws onto a canvas at the drawable's intrinsic size. The resize path
 * first renders the drawable unrotated, then scales that bitmap with a matrix. The shorter
 * overloads default to the ARGB_8888 config.
 */
package com.talderia.android.tools;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class _imageFactory
{
	public static final Config	DEFAULT_BITMAP_CONFIG	= Config.ARGB_8888;
	public static final Config	FAST_BITMAP_CONFIG	= Config.RGB_565;

	public static Bitmap loadBitmap(Drawable sprite, Config bitmapConfig, int Degrees)
	{
		int width = sprite.getIntrinsicWidth();
		int height = sprite.getIntrinsicHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, bitmapConfig);
		Canvas canvas = new Canvas(bitmap);
		
		// The canvas is rotated before drawing, so the drawable lands rotated about the bitmap's
		// center, and any corners outside the intrinsic bounds are clipped.
		canvas.rotate(Degrees, width/2, height/2);
		
		sprite.setBounds(0, 0, width, height);
		sprite.draw(canvas);
		
		return bitmap;
	}
	
	public static Bitmap loadResizedBitmap(Drawable sprite, Config bitmapConfig, int _Width, int _Height)
	{
		int _width = sprite.getIntrinsicWidth();
		int _height = sprite.getIntrinsicHeight();

		
		// calculate the scale
		float scaleWidth = ((float) _Width) / _width;
		// Example: a 64x32 drawable resized to 128x128 gives scales of 2 and 4.
		float scaleHeight = ((float) _Height) / _height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		
		// recreate the new Bitmap
		Bitmap bitmap = Bitmap.createBitmap(loadBitmap(sprite, bitmapConfig, 0),0,0,_width,_height,matrix,true);
		
		return bitmap;
	}
	
	public static Bitmap loadBitmap(Drawable sprite)
	{
		return loadBitmap(sprite, DEFAULT_BITMAP_CONFIG, 0);
	}
	
	public static Bitmap loadBitmap(Drawable sprite, int Degrees)
	{
		return loadBitmap(sprite, DEFAULT_BITMAP_CONFIG, Degrees);
	}
	
	public static Bitmap loadResizedBitmap(Drawable sprite, int _Width, int _Height)
	{
		return loadResizedBitmap(sprite, DEFAULT_BITMAP_CONFIG, _Width, _Height);
	}
}
