package com.umeng.update;

/**
 * Plain stand-in for the Umeng update check's answer (the stand-in finds no update, so it makes none).
 */
public class UpdateResponse {
}
