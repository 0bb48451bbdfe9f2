/*
 * Converts between the live-push SDK's own option types and the RTC engine's types, in both
 * directions. Engine network quality and local device exceptions become push-side values.
 * Push-side audio effects, transcoding settings, mirror, render and rotation modes, and image
 * formats become engine values. Every enum mapper is a chain of identity comparisons, so a null or
 * unmatched input never throws and instead falls through to a fixed fallback chosen per method;
 * toVideoFormat is the one whose fallback is null. The methods are static, hold no state and do
 * not call each other.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.annotations.AlivcLiveNetworkQuality;
import com.alivc.live.player.annotations.AlivcLivePlayRenderMode;
import com.alivc.live.player.annotations.AlivcLivePlayRotationMode;
import com.alivc.live.pusher.AlivcAudioSampleRateEnum;
import com.alivc.live.pusher.AlivcImageFormat;
import com.alivc.live.pusher.AlivcLiveMixStreamType;
import com.alivc.live.pusher.AlivcLivePushAudioEffectReverbMode;
import com.alivc.live.pusher.AlivcLivePushAudioEffectVoiceChangeMode;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLiveTranscodingCropModeEnum;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.rtc.AliRtcEngine;

class RtcEnumMapper {

    /**
     * Maps the engine's six named network quality levels one to one onto the push-side scale, from
     * excellent down to disconnected.
     */
    public static AlivcLiveNetworkQuality toNetworkQuality(AliRtcEngine.AliRtcNetworkQuality quality) {
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkExcellent) {
            return AlivcLiveNetworkQuality.EXCELLENT;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkGood) {
            return AlivcLiveNetworkQuality.GOOD;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor) {
            return AlivcLiveNetworkQuality.POOR;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkBad) {
            return AlivcLiveNetworkQuality.BAD;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkVeryBad) {
            return AlivcLiveNetworkQuality.VERY_BAD;
        }
        if (quality == AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkDisconnected) {
            return AlivcLiveNetworkQuality.DISCONNECT;
        }
        // Reached for null and for any engine level not listed above, so such levels are reported
        // as UNKNOWN.
        return AlivcLiveNetworkQuality.UNKNOWN;

    }

    /**
     * Chooses the push-side device error for an engine local device exception. The microphone,
     * speaker, general audio, camera, display and general video cases each get their own error,
     * and the engine's message is attached to whichever error is chosen.
     */
    public static AlivcLivePushError toDeviceError(AliRtcEngine.AliRtcEngineLocalDeviceExceptionType type, String message) {
        AlivcLivePushError error;
        if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicOpenFail) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_OPEN_FAIL;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicInterrupt) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_INTERRUPT;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicAuthFail) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_AUTH_FAIL;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeMicNotAvailable) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_MIC_NOT_AVAILABLE;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeSpeakerOpenFail) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_OPEN_FAIL;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeSpeakerInterrupt) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_INTERRUPT;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeSpeakerNotAvailable) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_SPEAKER_NOT_AVAILABLE;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeAudioDeviceException) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_AUDIO_DEVICE_EXCEPTION;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraOpenFail) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_OPEN_FAIL;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraInterrupt) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_INTERRUPT;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeCameraAuthFail) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_CAMERA_AUTH_FAIL;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeDisplayExecption) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_DISPLAY_EXCEPTION;
        } else if (type == AliRtcEngine.AliRtcEngineLocalDeviceExceptionType.AliEngineLocalDeviceExceptionTypeVideoDeviceException) {
            error = AlivcLivePushError.ALIVC_LIVE_PUSHER_DEVICE_ERROR_VIDEO_DEVICE_EXCEPTION;
        } else {
            // A null or unlisted exception type becomes the generic failure value, which still
            // receives the message below.
            error = AlivcLivePushError.ALIVC_COMMON_RETURN_FAILED;
        }
        // Every branch, the fallback included, reaches this line, so the returned error always
        // carries the message passed in.
        error.setMsg(message);
        return error;
    }

    /**
     * Maps each of the eight named reverb presets to the engine preset with the matching name.
     */
    public static AliRtcEngine.AliRtcAudioEffectReverbMode toReverbMode(AlivcLivePushAudioEffectReverbMode mode) {
        if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_VOCAL_I) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Vocal_I;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_VOCAL_II) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Vocal_II;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_BATHROOM) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Bathroom;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_SMALL_ROOM_BRIGHT) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Small_Room_Bright;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_SMALL_ROOM_DARK) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Small_Room_Dark;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_MEDIUM_ROOM) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Medium_Room;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_LARGE_ROOM) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Large_Room;
        } else if (mode == AlivcLivePushAudioEffectReverbMode.REVERB_CHURCH_HALL) {
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Church_Hall;
        } else {
            // Null or any other mode turns reverb off.
            return AliRtcEngine.AliRtcAudioEffectReverbMode.AliRtcSdk_AudioEffect_Reverb_Off;
        }

    }

    /**
     * Maps the seven voice changer effects to engine modes; DEMON maps to the engine constant
     * ending in Daimo.
     */
    public static AliRtcEngine.AliRtcAudioEffectVoiceChangerMode toVoiceChangerMode(AlivcLivePushAudioEffectVoiceChangeMode mode) {
        if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_OLD_MAN) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Oldman;
        } else if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_BABY_BOY) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Babyboy;
        } else if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_BABY_GIRL) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Babygirl;
        } else if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_ROBOT) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Robot;
        } else if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_DEMON) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Daimo;
        } else if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_KTV) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Ktv;
        } else if (mode == AlivcLivePushAudioEffectVoiceChangeMode.SOUND_EFFECT_ECHO) {
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_Echo;
        } else {
            // Null or any other mode turns the voice changer off.
            return AliRtcEngine.AliRtcAudioEffectVoiceChangerMode.AliRtcSdk_AudioEffect_Voice_Changer_OFF;
        }

    }

    /**
     * Starts from 44100 Hz and overwrites it only for the four listed rates, so null or an
     * unlisted rate also yields 44100. For example, AUDIO_SAMPLE_RATE_32000 becomes HZ_32000,
     * while null stays HZ_44100.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate toSampleRate(AlivcAudioSampleRateEnum sample) {
        AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100;
        if (sample == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_16000) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_16000;
        } else if (sample == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_32000) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_32000;
        } else if (sample == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_44100) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_44100;
        } else if (sample == AlivcAudioSampleRateEnum.AUDIO_SAMPLE_RATE_48000) {
            audioSampleRate = AliRtcEngine.AliRtcLiveTranscodingAudioSampleRate.AliRtcLiveTranscoding_HZ_48000;
        }
        return audioSampleRate;
    }


    /**
     * Only the Fill mode maps to the engine's fill; every other value, null included, keeps the
     * crop default.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingCropMode toCropMode(AlivcLiveTranscodingCropModeEnum cropMode) {
        AliRtcEngine.AliRtcLiveTranscodingCropMode result = AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingCrop;
        if (cropMode == AlivcLiveTranscodingCropModeEnum.AlivcLiveTranscodingCropModeFill) {
            result = AliRtcEngine.AliRtcLiveTranscodingCropMode.AliRtcLiveTranscodingFill;
        }
        return result;
    }

    /**
     * PURE_AUDIO maps to the engine's Audio stream type and PURE_VIDEO to its Video type. Anything
     * else, null included, keeps the Origin default.
     */
    public static AliRtcEngine.AliRtcLiveTranscodingStreamType toStreamType(AlivcLiveMixStreamType streamType ) {
        AliRtcEngine.AliRtcLiveTranscodingStreamType mixStreamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingOrigin;
        if (streamType == AlivcLiveMixStreamType.PURE_AUDIO) {
            mixStreamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingAudio;
        } else if (streamType == AlivcLiveMixStreamType.PURE_VIDEO) {
            mixStreamType = AliRtcEngine.AliRtcLiveTranscodingStreamType.AliRtcLiveTranscodingVideo;
        }
        return mixStreamType;
    }

    /**
     * Combines the camera side and the mirror flag. Traced: front with mirror gives AllDisable,
     * front without mirror gives OnlyFront, back with mirror gives AllEnabled, and back without
     * mirror gives AllDisable.
     */
    public static AliRtcEngine.AliRtcRenderMirrorMode toMirrorMode(boolean isFront, boolean mirror) {
        if (isFront) {
            return mirror ? AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
        } else {
            return mirror ? AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllEnabled : AliRtcEngine.AliRtcRenderMirrorMode.AliRtcRenderMirrorModeAllDisable;
        }
    }

    /**
     * Player render modes map to the engine mode with the matching name, except that the player's
     * Crop becomes the engine's Clip. Null or any other mode falls back to Auto.
     */
    public static AliRtcEngine.AliRtcRenderMode toRenderMode(AlivcLivePlayRenderMode fillMode) {
        if (fillMode == AlivcLivePlayRenderMode.AlivcLivePlayRenderModeStretch) {
            return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
        } else if (fillMode == AlivcLivePlayRenderMode.AlivcLivePlayRenderModeFill) {
            return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        } else if (fillMode == AlivcLivePlayRenderMode.AlivcLivePlayRenderModeCrop) {
            return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        } else {
            return AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        }
    }

    /**
     * The names differ between the two sides: SCALE_FILL becomes Stretch, ASPECT_FIT becomes the
     * engine's Fill, and ASPECT_FILL becomes Clip. Null or any unlisted mode keeps the Auto
     * default.
     */
    public static AliRtcEngine.AliRtcRenderMode toPreviewRenderMode(AlivcPreviewDisplayMode mode) {
        AliRtcEngine.AliRtcRenderMode renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
        if (mode == AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_SCALE_FILL) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeStretch;
        } else if (mode == AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeFill;
        } else if (mode == AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL) {
            renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeClip;
        }
        return renderMode;
    }

    /**
     * The 90, 180 and 270 degree rotations map directly; null or any other mode becomes 0 degrees.
     */
    public static AliRtcEngine.AliRtcRotationMode toRotationMode(AlivcLivePlayRotationMode mode) {
        if (mode == AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_90) {
            return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_90;
        } else if (mode == AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_180) {
            return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_180;
        } else if (mode == AlivcLivePlayRotationMode.AlivcLivePlayRotationMode_270) {
            return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_270;
        } else {
            return AliRtcEngine.AliRtcRotationMode.AliRtcRotationMode_0;
        }
    }


    /**
     * The packed BGR, RGB, ARGB, BGRA and RGBA formats map to their engine counterparts, with the
     * three-channel ones becoming the 24-bit formats. YUV420P becomes I420, NV21 and NV12 map
     * directly, and the two texture kinds become Texture2D and TextureOES.
     */
    public static AliRtcEngine.AliRtcVideoFormat toVideoFormat(AlivcImageFormat format) {
        if (format == AlivcImageFormat.IMAGE_FORMAT_BGR) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGR24;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_RGB) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGB24;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_ARGB) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatARGB;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_BGRA) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatBGRA;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_RGBA) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatRGBA;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_YUV420P) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatI420;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_YUVNV21) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV21;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_YUVNV12) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatNV12;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_TEXTURE_2D) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTexture2D;
        } else if (format == AlivcImageFormat.IMAGE_FORMAT_TEXTURE_OES) {
            return AliRtcEngine.AliRtcVideoFormat.AliRtcVideoFormatTextureOES;
        }
        // Unlike the other mappers there is no default value here: null or an unlisted format
        // returns null, so callers must check the result before passing it to the engine.
        return null;
    }


}
