/*
 * Downloads one or more template files, extracts zip archives and imports the named template's
 * JSON, showing a horizontal progress dialog while it works. onPreExecute shows a dialog that
 * cannot be cancelled. doInBackground fetches the URLs one after another and publishes a
 * percentage after each one. onPostExecute closes the dialog and passes the outcome to the
 * listener. The outcome is kept in the success field, which downloadFile overwrites for every URL,
 * so the reported value is the one left by the last URL processed.
 */
package com.wellerel.app.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;
import com.wellerel.app.network.FilePaths;
import com.wellerel.app.network.TemplateLoader;
import com.wellerel.app.network.ZipExtractor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class TemplateDownloadTask extends AsyncTask<String, String, String>{

    private Context context;
    private ProgressDialog progressDialog;
    private OnDownloadListener listener;
    private String templateName;
    private Boolean success;

    public interface OnDownloadListener {
        void onDownloadFinished(Boolean success);
    }

    public TemplateDownloadTask(Context context, String template, OnDownloadListener listener) {
        this.context = context;
        this.templateName = template;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.download_template_progress_message));
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // The argument holds several URLs separated by '#'.
    @Override
    protected String doInBackground(String... url) {
        // Only the first argument is used. An empty string still splits into one element, which
        // fails in the URL constructor and leaves success false.
        String[] urls = url[0].toString().split("#");
        int nb = urls.length;
        int i = 1;
        for(String u: urls) {
            downloadFile(u);
            // The percentage of URLs done; with three URLs, for example, it reports 33, 67 and
            // then 100.
            publishProgress("" + Math.round((float) i / nb * 100));
            i++;
        }
        return null;
    }

    private void downloadFile(String u){
        try {
            Log.e("",u);
            URL url = new URL(u);
            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            String PATH = FilePaths.templateDir(context);
            // The local file name is the text after the last slash of the URL, and the file is
            // written into the template directory.
            String filename = u.substring(u.lastIndexOf('/') + 1);
            File basedir = new File(PATH);
            File outputFile = new File(PATH);
            if(!basedir.exists()){
                basedir.mkdirs();
            }
            if(!outputFile.exists()){
                outputFile.mkdirs();
            }
            OutputStream output = new FileOutputStream(PATH + filename);
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            // An archive is unpacked into the same template directory, which is where the JSON
            // file read below is looked for.
            if(filename.endsWith(".zip"))
            {
                ZipExtractor zipExtractor = new ZipExtractor();
                zipExtractor.unzip(PATH + filename, PATH);
            }
            // The JSON file is read and imported after every URL, not only after the last one, so
            // each download imports the template again.
            String content = AppUtils.readFile(PATH + "/json/" + templateName + ".json");
            // An empty result is treated as a failure.
            if(!content.equalsIgnoreCase("")) {
                TemplateLoader templateLoader = new TemplateLoader(context, false, null);
                templateLoader.importSuitJson(content, "storage");
                success = true;
            }
            else {
                Toast.makeText(context, context.getString(R.string.download_template_failed), Toast.LENGTH_LONG).show();
                success = false;
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        // The value comes from doInBackground as a whole-number string.
        progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(String unused) {
        progressDialog.dismiss();
        if(listener != null) {
            listener.onDownloadFinished(success);
        }
    }

}
