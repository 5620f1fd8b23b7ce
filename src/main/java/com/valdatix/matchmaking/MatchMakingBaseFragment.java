/*
 * Base fragment for the match-making screens, offering toast helpers, a camera check and circular
 * avatar bitmaps. The avatar size is held in imageSize. onCreate scales its 120 default by screen
 * density through getSize. getCircularBitmap rescales a size from the caller the same way, then
 * passes it to the Bitmap overload of getResizedBitmap. That overload crops a photo into a circle,
 * while the String overload paints a coloured disc with white text. Both overloads also replace
 * the given ImageView's layout params with LinearLayout ones that carry centring margins.
 */
package com.valdatix.matchmaking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.valdatix.sacpcmp.ApplicationResource;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MatchMakingBaseFragment extends Fragment {
	/**
	 * Never assigned in this class, so it must be filled before getResizedBitmap(String, ...) is
	 * called with COLOR 0, because that call reads COLORS[0].
	 */
	public int[] COLORS;
	
protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Avatar edge in pixels. onCreate and getCircularBitmap overwrite it with the density-scaled
	 * value.
	 */
	int imageSize = 120;
	public int index = 0;
	
	public boolean isCameraAvailable(){
		return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	public void noNetWorkMes(Context ctx, ApplicationResource AppRes) {
		Toast tst = Toast.makeText(ctx, AppRes.getValue("APP.NoNetworkTitle", "Alert") + "\n" + AppRes.getValue("APP.NoNetworkMessage", "No network avalible"), Toast.LENGTH_LONG);
		tst.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
		tst.show();
	}


	/**
	 * Always returns false, so by the usual key convention no key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scales the 120 default once, for example to 80 px on a medium-density screen.
		imageSize = getSize(getActivity().getResources().getDisplayMetrics());
	}
	
	/**
	 * Errors such as a detached fragment passing a null context are printed and swallowed.
	 */
	public void showMessage(String msg){
		try {
			Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void showMessage(Context c, String msg){
		try {
			Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Scales bm by the larger of the two target factors so it covers the target, then keeps a
	 * centred circle. Example: a 200x100 bitmap into 120x120 gives factors 0.6 and 1.2, so the
	 * canvas is 240x120. Returns null if any step throws, including when bm is null.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, ImageView AttendeesImage) {
		int width = 0;
		int height = 0;
		Bitmap resizedBitmap = null;
		try {
			width = bm.getWidth();
			height = bm.getHeight();
			Double wFactor = (double)newWidth/(double)width;
			Double hFactor = (double)newHeight/(double)height;
			Double ratio;
			if(hFactor>wFactor) {
				ratio = hFactor;
			}
			else {
				ratio = wFactor;
			}
			width = (int) (width*ratio);
			height = (int) (height*ratio);
			// Truncating to int can leave the size one pixel short, and these clamps keep it at
			// least the target size.
			if(width<newWidth) width = newWidth;
			if(height<newHeight) height = newHeight;
			
			resizedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			
			Canvas canvas = new Canvas(resizedBitmap);
			
			LayoutParams imageparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

			// In the 240x120 example diff is -120, which gives -60 px left and right margins to
			// pull the wider view back over the target box.
			int diff = newWidth - width;
			int diffHeight = newHeight - height;

			imageparam.setMargins(diff!=0?diff/2:0, diffHeight!=0?diffHeight/2:0, diff!=0?diff/2:0, diffHeight!=0?diffHeight/2:0);
			AttendeesImage.setLayoutParams(imageparam);
			
			final Rect rect = new Rect(0, 0, width, height);
			paint.setAntiAlias(true);
			Bitmap bitmap = Bitmap.createScaledBitmap(bm, width, height, true);
			// Draw a circle and keep only the part of the scaled image inside it
			canvas.drawARGB(0, 0, 0, 0);
			// The radius is newHeight/2, centred on the whole canvas, so the example keeps a 120
			// px disc in the middle.
			canvas.drawCircle(width/2f, height/2f, newHeight/2f, paint);
			// SRC_IN keeps bitmap pixels only where the circle left alpha, and the rest stays
			// transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			// createScaledBitmap gives back bm itself when it already has the size; that one is the caller's.
			if(bitmap != bm) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	return resizedBitmap;
}
	
	/**
	 * Draws a square newHeight-sized disc in COLOR, or in COLORS[0] when COLOR is 0, with Name in
	 * white near the centre.
	 */
	public Bitmap getResizedBitmap(String Name, int newHeight, int newWidth, ImageView AttendeesImage, int COLOR) {
		Bitmap resizedBitmap = null;

		resizedBitmap = Bitmap.createBitmap(newHeight, newHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(COLOR==0 ? COLORS[0]: COLOR);
		paint.setTextAlign(Align.CENTER);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));

		Canvas canvas = new Canvas(resizedBitmap);

		LayoutParams imageparam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		// Only the left margin uses the width difference, so newWidth 140 with newHeight 120 gives
		// a 10 px left margin. diffHeight is always 0.
		int diff = newWidth - newHeight;
		int diffHeight = newHeight -newHeight;

		imageparam.setMargins(diff!=0?diff/2:0, diffHeight!=0?diffHeight/2:0, 0, diffHeight!=0?diffHeight/2:0);
		AttendeesImage.setLayoutParams(imageparam);

		paint.setAntiAlias(true);
		canvas.drawCircle(
				newHeight / 2f,
				newHeight / 2f, newHeight / 2f,
				paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Filling the canvas with SRC_IN recolours only the disc and leaves the corners
		// transparent.
		canvas.drawPaint(paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(50f);

		int increament = 20;
		// Above API 15 the text is 70 instead of 50, and the baseline moves 30 px instead of 20 px
		// below centre.
		if (Build.VERSION.SDK_INT > 15) {
			try {
				paint.setTextSize(70f);
				increament = 30;
			}catch (Exception e){
				//do nathing
			}
		}

		canvas.drawText(Name, canvas.getWidth()/2 ,
				(canvas.getHeight()/2)+increament, paint);

		return resizedBitmap;
	}
	
	
	

	/**
	 * Returns null for a null or recycled bitmap. Size goes into imageSize first because getSize
	 * scales whatever that field holds: for example, 90 on an extra-high-density screen becomes
	 * 120.
	 */
	public Bitmap getCircularBitmap(Bitmap bitmap, ImageView AttendeesImage, int Size) {
		Bitmap output = null;
		if(bitmap != null && !bitmap.isRecycled()) {
			try {
				imageSize = Size;
				imageSize = getSize(getActivity().getResources().getDisplayMetrics());
				output = getResizedBitmap(bitmap, imageSize, imageSize, AttendeesImage);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return output;
	}

	// Scales imageSize according to the screen density
	int getSize(DisplayMetrics metrics){
		int REQUIRED_SIZE = imageSize;
		// The code multiplies before dividing in int arithmetic. With imageSize 120 this gives low
		// 60, medium 80, high 120, extra-high 160, xx-high or 560 dpi 240, and any other density
		// 300. Each call scales the current field, so repeated calls compound.
		int DPI = metrics.densityDpi;
		if(DPI == DisplayMetrics.DENSITY_HIGH){
			REQUIRED_SIZE = imageSize;
		}
		else if(DPI == DisplayMetrics.DENSITY_MEDIUM){
			REQUIRED_SIZE = imageSize*2/3;
		}
		else if(DPI == DisplayMetrics.DENSITY_LOW){
			REQUIRED_SIZE = imageSize * 1/2;
		}
		else if(DPI == DisplayMetrics.DENSITY_XHIGH){
			REQUIRED_SIZE = imageSize * 4/3;
		}
		else if(DPI == DisplayMetrics.DENSITY_XXHIGH || DPI == DisplayMetrics.DENSITY_560) {
			REQUIRED_SIZE = imageSize * 2;
		}
		else  {
			REQUIRED_SIZE = imageSize * 5/2;
		}
		return REQUIRED_SIZE;
	}
	
}
