package com.quadania.mobileappsdk.athena.bean;

import java.util.List;

/**
 * resources.json: {"data": {"list": [{"act_id", "url", "md5"}, ...]}}.
 */
public class AthenaAct {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Act> list;

        public List<Act> getList() {
            return list;
        }
    }

    /**
     * One activity's resources: the zip at url, and its md5.
     */
    public static class Act {

        private String act_id;
        private String url;
        private String md5;

        public String getAct_id() {
            return act_id;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }
    }
}
