/*
 * Builds request URLs from the mutable ENVIRONMENT value: 1 selects the debug host, 2 the gray
 * host, and anything else, including 0, the base host.
 */
package com.jh.h5game.constant;

public class JHHttpConstant {

    private static final String DEBUG_URL = "http://apitest.h5game.example/";
    private static final String GRAY_URL = "https://apigray.h5game.example/";
    private static final String BASE_URL = "https://api.h5game.example/";


    public static int ENVIRONMENT = 0;
    /**
     * Resolved on every call, so it follows ENVIRONMENT at call time; for example, ENVIRONMENT 2
     * gives the gray base plus game/init.
     */
    public static String INIT_GAME() {
        return getBaseUrl() + "game/init";
    }

    /**
     * 根据环境变量，获取对应环境的BaseUrl
     *
     * @return url
     */
    private static String getBaseUrl() {
        if (ENVIRONMENT == JHConstant.EVN_DEBUG) {
            return DEBUG_URL;
        } else if (ENVIRONMENT == JHConstant.EVN_GRAY) {
            return GRAY_URL;
        }
        return BASE_URL;
    }
}
