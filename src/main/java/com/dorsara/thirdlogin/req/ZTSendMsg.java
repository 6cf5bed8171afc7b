/*
 * A singleton that reports login outcomes to the host by wrapping them in ZTMessage and passing
 * them to IZTLibBase.sendMessage under the caller's message code. Failure and cancel messages
 * carry the converted login source and a text; success carries the JSON object.
 */
package com.dorsara.thirdlogin.req;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

public class ZTSendMsg {

    private static final ZTSendMsg OUR_INSTANCE = new ZTSendMsg();

    private ZTSendMsg() {
    }

    public static ZTSendMsg getInstance() {
        return OUR_INSTANCE;
    }

    /**
     * Maps 1 to 4, 4 to 3 and 16 to 13; any other value passes unchanged, and only one branch
     * runs, so 1 becomes 4, not 3.
     */
    public int convertType(int from_type) {
        if (1 == from_type) {
            from_type = 4;
        } else if (4 == from_type) {
            from_type = 3;
        } else if (16 == from_type) {
            from_type = 13;
        }
        return from_type;
    }

    public void loginIsFalse(int msg_code, int errcode, int login_from, String message) {
        ZTMessage msg = new ZTMessage();
        msg.errcode = errcode;
        msg.put("code", convertType(login_from));
        msg.put("msg", message);
        IZTLibBase.getInstance().sendMessage(msg_code, msg);
    }

    public void loginCancelOrError(int msg_code, int login_from, String message) {
        ZTMessage msg = new ZTMessage();
        // Unlike loginIsFalse, this always sends errcode 0.
        msg.errcode = 0;
        msg.put("code", convertType(login_from));
        msg.put("msg", message);
        IZTLibBase.getInstance().sendMessage(msg_code, msg);
    }

    public void loginSucc(int errorCodeJsonException, int msg_code, JSONObject json_obj) {
        ZTMessage resultMsg = new ZTMessage();
        try {
            resultMsg.errcode = 0;
            resultMsg.setJson_obj(json_obj);
        } catch (Exception e) {
            // The caller's error code is used only when setJson_obj throws.
            resultMsg.errcode = errorCodeJsonException;
            resultMsg.put("msg", "数据异常");
        }
        IZTLibBase.getInstance().sendMessage(msg_code, resultMsg);
    }
}
