/*
 * Base activity for the album page editor: it holds the current page, the selected photo piece
 * (pieceView) and the panels that act on it. A quick menu on the piece opens one of two panels.
 * The photo path strip has a first slot that launches the gallery picker. The filter preview panel
 * renders its previews off the UI thread, and tapping a preview applies that filter to pieceView.
 * Long press and drag swap photos between template pieces, gated by the shared static dragMode,
 * and text templates get click handlers that open TextPanel with sizes scaled from album units to
 * canvas pixels.
 */
package com.wellerel.app.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilterManager;
import com.wellerel.app.object.albumEntity;
import com.wellerel.app.object.pageEntity;
import com.wellerel.app.object.textAlbumEntity;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import java.util.ArrayList;

public class EditorBase extends Activity {

    /**
     * Shared by every instance: LongPressListener starts a drag only while it is 1, and
     * DragHandler sets it back to 0 on any drag event.
     */
    public static int dragMode = 0;
    /**
     * Piece currently acted on by the quick menu, the filter tiles, the path strip and
     * rotatePiece; all of them dereference it, so it must be set before they run.
     */
    public ZoomImageView pieceView;
    public albumEntity album;
    public pageEntity page;
    public int canvasWidth;
    /**
     * Frames shown or hidden together by toggleEditMode.
     */
    public ArrayList<FrameLayout> pieceFrames = new ArrayList<FrameLayout>();
    public RelativeLayout toolPanel, listPanel;
    public int filterIndex = -1, cropIndex;
    /**
     * Filter tile images indexed by filter id; loadFilterPreviews relies on position i holding the
     * tile for filter i.
     */
    public ArrayList<ImageView> filterViews = new ArrayList<ImageView>();
    public HListView filterList;
    public ImageSliderAdapter pathAdapter;
    public QuickAction premenu;
    public LinearLayout filterToolBar;
    public HorizontalScrollView filterScrollView;
    /**
     * Request codes for the text editor and the gallery picker, used when starting them for a
     * result.
     */
    public int textEditRequest = 10, galleryRequest = 40;
    public ImageButton editToggleButton;
    /**
     * toggleEditMode and bindTextTemplates only read isEditing, so callers must flip it before
     * calling them.
     */
    public Boolean isDirty = false, isEditing = false;

    /**
     * Swaps the photo sources of two pieces: the drag's local state is the piece where the drag
     * began, and the view the drop lands on carries its piece index as a tag.
     */
    public class DragHandler implements View.OnDragListener {
        ZoomImageView dragSource;

        @Override
        public boolean onDrag(View dragView, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    dragSource = (ZoomImageView) event.getLocalState();

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                    // Views without a tag are not drop targets; the drop is ignored, but dragMode
                    // is still reset below.
                    if (dragView.getTag() == null) {
                        break;
                    }
                    // The tag must be a decimal index into page.TempletPieceList; a non-numeric
                    // tag throws NumberFormatException.
                    Integer piceIndex = Integer.parseInt(dragView.getTag().toString());
                    ZoomImageView dropTarget = page.TempletPieceList.get(piceIndex).imgView;
                    String dropImage = dropTarget.getSrcString();
                    String sourceImage = dragSource.getSrcString();
                    //swap the image
                    dropTarget.setSrcString(sourceImage);
                    dragSource.setSrcString(dropImage);

            }

