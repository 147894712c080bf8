/*
 * Handler that posts the activity's onEnterGame call to the UI thread and returns an empty string
 * at once.
 */
package org.cocos2dx.lua;

class HandleAgentEnterGame implements IHandler {

    @Override
    public String handle(AppInterface ai, String caller, String func, String args) {

        ai._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppInterface.getActivity().onEnterGame();
            }
        });
        return "";
    }

}
