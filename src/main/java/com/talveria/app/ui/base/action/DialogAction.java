/*
 * Gives a screen dialog helpers built on a context it supplies. getDialogActivity walks that
 * context down to its Activity, and the show methods use that Activity to host either a custom
 * popup or a blocking alert whose only button closes the screen.
 */
package com.talveria.app.ui.base.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.talveria.app.dialog.CommonDialog;
import com.lxj.xpopup.XPopup;

/*
 * 页面dialog动作
 *
 */
public interface DialogAction {
    Context getDialogContext();

    interface OnCallBackListener{
        /**返回回调**/
        public void onCallBack();
    }

    /**
     * Peels ContextWrapper layers through getBaseContext until an Activity appears. Returns null
     * when a context is neither an Activity nor a wrapper, or when a wrapper's base is null.
     */
    default  Activity getDialogActivity() {
        Context context = getDialogContext();
        // unwrap ContextWrapper layers until an Activity is found
        while (!(context instanceof Activity)) {
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper)context).getBaseContext();
            if(context==null){
                return null;
            }
        }
        return (Activity)context;
    }


    default  void showDialog(String title,String content,String leftText,String rightText, CommonDialog.OnLoadingClick  onLoadingClick) {
        // Any exception thrown while building or showing the popup is caught and dropped, so the
        // caller gets no signal that nothing appeared.
        try {
            new XPopup.Builder(getDialogActivity())
                    .asCustom(new CommonDialog(getDialogActivity(),title,content,rightText,leftText,onLoadingClick))
                    .show();
        }catch ( Exception e){

        }
    }


    default  int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds to nearest: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int)(dpValue * density + 0.5F);
    }

    default void showDialogFinish( String title,String message){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getDialogActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            // Not cancelable, so back press or an outside touch cannot dismiss it; the button,
            // which finishes the hosting Activity, is the only way out.
            builder.setCancelable(false);
            builder.setPositiveButton("确定",
                    (DialogInterface dialog, int which) -> {
                        getDialogActivity().finish();
                    });
            builder.create().show();
        }catch ( Exception e){

        }
    }

}
