package com.ace.gshell;

import android.app.Application;

/**
 * Stand-in for the app shell's Application (not served): a plain Application the analytics
 * Application extends.
 */
public class AceApplication extends Application {
}
