/*
 * Shows a PDF from one of three sources given in the intent. A url is downloaded once into the
 * app's external "/talveria/file" folder and reused on later opens, an aliId is fetched through
 * AliyunUploadUtil, and a filePath is shown directly. Each successful path ends in
 * displayFromFile, which loads the file into PDFView with this activity as the load, page and
 * error listener, and in showRightIcons, which adds a menu to share the file or copy it to
 * downloads. The filePath field is the shared state: the menu actions read it, and the download
 * callbacks overwrite it with the final local path.
 */
package com.talveria.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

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
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class ShowPdfactivity extends AppActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Remote address; when it is set, its last segment after "/" also names the cached file.
     */
    private String url;
    private PDFView pdfView;
    private String aliId;
    /**
     * Local path of the PDF on screen; share and save act only while it is non-empty.
     */
    private String filePath;
    /**
     * Only its presence matters: any non-empty value logs the same fixed event when the menu
     * opens.
     */
    private String eventKey;
    private String title;

    @Override
    protected int getContentViewId() {
        return R.layout.show_pdf_activity;
    }

    @Override
    protected void initView() {
        url = getIntent().getStringExtra("url");
        aliId = getIntent().getStringExtra("aliId");
        filePath = getIntent().getStringExtra("filePath");
        eventKey = getIntent().getStringExtra("eventKey");
        title = getIntent().getStringExtra("title");
        pdfView = findViewById(R.id.pdfView);
        // Falls back to the fixed label when no title extra is given.
        showTitle(!TextUtils.isEmpty(title)?title:"预览pdf");
        showBackButton();
    }

    /**
     * Menu index 0 shares the file and index 1 copies it to downloads; both do nothing while
     * filePath is empty.
     */
    void showRightIcons() {
        showRightIcon(R.drawable.ic_titlebar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(eventKey)) {
                    MobStart.event(ShowPdfactivity.this, "TALVERIA_KHFU_CARMUZL_GD");
                }
                String[] list = {getResources().getString(R.string.pdf_menu_more), getResources().getString(R.string.pdf_menu_down)};
                XpopupHelper.showBottomList(ShowPdfactivity.this, "", list, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {
                            if (!TextUtils.isEmpty(filePath)) {
                                sharePdf();
                            }
                        } else if (position == 1) {
                            if (!TextUtils.isEmpty(filePath)) {
                                DownLoadUtils.getInstance().copyFileToDownPath(ShowPdfactivity.this,filePath, new DownLoadUtils.CopyFileCallBack() {
                                    @Override
                                    public void onCopyFileSuccess(Object fileObj) {
                                        // On Android Q and later the callback object is a Uri, and
                                        // below that a File; the casts follow that split.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                            Uri uri = (Uri) fileObj;
                                            Timber.v("DevTag__下载成功..."+uri.toString());
                                            // The resolved path is only logged.
                                            String path = FileUriUtil.getFileFromUri(ShowPdfactivity.this, uri);
                                            HandlerAction.HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The toast is built from the file name, not from
                                                    // the copy result. For example,
                                                    // ".../file/report.pdf" shows
                                                    // "/sdcard/Download/talveria/report.pdf".
                                                    showToast("/sdcard/Download/talveria/"+filePath.substring(filePath.lastIndexOf("/")+1));
                                                }
                                            });
                                            Timber.v("DevTag__下载成功222..." +path);
                                        }else{
                                            Timber.v("DevTag__下载成功..." + ((File) fileObj).getAbsolutePath());
                                            HandlerAction.HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast("/sdcard/Download/talveria/"+filePath.substring(filePath.lastIndexOf("/")+1));
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Hidden in loadComplete once the PDF renders, in onComplete after a download, and when a
        // download fails.
        showLoadingDialog();
        if (this.url != null) {
            // The cache folder lives in app-specific external storage and is created on first use.
            String absolutePath = getContext().getExternalFilesDir("/talveria/file").getAbsolutePath();
            File file = new File(absolutePath);
            if (!file.exists()) {//判断文件目录是否存在
                file.mkdir();
            }
            // For example, a url ending in "/docs/report.pdf" gives "report.pdf", so two urls with
            // the same last segment share one cached file.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String filePath = file.getPath() + "/" + fileName;
            File pdfFile = new File(filePath);
            // On a cache hit no download runs; the loading dialog stays up until loadComplete
            // hides it.
            if (pdfFile.exists()) {
                Timber.v("下载,已经下载过了直接打开" + pdfFile.getAbsolutePath());
                this.filePath = pdfFile.getAbsolutePath();
                showRightIcons();
                displayFromFile(pdfFile);
                return;
            }

            // Downloads straight to the cache path, so the next open of the same url takes the
            // cache branch.
            EasyHttp.download(this)
                    .method(HttpMethod.GET)
                    .file(new File(filePath))
                    .url(url)
                    .listener(new OnDownloadListener() {
                        @Override
                        public void onStart(File file) {
                            Timber.v("下载开始" + url);
                        }

                        @Override
                        public void onProgress(File file, int progress) {
                            Timber.v("下载进度" + progress);
                        }

                        @Override
                        public void onComplete(File file) {
                            Timber.v("下载结束");
                            hideLoadingDialog();
                            // Stored before showRightIcons so that the menu acts on the downloaded
                            // file.
                            ShowPdfactivity.this.filePath = file.getAbsolutePath();
                            showRightIcons();
                            displayFromFile(file);
                        }

                        @Override
                        public void onError(File file, Exception e) {
                            // On failure the menu is never added and filePath keeps its previous
                            // value.
                            Timber.v("下载失败" + e.getMessage());
                            hideLoadingDialog();
                            showToast(R.string.update_status_failed);
                        }

                        @Override
                        public void onEnd(File file) {
                        }
                    })
                    .start();
        } else if (aliId != null) {
            // Only the first path in the result list is used; the loading dialog is left open for
            // loadComplete to close.
            new AliyunUploadUtil().downLoadFile(this, aliId, new OnHttpListener<ArrayList<String>>() {
                @Override
                public void onSucceed(ArrayList<String> result) {
                    LogUtils.v("DevTag", "下载成功" + result.get(0));
                    filePath = result.get(0);
                    showRightIcons();
                    displayFromFile(new File(filePath));
                }

                @Override
                public void onFail(Exception e) {
                    LogUtils.v("DevTag", "下载失败");
                    hideLoadingDialog();
                    showToast(R.string.update_status_failed);
                }
            });
        }
        // Reads the field, because the local filePath from the url branch is out of scope here. It
        // holds the filePath extra unless a download callback has already replaced it.
        if(filePath!=null){
            displayFromFile(new File(filePath));
            showRightIcons();
        }
    }


    public void sharePdf() {

        File file = new File(filePath);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.talveria.app.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        intent.setType("application/pdf");
        // Nothing is launched when the file does not exist.
        if (file.exists()) {
            startActivity(intent);
        }
    }


    /**
     * Any exception from building or loading the view is printed and otherwise ignored.
     */
    private void displayFromFile(File file) {
        try {

            pdfView.fromFile(file)
                    .defaultPage(0) // 设置默认显示第1页
                    .onPageChange(this) // 设置翻页监听
                    .enableSwipe(false) // 禁用滑动，默认true
                    .enableAnnotationRendering(true) // 在每一页上呈现注释，默认为false
                    .onLoad(this) // 加载完成的监听
                    .scrollHandle(new DefaultScrollHandle(this)) // 滚动条
                    .spacing(10) // 设置页面之间的间距，单位是 DP，默认为0
                    .onPageError(this) // 页面加载失败监听
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Page changes are not tracked.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }


    /**
     * Closes the dialog opened in initData, whichever source supplied the file.
     */
    @Override
    public void loadComplete(int nbPages) {
        hideLoadingDialog();
    }


    /**
     * Page errors are only logged.
     */
    @Override
    public void onPageError(int page, Throwable t) {
        Timber.v("pdf" + t.getMessage());
    }
}
