package com.miralor.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers that decode an image file, reshape it and write a PNG through GCFileManager.
 */
public class ImageHandler
{
	//Constants for clip and save small images
	private final static int WIDTH_HEIGHT_RATIO = 7;
	
	//Constants for round corner of image
	private final static int RADIUS_FOR_ROUND = 10;
	
	/**
	 * Screen widths in pixels, matched exactly against the display width. Each picks the target
	 * size and corner radius listed below.
	 */
	private final static int LDPI_DIMEN = 240;
	private final static int MDPI_DIMEN = 320;
	private final static int HDPI_DIMEN = 480;
	private final static int XHDPI_DIMEN = 720;	
	private final static int LDPI_WIDTH = 170;
	private final static int LDPI_HEIGHT = 118;
	private final static int MDPI_WIDTH = 308;
	private final static int MDPI_HEIGHT = 209;
	private final static int HDPI_WIDTH = 460;
	private final static int HDPI_HEIGHT = 312;
	private final static int XHDPI_WIDTH = 690;
	private final static int XHDPI_HEIGHT = 468;
	
	private final static int LDPI_RADIUS_FOR_ROUND = 3;
	private final static int MDPI_RADIUS_FOR_ROUND = 7;
	private final static int HDPI_RADIUS_FOR_ROUND = 10;
	private final static int XHDPI_RADIUS_FOR_ROUND = 12;
	
	/**
	 * Cuts a strip from the top-left of the image, width w and height w / 7 (no more than the
	 * image's height), and saves it as <name>_s.png in the same folder. Returns that path, or "" if
	 * the file cannot be read or decoded.
	 */
	public static String clipStoreImage(String path, Activity activity)
	{
		String filePath = "";
		int bpWidth, bpHeight;
		InputStream is = GCFileManager.readFile(path);
		if(is == null)
			return filePath;
		
		Bitmap imgBp = BitmapFactory.decodeStream(is);
		try 
		{
			is.close();
			is = null;
		} 
		catch (IOException e) 
		{
			is = null;
		}
				
		if(imgBp == null)
			return filePath;
		
		bpHeight = imgBp.getHeight();
		bpWidth = imgBp.getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width, height;
		// If either side of the image is larger than the screen, the strip takes the screen width,
		// or the image's own width where that is smaller. For example, a 480 px screen gives
		// 480 x 68, since integer division makes 480 / 7 = 68. The strip is never taller than the
		// image.
		if(bpHeight > dm.heightPixels || bpWidth > dm.widthPixels)
		{
			width = Math.min(dm.widthPixels, bpWidth);
			height = width/WIDTH_HEIGHT_RATIO;
		}
		else
		{
			width = bpWidth;
			height = bpWidth/WIDTH_HEIGHT_RATIO;
		}
		height = Math.min(height, bpHeight);
		
		// A scale of 1 leaves the crop at its cropped size.
		float wScale = 1.0f, hScale = 1.0f;
		Matrix matrix = new Matrix();
		matrix.postScale(wScale, hScale);
		
		Bitmap resizeBp = Bitmap.createBitmap(imgBp, 0, 0, width, height, matrix, true);
		
		// A strip of the whole image is the image itself, which is still needed below.
		if(resizeBp != imgBp)
			imgBp.recycle();
		imgBp = null;
		
		// The path must contain a separator, or substring(0, -1) throws. The name is cut at its
		// first dot, so "a.b.jpg" becomes "a_s.png".
		int indx = path.lastIndexOf(File.separator);
		String dir = path.substring(0, indx);
		String fileNext[] = path.substring(indx+1).split("\\.");
		filePath = dir + "/" + fileNext[0] + "_s.png";
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
		// PNG is lossless, so the quality value 90 is ignored.
		resizeBp.compress(Bitmap.CompressFormat.PNG, 90, out);
		
		InputStream os = new ByteArrayInputStream(out.toByteArray());
		
		GCFileManager.saveFile(filePath, os);
		
		resizeBp.recycle();
		resizeBp = null;
		try 
		{
			os.close();
			os = null;
		} 
		catch (IOException e) 
		{
			os = null;
		}
		
		return filePath;
	}
	
