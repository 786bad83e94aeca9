/*
 * Info button view that shows a text and an image on a background whose rounded corners follow two
 * flags. The XML constructor reads the text, the image and both flags from styled attributes; init
 * then inflates the layout, fills the views and picks a border. The setters change one flag and
 * redraw the border.
 */
package ch.belletro.swissgeomap.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.belletro.swissgeomap.R;

public class ButtonInfo extends LinearLayout {
	
	CharSequence Text = "";
	Drawable Image = null;
	
	boolean isTopRadius = true;
	boolean isBottomRadius = true;
	
	private TextView tv;
	private ImageView iv;
	private RelativeLayout ly;
	
	public ButtonInfo(Context ctx) {
		super(ctx);
	    init(ctx); 
	} 
	
	public ButtonInfo(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
		// Indices are positions in the ButtonInfo styleable array: 3 is the text, 2 the drawable,
		// and 0 and 1 the top and bottom flags, both defaulting to true.
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.ButtonInfo);
	     
		this.Text = a.getText(3);
	    this.Image = a.getDrawable(2);
	    this.isTopRadius = a.getBoolean(0, true);
	    this.isBottomRadius = a.getBoolean(1, true);
	    
	    a.recycle();
	    
	    init(ctx); 
	}
	
	
	private void init(Context ctx) {
		
		View.inflate(ctx, R.layout.buttoninfo, this);
		
		tv = (TextView) findViewById(R.id.infoText);
		iv = (ImageView) findViewById(R.id.infoImage);
		ly = (RelativeLayout) findViewById(R.id.infoButton);
		
		tv.setText(Text);
		iv.setImageDrawable(Image);
		
		this.drawBorder();
	}
	
	public void setTopRadius(boolean value) {
		isTopRadius = value;
		
		this.drawBorder();
	}
	
	public void setBottomRadius(boolean value) {
		isBottomRadius = value;
		
		this.drawBorder();
	}
	
	/**
	 * Each of the four flag pairs maps to one background: top true with bottom false selects
	 * border_info_t, and both false select the plain border_info.
	 */
	private void drawBorder() {
		if(isTopRadius && isBottomRadius) {
			ly.setBackgroundResource(R.drawable.border_info_tb);
		} else if(isTopRadius){
			ly.setBackgroundResource(R.drawable.border_info_t);
		} else if(isBottomRadius){
			ly.setBackgroundResource(R.drawable.border_info_b);
		} else {
			ly.setBackgroundResource(R.drawable.border_info);
		}
	}
}
