/*
 * Shows a Word document through an online Office viewer page in a WebView and, at the same time,
 * fetches the same document to a local file so it can be shared or copied to Downloads. initData
 * reads the intent extras, loads the viewer URL and calls downLoadWord(null) right away. Later,
 * the more menu and the open-with button call downLoadWord again with a listener that runs once
 * filePath is set. loadCount is shared by the WebView client and the download callbacks, so the
 * loading dialog stays up until both sides have reported in.
 */
package com.talveria.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talveria.app.R;
import com.talveria.app.dialog.XpopupHelper;
import com.talveria.app.http.AliyunUploadUtil;
import com.talveria.app.manager.MobStart;
import com.talveria.app.ui.base.AppActivity;
import com.talveria.app.util.FileUriUtil;
import com.talveria.app.util.LogUtils;
import com.talveria.app.util.downfile.DownLoadUtils;
import com.talveria.librarys.base.action.HandlerAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

public class WordWebActivity extends AppActivity {

    private WebView mWebView;
    private String wordUrl;
    private String title;
    /**
     * Absolute path of the local copy, null until a download callback sets it; shareFile and the
     * copy-to-Downloads step both read it.
     */
    private String filePath;
    /**
     * Key handed to AliyunUploadUtil when wordUrl is null; it also becomes the viewer's src in
     * that case.
     */
    private String aliId;
    private TextView openMore;
    /**
     * Incremented by onPageFinished and by each successful download path; the dialog hides once it
     * reaches 2.
     */
    private int loadCount = 0;
    /**
     * Only whether it is empty matters: when non-empty, tapping the more icon logs a fixed
     * analytics event.
     */
    private String eventKey;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_wordweb_view;
    }

    @Override
    protected void initView() {
        openMore = findViewById(R.id.btn_view_with_other_app);
        showBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The more icon opens a two-item bottom list; both items first make sure the local file
        // exists through downLoadWord, then act on filePath.
        showRightIcon(R.drawable.ic_titlebar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(eventKey)) {
                    MobStart.event(WordWebActivity.this, "TALVERIA_KHFU_CARMUZL_GD");
                }
                String[] menuItems = {getResources().getString(R.string.pdf_menu_more), getResources().getString(R.string.pdf_menu_down)};

                XpopupHelper.showBottomList(WordWebActivity.this, "", menuItems, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Index 0 is the pdf_menu_more entry, which shares the file; index 1 is
                        // pdf_menu_down, which copies it to the public download area.
                        if (position == 0) {
                            downLoadWord(new DownloadListener() {
                                @Override
                                public void onSuccess() {
                                    shareFile();
                                }
                            });
                        } else if (position == 1) {
                            downLoadWord(new DownloadListener() {
                                @Override
                                public void onSuccess() {
                                    DownLoadUtils.getInstance().copyFileToDownPath(WordWebActivity.this, filePath, new DownLoadUtils.CopyFileCallBack() {
                                        @Override
                                        public void onCopyFileSuccess(Object fileUri) {
                                            // From Android Q on, this branch casts the callback's
                                            // Object to Uri, and below Q to File; any other type
                                            // would throw ClassCastException.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                Uri uri = (Uri) fileUri;
                                                Timber.v("Tracer__下载成功..." + uri.toString());
                                                // The resolved path is only logged; the toast below
                                                // does not use it.
                                                String realPathFromURI = FileUriUtil.getFileFromUri(WordWebActivity.this, uri);
                                                HandlerAction.HANDLER.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The toast shows a fixed Download/talveria path plus
                                                        // the local file name, not the path the copy
                                                        // returned.
                                                        showToast("/sdcard/Download/talveria/" + filePath.substring(filePath.lastIndexOf("/") + 1));
                                                    }
                                                });
                                                Timber.v("Tracer__下载成功222..." + realPathFromURI);
                                            } else {
                                                File file = (File) fileUri;
                                                Timber.v("Tracer__下载成功..." + file.getAbsolutePath());
                                                HandlerAction.HANDLER.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast("/sdcard/Download/talveria/" + filePath.substring(filePath.lastIndexOf("/") + 1));
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });

        mWebView = findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are turned on for the viewer page, wide viewport plus
        // overview mode fit the page to the screen width, and LOAD_NO_CACHE skips the HTTP cache.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoadingDialog();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //在加载完word文件和下载word文件之后才隐藏loadingDialog
                loadCount++;
                // Either order works. For example, if the page finishes first, the count goes to 1
                // and the dialog stays; when the file then arrives, the count reaches 2 and the
                // dialog hides.
                if (loadCount >= 2) hideLoadingDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-empty URL returns true (except .apk), so the WebView never navigates
                // by itself: http(s) links are reloaded through loadUrl as they came (not decoded) and
                // any other scheme is dropped.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                // Keeps the raw URL, because the decoded form is used only for the checks below.
                String link = url;
                try {
                    // If decoding throws, url stays as received and the checks run on the raw
                    // string.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Matches ".apk" anywhere in the decoded URL, not just at the end, and hands it to
                // an ACTION_VIEW intent.
                if (url.contains(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return false;
                }
                if (url.startsWith("tel:")) {
                    url = url.replace("/", "");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith("http")) {
                    mWebView.loadUrl(link);
                }
                return true;
            }

        });

        openMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file that is already fetched is shared at once; otherwise sharing waits for
                // downLoadWord to set filePath.
                if (!TextUtils.isEmpty(filePath)) {
                    shareFile();
                } else {
                    downLoadWord(new DownloadListener() {
                        @Override
                        public void onSuccess() {
                            shareFile();
                        }
                    });
                }
            }
        });

    }


    /**
     * Resolves a local file for the document and stores its absolute path in filePath before
     * calling listener.onSuccess(). wordUrl wins over aliId; if both are null nothing happens and
     * the callback never runs. A null listener just fetches the file, as initData does.
     */
    private void downLoadWord(DownloadListener listener) {
        if (wordUrl != null) {
            // Files go under the app-specific external files directory, so nothing here lands in
            // shared storage.
            File file = getContext().getExternalFilesDir("/talveria/file");
            String path = file.getAbsolutePath();
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdir();
            }

            String finalPath = folder.getPath() + "/" + wordUrl.substring(wordUrl.lastIndexOf("/") + 1);
            File localFile = new File(finalPath);
            // A file left from an earlier run is reused instead of downloaded again, and it still
            // counts as one completed load toward hiding the dialog.
            if (localFile.exists()) {
                Timber.v("下载,已经下载过了直接打开" + localFile.getAbsolutePath());
                loadCount++;
                if (loadCount >= 2) hideLoadingDialog();
                filePath = localFile.getAbsolutePath();
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
            EasyHttp.download(this)
                    .method(HttpMethod.GET)
                    .file(new File(finalPath))
                    .url(wordUrl)
                    .listener(new OnDownloadListener() {

                        @Override
                        public void onStart(File file) {
                            Timber.v("下载开始" + wordUrl);
                        }

                        @Override
                        public void onProgress(File file, int progress) {
                            Timber.v("下载进度" + progress);
                        }

                        @Override
                        public void onComplete(File file) {
                            Timber.v("下载完成结束");
                            loadCount++;
                            if (loadCount >= 2) hideLoadingDialog();
                            filePath = file.getAbsolutePath();
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onError(File file, Exception e) {
                            Timber.v("下载失败" + e.getMessage());
                            // A failure hides the dialog whatever loadCount is, and the listener
                            // is not called, so the share or copy action just stops after the
                            // toast.
                            hideLoadingDialog();
                            showToast(R.string.update_status_failed);
                        }

                        @Override
                        public void onEnd(File file) {
                        }
                    })
                    .start();
        } else if (aliId != null) {
            // The first entry of the result list is taken as the local path; the listener runs
            // only after filePath is assigned.
            new AliyunUploadUtil().downLoadFile(this, aliId, new OnHttpListener<ArrayList<String>>() {
                @Override
                public void onSucceed(ArrayList<String> result) {
                    LogUtils.v("Tracer", "下载成功" + result.get(0));
                    loadCount++;
                    if (loadCount >= 2) hideLoadingDialog();
                    filePath = result.get(0);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    hideLoadingDialog();
                    LogUtils.v("Tracer", "下载失败");
                    showToast(R.string.update_status_failed);
                }
            });
        }

    }

    /**
     * Shares the file at filePath through an ACTION_SEND chooser, and does nothing if that file is
     * missing.
     */
    public void shareFile() {
        File file = new File(filePath);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判断版本是否在7.0以上
            uri = FileProvider.getUriForFile(this, "com.talveria.app.provider", file);
            //授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The MIME type is text/plain whatever the document format is.
        intent.setType("text/plain");
        if (file.exists()) {
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {

        // Reads the title, source and analytics extras; if no extras Bundle was passed, getString
        // on it throws.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        wordUrl = bundle.getString("wordUrl");
        aliId = bundle.getString("aliId");
        eventKey = bundle.getString("eventKey");
        showTitle(title);

        long time = new Date().getTime();
        String source = aliId == null ? "" : aliId;
        // The src is wordUrl, else aliId, else an empty string.
        String finalUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + (wordUrl != null ? wordUrl : source);
        if (finalUrl.contains("?")) {
            // The time is added as a t parameter, joined with & when the URL already has a query,
            // so each opening requests a distinct URL and the no-cache setting is backed up.
            mWebView.loadUrl(finalUrl + "&t=" + String.valueOf(time));
        } else {
            mWebView.loadUrl(finalUrl + "?t=" + String.valueOf(time));
        }
        // Starts the local fetch alongside the viewer load with no follow-up action; its
        // completion only advances loadCount and fills filePath.
        downLoadWord(null);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Both the title-bar back button and the system back key end here, closing the screen.
     */
    public void onBack() {
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy() so the WebView is torn down once the activity
        // is finished.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the viewer page; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mWebView.reload();
        }

    }

    /**
     * Single success callback, run after filePath is set. There is no failure method: downLoadWord
     * reports failures itself with a toast.
     */
    public interface DownloadListener {
        public void onSuccess();
    }
}
