/*
 * Randomly switches the selected probe and exam through the title bar's probe-select listener,
 * then reposts itself on the activity's UI handler, so once onLeft12 posts it the cycle keeps
 * going. Each run draws 0..99 and picks by the remainder mod 3. A remainder of 0 selects L10-5
 * with General and waits 3000 ms; 1 selects UL10-5 with General and 2 selects UL10-5 with
 * Vascular, each waiting 1000 ms. If the listener is null, nothing is selected and the task is not
 * reposted, which ends the cycle.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import com.cysario.www.imageengine.BodyPartsInfo;

import java.util.Random;

class RandomRefreshTask implements Runnable {
    final MainShowInfoCallback owner;
    int randomValue;
    BodyPartsInfo bodyPartsVascular;
    BodyPartsInfo bodyPartsL10;
    BodyPartsInfo bodyPartsUL;
    String probeNameL10 = "L10-5";
    String examGeneral = "General";
    String probeNameUL10 = "UL10-5";
    String examGeneralUL = "General";
    String examVascular = "Vascular";
    // never changed, so every run schedules the next one
    int lastValue = -1;
    Random random;

    RandomRefreshTask(MainShowInfoCallback owner) {
        bodyPartsL10 = new BodyPartsInfo(examGeneral, examGeneral, false,
                false, examGeneral, examGeneral, examGeneral, false);
        bodyPartsUL = new BodyPartsInfo(examGeneralUL, examGeneralUL, false,
                false, examGeneralUL, examGeneralUL, examGeneral, false);
        bodyPartsVascular = new BodyPartsInfo(examVascular, examVascular, false,
                false, examVascular, examVascular, examGeneral, false);
        random = new Random();
        this.owner = owner;
    }

    @Override
    public void run() {
        // E.g. 42 % 3 == 0 picks L10-5, 43 picks UL10-5 with General, and 44 picks UL10-5 with
        // Vascular.
        randomValue = random.nextInt(100);
        if (owner.activity.titlebarFragment.probeSelectListener != null) {
            if (randomValue % 3 == 0) {
                owner.activity.titlebarFragment.probeSelectListener.onItemSelected(null, probeNameL10, bodyPartsL10, 0);
                if (lastValue % 3 != 0) {
                    owner.activity.uiHandler.postDelayed(owner.refreshTask, 3000);
                }
            } else if (randomValue % 3 == 1) {
                owner.activity.titlebarFragment.probeSelectListener.onItemSelected(null, probeNameUL10, bodyPartsUL, 0);
                if (lastValue % 3 != 0) {
                    owner.activity.uiHandler.postDelayed(owner.refreshTask, 1000);
                }
            } else if (randomValue % 3 == 2) {
                owner.activity.titlebarFragment.probeSelectListener.onItemSelected(null, probeNameUL10, bodyPartsVascular, 0);
                if (lastValue % 3 != 0) {
                    owner.activity.uiHandler.postDelayed(owner.refreshTask, 1000);
                }
            }
        }
    }
}
