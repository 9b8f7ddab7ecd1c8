/*
 * Builds an editable album page from a stored template: the page is loaded by id from the intent
 * extras, each image piece becomes a ZoomImageView in its own frame scaled to the screen, the
 * template background is laid over the pieces, and text blocks are added as positioned TextViews.
 * onCreate must run its steps in order, because buildPieces needs the loaded page and the screen
 * size, and addTextViews needs the displayScale that buildPieces computes. Piece views are kept on
 * the page entities and also in pieceViews by position. When the screen is left through
 * finishWithResult, saveTemplate writes each piece's matrix, source, filter and scaling back
 * through the DAOs.
 */
package com.wellerel.app.album;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.DaoSession;
import com.wellerel.app.R;
import com.wellerel.app.UILApplication;
import com.wellerel.app.custom.CustomHorizontalScrollView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.object.imagePieceEntity;
import com.wellerel.app.object.imagePieceEntityDao;
import com.wellerel.app.object.textAlbumEntity;
import com.wellerel.app.object.textAlbumEntityDao;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePanel extends EditorBase {

	private FrameLayout pageContainer;
	private CustomHorizontalScrollView pageScroll;
	private ImageButton backButton;
	private ImageButton switchButton;
	/**
	 * Converts template units to pixels; set in buildPieces and reused for every piece and text
	 * block.
	 */
	private Double displayScale;

	private String suitId;
	private LinearLayout fixedContainer;

	private imagePieceEntityDao pieceDao;
	private textAlbumEntityDao textDao;

	private Float pageWidth;
	private Float pageHeight;
	private String templateDir;
	private DaoSession daoProvider;
	/**
	 * Ratio of the displayed page width to the screen width minus 20 px; it is applied to each
	 * piece matrix on load and divided out again in saveTemplate.
	 */
	private Float fitScale;

	/**
	 * Piece image views keyed by piece position; if two pieces share a position, only the last
	 * view is kept, and saveTemplate looks each piece up here.
	 */
	private HashMap<Integer, ZoomImageView> pieceViews = new HashMap<Integer, ZoomImageView>();
	/**
	 * Records which half of the wide page the switch button currently shows.
	 */
	private Boolean isSwitched = false;
	/**
	 * Set once the gallery returns new paths, and reported to the caller as refreshImageList.
	 */
	private Boolean imageListChanged = false;
	private ArrayList<String> imagePaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_panel);
		// Views are found first, then the extras are read and the page is loaded, and only then
		// are pieces and text views sized from it.
		initViews();
		readIntentExtras();
		buildPieces();
		initQuickMenu();
		populateFilters();
		bindButtons();
		addTextViews(pageWidth, pageContainer, displayScale);
		setPathList(imagePaths);
	}

	private void initViews() {
		pageContainer = (FrameLayout) findViewById(R.id.imagePanelContainer);
		pageScroll = (CustomHorizontalScrollView) findViewById(R.id.hsvImagePanel);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		switchButton = (ImageButton) findViewById(R.id.btnSwitch);
		editToggleButton = (ImageButton) findViewById(R.id.btnShowEditArea);
		filterScrollView = (HorizontalScrollView) findViewById(R.id.hsvFilter);
		filterToolBar = (LinearLayout) findViewById(R.id.filterContainer);
		listPanel = (RelativeLayout) findViewById(R.id.filter_tool_layout);
		fixedContainer = (LinearLayout) findViewById(R.id.fixedContainer);
		filterList = (HListView) findViewById(R.id.hsvImage);
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		// pageWidth and pageHeight give the page size in template units, which buildPieces scales
		// to the screen; suitId and templateDir locate the background image.
		long pageId = bundle.getLong("pageId");
		suitId = bundle.getString("suitId");
		pageHeight = bundle.getFloat("pageHeight");
		pageWidth = bundle.getFloat("pageWidth");
		templateDir = bundle.getString("templateDir");
		imagePaths = bundle.getStringArrayList("imageList");
		daoProvider = UILApplication.getTemplateCategoryDao(this);
		pieceDao = daoProvider.getImagePieceDao();
		textDao = daoProvider.getTextAlbumDao();

		WindowManager window = this.getWindowManager();
		// cropIndex receives the screen height and canvasWidth the screen width; buildPieces sizes
		// the page from both.
		cropIndex = window.getDefaultDisplay().getHeight();
		canvasWidth = window.getDefaultDisplay().getWidth();
		loadTemplate(pageId);
	}

	private void loadTemplate(long pageId) {
		AlbumRepository repository = new AlbumRepository(this);
		// page must be filled here before buildPieces and addTextViews read its piece and text
		// lists.
		page = repository.loadPage(pageId);
	}

	private void bindButtons() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving through the back button saves the template and returns the result.
				finishWithResult(true);
			}
		});
		editToggleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the edit flag, applies it, then calls bindTextTemplates again for the new
				// mode.
				isEditing = !isEditing;
				toggleEditMode();
				bindTextTemplates(pageWidth);
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// buildPieces makes the page up to twice the screen width, so the switch scrolls
				// between the left edge and the midpoint to show one half at a time, and swaps the
				// button image to match.
				if (isSwitched) {
					switchButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.design_button_switch_left));
					pageScroll.smoothScrollTo(pageContainer.getWidth() / 2, 0);
				} else {
					switchButton.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.design_button_switch_right));
					pageScroll.smoothScrollTo(0, 0);
				}
				isSwitched = !isSwitched;
			}
		});
	}

	private void buildPieces() {
		// The page first gets twice the screen width; if its height then exceeds 70% of the screen
		// height, it is refitted to that height. On a 1080x1920 screen a 2000x1000 page gets scale
		// 1.08 and height 1080, which is under 1344, so it is kept. A 2000x1500 page would be 1620
		// high, so its scale becomes 1344/1500 = 0.896 and the page becomes 1792x1344.
		Double displayWidth = (double) (canvasWidth * 2);
		displayScale = displayWidth / pageWidth.doubleValue();
		Double displayHeight = pageHeight * displayScale;

		if (displayHeight > cropIndex * .7) {
			displayScale = (cropIndex * .7) / pageHeight.doubleValue();
			displayWidth = displayScale * pageWidth;
			displayHeight = displayScale * pageHeight;
		}
		// With the 2160 px width from the first example, fitScale = 2160/1060 ≈ 2.04.
		fitScale = displayWidth.floatValue() / (canvasWidth - 20);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) Math.round(displayWidth),
				(int) Math.round(displayHeight));
		Integer index = 0;
		for (imagePieceEntity piece : page.TempletPieceList) {
			// Piece bounds are converted from template units to pixels with the same displayScale
			// as the page, so each piece keeps its place on the background.
			Integer offSetX = (int) Math.round(piece.getImageX() * displayScale);
			Integer offSetY = (int) Math.round(piece.getImageY() * displayScale);
			Integer offSetW = (int) Math.round(piece.getImageW() * displayScale);
			Integer offSetH = (int) Math.round(piece.getImageH() * displayScale);
			FrameLayout pieceLayout = new FrameLayout(this);
			FrameLayout imageFrame = new FrameLayout(this);
			FrameLayout.LayoutParams pieceParams = new FrameLayout.LayoutParams(
					offSetW, offSetH);
			String maskFn = suitId + "/" + piece.getMaskPath();
			// A mask counts only when its path is non-null and not blank; maskFn is built either
			// way.
			Boolean hasMask = (piece.getMaskPath() != null && !(piece
					.getMaskPath().trim().equalsIgnoreCase(""))) ? true : false;
			Matrix initMatrix = parseMatrix(piece.getMatrixString());
			String src = "";
			if(piece.getSrc() != null && !piece.getSrc().equalsIgnoreCase("")){
				src = piece.getSrc();
			}
			// A missing or empty matrix string starts from identity; in both cases fitScale is
			// applied after the stored transform.
			if (initMatrix != null) {
				initMatrix.postScale(fitScale, fitScale);
			} else {
				initMatrix = new Matrix();
				initMatrix.postScale(fitScale, fitScale);
			}
			ZoomImageView pieceImage = new ZoomImageView(
					this, 0, 0, offSetW, offSetH,
					piece.getPosition(), src, hasMask, maskFn,
					initMatrix, piece.getFilter(), piece.getScaling(), new EmptyPieceListener());
			setupPieceView(pieceImage);
			pieceLayout.addView(pieceImage);
			// The outer frame holds the image and receives drops; its tag is the piece's index in
			// TempletPieceList.
			pieceLayout.setOnDragListener(new DragHandler());
			pieceLayout.setTag(index);
			// Both frames rotate by the negated angle about their top-left corner, so the border
			// stays aligned with the image.
			if (piece.getAngle() != 0.0f) {
				pieceLayout.setPivotX(0.0f);
				pieceLayout.setPivotY(0.0f);
				pieceLayout.setRotation(-1 * piece.getAngle());
				imageFrame.setPivotX(0.0f);
				imageFrame.setPivotY(0.0f);
				imageFrame.setRotation(-1 * piece.getAngle());
			}
			// imageFrame is a separate bordered overlay with the same size and margins as the
			// image frame; it is added after it, so it draws above it.
			imageFrame
					.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.textview_border));
			pieceParams.setMargins(offSetX, offSetY, 0, 0);
			pieceLayout.setLayoutParams(pieceParams);
			imageFrame.setLayoutParams(pieceParams);
			pageContainer.addView(pieceLayout);
			pageContainer.addView(imageFrame);
			pieceFrames.add(imageFrame);
			// The view is stored on the entity and by position; the first piece built becomes the
			// initial pieceView.
			page.TempletPieceList.get(index).imgView = pieceImage;
			pieceViews.put(piece.getPosition(), pieceImage);
			if(pieceView == null){
				pieceView = pieceImage;
			}
			index++;
		}
		// The background is added after all pieces, so the FrameLayout draws it above them,
		// stretched with FIT_XY to the full page size.
		ImageView backgroundView = new ImageView(this);
		String bgFn = "background/" + suitId + "/" + page.getTempletSrc();

		ImageLoader.getInstance().displayImage(
				FilePaths.resolveTemplateUrl(getApplicationContext(), templateDir, bgFn),
				backgroundView);
		backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		backgroundView.setLayoutParams(params);
		LinearLayout.LayoutParams templeteParams = new LinearLayout.LayoutParams(
				(int) Math.round(displayWidth),
				(int) Math.round(displayHeight));
		// The page container and fixedContainer both take the final page size in pixels.
		pageContainer.addView(backgroundView);
		pageContainer.setLayoutParams(templeteParams);
		fixedContainer.setLayoutParams(params);
		toggleEditMode();
	}

	private void setupPieceView(ZoomImageView zoomImageView) {
		zoomImageView.setOnLongClickListener(new LongPressListener());
		// The MATRIX scale type lets the view's image matrix carry the stored transform.
		zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
		// Horizontal page scrolling is switched off while a piece is pressed and back on when it
		// is released.
		zoomImageView.setTouchViewClickListener(new ZoomImageView.TouchListener() {
			
			@Override
			public void onTouchUp(ZoomImageView imageView, int index, String path) {
				pageScroll.setScrollingEnabled(true);
			}
			
			@Override
			public void onTouchDown() {
				pageScroll.setScrollingEnabled(false);
			}
			
			@Override
			public void onLongPress(ZoomImageView imageView, int resId, String path) {
				// filterIndex takes resId minus one and dragMode 1 marks a piece drag; the image
				// view itself is passed as the drag's local state.
				filterIndex = resId - 1;
				dragMode = 1;
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
						imageView);
				imageView.startDrag(null, shadowBuilder, imageView, 0);
			}
			
			@Override
			public void onClick(ZoomImageView imageView, int resId, String path) {
				pieceView = imageView;
				pieceView.getLeft();
				// A tap makes this piece the current one before the menu opens on it.
				premenu.show(imageView);
			}
		});
	}

	private void addTextViews(Float pageWidth, FrameLayout container,
			Double displayScale) {
		// No views are added when the page has no text blocks, but bindTextTemplates still runs.
		if (page.TextTempletList != null && page.TextTempletList.size() > 0) {
			int parentWidth = canvasWidth;
			Float widthRatio = ((float) parentWidth / pageWidth);
			for (int index = 0; index < page.TextTempletList.size(); index++) {
				textAlbumEntity textAlbumEntity = page.TextTempletList
						.get(index);
				// TextX and TextY may hold one value per line, separated by commas; only the first
				// value is used for placement, so "12.5,30" gives 12.5.
				String textX = (textAlbumEntity.getTextX().contains(",")) ? textAlbumEntity
						.getTextX().split(",")[0] : textAlbumEntity.getTextX();
				String textY = (textAlbumEntity.getTextY().contains(",")) ? textAlbumEntity
						.getTextY().split(",")[0] : textAlbumEntity.getTextY();
				// The view is two dp wider than the scaled text width.
				int padding = Math.round(AppUtils.dpToPx(
						getApplicationContext(), 2.0f));
				int posTop = (int) Math
						.ceil(Float.parseFloat(textY) * displayScale);
				int posLeft = (int) Math
						.ceil(Float.parseFloat(textX) * displayScale);
				int posWidth = (int) Math.ceil(textAlbumEntity.getTextW()
						* displayScale);
				int poseHeight = (int) Math.ceil(textAlbumEntity.getTextH()
						* displayScale);
				// The font size is truncated to an integer before scaling and set in pixels: a
				// size of 24.7 at scale 1.08 gives 25.92 px.
				Float textSize = textAlbumEntity.getTextSize().intValue()
						* (displayScale.floatValue());
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						padding + posWidth, poseHeight);
				params.setMargins(posLeft, posTop, 0, 0);
				TextView txtView = new TextView(this);

				String textColor = (textAlbumEntity.getTextColor() != null && !textAlbumEntity
						.getTextColor().equalsIgnoreCase("")) ? textAlbumEntity
						.getTextColor() : "#000000";
				float angle = Float.parseFloat(textAlbumEntity.getAngle()
						.toString());
				txtView.setRotation(angle);
				txtView.setText(textAlbumEntity.getText());
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				txtView.setTextColor(Color.parseColor(textColor));
				// Extra line spacing is the row pitch minus the glyph height, scaled, less one
				// pixel: with row space 40, text height 30 and scale 1.08 this gives 9 px.
				int lineSpacing = (int) ((textAlbumEntity.getRowSpace() - textAlbumEntity
						.getTextHeight()) * displayScale)-1;
				txtView.setLineSpacing(lineSpacing, 1);
				// set fonts
				if (textAlbumEntity.getTextFont() != null
						&& !textAlbumEntity.getTextFont().equalsIgnoreCase("")) {
					// A font that cannot be loaded from the assets font folder is only logged, and
					// the default typeface stays.
					try {
						txtView.setTypeface(Typeface.createFromAsset(
								getAssets(), "font/"
										+ textAlbumEntity.getTextFont()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				container.addView(txtView, params);
				// The view is stored on the entity so onActivityResult can change its text later.
				page.TextTempletList.get(index).txtView = txtView;
			}
		}
		bindTextTemplates(pageWidth);
	}

	/**
	 * Reads comma-separated floats into a 3x3 matrix, row by row. Entries not listed stay 0, and
	 * null or blank input returns null so the caller falls back to identity. More than nine
	 * values, or a value that is not a number, throws.
	 */
	private Matrix parseMatrix(String matrixString) {
		float[] matrixArray = new float[9];
		Matrix matrix = null;

		if (matrixString != null && !matrixString.trim().equalsIgnoreCase("")) {
			for (int mx = 0; mx < matrixString.split(",").length; mx++) {
				String value = matrixString.split(",")[mx];
				matrixArray[mx] = Float.parseFloat(value);
			}
			matrix = new Matrix();
			matrix.setValues(matrixArray);
		}
		return matrix;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself turns page scrolling back on.
		pageScroll.setScrollingEnabled(true);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Draw callback given to every piece; it ignores the event.
	 */
	public class EmptyPieceListener implements ZoomImageView.DrawListener{
		@Override
		public void onImageDrawn(Integer drawTime, ZoomImageView imageview) {
		}
		
	}
	/**
	 * Copies each piece's image matrix and divides it by fitScale, which undoes the scaling added
	 * in buildPieces, then stores it as text with the source, filter and scaling. The piece and
	 * every text block are then inserted or replaced in the database.
	 */
	private void saveTemplate() {
		for (imagePieceEntity piece : page.TempletPieceList) {
			ZoomImageView pieceView = pieceViews.get(piece.getPosition());
			Matrix origMatrix = new Matrix();
			origMatrix.set(pieceView.getImageMatrix());
			origMatrix.postScale(1/fitScale, 1/fitScale);
			piece.setMatrixString(matrixToString(origMatrix));
			piece.setSrc(pieceView.getSrcString());
			piece.setFilter(pieceView.getFilter());
			piece.setScaling(pieceView.getScaling());
			pieceDao.insertOrReplace(piece);
		}
		if (page.TextTempletList != null) {
			for (textAlbumEntity txtTemplate : page.TextTempletList) {
				textDao.insertOrReplace(txtTemplate);
			}
		}
	}

	/**
	 * The result always carries the current image list and whether it changed; the template is
	 * saved first only when a reload is requested.
	 */
	private void finishWithResult(Boolean reload){
		Intent intent = new Intent();
		intent.putExtra("reload", reload);
		intent.putExtra("newUri", "");

		intent.putExtra("refreshImageList", imageListChanged);
		intent.putStringArrayListExtra("imageList", imagePaths);
		if (reload) {
			saveTemplate();
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	/**
	 * Flattens the matrix's nine values into comma-separated text, the form parseMatrix reads
	 * back.
	 */
	public String matrixToString(Matrix matrix) {
		float[] mValues = new float[9];
		matrix.getValues(mValues);
		String valueStr = "";
		for (float value : mValues) {
			valueStr += value + ",";
		}
		if (valueStr.equalsIgnoreCase("")) {
			return "";
		} else {
			return valueStr.substring(0, valueStr.length() - 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each returned path is inserted at the front in turn, so returned paths [a, b] end up as
		// [b, a, ...older]. The adapter gets a new list with an empty first entry ahead of the
		// paths.
		if (requestCode == galleryRequest && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				ArrayList<String> list = bundle.getStringArrayList("filepath");
				if (list != null) {
					imageListChanged = true;
					for (String str : list) {
						imagePaths.add(0, str);
					}
					ArrayList<String> newList = new ArrayList<String>();
					newList.add("");
					newList.addAll(imagePaths);
					pathAdapter.paths = newList;
					pathAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == textEditRequest && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String text = bundle.getString("text");
				// id is the index of the edited block in TextTempletList.
				Integer index = bundle.getInt("id");
				page.TextTempletList.get(index).txtView.setText(text);
				textAlbumEntity textBlock = page.TextTempletList.get(index);
				if (page.TextTempletList != null
						&& page.TextTempletList.get(index) != null) {
					String xValues = "";
					String yValues = "";
					// One x,y pair is stored for each line of the new text: x repeats the first x,
					// and y steps by RowSpace, so two lines at y 100 with row space 40 give
					// "100.0,140.0".
					for (int pos = 0; pos < text.split("\n").length; pos++) {

						Float newY = Float.parseFloat(textBlock.getTextY()
								.split(",")[0])
								+ (pos * textBlock.getRowSpace());
						yValues += newY + ",";
						xValues += textBlock.getTextX().split(",")[0] + ",";
					}
					// Drops the trailing comma left by the loop.
					if (!xValues.equalsIgnoreCase("")) {
						xValues = xValues.substring(0, xValues.length() - 1);
					}
					if (!yValues.equalsIgnoreCase("")) {
						yValues = yValues.substring(0, yValues.length() - 1);
					}
					page.TextTempletList.get(index).setText(text);
					page.TextTempletList.get(index).setTextX(xValues);
					page.TextTempletList.get(index).setTextY(yValues);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Saves and sets the result before the default back handling finishes the activity.
		finishWithResult(true);
		super.onBackPressed();
	}
}
