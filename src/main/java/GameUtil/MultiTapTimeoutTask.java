/*
 * Runs on the field's Timer one second after the last key and, if a multi-tap group is open,
 * closes it so the next press appends.
 */
package GameUtil;

import java.util.TimerTask;

final class MultiTapTimeoutTask extends TimerTask {
    MultiTapTextField owner;

    public MultiTapTimeoutTask(MultiTapTextField owner) {
        this.owner = owner;
    }

    public final void run() {
        if (this.owner.timeoutEnabled && this.owner.currentKey != -99) {
            this.owner.currentKey = -99;
            this.owner.tapIndex = 0;
        }

    }
}
