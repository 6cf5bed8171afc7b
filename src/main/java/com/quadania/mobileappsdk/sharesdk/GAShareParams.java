/*
 * A plain mutable bean for one share request: title, text, link, one image source and a map of
 * platform extras. Every image setter also stamps objMediaType, so a reader picks the image field
 * from that code rather than from whichever fields are non-null. Setting a second source leaves
 * the earlier field filled but moves the type to the new one.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game shares. Setting an image source also sets the media type the platforms read:
 * -1 none, 1 bitmap, 2 file, 3 net image, 4 resource id, 5 image list. The last one set wins.
 */
public class GAShareParams {
    private String title;
    private String text;
    private String targetUrl;
    /**
     * -1 until an image setter runs; only the setters below change it, and there is no way to
     * reset it to -1.
     */
    private int objMediaType = -1;
    private Bitmap bitmap;
    private File file;
    private String netImgUrl;
    /**
     * 0 by default, so it is only meaningful once setResId has moved the type to 4.
     */
    private int resId;
    private List<String> imgList;
    /**
     * Starts empty, not null, so callers can put extras straight into getExtraMap without a check.
     */
    private Map<String, Object> extraMap = new HashMap<String, Object>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Example: setBitmap then setFile leaves bitmap set but the type at 2, so the file is the
        // source the type points to.
        objMediaType = 1;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
        objMediaType = 2;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public void setNetImgUrl(String netImgUrl) {
        this.netImgUrl = netImgUrl;
        objMediaType = 3;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
        objMediaType = 4;
    }

    /**
     * Local image paths (Qzone posts).
     */
    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
        objMediaType = 5;
    }

    /**
     * Platform extras, e.g. "wx_mini_app_id", "QQ_EXT_INT" (an Integer), "QQ_APP_NAME".
     */
    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(Map<String, Object> extraMap) {
        // Replaces the map outright; entries already put into the old map are not carried over.
        this.extraMap = extraMap;
    }
}
