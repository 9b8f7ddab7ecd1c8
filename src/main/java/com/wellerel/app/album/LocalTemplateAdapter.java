/*
 * Lists locally stored templates (suitEntity rows) with a cover preview, a name and a remove
 * button, and carries out the removal once the user confirms it in a dialog. A removal either
 * hides the row or, for a template whose directory is storage and that no album uses, deletes its
 * files and its database row; either way it then calls the RemoveCallback. The adapter never
 * changes suits itself, so the list stays as it is until its owner replaces it.
 */
package com.wellerel.app.album;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellerel.app.R;
import com.wellerel.app.network.AlbumRepository;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.SuitRepository;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.object.suitEntity;

import java.io.File;
import java.util.ArrayList;

public class LocalTemplateAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<suitEntity> suits = new ArrayList<suitEntity>();
    private RemoveCallback listener;

    public LocalTemplateAdapter(ArrayList<suitEntity> suits, Context context, RemoveCallback listener) {
        this.suits = suits;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return suits.size();
    }

    @Override
    public Object getItem(int i) {
        return suits.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final suitEntity suit = suits.get(position);

        if (convertView == null) {
            // Reuses the online template row layout; the action text is set to the remove title
            // for every row.
            convertView = inflater.inflate(R.layout.item_online_template, null);
            LocalTemplateViewHolder holder = new LocalTemplateViewHolder();
            holder.previewImage = (ImageView) convertView.findViewById(R.id.imgPreview);
            holder.nameText = (TextView) convertView.findViewById(R.id.txtTemplateName);
            holder.actionText = (TextView) convertView.findViewById(R.id.txtAction);
            holder.actionButton = (RelativeLayout) convertView.findViewById(R.id.btnAction);
            convertView.setTag(holder);
        }

        LocalTemplateViewHolder localTemplateViewHolder = (LocalTemplateViewHolder) convertView.getTag();
        // The cover is resolved inside the suit's template directory, under its preview folder.
        ImageLoader.getInstance().displayImage(FilePaths.resolveTemplateUrl(context, suit.getTemplateDir(), "preview/" + suit.getCorverUrl()), localTemplateViewHolder.previewImage);
        localTemplateViewHolder.nameText.setText(suit.getSuitName());

        localTemplateViewHolder.actionText.setText(context.getString(R.string.local_template_remove_title));

        localTemplateViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.local_template_remove_title))
                        .setMessage(context.getString(R.string.local_template_remove_msg))
                        .setPositiveButton(context.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SuitRepository suitRepository = new SuitRepository(context);
                                // Reloads the suit by id, so the decision uses the stored row
                                // rather than the copy bound to this row.
                                suitEntity suitEntity = suitRepository.loadSuit(suit.getId());
                                // Files are deleted only for templates whose directory is storage;
                                // any other directory value is just hidden.
                                if (suitEntity.getTemplateDir().equalsIgnoreCase("storage")) {

                                    AlbumRepository repository = new AlbumRepository(context);
                                    Boolean hasAlbum = repository.hasAlbumWithSuit(suitEntity.getSuitId());

                                    // A template still used by an album is hidden rather than
                                    // deleted, so those albums keep its files and its row.
                                    if (hasAlbum) {
                                        suitEntity.setIsHide(true);
                                        suitRepository.suitDao.update(suitEntity);
                                    } else {
                                        String suitId = suitEntity.getSuitId();
                                        // Paths are joined by plain concatenation, so the base
                                        // folder must end with a separator; the background folder
                                        // is named by the suit id, the cover is <suitId>-cover.jpg
                                        // and the data file is <suitId>.json.
                                        String baseFolder = FilePaths.templateDir(context);
                                        File path = new File(baseFolder + "background/" + suitId);
                                        File previewPath = new File(baseFolder + "preview/" + suitId + "-cover.jpg");
                                        File jsonPath = new File(baseFolder + "json/" + suitId + ".json");

                                        // The files are removed before the row, and the row is
                                        // deleted whatever the delete calls return.
                                        AppUtils.deleteRecursively(path);
                                        previewPath.delete();
                                        jsonPath.delete();

                                        suitRepository.suitDao.delete(suitEntity);
                                    }
                                } else {
                                    suitEntity.setIsHide(true);
                                    suitRepository.suitDao.update(suitEntity);
                                }

                                // Called after every confirmed removal, whichever path was taken;
                                // the listener may be null.
                                if (listener != null) {
                                    listener.onRemoved();
                                }
                            }
                        })
                        .setNegativeButton(context.getString(R.string.dialog_cancel), null)
                        .show();
            }
        });

        return convertView;
    }

    /**
     * Implemented by the owner, which is called once a confirmed removal has been written.
     */
    public interface RemoveCallback {
        public void onRemoved();
    }

    public class LocalTemplateViewHolder {
        ImageView previewImage;
        TextView nameText;
        TextView actionText;
        RelativeLayout actionButton;
    }
}