            // Reached for every event, including ACTION_DRAG_STARTED, so one drag clears the mode
            // at once; returning true keeps this view receiving the rest of the drag's events.
            dragMode = 0;
            return true;
        }

    }

    public final class LongPressListener implements View.OnLongClickListener {

        public LongPressListener() {
        }

        @Override
        public boolean onLongClick(View dragView) {
            // The long-pressed view is passed as local state, so it must be a ZoomImageView for
            // DragHandler's cast; returning false outside drag mode lets ordinary long-click
            // handling go on.
            if (dragMode == 1) {
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(dragView);
                dragView.startDrag(null, shadowBuilder, dragView, 0);
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Inflates one square tile per filter into filterToolBar, one sixth of canvasWidth wide with a
     * 1 dp margin; canvasWidth and filterToolBar must be set first.
     */
    public void populateFilters() {
        FilterManager filters = new FilterManager(this);
        final ArrayList<FilterManager.FilterItem> filterItems = filters.getFilters();
        for (final FilterManager.FilterItem fi : filterItems) {
            final Integer filterId = fi.filterId;
            View resultView = getLayoutInflater().inflate(R.layout.item_filter_tool, null);
            final ImageView imgView = (ImageView) resultView.findViewById(R.id.imgFilter);
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(canvasWidth / 6, canvasWidth / 6);
            Integer iSpace = Math.round(AppUtils.dpToPx(getApplicationContext(), 1));
            layParams.setMargins(iSpace, iSpace, iSpace, iSpace);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.setLayoutParams(layParams);
            imgView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearFilterSelection();
                    setFilterSelected((ImageView) v, true);
                    // A tap clears every highlight, marks this tile and applies its filter to
                    // whichever piece is current at tap time.
                    pieceView.applyFilter(filterId);
                }
            });
            TextView textView = (TextView) resultView.findViewById(R.id.txtFilter);
            textView.setText(fi.filterName);
            filterToolBar.addView(resultView);
            // add(index, element) puts the tile at the position given by its filter id, which
            // works when ids arrive as 0, 1, 2 and so on; an id larger than the current list size
            // throws IndexOutOfBoundsException.
            filterViews.add(filterId, imgView);
        }
    }

    /**
     * Builds the four-item piece menu; the action ids 1 to 4 set here are what the click listener
     * switches on.
     */
    public void initQuickMenu() {
        ActionItem itemChange = new ActionItem(1, "", getResources().getDrawable(R.drawable.design_icon_change_photo));
        ActionItem itemRoate = new ActionItem(2, "", getResources().getDrawable(R.drawable.design_icon_rotate));
        ActionItem itemFlip = new ActionItem(3, "", getResources().getDrawable(R.drawable.design_icon_mirror));
        ActionItem itemFilter = new ActionItem(4, "", getResources().getDrawable(R.drawable.design_icon_filter));
        premenu = new QuickAction(this, 0);
        premenu.addActionItem(itemChange);
        premenu.addActionItem(itemRoate);
        premenu.addActionItem(itemFlip);
        premenu.addActionItem(itemFilter);
        premenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            public void onItemClick(final QuickAction source, int pos, int actionId) {

                premenu.getActionItem(pos);
                // Change photo shows the path strip and hides the filter panel; the filter item
                // (id 4) toggles the filter panel and hides the strip, so at most one of the two
                // is visible after a tap.
                if (actionId == 1) {
                    setFilterListVisibility(View.VISIBLE);
                    setListVisibility(View.INVISIBLE);
                } else if (actionId == 2) {
                    //处理旋转按钮事件
                    rotatePiece();

                } else if (actionId == 3) {
                    pieceView.flip();
                } else {
                    loadFilterPreviews();
                    setFilterListVisibility(View.INVISIBLE);
                }
            }
        });

    }

    public void clearFilterSelection() {
        for (ImageView fl : filterViews) {
            setFilterSelected(fl, false);
        }
    }

    /**
     * mon is used as a zero-based index into the calendar_month array; indices at or past its
     * length give an empty string.
     */
    public String getMonthName(Integer mon) {
        String[] months = getResources().getStringArray(R.array.calendar_month);
        return mon < months.length ? months[mon] : "";
    }

    public void setFilterSelected(ImageView imgIcon, Boolean selected) {
        if (selected) {
            imgIcon.setPadding(10, 10, 10, 10);
            imgIcon.invalidate();
        } else {
            imgIcon.setPadding(10, 10, 10, 10);
            imgIcon.invalidate();
        }
    }

    /**
     * Shows the given photo paths in filterList behind an extra first slot holding an empty
     * string, which acts as the add button; the strip is one sixth of the screen width tall.
     */
    public void setPathList(ArrayList<String> paths) {

        final ArrayList<String> newPaths = new ArrayList<String>();
        //Add button
        newPaths.add("");
        newPaths.addAll(paths);
        pathAdapter = new ImageSliderAdapter(getApplicationContext(), newPaths);
        filterList.setAdapter(pathAdapter);
        Integer iWidth = AppUtils.getScreenWidth();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, iWidth / 6);

        filterList.setLayoutParams(params);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Slot 0 opens the gallery picker in album mode for up to 20 images, passing the
                // current paths with the leading empty slot, which the picker strips; any other
                // slot puts that photo into the current piece.
                if (position < pathAdapter.paths.size()) {
                    if (position == 0) {
                        Intent i = new Intent(getBaseContext(), FragmentGalleryMaster.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("keyword", "album");
                        bundle.putInt("imgnum", 20);
                        bundle.putStringArrayList("listPath", pathAdapter.paths);
                        i.putExtras(bundle);
                        startActivityForResult(i, galleryRequest);
                    } else
                        pieceView.setSrcString(pathAdapter.paths.get(position));
                }
            }

        });

    }

    /**
     * Rotates the piece image 90 degrees about the view centre, then enlarges it if the rotated
     * image no longer covers the view. For example, a 400x300 view showing a 400x300 drawable at
     * identity becomes 300x400 after rotation, so scale is max(400/300, 300/400) = 1.33 and the
     * image is enlarged to fill the width; only scale > 1 is applied, so it never shrinks.
     */
    public void rotatePiece() {
        Matrix m = new Matrix();
        m.set(pieceView.getImageMatrix());
        m.postRotate(90.f, pieceView.getWidth() / 2, pieceView.getHeight() / 2);

        RectF rec = new RectF();
        rec.right = pieceView.getDrawable().getIntrinsicWidth();
        rec.bottom = pieceView.getDrawable().getIntrinsicHeight();
        m.mapRect(rec);
        Float scale = Math.max((float) pieceView.getWidth() / rec.width(), (float) pieceView.getHeight() / rec.height());
        if (scale > 1) {
            m.postScale(scale, scale, pieceView.getWidth() / 2, pieceView.getHeight() / 2);
        }

        pieceView.translateImage(0, 0, m);
        // Piece positions are one-based, hence the -1 into TempletPieceList. The stored crop
        // rotation cycles 0, 90, 180, 270, 0, and a missing value counts as 0 and becomes 90.
        Float newValue = page.TempletPieceList.get(pieceView.getPosition() - 1).getCropRotate();
        newValue = newValue == null ? 0 : newValue;
        newValue = newValue == 270 ? 0 : newValue + 90;
        page.TempletPieceList.get(pieceView.getPosition() - 1).setCropRotate(newValue);
    }

    /**
     * Load filter previews
     */
    public void loadFilterPreviews() {
        // Acts as a toggle: a visible panel is just hidden and no previews are rendered.
        if (listPanel.getVisibility() == View.VISIBLE) {
            setListVisibility(View.INVISIBLE);
        } else {
            // Highlights the tile of the piece's current filter, when it has one within range,
            // before showing the panel.
            Integer filterId = pieceView.getFilter();
            if (filterId != null) {
                if (filterId < filterViews.size()) {
                    clearFilterSelection();
                    setFilterSelected(filterViews.get(filterId), true);
                }
            }
            setListVisibility(View.VISIBLE);
            final String srcPath = pieceView.getSrcString();
            // Without a source image the panel is shown, but the tiles keep their previous
            // previews.
            if (srcPath == null || srcPath.equalsIgnoreCase(""))
                return;
            new AsyncTask<Void, Void, Void>() {


                @Override
                protected Void doInBackground(Void... params) {
                    // iCount is the filter id for the tile at the same position, so it advances
                    // even when one preview fails, keeping later ids aligned.
                    Integer iCount = 0;
                    for (final ImageView iv : filterViews) {
                        try {
                            // Glide's get() blocks, which is why this runs in doInBackground; the
                            // source is loaded at 200x200 for each tile, and the filtered bitmap
                            // is posted to the UI thread to be shown.
                            Bitmap bmp = Glide.with(getApplicationContext()).load(srcPath).asBitmap().into(200, 200).get();
                            FilterManager filters = new FilterManager(getApplicationContext());
                            final Bitmap rBmp = filters.applyFilter(bmp, iCount);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv.setImageBitmap(rBmp);
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        iCount++;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                }
            }.execute();
        }
    }

    public void setListVisibility(Integer mode) {
        listPanel.setVisibility(mode);
    }

    public void setFilterListVisibility(Integer mode) {
        filterList.setVisibility(mode);
    }

    /**
     * Applies the current isEditing value to every piece frame and to the toggle button icon:
     * editing shows the frames, viewing hides them. bindTextTemplates is called inside the loop,
     * once per frame, and not at all when pieceFrames is empty.
     */
    public void toggleEditMode() {
        for (final FrameLayout frame : pieceFrames) {
            if (isEditing) {
                //change to edit mode
                frame.bringToFront();
                frame.setVisibility(View.VISIBLE);
                editToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.design_button_edit_off));
                if (album != null)
                    bindTextTemplates(album.getWidth());
            } else {
                //change to view mode
                frame.bringToFront();
                frame.setVisibility(View.INVISIBLE);
                editToggleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.design_button_edit_on));
                if (album != null)
                    bindTextTemplates(album.getWidth());
            }
        }
    }

    /**
     * scale is the album width in album units. While editing, each template's text view gets a
     * border and is raised, and in both modes it gets a click handler that opens TextPanel.
     */
    public void bindTextTemplates(final Float scale) {
        if (page.TextTempletList == null)
            return;
        for (int i = 0; i < page.TextTempletList.size(); i++) {
            final Integer index = i;
            final TextView textView = page.TextTempletList.get(i).txtView;
            final textAlbumEntity templet = page.TextTempletList.get(i);
            if (textView != null) {
                if (isEditing) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_border));
                    textView.bringToFront();
                } else {
                    textView.setBackgroundResource(0);
                }
                textView.setOnClickListener(null);
                //set click listener
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // f converts album units to canvas pixels: canvasWidth 1080 with an album
                        // width of 540 gives f = 2, so a template 100 wide is sent as 200 px;
                        // textSize is cut to an int before scaling, so 12.7 becomes 12 and then
                        // 24.
                        Float f = canvasWidth / scale;
                        final Float width = templet.getTextW() * f;
                        final Float height = templet.getTextH() * f;
                        final Float textSize = templet.getTextSize().intValue() * f;
                        final int rowHeight = Math.round(templet.getRowSpace() * f);
                        final Float pxHeight = f * templet.getTextHeight();
                        final int alignment = templet.getAlignment();

                        Bundle extra = new Bundle();
                        Intent intent = new Intent(getApplicationContext(), TextPanel.class);
                        extra.putString("text", textView.getText().toString());
                        // The template's index is sent as id so that the edited text coming back
                        // can be matched to its template.
                        extra.putInt("id", index);
                        extra.putFloat("textHeight", height);
                        extra.putFloat("textWidth", width);
                        extra.putFloat("textSize", textSize);
                        extra.putDouble("rowHeight", rowHeight);
                        extra.putFloat("lineHeight", pxHeight);
                        extra.putInt("textAlignment", alignment);
                        intent.putExtras(extra);
                        startActivityForResult(intent, textEditRequest);
                    }
                });
            }
        }
    }
}
