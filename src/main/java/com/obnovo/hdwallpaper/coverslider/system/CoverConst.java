package com.obnovo.hdwallpaper.coverslider.system;

/**
 * CoverFlow 상수 클래스
 */

public class CoverConst {

    /**
     * Constants
     */
    public static final Integer STATUS_NONE = 0;
    public static final Integer STATUS_OK = 1;
    public static final Integer STATUS_FAILED = 2;

    /**
     * Every alias resolves to 0, 1 or 2. NETWORK_ERROR and RECENT_SORT are 0, TYPE_RECENT and
     * TYPE_FAVORITE are 1, and TYPE_LIKE is 2. Renumbering a base value moves all of them.
     */
    public static final Integer STATUS_DEFAULT = STATUS_NONE;
    public static final Integer STATUS_SUCCESS = STATUS_OK;
    public static final Integer STATUS_IDLE = STATUS_DEFAULT;
    public static final Integer STATUS_ERROR = STATUS_FAILED;

    public static final Integer NETWORK_ERROR = STATUS_DEFAULT;

    public static final Integer TYPE_RECENT = STATUS_SUCCESS;
    public static final Integer TYPE_LIKE = STATUS_ERROR;

    public static final Integer RECENT_SORT = NETWORK_ERROR;

    public static final Integer TYPE_FAVORITE = TYPE_RECENT;

    public static final Integer MIN_FAVORITE_COUNT = 8;
}
