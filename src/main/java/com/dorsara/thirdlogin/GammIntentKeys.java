package com.dorsara.thirdlogin;

/**
 * 跳转到别的app时的intent回调通讯key
 *
 */
public class GammIntentKeys {

    /**
     * 请求的操作类型
     */
    public static final String GAMM_COMMAND_TYPE = "_gamm_command_type_";

    /**
     * app设置的state
     */
    public static final String GAMM_COMMAND_STATE = "_gamm_command_state_";

    /**
     * 错误码
     */
    public static final String GAMM_ERROR_CODE = "_gamm_error_code_";

    /**
     * 错误提示
     */
    public static final String GAMM_ERROR_MSG = "_gamm_error_msg_";

    /**
     * 登录操作返回的授权码
     */
    public static final String GAMM_AUTH_CODE = "_gamm_auth_code_";

    /**
     * 来自那个app的授权，调用方可以选择不处理
     */
    public static final String GAMM_AUTH_FROM = "_gamm_auth_from";

    /**
     * gamm 下载地址
     */
    public static final String GAMM_DOWNLOAD_URL = "_gamm_download_url";

}
