/*
 * Resizes views to fractions of the screen width and gives them heights from a width-to-height
 * ratio. Density and widthPixels come from the shared ApplicationEx.dm, which must be set before
 * any call. Margins arrive in dp and become pixels as density * dp + 0.5, and pixel sizes are
 * truncated to int when written to the layout params. Some methods create 1x1 params when the view
 * has none, while others need params already present.
 */
package com.norbetro.uitls;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.norbetro.application.ApplicationEx;

public class ViewLayoutSettingUtils {
	
  
	public static void changeImageView(ImageView imageview, int marginDip, int imageWidth, int imageHight){
		
		// Example: density 3, widthPixels 1080, marginDip 10 and ratio 16:9 give changePx 30.5,
		// width 1080 - 61 = 1019 and height 1019 / 16 * 9 = 573.19, stored as 1019 x 573.
		float changePx = (ApplicationEx.dm.density * (marginDip) + 0.5f);
		float newImageWidth = (ApplicationEx.dm.widthPixels - (2 * changePx));
		// Float division, so a zero imageWidth gives infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		float newImageHeight = (newImageWidth / imageWidth) * imageHight;

		LayoutParams params = imageview.getLayoutParams();
		if (params == null) {
			// Params created here carry only width and height and are attached below.
			params = new LayoutParams((int) newImageWidth, (int) newImageHeight);
		} else { 
			params.width = (int) newImageWidth;
			params.height = (int) newImageHeight;
		}
		Log.e("viewHeight", newImageHeight+"");
		imageview.setLayoutParams(params);
		
		
	}
	
	public static void changeView(View view,int marginDip, int imageWidth, int imageHight){
		
		float changePx = (ApplicationEx.dm.density * (marginDip) + 0.5f);
		float newImageWidth = (ApplicationEx.dm.widthPixels - (2 * changePx));
		float newImageHeight = (newImageWidth / imageWidth) * imageHight;

		// No null check here, so the view must already have layout params.
		LayoutParams params = view.getLayoutParams();
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		view.setLayoutParams(params);
		
	}
	
	
	public static void changeViewTwoChild(View view,int marginleft, int marginright){
		
		float changePx = (ApplicationEx.dm.density * (marginleft + marginright) + 0.5f);
		// widthPixels / 2 is integer division, so an odd width such as 1081 gives 540; the margin
		// sum is subtracted once, from that half.
		float newImageWidth = ((ApplicationEx.dm.widthPixels / 2) - changePx);
		float newImageHeight = newImageWidth ;

		LayoutParams params = view.getLayoutParams();
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		view.setLayoutParams(params);
		
	}
	
	public static void changeViewTwoChild(View view,float marginleft, float marginright, int imageWidth, int imageHeight){
		
		double changePx = ((double) ApplicationEx.dm.density * (marginleft + marginright) + 0.5);
		double newImageWidth = ((ApplicationEx.dm.widthPixels / 2) - changePx);
		// Casting to double keeps the ratio fractional; with ints, 9 / 16 would be 0.
		double newImageHeight = (newImageWidth * ((double)imageHeight / (double)imageWidth));

		LayoutParams params = view.getLayoutParams();
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		Log.e("viewWidth + viewHeight", newImageWidth + "\n" + newImageHeight);
		view.setLayoutParams(params);
		
	}
	
	
	public static void changeViewTwoChild2(View view,int marginleft, int marginright){
		
		float changePx = (ApplicationEx.dm.density * (marginleft + marginright) + 0.5f);
		float newImageWidth = ((ApplicationEx.dm.widthPixels / 2) - changePx);
		// Half as tall as wide.
		float newImageHeight = newImageWidth / 2 ;

		LayoutParams params = view.getLayoutParams();
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		view.setLayoutParams(params);
		
	}
	
	
	public static void changeNewsView(View view,float marginRight, int imageWidth, int imageHight){
		
		float changePx = (ApplicationEx.dm.density * marginRight + 0.5f);
		float newImageWidth = ((ApplicationEx.dm.widthPixels / 2) - changePx);
		float newImageHeight = (newImageWidth / imageWidth) * imageHight ;

		LayoutParams params = view.getLayoutParams();
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		view.setLayoutParams(params);
		
	}
	
