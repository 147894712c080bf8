/*
 * Stand-in for the Aimiplay SDK's application class, which no registry serves: the SDK has no
 * start-up work of its own here.
 */
package com.aimiplay.sdk;

import android.app.Application;

public class AimiplayApplicaton extends Application {
}
