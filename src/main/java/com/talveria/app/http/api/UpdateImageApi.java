// Multipart image upload.
package com.talveria.app.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

import lombok.Getter;

/**
 * 上传图片（multipart）：fileData 为图片文件，path 为可选的上传分类；应答 url 小图、url_big 大图、path 服务端路径
 */
public class UpdateImageApi implements IRequestApi {

    /**
     * The image sent as the multipart file part.
     */
    private File fileData;
    /**
     * Optional; left null when no upload category is given.
     */
    private String path;

    public UpdateImageApi setFileData(File fileData) {
        this.fileData = fileData;
        return this;
    }

    public UpdateImageApi setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String getApi() {
        return "/public/uploadImage";
    }

    @Getter
    public static class DataBean {
        private String url;
        /**
         * Large version of the uploaded image; url holds the small one.
         */
        private String url_big;
        /**
         * The server-side path in the reply, separate from the request's path field.
         */
        private String path;
    }
}
