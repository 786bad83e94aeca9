/*
 * Menu button view with a text and an image whose tint follows the view's drawable state. The XML
 * constructor reads the text and image from styled attributes before it inflates the layout and
 * fills the views. The plain constructor only inflates, leaving the content to setText and
 * setImage.
 */
package ch.belletro.swissgeomap.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.belletro.swissgeomap.R;

public class ButtonMenu extends RelativeLayout {
	
	CharSequence Text = "";
	Drawable Image = null;
	
	public ButtonMenu(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.ButtonMenu);
	     
		// Index 1 is read as the text and index 0 as the drawable from the ButtonMenu styleable
		// array; an attribute that is not set yields null.
		this.Text = a.getText(1);
	    this.Image = a.getDrawable(0);
	    a.recycle();

	    View.inflate(ctx, R.layout.buttonmenu, this);
	    
	    init();
	} 
	
	public ButtonMenu(Context ctx) {
		super(ctx);
	   
		View.inflate(ctx, R.layout.buttonmenu, this);
	} 
	
	public void setText(CharSequence text) {
		Text = text;
		
		((TextView)findViewById(R.id.menuText)).setText(Text);
	}
	
	public void setImage(Drawable image) {
		Image = image;
		
		((ImageView)findViewById(R.id.menuImage)).setImageDrawable(Image);
	}
	
	
	private void init() {
		
		((TextView)findViewById(R.id.menuText)).setText(Text);
		((ImageView)findViewById(R.id.menuImage)).setImageDrawable(Image);
	}
	
    @Override
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
        ImageView iv = (ImageView)findViewById(R.id.menuImage);
        
        ColorStateList list = getResources().getColorStateList(R.drawable.tabimage_selector);
        
        // Takes the selector's color for the current state, or 0 when no entry matches, and tints
        // the image with it.
        int color = list.getColorForState(this.getDrawableState(), 0);
        iv.setColorFilter(color);
        
        invalidate();
    }
	
}
