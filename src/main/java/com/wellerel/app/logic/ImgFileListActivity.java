/*
 * Lists the image folders that AppUtils groups, building one row map per folder with its image
 * count, first image and path. Tapping a row starts ImgsActivity for that folder and forwards the
 * caller's keyword, type, image limit and group extras. When ImgsActivity finishes with RESULT_OK
 * or code 41, this screen passes the same result and data back to its own caller and closes. That
 * way the pick reaches whoever opened the folder list.
 */
package com.wellerel.app.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.wellerel.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	
    private AppUtils folderAdapter;
    
    private ImageFileAdapter folderListAdapter;
    //存放图片数据
    private List<FileTraversal> folders;
    
    private Bundle extras;
    
    private String keyword;
    
    private String fromType;
    private int groupId;
    private String groupName;
    
    private int imageNum;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_fold_list);
		
		//取列表控件
        listView = (ListView)findViewById(R.id.listView1);        
        
        extras = this.getIntent().getExtras();
        
        //如果传递的有关键字
        if (extras != null) {
        	// The defaults mark absent values: -1 for groupid and imgnum means not given, and
        	// onItemClick forwards them only when set.
        	keyword = extras.getString("keyword", "");
        	fromType = extras.getString("fromtype", "");
        	groupId = extras.getInt("groupid", -1);
        	groupName = extras.getString("groupname", "");
        	imageNum = extras.getInt("imgnum", -1);
        }
        Log.i("keyWord", String.valueOf(keyword));
        
        //实例化文件适配器
        folderAdapter = new AppUtils(ImgFileListActivity.this);
        //对对象中的图片进行重新组合
        folders = folderAdapter.groupImagesByFolder();
        
        List<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
        //在初始化ImageFileAdapter实例
        if(folders != null) {
        	Bitmap[] bmps = new Bitmap[folders.size()];

        	for(int i=0; i<folders.size(); i++) {
        		HashMap<String, String> map1 = new HashMap<String, String>();
        		// The count label is the number joined to the app_page string; for example, 12
        		// images give "12" followed by that string.
        		map1.put("filecount", folders.get(i).imagePaths.size() + getString(R.string.app_page));
        		// The folder's first image serves as the row thumbnail.
        		String filepath = folders.get(i).imagePaths.get(0);
        		map1.put("imgpath", filepath);
        		// 将name传入map
        		map1.put("filename", folders.get(i).filePath);
        		listItems.add(map1);
        	}
        	
        }
        folderListAdapter = new ImageFileAdapter(this, listItems);

        //设置listview的适配器
        listView.setAdapter(folderListAdapter);
        listView.setOnItemClickListener(this);
        

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Integer imgNum = extras.getInt("imgnum", -1);
        
        Intent intent1 = new Intent(ImgFileListActivity.this, ImgsActivity.class);
		Bundle bundle1 = new Bundle();
		// The folder travels as a Parcelable, so ImgsActivity receives a rebuilt copy of the path
		// list.
		bundle1.putParcelable("data", folders.get(position));
		bundle1.putString("keyword", keyword);
		bundle1.putString("fromtype", fromType);
		if(imgNum != -1){
            bundle1.putInt("imgnum", imgNum);
		}
		if(groupId != -1){
			bundle1.putInt("groupid", groupId);
			bundle1.putString("groupname", groupName);
		}
        intent1.putExtras(bundle1);
        // onActivityResult does not check request code 5; only the result code decides whether to
        // forward.
        startActivityForResult(intent1, 5);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as RESULT_CANCELED, leaves this list open for another choice.
		if (Activity.RESULT_OK == resultCode) {
	        setResult(Activity.RESULT_OK, data);
	        finish();
		}
		else if (41 == resultCode){
	        setResult(41, data);
	        finish();
		}
	}
	
	private ImageButton backButton;
	
}
