/*
 * Collects the string keys shared by writers and readers of call-related key-value data: call
 * identity and state, layout, content sharing, audio settings, fecc, conference management and
 * notifications. Being an interface, its fields are implicitly public static final, and
 * implementing classes can use them unqualified. Matching is on exact, case-sensitive text, so
 * changing a value breaks any reader still using the old text.
 */
package com.valvirex.shared.call;

public interface CallConst {

    public static final String KEY_STATE = "state";

    public static final String KEY_TEL = "tel";

    public static final String KEY_PHONE = "phone";

    /**
     * Value is all lower case, "callmode", so a lookup spelled "callMode" finds nothing.
     */
    public static final String KEY_CALLMODE = "callmode";

    public static final String KEY_REMOTE_URI = "remoteUri";
    
    public static final String KEY_REMOTE_NAME = "remoteName";
    
    public static final String KEY_VC_NUMBER = "vcnumber";
    
    public static final String KEY_CONFROLE = "confRole";
    
    public static final String KEY_CONFIG = "config";
    
    public static final String KEY_NAME = "name";
    
    public static final String KEY_SOURCE_ID = "sourceId";
    
    public static final String KEY_CLIENT_ID = "clientId";
    
    public static final String KEY_ENABLED = "enabled";
    
    public static final String KEY_ISLANDSCAPE = "isLandscape";

    public static final String KEY_DISPLAYNAME = "displayname";

    public static final String KEY_FRAMERATE = "framerate";

    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    public static final String KEY_STREAM_TYPE = "streamType";

    /**
     * Stored text is "videoStreamRequests", not built from the constant name; KEY_OFFSET
     * ("layoutOffset") and KEY_LAYOUT_SHOW_CONTENT ("isShowContent") likewise differ, so search by
     * value when tracing a key.
     */
    public static final String KEY_REQUESTS = "videoStreamRequests";

    public static final String KEY_LAYOUT_MODE = "layoutMode";

    public static final String KEY_LAYOUT_HAS_VIDEO_CONTENT = "hasVideoContent";

    public static final String KEY_LAYOUTINFOS = "layoutInfos";

    public static final String KEY_CALL_INFO = "callInfo";

    public static final String KEY_CALL_CONTENT = "callContent";

    public static final String KEY_CONTENT_STATE = "contentState";

    public static final String KEY_URI = "uri";

    public static final String KEY_CONTROL_URI = "controlUri";

    /**
     * Bare "id", separate from "clientId", "sourceId" and "meetingId".
     */
    public static final String KEY_ID = "id";

    public static final String KEY_OFFSET = "layoutOffset";

    public static final String KEY_LAYOUT_SHOW_CONTENT = "isShowContent";

    public static final String KEY_IS_MUTE = "isMute";
    /**
     * calling 界面控制相关
     */
    public static final String KEY_IS_SUCCESS = "isSuccess";

    /**
     * Only key here whose text starts with a capital letter; a lower-case lookup does not match
     * it.
     */
    public static final String KEY_CALLEE_STATE_INFO = "CalleeStateInfo";

    // call event
    public static final String KEY_CALL_EVENT_TYPE = "callEventType"; // 事件类型
    /**
     * Plain "content", distinct from KEY_CALL_CONTENT's "callContent" and KEY_CONTENT_STATE's
     * "contentState".
     */
    public static final String KEY_CALL_EVENT_CONTENT = "content"; // 通话中的字符信息，可以用于传递call的自定义消息

    public static final String KEY_CALL_VIRTUAL_CONFERENCE_NAME = "virtualConferenceName";
    public static final String KEY_CALL_IS_VIRTUAL_CONFERENCE = "isVirtualConference";
    public static final String KEY_CALL_IS_REPLACE = "isReplace";
    public static final String KEY_CALL_IS_GROUP_VC = "isGroupVc"; //判断是否为群组会议
    public static final String KEY_CALL_INDEX = "callIndex";
    public static final String KEY_OLD_CALL_INDEX = "oldCallIndex";
    public static final String KEY_CALL_URILIST = "urilist";

    // media operation
    public static final String KEY_OPEARTION = "operation";

    public static final String KEY_AUDIO_EVENT = "audioEvent";
    public static final String KEY_AUDIO_SOURCE = "audioSource";
    public static final String KEY_AUDIO_AEC_MODE = "audioAECMode";
    public static final String KEY_AUDIO_AE_DELAY = "audioAEDelay";
    /**
     * Text "aeFeatureMask" lacks the "audio" prefix its neighbours carry.
     */
    public static final String KEY_AUDIO_AE_FEATURE_MASK = "aeFeatureMask";
    public static final String KEY_AUDIO_EMBEDAEC = "embedAEC";
    public static final String KEY_HOWLING_DETECTED = "howlingDetected";
    public static final String KEY_CAPTURE_SAMPLERATE = "captureSampleRate";
    public static final String KEY_RENDER_SAMPLERATE = "renderSampleRate";

