/*
 * Holds the status code and the nested page path of the policy reply. toString prints null for the
 * path when obj is missing, instead of failing.
 */
package com.bramerel.puzzle.edit.entity;

/**
 * Reply of api/getPolicyInfo: the policy page's path on the server.
 */
public class PolicyInfoModel {
    private int code;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "PolicyInfoModel{code=" + code + ", pageUrl=" + (obj == null ? null : obj.pageUrl) + "}";
    }

    public static class Obj {
        private String pageUrl;

        /**
         * Is null when the reply gave no pageUrl.
         */
        public String getPageUrl() {
            return pageUrl;
        }
    }
}
