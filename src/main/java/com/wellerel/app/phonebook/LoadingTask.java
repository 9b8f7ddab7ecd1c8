package com.wellerel.app.phonebook;

import android.os.AsyncTask;
import android.view.View;

import com.wellerel.app.R;

/**
 * 后台加载数据, 加载时显示 LoadingView; 结果为 1 时隐藏, 否则显示失败
 */
public abstract class LoadingTask extends AsyncTask<Integer, Void, Integer> {

    private LoadingView loadingView;

    public LoadingTask(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    protected void onPreExecute() {
        loadingView.setText(R.string.httpjson_progress_loading);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    protected abstract Integer loadInBackground(Integer... params);

    protected void showResult(Integer result) {
        if (result == 1) {
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setText(R.string.fail);
        }
    }
}
