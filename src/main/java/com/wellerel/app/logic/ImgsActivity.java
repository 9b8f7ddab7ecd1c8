/*
 * Lets the user pick images from one folder's grid, mirroring each pick as a thumbnail in a strip
 * and as a running count. A pick is recorded in several places that must stay in step: the
 * adapter's checkedStates, the cell's checkbox, selectedViews keyed by position, selectedPaths,
 * and the thumbnail in selectedLayout. sendfiles then hands back selectedPaths according to the
 * keyword the opener passed. It does so either as this activity's result or by starting
 * ShareActivity and forwarding that result back.
 */
package com.wellerel.app.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellerel.app.R;
import com.wellerel.app.album.DesignActivity;
import com.wellerel.app.home.ShareActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class ImgsActivity extends Activity {


   

    private AppUtils imageHelper;
    private GridView gridView;
    private FileTraversal sourceData;
    
    private LinearLayout selectedLayout;
    private RelativeLayout photoContainer;
    private TextView pickedCountView;
    private TextView amountView;
    
    private String keyword;
    
    private String fromType;
    /**
     * -1 means no limit; otherwise the grid refuses picks once selectedPaths holds this many.
     */
    private int imageLimit = -1;
    
    /**
     * Paths in pick order; this is what sendfiles hands back.
     */
    private ArrayList<String> selectedPaths;
    
    private ImageGridAdapter imageAdapter;
    /**
     * Lets a later grid tap find the thumbnail it added for that position.
     */
    private HashMap<Integer, ImageView> selectedViews;
    
    private int groupId;
    private String groupName;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgs_tool);
		
		initViews();
		
		Bundle extras = ImgsActivity.this.getIntent().getExtras();
		
		//如果有传递的数据
		if (extras != null) {
			keyword = extras.getString("keyword");
			fromType = extras.getString("fromtype", "");
			imageLimit = extras.getInt("imgnum", -1);

			// The data extra is required, because the adapter and the click handler both read its
			// imagePaths.
			sourceData = (FileTraversal) extras.getParcelable("data");
			
			groupId = extras.getInt("groupid", -1);
			groupName = extras.getString("groupname", "");
		}
		
		if(imageLimit != -1){
			// amountView shows "/" plus the limit, for example "/9" for nine.
			amountView.setText("/" + imageLimit);
		}else{
			amountView.setVisibility(View.INVISIBLE);
		}
		

    	imageAdapter = new ImageGridAdapter(ImgsActivity.this, sourceData.imagePaths);
        gridView.setAdapter(imageAdapter);
        
        selectedViews = new HashMap<Integer, ImageView>();
        selectedPaths = new ArrayList<String>();
        
        imageHelper = new AppUtils(ImgsActivity.this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				
				// The grid's adapter must tag each cell with a SelectableItemHolder for this cast
				// to work.
				SelectableItemHolder holder = (SelectableItemHolder) view.getTag();
				String path = sourceData.imagePaths.get(position);
                if (holder.checkBox.isChecked()) {
                	//执行删除
                	imageAdapter.checkedStates.put(position, false);
                    holder.checkBox.setChecked(false);
                        selectedLayout.removeView(selectedViews.get(position));
                        selectedPaths.remove(path);
                        
                        // The count is taken from the strip's children rather than from
                        // selectedPaths, so it reflects the thumbnails shown.
                        pickedCountView.setText(""+selectedLayout.getChildCount());
                } else {
                	// The limit is checked before adding: with a limit of 3 and three paths
                	// already picked, 3 <= 3 holds and the tap only shows a toast.
                	if(imageLimit != -1 && imageLimit <= selectedPaths.size())
                	{
	                	Toast.makeText(getApplicationContext(), getString(R.string.Imgs_select_photo), Toast.LENGTH_SHORT).show();
	                	return;
                	}
                	
                	//执行添加
                    try {
                    	holder.checkBox.setChecked(true);
                    	imageAdapter.checkedStates.put(position, true);
                        Log.i("img", "img choise position->"+position);

                        ImageView view_selected = createSelectedView(path, position, holder.checkBox);
                        if (view_selected != null) {
                        	selectedViews.put(position, view_selected);
                        	selectedPaths.add(path);
                            selectedLayout.addView(view_selected);
                            
                            pickedCountView.setText(""+selectedLayout.getChildCount());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
			}
		});
    }
    
    @SuppressLint("NewApi")
	public ImageView createSelectedView(String path, int position, CheckBox checkBox)
    		throws FileNotFoundException{
    	// Thumbnails are square and 10 pixels shorter than the strip container's measured height;
    	// for example, 110 gives 100 by 100. That height is known only once the screen has been
    	// laid out.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoContainer.getMeasuredHeight()-10, photoContainer.getMeasuredHeight()-10);
        
        ImageView imageView = new ImageView(ImgsActivity.this);
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(R.drawable.imgbg);
        imageView.setAlpha(1.0f);
        
        imageHelper.loadImage(imageView, bitmapSetter, path);
        // Tapping the thumbnail undoes the pick through the same checkbox that the grid shows.
        imageView.setOnClickListener(new RemoveSelectionListener(path, checkBox));
    	return imageView;
    }
        
    private void initViews() {
		gridView = (GridView)findViewById(R.id.gridView1);    	    
    	selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
    	photoContainer = (RelativeLayout) findViewById(R.id.relativeLayout2);
    	
    	pickedCountView = (TextView) findViewById(R.id.imgs_tool_picked);
    	amountView = (TextView) findViewById(R.id.imgs_tool_amount);
	}

	/**
	 * Passed to AppUtils.loadImage; it places a loaded bitmap straight into the given view.
	 */
	BitmapSetter bitmapSetter = new BitmapSetter() {
    	
		@Override
		public void setBitmap(ImageView view, Bitmap bm) {
			view.setImageBitmap(bm);
		}
    };
    
    /**
     * Finishing without setResult returns RESULT_CANCELED, which the folder list treats as a
     * reason to stay open.
     */
    public void tobreak(View v){
        finish();
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from ShareActivity, which is started for "photos", are passed up unchanged when
		// they are OK or 41, so the whole picker chain closes.
		if (Activity.RESULT_OK == resultCode) {
	        setResult(Activity.RESULT_OK, data);
	        finish();
		}
		else if (41 == resultCode){
	        setResult(41, data);
	        finish();
		}
	}
	
	public void sendfiles(View view){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Each keyword picks a destination. "share", "add_photo" and any other value return the
		// path list under "files", while "album" returns only the first path under "filepath".
		if(keyword.equals("share")){
			bundle.putStringArrayList("files", selectedPaths);
			intent.setClass(getApplicationContext(), ShareActivity.class);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		else if (keyword.equals("album")) {
			// With nothing picked, "album" leaves the screen open instead of returning.
			if (selectedPaths.isEmpty()) {
				return;
			}
			bundle.putString("filepath", selectedPaths.get(0));
			intent.setClass(getApplicationContext(), DesignActivity.class);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		} else if (keyword.equals("photos")) {
			bundle.putStringArrayList("imagelist", selectedPaths);
			intent.setClass(getApplicationContext(), ShareActivity.class);
            bundle.putString("keyword", keyword);
            bundle.putString("fromtype", fromType);
            if(groupId != -1){
                bundle.putInt("groupid", groupId);
                bundle.putString("groupname", groupName);
	        }
            intent.putExtras(bundle);
			// Unlike the other branches, this one does not finish; it waits for ShareActivity's
			// result at request 43 and forwards it in onActivityResult.
			startActivityForResult(intent, 43);
		}else if (keyword.equals("add_photo")) {
			bundle.putStringArrayList("files", selectedPaths);	
			intent.putExtras(bundle);

			setResult(Activity.RESULT_OK, intent);
			finish();
			} else {
			bundle.putStringArrayList("files", selectedPaths);	

			intent.putExtras(bundle);

			setResult(Activity.RESULT_OK, intent);
			finish();
		}	
    }

	
	
    /**
     * Undoes a pick when its thumbnail is tapped. It unchecks the cell, drops the thumbnail from
     * the strip and the count, and removes the first matching path.
     */
    class RemoveSelectionListener implements View.OnClickListener {

        String path;
        CheckBox checkBox;
        public RemoveSelectionListener(String path, CheckBox checkBox) {
            this.path = path;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View view) {
            checkBox.setChecked(false);
            selectedLayout.removeView(view);

            pickedCountView.setText(""+selectedLayout.getChildCount());
            
            selectedPaths.remove(path);
        }
    }
}
