/*
 * Reacts to the end of the one action it was built with. If that action is the screen's
 * enterAction, the layer's onEnterActionDone runs; if it is exitAction, the intro node is hidden,
 * onIntroFinished runs and the three menu nodes are shown. The match is by identity, so the
 * callback must receive the same action objects the screen holds. Start and update events are
 * ignored.
 */
package com.garrato;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;

final class WelcomeLayerActionCallback implements Action.Callback {

    final WelcomeScreen.WelcomeScreenLayer layer;

    IntervalAction action;
    
    public WelcomeLayerActionCallback(WelcomeScreen.WelcomeScreenLayer layer, IntervalAction action) {
        this.layer = layer;
        this.action = action;
    }

    @Override
    public final void onStart(int code) {
    }

    @Override
    public final void onStop(int code) {
        if(action == layer.screen.enterAction) {
            layer.onEnterActionDone();
        } else if(action == layer.screen.exitAction) {
            layer.screen.introNode.setVisible(false);
            layer.screen.onIntroFinished();
            layer.screen.thirdMenuNode.setVisible(true);
            layer.screen.firstMenuNode.setVisible(true);
            layer.screen.secondMenuNode.setVisible(true);
        }
    }

    @Override
    public final void onUpdate(int code,
                                float progress) {
    }
}