	/**
	 * Scales the image to a size chosen by the screen width, rounds its corners and overwrites the
	 * same file. Returns path, or "" on a read or decode failure.
	 */
	public static String getRoundedImagePath(String path, Activity activity)
	{
		int bpWidth, bpHeight, radius;
		float hScale,wScale;
		InputStream is = GCFileManager.readFile(path);
		if(is == null)
			return "";
		
		Bitmap imgBp = BitmapFactory.decodeStream(is);
		try 
		{
			is.close();
			is = null;
		} 
		catch (IOException e) 
		{
			is = null;
		}
				
		if(imgBp == null)
			return "";
		
		bpHeight = imgBp.getHeight();
		bpWidth = imgBp.getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Each side is scaled on its own, so the aspect ratio is not kept. For example, a 616 x
		// 418 image on a 320 px screen scales by 0.5 and 0.5 to 308 x 209.
		if(dm.widthPixels == LDPI_DIMEN)
		{
			wScale = (float)LDPI_WIDTH/(float)bpWidth;
			hScale = (float)LDPI_HEIGHT/(float)bpHeight;
			radius = LDPI_RADIUS_FOR_ROUND;
		}
		else if(dm.widthPixels == MDPI_DIMEN)
		{
			wScale = (float)MDPI_WIDTH/(float)bpWidth;
			hScale = (float)MDPI_HEIGHT/(float)bpHeight;
			radius = MDPI_RADIUS_FOR_ROUND;
		}
		else if(dm.widthPixels == HDPI_DIMEN)
		{
			wScale = (float)HDPI_WIDTH/(float)bpWidth;
			hScale = (float)HDPI_HEIGHT/(float)bpHeight;
			radius = HDPI_RADIUS_FOR_ROUND;
		}
		else if(dm.widthPixels == XHDPI_DIMEN)
		{
			wScale = (float)XHDPI_WIDTH/(float)bpWidth;
			hScale = (float)XHDPI_HEIGHT/(float)bpHeight;
			radius = XHDPI_RADIUS_FOR_ROUND;
		}
		else
		{
			wScale = (float)HDPI_WIDTH/(float)bpWidth;
			hScale = (float)HDPI_HEIGHT/(float)bpHeight;
			radius = HDPI_RADIUS_FOR_ROUND;
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(wScale, hScale);
		
		Bitmap resizeBp = Bitmap.createBitmap(imgBp, 0, 0, bpWidth, bpHeight, matrix, true);
		Bitmap scaledBp = resizeBp;
		resizeBp = getRoundedCornerBitmap(resizeBp, radius);
		// The scaled copy is not needed once it is rounded; at scale 1 it is imgBp, recycled below.
		if(scaledBp != imgBp)
			scaledBp.recycle();
		
		Log.i("ABCD.EFGH", resizeBp.getHeight() + " " + resizeBp.getWidth());
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
		resizeBp.compress(Bitmap.CompressFormat.PNG, 90, out);		
		InputStream os = new ByteArrayInputStream(out.toByteArray());
		
		// This overwrites the input file; the path returned is the same path.
		GCFileManager.saveFile(path, os);
		
		imgBp.recycle();
		imgBp = null;
		resizeBp.recycle();
		resizeBp = null;
		try 
		{
			os.close();
			os = null;
		} 
		catch (IOException e) 
		{
			os = null;
		}
		return path;
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap with corners of the given radius made transparent; the input
	 * bitmap is left unchanged.
	 */
	private static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) 
	{
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	            .getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    // Under SRC_IN only this paint's alpha matters, since its colour is replaced by the source
	    // pixels.
	    paint.setColor(0xff424242);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps source pixels only where the rounded rectangle was drawn.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
}
