/*
 * Shows a row of six image views and fills them in, either one per call or up to a given count, by
 * setting each view's image to a drawable looked up by name. Both constructors store the context
 * first and then inflate the layout. Inflating finds the six views and builds a six-entry list of
 * drawable names. startProgress() advances a private counter and fills only the image at that
 * position. startProgress(int) fills every image from the first up to the given number and does
 * not read or change the counter, and no method clears a filled image.
 */
package com.vf.cricoracle.progressbar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vf.cricoracle.R;

import java.util.ArrayList;

public class MyProgressBar extends LinearLayout {
/**
 * Looked up once in prepareLayout; they stay null until it runs, so both startProgress methods
 * rely on a constructor having finished.
 */
ImageView im1,im2,im3,im4,im5,im6;
/**
 * Counts calls to the no-argument startProgress; calls 1 to 6 each fill one image, and from the
 * seventh call on the default branch leaves everything unchanged.
 */
private int count=0;
/**
 * Drawable names indexed by a view's tag minus one; all six entries are the same name, so every
 * view gets the same drawable whatever its tag.
 */
private ArrayList<String> images;
/**
 * Kept so prepareLayout can reach the inflater service, which is why each constructor assigns it
 * before calling prepareLayout.
 */
private Context context;
public MyProgressBar(Context context) {
	super(context);
	this.context = context;
	prepareLayout();
	  
}
 public MyProgressBar(Context context, AttributeSet attrs) {
	 super(context, attrs);
	 this.context = context;
	 prepareLayout();
}
/**
 * Builds the child views and the name list; runs once per instance from a constructor.
 */
private void prepareLayout() {
	LayoutInflater infalInflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, then added as the only child of this LinearLayout.
    View view = infalInflater.inflate(R.layout.myprogressbar, null);
    this.addView(view);
    // Each id must exist in the inflated layout and be an ImageView, or the cast fails or later
    // calls hit null.
    im1=(ImageView)view.findViewById(R.id.imgOne);
    im2=(ImageView)view.findViewById(R.id.imgTwo);
    im3=(ImageView)view.findViewById(R.id.imgThree);
    im4=(ImageView)view.findViewById(R.id.imgFour);
    im5=(ImageView)view.findViewById(R.id.imgFive);
    im6=(ImageView)view.findViewById(R.id.imgSix);
   images= new ArrayList<String>();
   images.add("progress_r");
   images.add("progress_r");
   images.add("progress_r");
   images.add("progress_r");
   images.add("progress_r");
   images.add("progress_r");
   
   
}
  
  public void startProgress()
  {
	  // Incremented before the switch, so the first call selects case 1 and im1.
	  count+=1;
	  switch (count) {
	case 1:
		// The view's tag must be set and parse as an integer from 1 to 6; otherwise parseInt
		// throws, or get fails on an index outside 0 to 5.
		int contImageId = Integer.parseInt(im1.getTag().toString());
		// getIdentifier resolves the drawable by name in the given package; a tag of 1 reads
		// images index 0.
		im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
		break;
	case 2:
		 contImageId = Integer.parseInt(im2.getTag().toString());
		 im2.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
		break;
	case 3:
		
		 contImageId = Integer.parseInt(im3.getTag().toString());
		 im3.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
		break;
	case 4:
		
		 contImageId = Integer.parseInt(im4.getTag().toString());
		 im4.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
		break;
	case 5:
		
		 contImageId = Integer.parseInt(im5.getTag().toString());
		 im5.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
		break;
	case 6:
		
		 contImageId = Integer.parseInt(im6.getTag().toString());
		 im6.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
		break;

	default:
		break;
	}
	
   
	 
}
  
/**
 * Fills images 1 through ballNumber in order, so a value of 3 sets im1, im2 and im3; the result
 * matches that many calls of the no-argument form, but count does not change.
 */
public void startProgress(int ballNumber)
{
	 // Zero, negative numbers and values above 6 fall through to the default branch and change
	 // nothing.
	 switch (ballNumber) {
		case 1:
			int contImageId = Integer.parseInt(im1.getTag().toString());
			im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			break;
		// Each higher case repeats the lower ones, so earlier images are set again even if they
		// are already filled.
		case 2:
			 contImageId = Integer.parseInt(im1.getTag().toString());
			 im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im2.getTag().toString());
			 im2.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			break;
		case 3:
			 contImageId = Integer.parseInt(im1.getTag().toString());
			 im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im2.getTag().toString());
			 im2.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im3.getTag().toString());
			 im3.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			break;
		case 4:
			 contImageId = Integer.parseInt(im1.getTag().toString());
			 im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im2.getTag().toString());
			 im2.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im3.getTag().toString());
			 im3.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im4.getTag().toString());
			 im4.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			break;
		case 5:
			 contImageId = Integer.parseInt(im1.getTag().toString());
			 im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im2.getTag().toString());
			 im2.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im3.getTag().toString());
			 im3.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im4.getTag().toString());
			 im4.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im5.getTag().toString());
			 im5.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			break;
		case 6:
			 contImageId = Integer.parseInt(im1.getTag().toString());
			 im1.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im2.getTag().toString());
			 im2.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im3.getTag().toString());
			 im3.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im4.getTag().toString());
			 im4.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im5.getTag().toString());
			 im5.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			 contImageId = Integer.parseInt(im6.getTag().toString());
			 im6.setImageResource(this.getResources().getIdentifier(images.get(contImageId-1), "drawable", "com.vf.cricoracle"));
			break;

		default:
			break;
		}
}

}
