package com.quaveren.csmwat.unity.en;

/**
 * The Application the manifest names.
 */
public class GameApplication extends MyApplication {
}
