/*
 * Edits one text block with a live, scaled preview that matches the block's proportions, line
 * count and alignment as given by the launching intent. onCreate reads the block's text, id and
 * metrics, then waits for the input field's first layout so its measured width is known.
 * refreshPreview then sizes the preview and fills both views, and only afterwards does
 * addInputListeners start holding input to maxLines. A root layout listener resizes the portrait
 * preview whenever the keyboard appears or hides. Saving returns the preview's text with a newline
 * between laid-out lines, plus the block id, as the activity result.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.KeyboardUtils;

public class TextPanel extends Activity {

	private String text;
	private Integer id;
	private ImageButton saveButton;
	private ImageButton backButton;
	private EditText inputText;
	private TextView previewText;
	private RelativeLayout rootView;
	private Float textSize;
	private Float textHeight;
	private Float textWidth;
	private Float lineHeight;
	private Double rowHeight;
	private Integer inputWidth;
	private Integer maxLines;
	private Integer screenWidth;
	private Integer screenHeight;
	private Integer selectionStart = 0;
	private Integer selectionCount = 0;
	private Boolean enabledFlag = true;
	private Integer alignment = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_panel);

		Bundle b = getIntent().getExtras();
		// The size extras share one unit; the preview turns them into pixels by multiplying with a
		// ratio of measured screen or input size to block size.
		text = b.getString("text").toString();
		id = b.getInt("id");
		textHeight = b.getFloat("textHeight");
		textWidth = b.getFloat("textWidth");
		textSize = b.getFloat("textSize");
		rowHeight = b.getDouble("rowHeight");
		lineHeight = b.getFloat("lineHeight");
		alignment = b.getInt("textAlignment");

		// Find views
		inputText = (EditText) findViewById(R.id.txtInputText);
		saveButton = (ImageButton) findViewById(R.id.btnSave);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		previewText = (TextView) findViewById(R.id.txtPreview);
		rootView = (RelativeLayout) findViewById(R.id.rootView);

		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndClose();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A window root taller than this layout by more than 100 px is treated as the
				// keyboard showing (flag 0), otherwise flag 1. inputWidth stays null until
				// refreshPreview runs, so no resize happens before the first layout.
				int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
				if (heightDiff > 100) {
					if (inputWidth != null) {
						updatePreviewLayout(0);
					}
				} else {
					if (inputWidth != null) {
						updatePreviewLayout(1);
					}
				}
			}
		});

		inputText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs once, because the listener removes itself after the first layout, when
				// inputText has a measured width. Listeners are added only after refreshPreview
				// sets the initial text, so that setText does not reach the trimming watcher.
				refreshPreview();
				
				addInputListeners();

				inputText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	/**
	 * Only portrait blocks (taller than wide) are resized; landscape previews keep the size set in
	 * refreshPreview.
	 */
	private void updatePreviewLayout(Integer enabledFlag) {
		if (textHeight > textWidth) { // If portrait
			Float ratio, sizeRatio;
			Integer panelWidth, panelHeight;
			RelativeLayout.LayoutParams layoutParams;

			if (enabledFlag == 0) {	//KeyboardEnabled
				// Keyboard enabled
				panelHeight = (int) Math.ceil(screenHeight * 0.25);
				// With the keyboard up, the preview takes a quarter of the screen height. On a
				// 2000 px screen panelHeight is 500, and a 600x1000 block gives a ratio of 0.5 and
				// a panelWidth of 300.
				ratio = panelHeight / textHeight;

				panelWidth = (int) Math.ceil(ratio * textWidth);
				layoutParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);

				// Portrait prefers height scale. If width is overflow, use
				// width scale.
				if (panelWidth > inputWidth) {
					// If that width exceeds the input, for example inputWidth 250, the ratio
					// becomes 250/600 and panelHeight becomes ceil(1000 * 250/600) = 417.
					ratio = inputWidth / textWidth;
					panelWidth = inputWidth;
					panelHeight = (int) Math.ceil(ratio * textHeight);
					layoutParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
				}
			} else { 
				// Keyboard disabled
				// Use the input width as preview width.
				ratio = inputWidth / textWidth;
				panelWidth = inputWidth;
				panelHeight = (int) Math.ceil(ratio * textHeight);
				layoutParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
			}

			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// Text size follows the same ratio, so the preview keeps the block's proportions.
			sizeRatio = (float) Math.ceil(ratio * textSize);

			previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeRatio);
			previewText.setLayoutParams(layoutParams);
		}
	}

	private void refreshPreview() {
		Float ratio;

		AppUtils.dpToPx(getApplicationContext(), 10);
		inputWidth = inputText.getMeasuredWidth();
		// Determine the line count
		maxLines = (int) (textHeight / rowHeight);
		previewText.setLines(maxLines);
		previewText.setText(text);

		RelativeLayout.LayoutParams layoutParams;
		Integer panelWidth, panelHeight, previewHeight;
		if (textHeight > textWidth) {
			// Portrait
			panelHeight = (int) Math.ceil(screenHeight * 0.25);
			// Uses the same quarter-screen portrait sizing as updatePreviewLayout, except that the
			// width-fallback height is floored instead of ceiled.
			ratio = panelHeight / textHeight;

			panelWidth = (int) Math.ceil(ratio * textWidth);
			layoutParams = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			// If width overflows, use width scale
			if (panelWidth > inputWidth) {
				ratio = inputWidth / textWidth;
				panelWidth = inputWidth;
				previewHeight = (int) Math.floor(ratio * textHeight);
				layoutParams = new RelativeLayout.LayoutParams(panelWidth, previewHeight);
			}
		} else {
			// Landscape
			ratio = inputWidth / textWidth;
			// Landscape always scales to the input width, adding the gap between row and line
			// height once before scaling the height.
			panelWidth = inputWidth;
			previewHeight = (int) Math.floor((textHeight + rowHeight - lineHeight) * ratio);
			layoutParams = new RelativeLayout.LayoutParams(panelWidth, previewHeight);
		}

		Float finalTextSize = (float) Math.ceil(textSize * ratio);
		previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);

		previewText.setLayoutParams(layoutParams);
		// Line spacing is the scaled gap between row and line height, truncated and then reduced
		// by 1 px.
		Integer finalLineSpace = (int) ((rowHeight - lineHeight) * ratio) - 1;
		previewText.setLineSpacing(finalLineSpace, 1.0f);
		previewText.setGravity(Gravity.TOP);

		inputText.setText(text);
		inputText.setMovementMethod(new ScrollingMovementMethod());

		if (!text.equalsIgnoreCase("")) {
			// Places the cursor at the end of any preset text.
			inputText.setSelection(inputText.getText().length());
		}

		// Alignment 1 centers the text horizontally and 2 aligns it right; any other value keeps
		// the top-only gravity set above.
		if(alignment == 1){
			previewText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}else if(alignment == 2){
			previewText.setGravity(Gravity.TOP | Gravity.RIGHT);
		}
		
	}

	private void addInputListeners() {
		inputText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				selectionStart = 0;
				selectionCount = 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Records where the change starts; afterTextChanged trims only when this is not
				// zero.
				selectionStart = start;
				selectionCount = count;

				previewText.setText(inputText.getText());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the change makes the preview wrap past maxLines, the text is rebuilt from
				// the first maxLines laid-out lines and the rest is dropped. With maxLines 3, text
				// laid out as four lines keeps lines one to three. setText here re-enters this
				// watcher with the trimmed text.
				if ((Integer.valueOf(previewText.getLineCount()) > maxLines)
						&& (selectionStart != 0)) {
					Layout layout = previewText.getLayout();
					String previewContent = previewText.getText().toString();
					Integer selectionEnd;
					Integer start = 0;
					String newInputText = "" ;

					for (Integer i = 0; i < maxLines; i++) {
						selectionEnd = layout.getLineEnd(i);
						newInputText += previewContent.substring(start, selectionEnd);
						start = selectionEnd;
					}

					inputText.setText(newInputText);
					inputText.setSelection(inputText.getText().length());
				}

				previewText.setText(inputText.getText());
			}
		});

		inputText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes Enter presses once the preview already has maxLines lines, so no new
				// line can start; other keys pass through.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (Integer.valueOf(previewText.getLineCount()) >= maxLines) {
						return true;
					}
				}
				return false;
			}
		});
	}
	
	private void saveAndClose() {
		// Prepare data intent
		Intent data = new Intent();
		// The returned text comes from the preview layout, not the input, so wrap points become
		// explicit newlines.
		data.putExtra("text", readPreviewText());
		data.putExtra("id", id);
		// Activity finished ok, return the data
		setResult(RESULT_OK, data);

		KeyboardUtils.hideKeyboard(inputText, getBaseContext());
		
		finish();
	}

	private String readPreviewText() {
		// Needs the preview to be laid out, since getLayout supplies the line bounds.
		Integer lineCount = previewText.getLayout().getLineCount();
		Integer lineStart, lineEnd;
		String returnText = "";
		for (int i = 0; i < lineCount; i++) {
			lineStart = previewText.getLayout().getLineStart(i);
			lineEnd = previewText.getLayout().getLineEnd(i);
			// Each line's own newline is removed and one is added back between lines. Lines laid
			// out as "abc\n" and "def" give "abc\ndef", and a soft wrap of "abcdef" into "abc" and
			// "def" gives the same result.
			String currentLine = previewText.getText().toString().substring(lineStart, lineEnd);
			// Remove trailing enter from the line
			currentLine = currentLine.replace("\n", "");

			// If not last line, append the enter
			if (i != (lineCount - 1)) {
				returnText += currentLine + "\n";
			} else {
				returnText += currentLine;
			}
		}

		return returnText;
	}

}
