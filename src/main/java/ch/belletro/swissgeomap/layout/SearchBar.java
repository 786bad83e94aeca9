/*
 * Search field view with a clear icon that forwards each text change to an optional
 * OnSearchListener. init inflates the layout, makes the clear icon empty the field and attaches a
 * TextWatcher. setValue, setDefault and getText all work on that same EditText.
 */
package ch.belletro.swissgeomap.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ch.belletro.swissgeomap.R;

public class SearchBar extends RelativeLayout {
	
	private EditText text;
	
	/**
	 * May stay null, in which case text changes are not reported.
	 */
	private OnSearchListener searchlistener;
	
	public void setOnSearchListener(OnSearchListener listener) {
		searchlistener = listener;
	}
	
	public SearchBar(Context ctx) {
		super(ctx);
	    init(ctx); 
	} 
	
	public SearchBar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

	    init(ctx); 
	}
	
	
	private void init(Context ctx) {
		
		inflate(ctx, R.layout.searchbar, this);
		
		ImageView clear = (ImageView) findViewById(R.id.searchClear);
		text = (EditText) findViewById(R.id.searchText);
		
		clear.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		       // This change also passes through the TextWatcher, so the listener receives an
		       // empty string.
		       text.setText("");
		    }
		});
		
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//push to search
				if(searchlistener != null) {
					// Runs for typed and programmatic edits alike, including setValue, and passes
					// the full current text rather than only the changed span.
					searchlistener.onTextChanged(s.toString());
				}
			}
			
		});
	}
	
	public void disableKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that holds v; the flag 0 adds no options.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public void setDefault(String value) {
		text.setHint(value);
	}
	
	public void setValue(String value) {
		text.setText(value);
	}
	
	public String getText() {
		return text.getText().toString();
	}
	

	public static interface OnSearchListener {
		public void onTextChanged(String text);
    }
}