	public static void changeCountryGrideView(View view,float totalmargin, int width, int hight){
		float changePx = (ApplicationEx.dm.density * totalmargin + 0.5f);
		// The whole margin is taken off the screen width first, and the rest is split into three
		// equal columns.
		float newImageWidth = (ApplicationEx.dm.widthPixels - changePx) / 3;
		float newImageHeight = (newImageWidth / width) * hight ;
		
		LayoutParams params = view.getLayoutParams();
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		view.setLayoutParams(params);
		
	}
	
	public static void changeNoticeView(View view, int width, int hight){
		float changePx =  0;
		float newImageWidth = (ApplicationEx.dm.widthPixels - changePx);
		float newImageHeight = (newImageWidth / width) * hight ;
		
		LayoutParams params = view.getLayoutParams();
		// Fresh 1x1 params are placeholders, overwritten just below.
		if (view.getLayoutParams() == null)
		{
			params = new LayoutParams(1, 1);
		}
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		view.setLayoutParams(params);	
	}
	
	/**
	 * Computes the full-width height for the ratio and returns it; the params are updated, but the
	 * view is not passed to setLayoutParams here.
	 */
	public static int getHomePageViewpagerHeight(View view, int width, int hight){
		float changePx =  0;
		float newImageWidth = (ApplicationEx.dm.widthPixels - changePx);
		float newImageHeight = (newImageWidth / width) * hight ;
		
		LayoutParams params = view.getLayoutParams();
		if (view.getLayoutParams() == null)
		{
			params = new LayoutParams(1, 1);
		}
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		return (int) newImageHeight;
		
	}
	
	public static void changeADView(View view, int width, int hight){
		float changePx = 0;
		// Half the screen width, with no margin.
		float newImageWidth = (ApplicationEx.dm.widthPixels - changePx) / 2 ;
		Log.e("viewWidth", newImageWidth+"");
		float newImageHeight = (newImageWidth / width) * hight ;
		Log.e("viewHeight", newImageHeight+"");
		LayoutParams params = view.getLayoutParams();
		if (view.getLayoutParams() == null)
		{
			params = new LayoutParams(1, 1);
		}
		params.width = (int) newImageWidth;
		params.height = (int) newImageHeight;
		
		view.setLayoutParams(params);
	}
	
	public static void changeHotView(View view, int margin){
		float changePx = (ApplicationEx.dm.density * margin + 0.5f);
		// Only the width is set; the height keeps whatever the params already had.
		float newImageWidth = (ApplicationEx.dm.widthPixels - changePx) / 3 ;
		LayoutParams params = view.getLayoutParams();
		if (view.getLayoutParams() == null)
		{
			params = new LayoutParams(1, 1);
		}
		params.width = (int) newImageWidth;
		view.setLayoutParams(params);
	}
	
	public static void changeHotViewNew(View view){
		float margin = ApplicationEx.dm.density;
		// Integer division gives half the screen width, e.g. 1080 to 540.
		float newImageWidth = ApplicationEx.dm.widthPixels / 2 ;
		LayoutParams params = view.getLayoutParams();
		if (view.getLayoutParams() == null)
		{
			params = new LayoutParams(1, 1);
		}
		params.width = (int) newImageWidth;
		view.setLayoutParams(params);
		
	}
	
	public static void changeHotContentView(View view, int margin){
		float changePx = (ApplicationEx.dm.density * margin + 0.5f);
		// Same width rule as changeHotView: a third of the width left after one margin.
		float newImageWidth = (ApplicationEx.dm.widthPixels - changePx) / 3 ;
		LayoutParams params = view.getLayoutParams();
		if (view.getLayoutParams() == null)
		{
			params = new LayoutParams(1, 1);
		}
		params.width = (int) newImageWidth;
		view.setLayoutParams(params);
	}
	

}
