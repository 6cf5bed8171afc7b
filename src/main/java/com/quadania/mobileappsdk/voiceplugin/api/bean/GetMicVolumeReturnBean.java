/*
 * Carries a microphone volume query result: resultCode at the top and, nested in resultData, an
 * info string with the volume in getMicVolume.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

public class GetMicVolumeReturnBean {
    public int resultCode;
    public VolumeResultDataBean resultData;

    public static class VolumeResultDataBean {
        public String info;
        public int getMicVolume;
    }

    public GetMicVolumeReturnBean() {
    }

    /**
     * Fills the outer and nested objects in one step, so resultData is never null; the volume int
     * is stored unchanged, with no range check.
     */
    public static GetMicVolumeReturnBean create(int resultCode, String info, int getMicVolume) {
        GetMicVolumeReturnBean micVolumeReturnBean = new GetMicVolumeReturnBean();
        micVolumeReturnBean.resultCode = resultCode;
        VolumeResultDataBean micVolumeResultDataBean = new VolumeResultDataBean();
        micVolumeReturnBean.resultData = micVolumeResultDataBean;
        micVolumeResultDataBean.info = info;
        micVolumeResultDataBean.getMicVolume = getMicVolume;
        return micVolumeReturnBean;
    }
}
