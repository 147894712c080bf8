/*
 * Handler that parses its third argument as role JSON and passes it to
 * PlatformSDK.submitExtendData on the UI thread; it returns an empty string before that runs.
 */
package org.cocos2dx.lua;

import org.json.JSONObject;

class SendUserInfo implements IHandler {

    @Override
    public String handle(final AppInterface ai, final String caller, final String arg, final String args) {
        ai._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject roleInfo = new JSONObject(arg);
                    PlatformSDK.submitExtendData(AppInterface.getActivity(), roleInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return "";
    }
}