    public static final String KEY_OUT_DRC_GAIN = "outDRCGain";


    public static final String KEY_DEBUG_NOCC = "nocallcontrol";
    public static final String KEY_APPEND = "append";

    /**
     * Text "participantId" equals the field name used in SDKLayoutInfo.
     */
    public static final String KEY_PART_ID = "participantId";
    public static final String KEY_FECC_COMMAND = "command";
    public static final String KEY_FECC_ANGLE = "angle";

    public static final String KEY_MUTEDISABLE = "muteDisabled";
    public static final String KEY_FECCDISABLE = "feccDisabled";
    public static final String KEY_CONTENTDISABLE = "contentDisabled";

    public static final String KEY_NOFITICATION_TYPE = "notificationType";
    public static final String KEY_VALUE = "value";
    public static final String KEY_NOTIFICATION_VALUES = "notificationValues";
    public static final String KEY_SOURCE_KEY = "datasourceKey";
    public static final String KEY_REASON = "reason";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_IS_START = "isStart";
    public static final String KEY_LOCALTYPE = "localType";
    public static final String KEY_CALL_FROM_BG = "callFromBg";
    /**
     * Same text as the caller_number field that CallInfo.setAppend reads out of the append JSON
     * through CallerNumberJson.
     */
    public static final String KEY_CALLER_NUMBER = "caller_number";
    public static final String KEY_WHITEBOARD_DATA = "whiteboardData";
    public static final String KEY_WHITEBOARD_REASON = "whiteboardReason";
    public static final String KEY_MEDIATYPE = "mediaType";
    public static final String KEY_UPLOAD_FILE_TYPE = "uploadFileType";
    public static final String KEY_ROOM_NUMBER = "roomNumber";
    public static final String KEY_ROOM_PWD = "roomPwd";
    public static final String KEY_UPLOAD_COMMENTS = "uploadComments";

    public static final String KEY_CONTENT_CLIENT_ID = "contentClientId";
    public static final String KEY_CONTENT_RESOURCE_ID = "contentResourceId";
    public static final String KEY_CONTENT_THUMB_NAIL = "contentThumbNail";
    public static final String KEY_CONTENT_RESTURL = "contentRestURL";
    public static final String KEY_CONTENT_KEY = "contentKey";
    public static final String KEY_CONTENT_IS_THUMBNAIL = "isThumbnail";
    public static final String KEY_DOUBLE_TALK_LEVEL = "doubleTalkLevel";
    /**
     * Text is "videoStatus"; KEY_BUZZER_STATE and KEY_BUZZER_NAME below likewise carry "isPlay"
     * and "filePath".
     */
    public static final String KEY_VIDEO_STATUS_CHANGE = "videoStatus";
    public static final String KEY_BUZZER_STATE = "isPlay";
    public static final String KEY_BUZZER_NAME = "filePath";
    /**
     * Text "group_vc" uses an underscore and differs from KEY_CALL_IS_GROUP_VC's "isGroupVc", so
     * the two name separate entries.
     */
    public static final String KEY_GROUP_VC = "group_vc";
    public static final String KEY_PREPARE_CALL_RESULT = "prepareCallResult";
    public static final String KEY_PARTICIPANTS_COUNT = "participantsCount";
    public static final String KEY_CALL_OTHER = "callOther";
    public static final String KEY_EXCEPTION = "exception";
    public static final String KEY_MEETING_ID = "meetingId";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LOCAL_ADDRESS = "localAddress";
    public static final String KEY_SHARE_TYPE = "shareType";
    public static final String KEY_LIVE_ID = "liveId";
    /**
     * Two separate keys, "parse_chairman_mode" here and "chairmanMode" on the next line, in
     * different naming styles.
     */
    public static final String KEY_PARSE_CHAIRMAN_MODE = "parse_chairman_mode";
    public static final String KEY_CHAIRMANMODE = "chairmanMode";
    /**
     * Lower-case "peertype", like "callmode", so camel-case spellings do not match.
     */
    public static final String KEY_PEERTYPE = "peertype";
    public static final String KEY_RECORD_IS_LOCAL = "isLocal";
    public static final String KEY_CALL_IS_SVC_OR_HARD = "isSvcOrHard";
    public static final String KEY_CONTENT_SUPPORT = "contentSupport";
}
