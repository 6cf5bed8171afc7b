/*
 * Checks that each return bean's static create(code, info, value) stores the code in resultCode
 * and puts info and the value in resultData. The value lands in result, getMicVolume or
 * getSpeakerVolume, depending on the bean.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReturnBeansTest {

    @Test
    public void createFillsCodeAndResultData() {
        CommonReturnBean common = CommonReturnBean.create(0, "ok", 7);
        assertEquals(0, common.resultCode);
        assertEquals("ok", common.resultData.info);
        assertEquals(7, common.resultData.result);
        GetMicVolumeReturnBean mic = GetMicVolumeReturnBean.create(1, "mic", 80);
        assertEquals(1, mic.resultCode);
        assertEquals("mic", mic.resultData.info);
        assertEquals(80, mic.resultData.getMicVolume);
        GetSpeakerVolumeReturnBean speaker = GetSpeakerVolumeReturnBean.create(2, "speaker", 60);
        assertEquals(2, speaker.resultCode);
        assertEquals("speaker", speaker.resultData.info);
        assertEquals(60, speaker.resultData.getSpeakerVolume);
    }
}
