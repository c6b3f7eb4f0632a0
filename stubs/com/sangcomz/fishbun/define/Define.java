/*
 * Photo picker replacement for FishBun's Define: the request code of the picker and the result
 * extra that holds the picked paths.
 */
package com.sangcomz.fishbun.define;

public class Define {

    public static final int ALBUM_REQUEST_CODE = 27;

    public static final String INTENT_PATH = "intent_path";
}
