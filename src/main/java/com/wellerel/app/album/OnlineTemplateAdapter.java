/*
 * Binds the server's template list to a grid with sticky category headers: one cell per template,
 * with a preview, a name and a download or downloaded action. The download state comes from
 * SuitRepository on each bind; tapping download runs TemplateDownloadTask on the template's
 * download file and updates the cell's text on success. Tapping the preview opens
 * ImagePagerActivity with the template's comma-separated preview URLs. When the template has none,
 * they are first fetched from the sample-album service and stored on the template, so later binds
 * open them directly.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.wellerel.app.R;
import com.wellerel.app.network.JsonHttpClient;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.OnlineTemplate;
import com.wellerel.app.object.SampleAlbum;
import com.wellerel.app.photoviewer.ImagePagerActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTemplateAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    public ArrayList<OnlineTemplate> templates = new ArrayList<OnlineTemplate>();
    private Context context;
    private LayoutInflater inflater;
    private HashMap<String, String> templateCache = new HashMap<String, String>();
    private SuitRepository suitRepository;
    /**
     * Endpoint for the sample-album request, read from a string resource at construction.
     */
    private String sampleAlbumUrl;

    public OnlineTemplateAdapter(ArrayList<OnlineTemplate> templates, Context context) {
        this.templates = templates;
        this.context = context;
        inflater = LayoutInflater.from(context);
        suitRepository = new SuitRepository(context);
        sampleAlbumUrl = context.getString(R.string.URL_GET_SAMPLE_ALBUM);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int i) {
        return templates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Items are grouped under headers by category id, and the header view shows the category name
     * of the item at the given position.
     */
    @Override
    public long getHeaderId(int position) {
        return templates.get(position).categoryid;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_online_template_header, viewGroup, false);
        }
        TextView header = (TextView) view.findViewById(R.id.txtHeader);
        header.setText(templates.get(i).categoryname);
        return view;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        OnlineTemplate template = null;

        // Guards against a position beyond the list; without a template, the row is returned with
        // no binding and no listeners.
        if (templates.size() > 0 && i < templates.size()) {
            template = templates.get(i);
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_online_template, null);
            OnlineTemplateViewHolder holder = new OnlineTemplateViewHolder();
            holder.previewImage = (ImageView) convertView.findViewById(R.id.imgPreview);
            holder.nameText = (TextView) convertView.findViewById(R.id.txtTemplateName);
            holder.actionText = (TextView) convertView.findViewById(R.id.txtAction);
            holder.actionButton = (RelativeLayout) convertView.findViewById(R.id.btnAction);
            convertView.setTag(holder);
        }

        final OnlineTemplateViewHolder onlineTemplateViewHolder = (OnlineTemplateViewHolder) convertView.getTag();
        if (template != null) {
            final TextView actionText = onlineTemplateViewHolder.actionText;
            final String templateId = template.templateid;
            final String downloadFile = template.downloadfile;
            final String previewUrls = template.previewUrls;

            // Three boxes across, from the parent width minus 270, each shaped 3 wide to 4 tall; a
            // 1080-wide parent gives (1080 - 270) / 3 = 270 wide and 270 * 4 / 3 = 360 tall.
            Integer boxWidth = (parent.getMeasuredWidth() - 270) / 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boxWidth, boxWidth * 4 / 3);
            onlineTemplateViewHolder.previewImage.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(template.preview, onlineTemplateViewHolder.previewImage);
            onlineTemplateViewHolder.nameText.setText(template.templatename);

            // A visible local suit with this template id marks the cell as downloaded.
            if (suitRepository.findVisibleSuit(template.templateid) != null) {
                onlineTemplateViewHolder.actionText.setText(context.getString(R.string.online_template_downloaded_text));
                onlineTemplateViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.red));
                // Clearing the listener matters because convertView is reused: a cell that once
                // offered a download would otherwise keep starting downloads after it switched to
                // downloaded.
                onlineTemplateViewHolder.actionButton.setOnClickListener(null);
            } else {
                onlineTemplateViewHolder.actionText.setText(context.getString(R.string.online_template_download_text));
                onlineTemplateViewHolder.actionText.setTextColor(context.getResources().getColor(R.color.black));
                onlineTemplateViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The task receives the download file as its argument; on success only
                        // this cell's text and colour change, and its click listener stays as it
                        // was set.
                        new TemplateDownloadTask(context, templateId, new TemplateDownloadTask.OnDownloadListener() {
                            @Override
                            public void onDownloadFinished(Boolean result) {
                                if (result) {
                                    actionText.setText(context.getString(R.string.online_template_downloaded_text));
                                    actionText.setTextColor(context.getResources().getColor(R.color.red));
                                    Toast.makeText(context, context.getString(R.string.online_template_download_completed), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, context.getString(R.string.online_template_download_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).execute(downloadFile);
                    }
                });
            }

            onlineTemplateViewHolder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty previewUrls, the sample album for this template is fetched
                    // first; otherwise the stored list opens directly.
                    if (previewUrls.equalsIgnoreCase("")) {
                        loadSampleAlbum(templateId, i);
                    } else {
                        openImagePager(previewUrls);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Splits on commas into an array passed as the images extra; a value with no comma gives a
     * single URL.
     */
    private void openImagePager(String previewUrls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        String[] urls = previewUrls.split(",");
        intent.putExtra("images", urls);
        context.startActivity(intent);
    }

    /**
     * Posts the signature, user id and template id to the sample-album endpoint, then parses the
     * answer's list array with Gson. The first album's piclist opens the pager and is also stored
     * on the template at position, so the next bind of that cell opens the stored URLs directly.
     */
    private void loadSampleAlbum(String templateId, final Integer position) {
        RequestParams params = new RequestParams();

        params.put("signature", AppUtils.getSignature(context));
        params.put("userid", AppUtils.getUserId(context));
        params.put("templateid", templateId);

        JsonHttpClient jsonClient = new JsonHttpClient(context, new JsonHttpClient.SuccessCallback() {
            @Override
            public void onSuccess2(JSONObject response) {
                if (response != null) {
                    try {
                        JSONArray list = response.getJSONArray("list");
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<List<SampleAlbum>>() {
                        }.getType();
                        ArrayList<SampleAlbum> albums = gson.fromJson(list.toString(), collectionType);
                        // An empty list opens nothing; a missing list key or a parse error is
                        // printed and dropped.
                        if (albums.size() > 0) {
                            SampleAlbum album = albums.get(0);
                            String images = album.piclist;
                            templates.get(position).previewUrls = album.piclist;
                            openImagePager(images);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        jsonClient.setParams(params);
        jsonClient.send(sampleAlbumUrl);
    }

    public class OnlineTemplateViewHolder {
        ImageView previewImage;
        TextView nameText;
        TextView actionText;
        RelativeLayout actionButton;
    }

}
