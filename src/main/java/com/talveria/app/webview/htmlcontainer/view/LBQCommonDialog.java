/*
 * Shows a confirm/cancel dialog with an optional title, scrollable content and up to two buttons.
 * Callers fill a Builder, whose build call copies its values into a new dialog and shows it.
 * Showing the dialog runs onCreate, which inflates the layout, applies the cancel flags and lets
 * initView hide any title or button whose text is empty. Button clicks reach an OnCloseListener
 * with a confirm flag.
 */
package com.talveria.app.webview.htmlcontainer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talveria.app.R;

/**
 * custom Dialog
 */
public class LBQCommonDialog extends Dialog implements View.OnClickListener {

	private TextView submitTxt;
	private TextView cancelTxt;
	private TextView contentTxt;
	private TextView titleTxt;
	private String content;
	private OnCloseListener listener;
	private String positiveName;
	private String negativeName;
	private String title;
	/**
	 * These three are read only in onCreate, so they take effect only if set before the dialog is
	 * first shown, as build does.
	 */
	private int contentGravity = Gravity.CENTER;
	private boolean cancel = true;
	private boolean closeOnTouchOutside = false;

	private Context mContext;

	@Deprecated
	public LBQCommonDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Deprecated
	public LBQCommonDialog(Context context, int themeResId, String content) {
		super(context, themeResId);
		mContext = context;
		this.content = content;
	}

	@Deprecated
	public LBQCommonDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId);
		mContext = context;
		this.content = content;
		this.listener = listener;
	}

	@Deprecated
	protected LBQCommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}



	/**
	 * Only collects settings; no dialog exists until build is called.
	 */
	public static class Builder {
		private String titleText;
		private String contentText;
		private int styleType;
		private String submitText;
		private String cancelText;
		private int contentGravity = Gravity.CENTER;
		private boolean cancel = true;
		private boolean closeOnTouchOutside = false;
		private OnCloseListener onCloseListener;
		private boolean showClose = false;

		private Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitleText(String titleText) {
			this.titleText = titleText;
			return this;
		}

		public Builder setContentText(String contentText) {
			this.contentText = contentText;
			return this;
		}

		public Builder setPositvieText(String submitText) {
			this.submitText = submitText;
			return this;
		}

		public Builder setNegativeText(String cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder setStyleType(int styleType) {
			this.styleType = styleType;
			return this;
		}

		public Builder setContentGravity(int contentGravity) {
			this.contentGravity = contentGravity;
			return this;
		}

		public Builder setCancel(boolean cancel) {
			this.cancel = cancel;
			return this;
		}

		public Builder setCloseOnTouchOutside(boolean closeOnTouchOutside) {
			this.closeOnTouchOutside = closeOnTouchOutside;
			return this;
		}

		public Builder setShowClose(boolean showClose) {
			this.showClose = showClose;
			return this;
		}

		public Builder setOnCloseListener(OnCloseListener listener) {
			this.onCloseListener = listener;
			return this;
		}

		/**
		 * Returns null and shows nothing when the context is a finishing Activity; otherwise the
		 * returned dialog has already been shown.
		 */
		public LBQCommonDialog build(){
			if (mContext instanceof Activity) {
				if (((Activity) mContext).isFinishing()) {
					return null;
				}
			}
			LBQCommonDialog commonDialog = new LBQCommonDialog(mContext)
					.setTitle(titleText)
					.setContent(contentText)
					.setPositiveButton(submitText)
					.setNegativeButton(cancelText)
					.setListener(onCloseListener);
			// Copied after construction but before show, because onCreate reads these fields when
			// show first creates the views.
			commonDialog.contentGravity = this.contentGravity;
			commonDialog.cancel = this.cancel;
			commonDialog.closeOnTouchOutside = this.closeOnTouchOutside;
			commonDialog.show();
			return commonDialog;
		}


	}

	/**
	 * 在activity层直接展示
	 */
	public static void showDialog(Builder builder){
		// A null from build, as for a finishing Activity, ends the call without showing anything.
		LBQCommonDialog commonDialog = builder.build();
		if (commonDialog == null) {
			return;
		}
		commonDialog.show();
	}

	/**
	 * Like the other chained setters, this only stores the value; initView reads it when the
	 * dialog is first created, so later calls do not change a dialog already on screen.
	 */
	public LBQCommonDialog setTitle(String title) {
		this.title = title;
		return this;
	}


	public LBQCommonDialog setPositiveButton(String name) {
		this.positiveName = name;
		return this;
	}

	public LBQCommonDialog setNegativeButton(String name) {
		this.negativeName = name;
		return this;
	}


	public LBQCommonDialog setContent(String content) {
		this.content = content;
		return this;
	}

	public LBQCommonDialog setListener(OnCloseListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, whose findViewById calls depend on it.
		setContentView(R.layout.lbq_dialog_custom);
		setCanceledOnTouchOutside(closeOnTouchOutside);
		setCancelable(cancel);
		initView();
	}


	private void initView() {
		findViewById(R.id.lv_dialog_style1).setVisibility(View.VISIBLE);

		submitTxt = findViewById(R.id.submit);
		cancelTxt = findViewById(R.id.cancel);
		contentTxt = findViewById(R.id.content);
		titleTxt=findViewById(R.id.title);
		submitTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		contentTxt.setText(content);
		// Lets content longer than the view scroll inside the TextView.
		contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentTxt.setGravity(contentGravity);
		// A null or empty title hides the title view instead of showing blank text; the two
		// buttons follow the same rule.
		if (!TextUtils.isEmpty(title)){
			titleTxt.setText(title);
			titleTxt.setVisibility(View.VISIBLE);
		} else {
			titleTxt.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(positiveName)) {
			submitTxt.setText(positiveName);
			submitTxt.setVisibility(View.VISIBLE);
		} else {
			submitTxt.setVisibility(View.GONE);
		}
		// The tv_dialog_center view is shown or hidden together with the cancel button.
		if (!TextUtils.isEmpty(negativeName)) {
			cancelTxt.setText(negativeName);
			cancelTxt.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_dialog_center).setVisibility(View.VISIBLE);
		} else {
			cancelTxt.setVisibility(View.GONE);
			findViewById(R.id.tv_dialog_center).setVisibility(View.GONE);
		}
		// Color 0 is fully transparent, so the window's default dialog background is not drawn
		// behind the layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		// Cancel reports false and then dismisses; submit reports true but leaves the dialog open,
		// so the listener has to dismiss it through its dialog argument, and with no listener a
		// submit click does nothing.
		if (v.getId() == R.id.cancel) {
			if (listener != null) {
				listener.onClick(this, false);
			}
			dismiss();
		} else if (v.getId() == R.id.submit) {
			if (listener != null) {
				listener.onClick(this, true);
			}
		}
	}

	/**
	 * Called before the cancel path dismisses, so the dialog is still showing when confirm is
	 * false.
	 */
	public interface OnCloseListener {
		/**
		 * @param dialog
		 * @param confirm true点击的确定,false的反之
		 */
		void onClick(Dialog dialog, boolean confirm);
	}

}
