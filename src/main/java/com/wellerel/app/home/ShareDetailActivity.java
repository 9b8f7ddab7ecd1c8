/*
 * Shows one shared post: an image pager, the poster's details and a threaded comment list, with
 * menus to delete, forward or report the post and to reply to, delete or report a comment.
 * onCreate reads the post id from the intent extras, sizes the pager and calls loadShareDetail,
 * whose GET response arrives in loadCallback. That callback fills imageItems and commentItems,
 * binds the header text and decides which menu options appear. A successful submitComment or
 * deleteComment reloads the whole detail, while deleteShare ends the screen with a result instead.
 * Reply state (replyCommentId, replyMcid, commentType, replyType) is set by the comment adapter's
 * callback and the buttons, and read later by submitComment and deleteComment.
 */
package com.wellerel.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.HomeFragment;
import com.wellerel.app.R;
import com.wellerel.app.circle.CircleDetailActivity;
import com.wellerel.app.custom.CircleImageView;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.KeyboardUtils;
import com.wellerel.app.object.CommentItem;
import com.wellerel.app.object.ShareImageItem;
import com.wellerel.app.object.SubCommentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDetailActivity extends Activity{
    // view controls
    private ScrollView scrollView;
    /**
     * Container whose height setupViewPagerLayout sets from the screen width.
     */
    private FrameLayout viewPagerLayout;
	private ViewPager viewPager;
	private ListForScrollView commentListView;
	private CircleImageView headImage;
	private ImageButton backButton;
	private TextView nicknameText, contentText, timeText, currentPageText, amountText;
	private TextView groupNameText;
	private TextView noCommentText;
	private CircleImageView avatarImage;
	private ImageView heartImage;
	private TextView moreText;
    private RelativeLayout choiceLayout;
    private LinearLayout choiceDeleteLayout;
    private LinearLayout choiceForwardLayout;
    private LinearLayout choiceReportLayout;
	private RelativeLayout commentChoiceLayout;
	private LinearLayout commentReplyLayout;
	private LinearLayout commentDeleteLayout;
	private LinearLayout commentReportLayout;
    // comment views
    private RelativeLayout inputLayout;
	private Button submitButton;
	private EditText commentEditText;
    private RelativeLayout replyLayout;
    private Button replyButton;
    private EditText replyEditText;
	
	// adapter
    private ShareDetailPagerAdapter imageAdapter;
    private CommentAdapter commentAdapter;
    
    /**
     * Both lists are created once in onCreate and handed to the adapters; showImages and
     * showComments clear and refill these same instances, so the adapters keep seeing current
     * data.
     */
    private List<ShareImageItem> imageItems;
    private List<CommentItem> commentItems;
    List<com.wellerel.app.tagcloud.Tag> tagList;
    
    // domain params
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private String signature;
    /**
     * Signed-in user id from preferences (0 if absent); compared with shareUserId and with comment
     * authors to decide which delete options appear.
     */
    private int userId;
    /**
     * Author of the post, set from the detail response and sent as touserid by loadUserProfile, so
     * it is 0 until the first load succeeds.
     */
    private int shareUserId;
    private String shareDetailUrl;
    private String deleteShareUrl;
    private String userProfileUrl;
    private String deleteCommentUrl;
    /**
     * Taken from the response's dataid and sent with each comment; stays -1 until a load finishes.
     */
    private int dataId;
    private int shareId;
    private int tagNum;
    private int commentNum;
    private String date;
    private String nickname;
    private String description;
    private String forwardPreview;
    private String forwardDesc;
    private String forwardLink;
    private int shareType;
    private int themeId;
    /**
     * Position passed by the launcher (-1 if absent), handed back unchanged when the post is
     * deleted.
     */
    private int position;

	// constants
	private int horizontalMarginDp = 5;
	private int sideSpacingDp = 30;
	private int spacingDp = 30;
	private int placeholderInt = 0;
	
	private String[] quickReplies = {"Good", "Bad", "Beautiful ", "Cool",
			"Unbelievable", "Wow", "Hello", "Shit", "My goddess",
			"Oh", "My goodness", "Fine", "Awesome", "Nice",	"Have fun"};
	
	// comment
    private String commentUrl;
    /**
     * replyType decides whether submitComment adds the pid parameter, and commentType is the value
     * sent as type; both are 1 for a top-level comment and 2 for a reply.
     */
    private int replyType;
    /**
     * Ids of the comment last chosen through the adapter callback; replyCommentId is -1 until one
     * is chosen.
     */
    private int replyMcid;
    private int replyCommentId;
    private int commentType;
    
    // intent extras
    private int groupId;
    /**
     * Id of the image currently shown in the pager, sent with each comment; reset to the first
     * image after each load and updated on every page change.
     */
    private int picId;
    private String keyword;
	
	// screen size
    private int screenHeight;
    private int screenWidth;
    
	//// life cycle method ////
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sharedetail);
        // Defaults applied before the extras are read, so a missing extra leaves these values;
        // shareId -1 marks that no post was given.
        groupId = 0;
        picId = 0;
        dataId = -1;
        replyCommentId = -1;
        commentType = 1;
        replyType = 1;
        shareType = 2;
        shareId = -1;
        themeId = 0;
        replyMcid = 0;
        
        // retrieve extras
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for an absent key, so extras without an id give shareId 0, which
            // still triggers a load.
            shareId = bundle.getInt("id");
            shareType = bundle.getInt("shareType");
    		themeId = bundle.getInt("themeid", 0);
    		position = bundle.getInt("position", -1);
    		keyword = bundle.getString("keyword", "");//判断是从呢里进入帖纸页面的
        }
        
        shareDetailUrl = this.getString(R.string.URL_SHARE_DETAIL);
        commentUrl = this.getString(R.string.URL_COMMENT);
        deleteCommentUrl = this.getString(R.string.URL_DELETE_COMMENT);
        deleteShareUrl = this.getString(R.string.URL_DELETE_SHARE);
        userProfileUrl = this.getString(R.string.URL_GET_USER_PROFILE);
        
        // findViews must run before setupViewPagerLayout and the listener setup below, since both
        // use the view fields it assigns.
        findViews();
		setupViewPagerLayout(); // initialize ViewPager
		
		// params initialization
        this.preferences = getSharedPreferences("wellerel", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        userId = preferences.getInt("userid", 0);
        signature = preferences.getString("signature", null);
        tagList = new ArrayList<com.wellerel.app.tagcloud.Tag>();
		imageItems = new ArrayList<ShareImageItem>();
		commentItems = new ArrayList<CommentItem>();

		// load share detail info data
		if (-1 != shareId) {
            loadShareDetail();
		} else {
		    Toast.makeText(getApplicationContext(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
		}

		imageAdapter = new ShareDetailPagerAdapter(getApplicationContext(), imageItems);
		viewPager.setAdapter(imageAdapter);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		// 5 dp gap between pages, and up to three pages on each side of the current one are kept.
		viewPager.setPageMargin((int)AppUtils.dpToPx(getApplicationContext(), 5.0F));
        viewPager.setOffscreenPageLimit(3);
		
		commentAdapter = new CommentAdapter(getApplicationContext(), commentItems, userId);
		commentListView.setAdapter(commentAdapter);
		
		// clicklistener
		
        groupNameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Only a screen opened with keyword home navigates to the group; otherwise the tap
            	// does nothing.
            	if (keyword.equals("home")) {
            		Intent intent = new Intent(getBaseContext(), CircleDetailActivity.class);
	    			Bundle bundle = new Bundle();
	    			bundle.putInt("groupid", groupId);
	    			intent.putExtras(bundle);
	    			startActivity(intent);	
				}
            }
        });
        
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // choiceLayout is a full-screen overlay: tapping its background hides it, and each
                // option hides it before acting.
                choiceLayout.setVisibility(View.VISIBLE);
            }
        });
        
        choiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceLayout.setVisibility(View.INVISIBLE);
            }
        });
        
        choiceDeleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceLayout.setVisibility(View.INVISIBLE);
                deleteShare();
            }
        });
        
        choiceForwardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceLayout.setVisibility(View.INVISIBLE);
                share();
            }
        });
        
        choiceReportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceLayout.setVisibility(View.INVISIBLE);
                // Report type 1 refers to the post itself; the comment menu uses type 2 with the
                // comment id.
                openReport(1, shareId);
            }
        });
        
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	loadUserProfile();
            }
        });
        
        submitButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Both types are reset to 1 because an earlier reply selection may have left them
	        	// at 2; with replyType 1, submitComment leaves out pid.
	        	if (!TextUtils.isEmpty(commentEditText.getText())) {
	        		commentType = 1;
	            	replyType = 1;
	        		// Text made only of spaces passes the isEmpty check and is sent as an empty
	        		// string after trim.
	        		String commentString = commentEditText.getText().toString().trim();
	        		submitComment(commentString, 0, 0, commentType);
	        		KeyboardUtils.hideKeyboard(commentEditText, getBaseContext());
	        		commentEditText.setText("");
				}
	        }
	    });
	
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The text is captured before the field is cleared, and the reply bar is swapped
            	// back for the normal input bar before sending, using replyMcid and replyCommentId
            	// from the last comment chosen in the adapter.
            	if (!TextUtils.isEmpty(replyEditText.getText())) {
            		commentType = 2;
	            	replyType = 2;
            		String replyString = replyEditText.getText().toString().trim();
            		KeyboardUtils.hideKeyboard(replyEditText, getBaseContext());
            		replyEditText.setText("");
            		replyLayout.setVisibility(View.GONE);
            		inputLayout.setVisibility(View.VISIBLE);
            		submitComment(replyString, replyMcid, replyCommentId, commentType);
				}
            }
	        });
	    
        // Tapping the reply bar's background cancels the reply but keeps replyCommentId, replyMcid
        // and the types as set by onCommentReply.
        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	KeyboardUtils.hideKeyboard(replyEditText, getBaseContext());
        		replyLayout.setVisibility(View.GONE);
        		inputLayout.setVisibility(View.VISIBLE);
            }
        });
        
        commentChoiceLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				commentChoiceLayout.setVisibility(View.GONE);
            }
		});
        // Reply hides the normal input bar and shows the reply bar with the keyboard; the hint and
        // the ids were already set by onCommentReply.
        commentReplyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commentChoiceLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.GONE);
                replyLayout.setVisibility(View.VISIBLE);
                replyEditText.requestFocus();
                KeyboardUtils.showKeyboard(replyEditText, getBaseContext());
			}
		});
        commentDeleteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commentChoiceLayout.setVisibility(View.GONE);
				// replyCommentId stays -1 until a comment is chosen, so this guard skips the
				// request in that case.
				if (replyCommentId > 0) {
					deleteComment(replyCommentId);
				}
			}
		});
        commentReportLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commentChoiceLayout.setVisibility(View.GONE);
				openReport(2, replyCommentId);
			}
		});
        
        // Called by the adapter when a comment is tapped: opens the comment menu, shows Delete
        // only for the viewer's own comment and stores the ids that reply, delete and report use.
        // Example: tapping comment 42 by another user hides Delete and sets replyCommentId to 42.
        commentAdapter.setCommentListener(new CommentAdapter.CommentActionListener() {
			
			@Override
			public void onCommentReply(int userId, int mcid, int commentId, String nickname) {
				commentChoiceLayout.setVisibility(View.VISIBLE);
				if (ShareDetailActivity.this.userId == userId) {
					commentDeleteLayout.setVisibility(View.VISIBLE);
				} else {
					commentDeleteLayout.setVisibility(View.GONE);
				}
				replyEditText.setHint("To: " +nickname);
				replyCommentId = commentId;
				replyMcid = mcid;
				commentType = 2;
				replyType = 2;
				Log.i("commentLayoutClick", "" + commentId);
				
			}
			@Override
			public void onCommentDelete(int commentId) {
				
			}
		});
        
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDetailActivity.this.finish();
            }
        });
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageSelected(int position) {				
				// picId follows the visible image so new comments attach to it; the label is
				// one-based, so index 0 shows 1.
				picId = imageItems.get(position).getPicId();
				currentPageText.setText("" + (position + 1));
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	//// end of life cycle method ////
    
    private void setupViewPagerLayout() {
        // Sets the pager container's height from the screen width: the margins and spacing are
        // removed, the rest is scaled by 725/1080 for forward posts (type 3) or by 412/490
        // otherwise, and 10 dp is added. With a 1080 px screen where 5, 30 and 10 dp convert to
        // 15, 90 and 30 px: 1080 - 30 - 90 - 90 = 870, so a normal post gets 870 * 412 / 490 = 731
        // + 30 = 761 px and a forward post 870 * 725 / 1080 = 584 + 30 = 614 px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        
        // shareType here is the intent value, because this runs in onCreate before any response;
        // the type read later by loadCallback does not resize the pager.
        if (3 == shareType) {
            // forward share type
            int framePagerWidth = (int)((screenWidth - AppUtils.dpToPx(getApplicationContext(), horizontalMarginDp)
                    * 2 - AppUtils.dpToPx(getApplicationContext(), sideSpacingDp) - AppUtils.dpToPx(
                    getApplicationContext(), spacingDp)) / 1080f * 725f) + (int) AppUtils.dpToPx(getApplicationContext(), 10);
            // The computed value is the height argument; the width is the full screen width.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, framePagerWidth);
            viewPagerLayout.setLayoutParams(mParams);
            viewPagerLayout.setBackgroundColor(getResources().getColor(R.color.app_bg));
        } else {
            // normal type
            int framePagerWidth = (int)((screenWidth - AppUtils.dpToPx(getApplicationContext(), horizontalMarginDp)
                    * 2 - AppUtils.dpToPx(getApplicationContext(), sideSpacingDp) - AppUtils.dpToPx(
                    getApplicationContext(), spacingDp)) / 490f * 412f) + (int) AppUtils.dpToPx(getApplicationContext(), 10);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, framePagerWidth);
            viewPagerLayout.setLayoutParams(mParams);
            viewPagerLayout.setBackgroundColor(getResources().getColor(R.color.whites));
        }
    }
    
    private void share() {
        // ShareSDK is initialised on every call; the title is the app name, and the text, image
        // and link come from the forward fields of the last loaded detail, so they are null before
        // the first load succeeds.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // setup share params
        oks.setTitle(getString(R.string.app_name));
        oks.setText(forwardDesc);
        oks.setImageUrl(forwardPreview);
        oks.setUrl(forwardLink);                 // share url
        oks.setSilent(false);
        // open the share select dialog
        oks.show(this);
    }
    
	private void loadUserProfile() {
        // Posts the viewer's signature and id plus the author's id; a success is only logged, and
        // a failure shows the generic fail toast.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("touserid", shareUserId);
        client.post(JsonHttpClient.resolveUrl(userProfileUrl), params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.i("GetUserDetail", "onSuccess---->" + statusCode);
                Log.i("GetUserDetail", "onSuccess---->" + new String(responseBody));
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.i("GetUserDetail", "onFailure---->" + statusCode);
                // responseBody can be null on failure, so it is checked before being turned into a
                // string.
                Log.i("GetUserDetail", "onFailure---->" + (responseBody != null ? new String(responseBody) : ""));
                Toast.makeText(getApplicationContext(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openReport(int reportType, int refId) {
        // ReportActivity receives the kind of item (1 for the post, 2 for a comment, as the
        // callers here use it) and that item's id.
        Intent intent = new Intent(this,ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("reportType", reportType);
        bundle.putInt("reportrefId", refId);
        intent.putExtras(bundle);
        startActivity(intent);      
    }
    
    public void deleteShare() {
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("shareid", shareId);
        // On success the screen closes with result code 26 and the position from the launching
        // extras; a null data object leaves the screen open.
        JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {
            
            @Override
            public void onSuccess2(JSONObject data) {
                
                if (data != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(getApplicationContext(), HomeFragment.class);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    setResult(26, intent);
                    finish();
                }
            }
        });
        client.setParams(params);
        client.send(deleteShareUrl);     
    }
    
    
    public void deleteComment(int commentId) {
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("cid", commentId);
        // Unlike the other requests this client gets the activity as context and shows a progress
        // indicator; success reloads the whole detail, which refreshes the comment list.
        JsonHttpClient client = new JsonHttpClient(this, new JsonHttpClient.SuccessCallback() {

            @Override
            public void onSuccess2(JSONObject data) {

                if (data != null) {
                	loadShareDetail();
                }

            }
        });
        client.setParams(params);
        client.setShowProgress(true);
        client.send(deleteCommentUrl);
    }
    
    public void submitComment(String content, int mcid, int pid, int type) {
        // Sends the comment with the current dataId, shareId, picId and themeId; mcid and pid are
        // 0 for a top-level comment. pid is added only when replyType is 2, which the reply paths
        // set before calling. Success reloads the detail so the new comment appears.
        RequestParams params = new RequestParams();
        params.put("signature", signature);
        params.put("userid", userId);
        params.put("dataid", dataId);
        params.put("shareid", shareId);
        params.put("picid", picId);
        params.put("mcid", mcid);
        params.put("themeid", themeId);
        if (2 == replyType) {
        	params.put("pid", pid);
		}
        params.put("type", type);
        params.put("comment", content);
        JsonHttpClient client = new JsonHttpClient(getBaseContext(), new JsonHttpClient.SuccessCallback() {

			@Override
			public void onSuccess2(JSONObject data) {
				if (data != null) {
					    Log.i("SubmitComment", "SubmitComment ok");
						loadShareDetail();
				}				
			}
		});
        client.setParams(params);
        client.send(commentUrl);
    }
	
    public void loadShareDetail() {
        RequestParams params = new RequestParams();
        // Signature and user id are read through AppUtils here, not from the fields loaded in
        // onCreate; the response goes to loadCallback.
        params.put("signature", AppUtils.getSignature(getBaseContext()));
        params.put("userid", AppUtils.getUserId(getBaseContext()));
        params.put("shareid", shareId);
        params.put("themeid", themeId);
        JsonHttpClient client = new JsonHttpClient(getBaseContext(), loadCallback);
        // This request sets GET explicitly; the other requests in this class do not set a method.
        client.setMethod(JsonHttpClient.HttpMethod.HTTPGET);
        client.setParams(params);
        client.send(shareDetailUrl);
	}

    private void showComments(JSONArray arr) throws JSONException {
        // Each top-level entry becomes a CommentItem holding its sublist replies as
        // SubCommentItems. A missing key makes getString, getInt or getJSONArray throw
        // JSONException, which reaches loadCallback's catch and leaves the list filled only up to
        // the failing entry.
        commentItems.clear();
        for (int i = 0; i < arr.length(); ++i) {
            JSONObject jsonObject = arr.getJSONObject(i);
            CommentItem commentItem;
            JSONArray subCommentList = jsonObject.getJSONArray("sublist");
            List<SubCommentItem> subCommentItems = new ArrayList<SubCommentItem>();
            if (subCommentList.length() > 0) {
                for (int j = 0; j < subCommentList.length(); ++j) {
                    JSONObject subCommentObj = subCommentList.getJSONObject(j);
                    SubCommentItem subItem = new SubCommentItem(subCommentObj.getString("fromnickname"),
                            subCommentObj.getInt("commentid"), subCommentObj.getString("remark"),
                            subCommentObj.getString("nickname"), subCommentObj.getInt("userid"),
                            subCommentObj.getInt("mcid"));
                    subCommentItems.add(subItem);
                }
            }
            commentItem = new CommentItem(jsonObject.getInt("commentid"), jsonObject.getInt("userid"),
                                    jsonObject.getString("remark"), jsonObject.getString("nickname"),
                                    jsonObject.getString("cdate"), subCommentItems,
                                    jsonObject.getString("photourl"));
            commentItems.add(commentItem);
            Log.i("GetCommentList", commentItems.size()+commentItems.toString());
        }
        // The adapter is pointed at the same list and notified; the scroll to the top runs after
        // every reload, including those that follow a new comment or a deletion.
        commentAdapter.items = commentItems;
        commentAdapter.notifyDataSetChanged();
        scrollView.scrollTo(0, 0);
    }
    
    public void bindShareInfo() {
        // Reads the fields set by loadCallback, so it must run after they are assigned; the amount
        // label is the number of images.
        nicknameText.setText(nickname);
        contentText.setText(description);
        timeText.setText(date);
        amountText.setText("" + imageItems.size());
    }
    
    public void showImages(JSONArray arr) throws JSONException {
	    JSONObject jsonObject = new JSONObject();
	    // Rebuilds imageItems from piclist, one item per entry with its picid, picurl and midurl.
	    imageItems.clear();
	    ShareImageItem imageItem;
	    for (int i = 0; i < arr.length(); ++i) {
	        Log.i("GetImageUrlList", "start");
	        jsonObject = arr.getJSONObject(i);
	        String url = jsonObject.getString("picurl");
            url.replace(new File(url.trim()).getName(), "");
	        imageItem = new ShareImageItem(jsonObject.getInt("picid"),url,
	                jsonObject.getString("midurl"));
	        Log.i("GetImageUrlList",jsonObject.getInt("picid")+jsonObject.getString("picurl"));
	        imageItems.add(imageItem);
	    }
	    // picId is reset to the first image after each load. An empty piclist makes get(0) throw
	    // IndexOutOfBoundsException, which loadCallback's catch absorbs before any header field is
	    // bound.
	    this.picId = imageItems.get(0).getPicId();
	    // The adapter is refreshed only after the list is fully rebuilt.
	    imageAdapter.shareItems = imageItems;
        imageAdapter.refresh();
	}
    
    /**
     * Created at field initialisation, before onCreate, and reused for every reload. Values are
     * read from the response in order and the first missing key or failing step jumps to the
     * catch, skipping everything after it, which is why images are shown before the header and
     * comments are bound.
     */
    JsonHttpClient.SuccessCallback loadCallback = new JsonHttpClient.SuccessCallback() {
        
        @Override
        public void onSuccess2(JSONObject data) {
            try {
                if (data != null) {
                    JSONArray arr = data.getJSONArray("piclist");
                    showImages(arr);
                    dataId = data.getInt("dataid");
                    date = data.getString("cdate");
                    tagNum = data.getInt("tagnum");
                    commentNum = data.getInt("commentnum");
                    nickname = data.getString("nickname");
                    description = data.getString("desc");
                    String headPhotoUrl = data.getString("headurl");
                    // The response's type overwrites the intent value and from here on decides
                    // whether the forward option is shown.
                    shareType = data.getInt("sharetype");
                    shareUserId = data.getInt("userid");
                    forwardPreview = data.getString("forwardpreview");
                    forwardDesc = data.getString("forwarddesc");
                    forwardLink = data.getString("forwardlink");
                    groupId = data.getInt("groupid");
                    String groupName = data.getString("groupname");
                    
                    groupNameText.setText(groupName);
                    ImageLoader.getInstance().displayImage(headPhotoUrl, headImage);
                    bindShareInfo();
                    JSONArray commentList = data.getJSONArray("commentlist");
                    JSONArray tagList = data.getJSONArray("tagcountlist");
                    // With an empty comment list the old items are kept in commentItems, but the
                    // list view is hidden and the no-comment text shown, as after deleting the
                    // last comment.
                    if (commentList.length() > 0) {
                        showComments(commentList);
                        noCommentText.setVisibility(View.GONE);
                        commentListView.setVisibility(View.VISIBLE);
                        
                    } else {
                        noCommentText.setVisibility(View.VISIBLE);
                        commentListView.setVisibility(View.INVISIBLE);
                    }
                    if (tagList.length() >= 0) {
                    }
                    
                    // Delete in the post menu is offered only to the author; forward only when the
                    // author views a forward post (type 3).
                    if (shareUserId == userId) {
                        choiceDeleteLayout.setVisibility(View.VISIBLE);
                    } else {
                        choiceDeleteLayout.setVisibility(View.GONE);
                    }
                    if (3 == shareType && shareUserId == userId) {
                        choiceForwardLayout.setVisibility(View.VISIBLE);
                    } else {
                        choiceForwardLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
	
	public void findViews() {
		// Each cast must match the view type declared in activity_sharedetail.
		scrollView = (ScrollView) this.findViewById(R.id.sharedetail_scroll_view);
        viewPagerLayout = (FrameLayout)this.findViewById(R.id.sharedetail_viewpager_layout);
		viewPager = (ViewPager) this.findViewById(R.id.sharedetail_viewpager);
		commentListView = (ListForScrollView) this.findViewById(R.id.sharedetail_lv_comments);
		headImage = (CircleImageView) this.findViewById(R.id.sharedetail_ci_head);
		backButton = (ImageButton) this.findViewById(R.id.sharedetail_ib_back);
		nicknameText = (TextView) this.findViewById(R.id.sharedetail_tv_nickname);
		contentText = (TextView) this.findViewById(R.id.sharedetail_tv_content);
		timeText = (TextView) this.findViewById(R.id.sharedetail_tv_time);
		currentPageText = (TextView) this.findViewById(R.id.sharedetail_tv_currentpage);
		amountText = (TextView) this.findViewById(R.id.sharedetail_tv_amount);
		groupNameText = (TextView) this.findViewById(R.id.sharedetail_tv_groupname);
		noCommentText = (TextView) this.findViewById(R.id.sharedetail_tv_no_comment);
		
		submitButton = (Button) this.findViewById(R.id.sharedetail_btn_submit);
		commentEditText = (EditText) this.findViewById(R.id.sharedetail_et);
		
		inputLayout = (RelativeLayout) this.findViewById(R.id.sharedetail_layout_et);

		// Looked up by the same id as headImage, so the avatar click listener is attached to the
		// header image.
		avatarImage = (CircleImageView) this.findViewById(R.id.sharedetail_ci_head);
		heartImage = (ImageView) this.findViewById(R.id.sharedetail_btn_heart);
		moreText = (TextView) this.findViewById(R.id.sharedetail_tv_more);
        
        choiceLayout = (RelativeLayout) this.findViewById(R.id.share_detail_choice_layout);
        choiceDeleteLayout = (LinearLayout) this.findViewById(R.id.share_detail_choice_delete);
        choiceForwardLayout = (LinearLayout) this.findViewById(R.id.share_detail_choice_forward);
        choiceReportLayout = (LinearLayout) this.findViewById(R.id.share_detail_choice_report);
        
        commentChoiceLayout = (RelativeLayout)this.findViewById(R.id.share_detail_comment_choice_layout);
        commentReplyLayout = (LinearLayout)this.findViewById(R.id.share_detail_comment_choice_reply);
        commentDeleteLayout = (LinearLayout)this.findViewById(R.id.share_detail_comment_choice_delete);
        commentReportLayout = (LinearLayout)this.findViewById(R.id.share_detail_comment_choice_report);
        
        replyLayout = (RelativeLayout)this.findViewById(R.id.sharedetail_layout_reply_et);
        replyEditText = (EditText)this.findViewById(R.id.sharedetail_reply_et);
        replyButton = (Button)this.findViewById(R.id.sharedetail_btn_reply);
	}
}
