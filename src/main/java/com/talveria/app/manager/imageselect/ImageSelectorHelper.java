/*
 * Configures the PictureSelector library for this app: a shared UI style, a mapping from the app
 * language to the selector's language code, and entry points for full-screen preview, camera
 * capture and gallery picking. getSelectorStyle and getLanguage are rebuilt on each call and fed
 * into every selector the helpers open. Camera and gallery results come back through
 * PictureSelectorCallback, whose onCancel is optional. Two nested listeners customise selector
 * behaviour: one swallows minimum-count tips, the other writes a compressed JPEG thumbnail of a
 * video to a given folder and reports its path.
 */
package com.talveria.app.manager.imageselect;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talveria.app.R;
import com.hjq.language.MultiLanguages;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectLimitType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnGridItemSelectAnimListener;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnQueryFilterListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.interfaces.OnSelectAnimListener;
import com.luck.picture.lib.interfaces.OnSelectLimitTipsListener;
import com.luck.picture.lib.interfaces.OnVideoThumbnailEventListener;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.PictureFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageSelectorHelper {

    /**
     * Returns the selector's mime filter constant for all media; ofImage and ofVideo below do the
     * same for images and videos, and any of them can be passed as the type argument of
     * openPicture.
     */
    public static final int ofAll() {
        return SelectMimeType.TYPE_ALL;
    }

    public static final int ofImage() {
        return SelectMimeType.TYPE_IMAGE;
    }

    public static final int ofVideo() {
        return SelectMimeType.TYPE_VIDEO;
    }

    /**
     * Builds a new style object on each call, reading colors from the given context, and attaches
     * the title bar, bottom bar and main list styles before returning it.
     */
    public static PictureSelectorStyle getSelectorStyle(Context context) {
        PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
        // 标题
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        titleBarStyle.setTitleBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_white));
        titleBarStyle.setTitleDrawableRightResource(
                R.drawable.ic_orange_arrow_down);
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(context, R.color.ps_color_black));
        titleBarStyle.setTitleCancelTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e)
        );
        //是否显示标题栏分割线
        titleBarStyle.setDisplayTitleBarLine(true);

        // 底部NavBar
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        // The bottom bar background is parsed from a hex literal rather than read from a color
        // resource.
        bottomNavBarStyle.setBottomNarBarBackgroundColor(Color.parseColor("#EEEEEE"));
        bottomNavBarStyle.setBottomPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e)
        );
        bottomNavBarStyle.setBottomPreviewNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_9b)
        );
        // This call sets the selected preview text color again, so the value from the earlier call
        // is replaced and color_264aff is what the selector uses.
        bottomNavBarStyle.setBottomPreviewSelectTextColor(
                ContextCompat.getColor(context, R.color.color_264aff));
        //与完成同效果
        bottomNavBarStyle.setCompleteCountTips(false);
        //编辑按钮结尾
        bottomNavBarStyle.setBottomEditorTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));
        //原图按钮结尾
        bottomNavBarStyle.setBottomOriginalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_53575e));

        // 主体  背景/选择按钮
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        selectMainStyle.setStatusBarColor(ContextCompat.getColor(context, R.color.ps_color_white));
        selectMainStyle.setDarkStatusBarBlack(true);
        selectMainStyle.setSelectNormalTextColor(
                ContextCompat.getColor(context, R.color.ps_color_9b)
        );
        selectMainStyle.setSelectTextColor(
                ContextCompat.getColor(context, R.color.color_264aff)
        );
        selectMainStyle.setPreviewSelectBackground(
                R.drawable.ps_demo_white_preview_selector
        );
        selectMainStyle.setSelectBackground(
                R.drawable.ps_checkbox_selector
        );
        // The select button text comes from the ps_done_front_num string resource.
        selectMainStyle.setSelectText(R.string.ps_done_front_num);
        selectMainStyle.setMainListBackgroundColor(
                ContextCompat.getColor(context, R.color.ps_color_white)
        );

        selectorStyle.setTitleBarStyle(titleBarStyle);
        selectorStyle.setBottomBarStyle(bottomNavBarStyle);
        selectorStyle.setSelectMainStyle(selectMainStyle);
        return selectorStyle;

    }

    /**
     * position indexes into selectImageList. The list must really be an ArrayList, because the
     * cast below throws ClassCastException for any other List type.
     */
    public static void previewPicture(
            Context context,
            int position,
            List<LocalMedia> selectImageList) {
        //进入预览图
        PictureSelector.create(context)
                .openPreview()
                .setSelectorUIStyle(getSelectorStyle(context))
                .setLanguage(getLanguage())
                .isPreviewFullScreenMode(true)
                .setImageEngine(GlideEngine.createGlideEngine())
                .isUseSystemVideoPlayer(true)
                .startActivityPreview(
                        position,
                        true,
                        (ArrayList<LocalMedia>) selectImageList);
    }

    /**
     * android ActivityResult 拍照
     */
    public static void openCamera(Activity act, PictureSelectorCallback callback) {
        // The camera is opened for images only; the callback is checked inside onResult, so the
        // camera still opens when callback is null and the result is simply dropped.
        PictureSelector.create(act)
                .openCamera(SelectMimeType.ofImage())
                .setLanguage(getLanguage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (callback == null) {
                            return;
                        }
                        callback.onResult(result);
                    }

                    // A cancelled capture is ignored here, so callback.onCancel is never called
                    // for the camera.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Opens the gallery with the shared style and language, preselecting selectList and allowing
     * up to maxSelNum items; type is one of the values from ofAll, ofImage or ofVideo. The result
     * is delivered to callback once, through onResult or onCancel.
     */
    public static void openPicture(
            Context context,
            int type,
            int maxSelNum,
            List<LocalMedia> selectList,
            PictureSelectorCallback callback) {
        //图片选中、移出动画
        OnSelectAnimListener selectAnimListener = new OnSelectAnimListener() {
            @Override
            public long onSelectAnim(View view) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.ps_anim_modal_in);
                view.startAnimation(animation);
                return animation.getDuration();
            }
        };

        // A maxSelNum greater than 1 selects multiple mode. A maxSelNum of 1, 0 or less
        // selects single mode.
        boolean multipleSelection = maxSelNum > 1;
        PictureSelectionModel model = PictureSelector.create(context)
                .openGallery(type)
                .setSelectorUIStyle(getSelectorStyle(context))
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectLimitTipsListener(new MeOnSelectLimitTipsListener())
                .isPageSyncAlbumCount(true)
                //篇目过滤插件
                .setQueryFilterListener(new OnQueryFilterListener() {
                    @Override
                    public boolean onFilter(LocalMedia localMedia) {
                        // Gives the same answer for every media item, so this filter never treats
                        // one item differently from another.
                        return false;
                    }
                })
                .isWithSelectVideoImage(true)
                .setSelectionMode(multipleSelection ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)
                .setLanguage(getLanguage())
                .isOriginalControl(false)
                .isDisplayCamera(true)
                .setSkipCropMimeType(PictureMimeType.ofGIF(),
                        PictureMimeType.ofWEBP())
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true)
                .setSelectAnimListener(selectAnimListener)
                .setGridItemSelectAnimListener(new OnGridItemSelectAnimListener() {
                    @Override
                    public void onSelectItemAnim(View selectedView, boolean isSelected) {
                        // Scales the grid item on both axes together over 350 ms: from 1 to 1.12
                        // when it becomes selected and from 1.12 back to 1 when it is deselected.
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(selectedView, "scaleX",
                                isSelected ? 1f : 1.12f, isSelected ? 1.12f : 1f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(selectedView, "scaleY",
                                isSelected ? 1f : 1.12f, isSelected ? 1.12f : 1f);
                        set.playTogether(scaleX, scaleY);
                        set.setDuration(350).start();
                    }
                })
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setMaxSelectNum(maxSelNum)
                .setMaxVideoSelectNum(1)
                .isGif(false)
                .setSelectedData(selectList);

        // With a null callback the model is configured but forResult is never invoked, so the
        // gallery is not launched at all.
        if (callback == null) {
            return;
        }
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (callback == null) {
                    return;
                }
                callback.onResult(result);
            }

            @Override
            public void onCancel() {
                if (callback == null) {
                    return;
                }
                // Unlike openCamera, a cancelled gallery is passed on to the callback.
                callback.onCancel();
            }
        });
    }

    /**
     * The intercept of the maximum number of options event for custom text prompts
     */
    private static class MeOnSelectLimitTipsListener implements OnSelectLimitTipsListener {

        @Override
        public boolean onSelectLimitTips(Context context, LocalMedia media,
                                         SelectorConfig config, int limitType) {
            // Returning true consumes the tip for the three minimum-count limits. Any other type
            // returns false and is left to the selector.
            if (limitType == SelectLimitType.SELECT_MIN_SELECT_LIMIT) {
                return true;
            } else if (limitType == SelectLimitType.SELECT_MIN_VIDEO_SELECT_LIMIT) {
                return true;
            } else if (limitType == SelectLimitType.SELECT_MIN_AUDIO_SELECT_LIMIT) {
                return true;
            } else {
                // Returning false leaves the selector to show its own tip, for example when the
                // maximum count is reached.
                return false;
            }
        }
    }

    /**
     * Saves a JPEG thumbnail of a video into targetPath
     */
    private static class MeOnVideoThumbnailEventListener
            implements OnVideoThumbnailEventListener {
        /**
         * Folder into which each thumbnail file is created.
         */
        private final String targetPath;

        public MeOnVideoThumbnailEventListener(String targetPath) {

            this.targetPath = targetPath;
        }

        @Override
        public void onVideoThumbnail(Context context, String videoPath,
                                     OnKeyValueResultCallbackListener call) {
            // Glide decodes a frame of the video as a bitmap at 0.6 of its size, then the target
            // below compresses and saves it.
            Glide.with(context)
                    .asBitmap()
                    .sizeMultiplier(0.6F)
                    .load(videoPath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            ByteArrayOutputStream byteStream =
                                    new ByteArrayOutputStream();
                            // The bitmap is compressed to JPEG at quality 60 in memory before any
                            // file is opened.
                            resource.compress(Bitmap.CompressFormat.JPEG, 60, byteStream);

                            FileOutputStream fos = null;
                            String imgPath = null;
                            try {
                                // Each file name carries the current time in milliseconds, so
                                // successive thumbnails get distinct names.
                                File file = new File(targetPath,
                                        "thumbnails_" + System.currentTimeMillis() + ".jpg");
                                fos = new FileOutputStream(file);
                                fos.write(byteStream.toByteArray());
                                fos.flush();
                                // imgPath is set only after the bytes are written and flushed; if
                                // an IOException occurs it stays null and the callback receives
                                // null as the path.
                                imgPath = file.getAbsolutePath();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Both streams are closed in the finally block, whether or not the
                                // write succeeded.
                                PictureFileUtils.close(fos);
                                PictureFileUtils.close(byteStream);
                            }
                            // The callback pairs the original video path with the thumbnail path
                            // so the selector can match them.
                            if (call != null) {
                                call.onCallback(videoPath, imgPath);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // When Glide clears the target, the video is reported with an empty
                            // thumbnail path.
                            if (call != null) {
                                call.onCallback(videoPath, "");
                            }
                        }
                    });
        }
    }

    /**
     * Maps the app language to the selector's language code. English gives ENGLISH, Chinese
     * CHINESE, "ru" RU, and anything else SYSTEM_LANGUAGE. Only the language part is compared, so
     * zh-CN and zh-TW both give CHINESE.
     */
    public static int getLanguage() {
        // Takes only the language part of the app locale, for example zh from zh-TW.
        String language = MultiLanguages.getAppLanguage().getLanguage();
        int languageType;
        if (language.equals(Locale.ENGLISH.getLanguage())) {
            languageType = LanguageConfig.ENGLISH;
        } else if (language.equals(Locale.CHINESE.getLanguage())) {
            languageType = LanguageConfig.CHINESE;
        } else if (language.equals("ru")) {
            languageType = LanguageConfig.RU;
        } else {
            languageType = LanguageConfig.SYSTEM_LANGUAGE;
        }
        return languageType;
    }

    /**
     * onCancel has an empty default, so callers only need to implement onResult.
     */
    public interface PictureSelectorCallback {
        /**
         * Receives the list the selector returned, which is an ArrayList in both openCamera and
         * openPicture.
         */
        void onResult(List<LocalMedia> result);

        default void onCancel() {

        }
    }
}
