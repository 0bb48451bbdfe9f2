/*
 * Shows an image full-screen in a LargeImageView after bringing it onto local storage, and offers
 * share and save-to-Downloads actions from a title-bar menu. initData reads url, aliId and
 * eventKey from the intent and calls downLoadImage. downLoadImage either reuses a cached file,
 * downloads over HTTP, or fetches by aliId through AliyunUploadUtil, then stores the path in
 * filePath and passes it to a DownloadListener. For display, the file is compressed with Luban and
 * decoded with Glide, falling back to the original file if compression fails. Each menu action
 * calls downLoadImage again, which reuses the file already on disk when url is set.
 */
package com.talveria.app.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talveria.app.R
import com.talveria.app.dialog.XpopupHelper
import com.talveria.app.http.AliyunUploadUtil
import com.talveria.app.manager.MobStart
import com.talveria.app.ui.base.AppActivity
import com.talveria.app.util.FileUriUtil
import com.talveria.app.util.downfile.DownLoadUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.listener.OnHttpListener
import com.hjq.http.model.HttpMethod
import com.lxj.xpopup.interfaces.OnSelectListener
import com.shizhefei.view.largeimage.LargeImageView
import timber.log.Timber
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class LangImageActivity : AppActivity() {

    companion object {
        val ACTION_SHOW_IMAGE = "com.talveria.app.ui.activity.LangImageActivity.ACTION_SHOW"
    }

    /**
     * Receives the absolute local path once downLoadImage has a file. It is called only on
     * success; on a failure only the loading dialog is hidden and the caller is never notified.
     */
    interface DownloadListener{
        fun onSuccess(filePath:String)
    }

    /**
     * Assigned in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var imageView: LargeImageView
    private var title: String = ""
    private var url: String? = ""
    private var aliId: String? = ""
    /**
     * Last local path produced by downLoadImage; every successful branch overwrites it before
     * invoking the listener.
     */
    private var filePath = ""
    /**
     * Only its emptiness matters here: a non-empty value makes the menu button also log an
     * analytics event.
     */
    private var eventKey: String? = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_langimage
    }

    override fun initView() {
        imageView = findViewById(R.id.image_view)
        showBackButton()
        showRightIcon(R.drawable.ic_titlebar_more, View.OnClickListener {
            if (!TextUtils.isEmpty(eventKey)) {
                MobStart.event(this@LangImageActivity,"TALVERIA_KHFU_CARMUZL_GD")
            }

            // Index 0 is the share entry and index 1 the save entry, matching the position checks
            // in the listener below.
            var menuItems = arrayOf(resources.getString(R.string.pdf_menu_more), resources.getString(
                R.string.pdf_menu_down))
            XpopupHelper.showBottomList(this,"", menuItems,
                OnSelectListener { position, text ->
                    //选择更多
                    if (position == 0){
                        // Share flow: obtains the local file first (cached or freshly fetched),
                        // then sends it to other apps with ACTION_SEND.
                        downLoadImage(object : DownloadListener {
                            override fun onSuccess(filePath: String) {
                                var file = File(filePath)
                                val intent = Intent(Intent.ACTION_SEND)
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                var uri: Uri
                                //读取文件
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(this@LangImageActivity,
                                        "com.talveria.app.provider", file)
                                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                } else {
                                    uri = Uri.fromFile(file)
                                }
                                intent.putExtra(Intent.EXTRA_STREAM, uri)
                                // The MIME type is always image/png, whatever the downloaded
                                // file's real format.
                                intent.setType("image/png");
                                // No chooser is started when the file is missing.
                                if (file.exists()) {
                                    startActivity(intent)
                                }
                            }

                        })

                    } else if (position == 1){
                        //选择下载
                        downLoadImage(object :DownloadListener{
                            override fun onSuccess(filePath: String) {
                                // Save flow: copies the local file into the public download
                                // location and reports the destination through the callback.
                                DownLoadUtils.getInstance().copyFileToDownPath(this@LangImageActivity,filePath,
                                    object : DownLoadUtils.CopyFileCallBack {
                                    override fun onCopyFileSuccess(fileOrUri: Any?) {
                                        // The callback hands over a Uri on Android Q and above and
                                        // a File below; each cast assumes that split and would
                                        // throw ClassCastException otherwise.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                             var uri = fileOrUri as Uri
                                            Timber.v("DaLong__下载成功..." + uri)
                                            var fileFromUri = FileUriUtil.getFileFromUri(this@LangImageActivity,uri)
                                            HANDLER.post(Runnable {
                                                // Only the file name is kept, so "/x/y/abc.png" is
                                                // shown as "/sdcard/Download/talveria/abc.png".
                                                showToast("/sdcard/Download/talveria/"+filePath.substring(filePath.lastIndexOf("/")+1))
                                            })
                                            Timber.v("DaLong__下载成功222..." + fileFromUri)
                                        }else{
                                            var file = fileOrUri as File
                                            Timber.v("DaLong__下载成功..." + file.absolutePath)
                                            HANDLER.post {
                                                showToast("/sdcard/Download/talveria/"+filePath.substring(filePath.lastIndexOf("/")+1))
                                            }

                                        }
                                    }
                                })
                            }

                        })
                    }
                })

        })
    }

    override fun initData() {
        title = getString("title")
        showTitle(title)
        // getStringExtra returns null for an absent extra; downLoadImage tries url first and uses
        // aliId only when url is null.
        url = getIntent().getStringExtra("url")
        aliId = getIntent().getStringExtra("aliId")
        eventKey = getIntent().getStringExtra("eventKey")
        // The dialog is hidden 500 ms after the file is ready, or at once when a download fails.
        showLoadingDialog()

        downLoadImage(object : DownloadListener {
            override fun onSuccess(filePath: String) {

                // The delay counts from the file being available, so compression and decoding may
                // still be running when the dialog disappears.
                HANDLER.postDelayed({
                    hideLoadingDialog()
                }, 500)

                // Only the compressed copy is displayed; the file at filePath stays uncompressed
                // and is what share and save use.
                Luban.with(this@LangImageActivity)
                    .load(filePath)
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                            Timber.v("DaLong压缩开始")
                        }

                        override fun onSuccess(file: File?) {
                            Timber.v("DaLong压缩成功" + file?.absolutePath)
                            // Glide decodes the whole bitmap into memory and then hands it to the
                            // LargeImageView.
                            Glide.with(this@LangImageActivity)
                                .asBitmap()
                                .load(file)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        imageView.setImage(resource)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })
                        }

                        // On a compression error the downloaded original is shown instead.
                        override fun onError(e: Throwable?) {
                            Timber.v("DaLong压缩失败")
                            // Calls this listener's own onSuccess with the uncompressed download,
                            // reusing the same Glide display path.
                            onSuccess(File(filePath))
                        }

                    }).launch()
            }

        })


    }

    /**
     * 下载图片，已下载过则直接返回本地路径
     */
    fun downLoadImage(listener: DownloadListener?) {
        // If both url and aliId are null, nothing happens and the listener is never called.
        if (url != null) {
            // getExternalFilesDir returns null when external storage is unavailable, in which case
            // the !! throws; otherwise it has already created the directory.
            val dirPath = context.getExternalFilesDir("/talveria/file")!!.absolutePath
            var dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdir()
            }
            // The cache key is the URL text after the last slash. For example, ".../img/a.png?v=2"
            // becomes "a.png?v=2", so query strings are kept and two URLs ending in the same name
            // share one file.
            val fileName =
                dir.path + "/" + url!!.substring(url!!.lastIndexOf("/") + 1)
            var localFile = File(fileName)
            // Cache hit: there is no network call, and the listener runs synchronously on the
            // calling thread.
            if (localFile.exists()) {
                Timber.v("下载,已经下载过了直接打开" + localFile.absolutePath)
                this.filePath = localFile.absolutePath
                listener?.onSuccess(this.filePath)

            } else {
                EasyHttp.download(this)
                    .method(HttpMethod.GET)
                    .file(File(fileName))
                    .url(url)
                    .listener(object : OnDownloadListener {
                        override fun onStart(file: File) {
                            Timber.v("下载开始" + url)
                        }

                        override fun onProgress(file: File, progress: Int) {
                            Timber.v("下载进度" + progress)
                        }

                        override fun onComplete(file: File) {
                            Timber.v("下载完成结束")
                            // The path comes from the file object the library reports, not from
                            // fileName.
                            this@LangImageActivity.filePath = file.absolutePath
                            listener?.onSuccess(this@LangImageActivity.filePath)
                        }

                        // On failure the dialog is closed and the listener is skipped.
                        override fun onError(file: File, e: Exception) {
                            hideLoadingDialog()
                            Timber.v("下载失败" + e.message)
                        }

                        override fun onEnd(file: File) {

                        }

                    })
                    .start()
            }
        } else if (aliId != null) {
            //阿里下载
            AliyunUploadUtil().downLoadFile(
                this,
                aliId,
                object : OnHttpListener<ArrayList<String>> {
                    override fun onSucceed(result: ArrayList<String>) {
                        // The first list entry is taken as the local path; an empty list would
                        // throw here.
                        Timber.v("DaLong_下载成功" + result[0])
                        this@LangImageActivity.filePath = result[0]
                        listener?.onSuccess(this@LangImageActivity.filePath)
                    }

                    // As with the HTTP branch, failure only closes the dialog and logs.
                    override fun onFail(e: Exception) {
                        hideLoadingDialog()
                        Timber.v("DaLong_下载失败")
                    }

                })
        }
    }
}
