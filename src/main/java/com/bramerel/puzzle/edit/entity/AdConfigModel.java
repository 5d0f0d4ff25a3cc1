/*
 * Holds the parsed ad config reply and exposes it through getters only; there are no setters, so
 * the values come only from parsing.
 */
package com.bramerel.puzzle.edit.entity;

import java.util.Map;

/**
 * Reply of api/queryConfigByKey.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
