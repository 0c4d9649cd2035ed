/*
 * Runs one network request off the UI thread and routes its outcome to onSuccess or onFailed.
 * onPreExecute may show a loading dialog, a subclass's doInBackground builds the request and
 * returns the BaseNetwork it constructed, and onPostExecute checks success, pulls typed data with
 * getData and passes it on before dismissing the dialog. Subclasses share context and anchorUid.
 */
package com.mobile.fps.cmstrike.zhibo.net.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.mobile.fps.cmstrike.zhibo.net.http.BaseNetwork;
import com.mobile.fps.cmstrike.zhibo.web.LoadingDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseAsyncTask extends  AsyncTask<Object, Object, Object> {

    protected Context context;
    public boolean isDialog = false;
    public boolean isLoadCancel = true;
    public boolean isCheckActivityIsRun = false;
    public int type;
    Dialog dialog;
    public int anchorUid;

    /**
     * No dialog and no activity check.
     */
    public BaseAsyncTask(Context context) {
        this.context = context;
        this.isCheckActivityIsRun = false;
        initDialog(false);
    }

    /**
     * isCheckActivityIsRun keeps its default of false.
     */
    public BaseAsyncTask(Context context, boolean isDialog) {
        this.context = context;
        initDialog(isDialog);
    }

    public BaseAsyncTask(Context context, boolean isCheckActivityIsRun, boolean isDialog) {
        this.context = context;
        this.isCheckActivityIsRun = isCheckActivityIsRun;
        initDialog(isDialog);
    }

    public void dismissDialog() {
        if (isDialog) {
            LoadingDialog.dismiss();
        }
    }

    public void showDialog() {
        if (isDialog) {
            LoadingDialog.show(context);
        }

    }

    public void initDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    public void setLoadCancel(boolean loadCancel) {
        isLoadCancel = loadCancel;
    }

    /**
     * False for any non-Activity context, such as an application context, and for an Activity that
     * is finishing.
     */
    public boolean isActRun() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public abstract void onFailed(String msg);

    public abstract void onSuccess(Object obj);
    

	/**
	 * An AsyncTask instance can be executed only once, so each call to start needs a new task
	 * object.
	 */
	public void start() 
	{
		ExecutorService exec = Executors.newCachedThreadPool();
		this.execute(exec);
	}

    @Override
    protected Object doInBackground(Object... params) {
        if (isCheckActivityIsRun && !isActRun()) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

        // A null result, for example when a subclass's request constructor threw, fails this test
        // and gets the generic connection message.
        if (result instanceof BaseNetwork) {
            BaseNetwork base = (BaseNetwork) result;
            if (base != null && base.getSuccess()) {
                try {
                    Object obj = base.getData();
                    this.onSuccess(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from getData reports failure with an empty message.
                    this.onFailed("");
                }
            } else {
                // The message comes from the server envelope.
                this.onFailed(base.getMessage());

            }
        } else {
            this.onFailed("Connection failed, please reload the page.");
        }
        super.onPostExecute(result);
        // Runs after the callbacks, so the dialog stays visible while onSuccess or onFailed
        // executes.
        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

}
