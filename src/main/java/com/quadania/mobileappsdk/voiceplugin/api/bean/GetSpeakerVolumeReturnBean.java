/*
 * Carries a speaker volume query result: resultCode at the top and, nested in resultData, an info
 * string with the volume value in getSpeakerVolume.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

public class GetSpeakerVolumeReturnBean {
    public int resultCode;
    public VolumeResultDataBean resultData;

    public static class VolumeResultDataBean {
        public String info;
        public int getSpeakerVolume;
    }

    public GetSpeakerVolumeReturnBean() {
    }

    /**
     * Builds both levels in one call, so callers never see a null resultData; info and the volume
     * int are stored exactly as passed, with no range check.
     */
    public static GetSpeakerVolumeReturnBean create(int resultCode, String info, int getSpeakerVolume) {
        GetSpeakerVolumeReturnBean speakerVolumeReturnBean = new GetSpeakerVolumeReturnBean();
        speakerVolumeReturnBean.resultCode = resultCode;
        VolumeResultDataBean speakerVolumeResultDataBean = new VolumeResultDataBean();
        speakerVolumeReturnBean.resultData = speakerVolumeResultDataBean;
        speakerVolumeResultDataBean.info = info;
        speakerVolumeResultDataBean.getSpeakerVolume = getSpeakerVolume;
        return speakerVolumeReturnBean;
    }
}
