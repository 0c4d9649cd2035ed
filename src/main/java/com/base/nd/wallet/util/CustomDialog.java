/*
 * Shows a loading dialog that uses the common_progress_view layout and the loading_dialog style.
 * The dialog is created through instance(), which also fills the static view fields. Because those
 * fields are shared, setTvProgress always updates the text view from the most recent instance()
 * call.
 */
package com.base.nd.wallet.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.nd.R;
import com.base.nd.wallet.widget.LoadingView;

public class CustomDialog extends Dialog {

	/**
	 * Static fields are overwritten by each instance() call, so they are shared by all dialogs.
	 */
	private static LoadingView loadingView;
	private static TextView tvProgress;

	public CustomDialog(Context context) {
		this(context, 0);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog instance(Activity ctx) {
		View contentView = View.inflate(ctx, R.layout.common_progress_view, null);
		loadingView = (LoadingView) contentView.findViewById(R.id.loadingView);
		tvProgress = (TextView) contentView.findViewById(R.id.tv_progress);
		CustomDialog progressDialog = new CustomDialog(ctx, R.style.loading_dialog);
		progressDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return progressDialog;
	}

	/**
	 * Works only after instance() has set tvProgress.
	 */
	public void setTvProgress(String value) {
		tvProgress.setText(value);
	}
}
