/*
 * Runs a canvas game on several worker threads that share this object. queueKey writes mapped key
 * presses into a 16-slot ring buffer, and a key thread started in the constructor drains that
 * buffer through handleKey into the subclass's handleAction, repainting when handleAction returns
 * true. A timer thread counts up to six timers and posts each expiry into the same queue as key -4
 * with the timer index, so timer and key events are handled in order on one thread. A sound thread
 * plays the latest requested id. quit sets finished and wakes all three waiting loops so they end.
 */
package GameUtil;

import Devices.GameScreen;
import Uno.UnoGameCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameEngine extends GameScreen implements CommandListener, Runnable {
    public int width;
    public int height;
    public Graphics graphics = null;
    public boolean exitPending = false;
    public ListRenderer renderer;
    public LayoutInfo[] fontStyles;
    public boolean paused;
    public boolean ready;
    public int errorCode;
    /**
     * Incremented for each reserved sound by loadSounds; showNotify repaints at once only when it
     * is above zero.
     */
    public static int loadedSoundCount;
    public int focusX = -1;
    public int focusY = -1;
    private int lastKey = -2;
    private boolean active = true;
    public Object keyQueueLock;
    /**
     * Event codes in a ring buffer; keyQueueArg holds the matching argument, such as the timer
     * index of a -4 event.
     */
    public int[] keyQueue;
    public int[] keyQueueArg;
    /**
     * keyQueueTail and queueHead only grow, and the slot is the count & 15, so count 17 uses slot
     * 1.
     */
    public int keyQueueTail;
    /**
     * Static, so it is shared by every engine instance.
     */
    public static int currentState;
    public int previousState;
    /**
     * Task id handed from startThread to run(); -2 means the new thread has taken it.
     */
    public int pendingThreadCmd = -2;
    public Thread timerThread = null;
    public Thread soundThread;
    public boolean finished = false;
    public Object timerLock = new Object();
    public Object soundLock = new Object();
    private Object threadLock = new Object();
    private int timerPending = 0;
    private int soundPending = 0;
    public long lastTime;
    /**
     * Six timers kept in parallel arrays by index; a timerRepeats value of -1 means the timer
     * fires until it is cancelled.
     */
    public int[] timerElapsed;
    public int[] timerPeriods;
    public int[] timerRepeats;
    public boolean[] timerActive;
    public int commandCode;
    public boolean timersPaused = false;
    public boolean needsClear = false;
    /**
     * True while repaintNow is inside repaint or serviceRepaints; other callers wait on it.
     */
    public boolean repainting = false;
    /**
     * Set while the canvas is hidden; soundLoop skips playing while it is set.
     */
    public static boolean hidden = false;
    public int soundLoops = 1;
    public int soundId;
    public int initialState;
    public int queueHead = 0;

    public GameEngine(MIDlet midlet) {
        this.midlet = midlet;
        this.keyQueueTail = 0;
        this.keyQueueLock = new Object();
        this.keyQueue = new int[16];
        this.keyQueueArg = new int[16];
        // The key thread starts here and runs processKeys at once for the engine's life, so the
        // queue fields set above must already exist.
        this.startThread(-1);
        this.soundLock = new Object();
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.lastTime = System.currentTimeMillis();
        this.timerElapsed = new int[6];
        this.timerPeriods = new int[6];
        this.timerRepeats = new int[6];
        this.timerActive = new boolean[6];

        // Each timer starts inactive, with a 100 ms period and unlimited repeats.
        for (int i = 0; i < 6; ++i) {
            this.timerElapsed[i] = 0;
            this.timerPeriods[i] = 100;
            this.timerRepeats[i] = -1;
            this.timerActive[i] = false;
        }

        this.timersPaused = false;
        currentState = this.previousState = -1;
        new Placeholder();
        this.initialState = 1;
        // Widgets reach the engine through this static field; for example, MultiTapTextField calls
        // requestSound through it.
        BaseWidget.engine = this;
    }

    /**
     * Calls exitState with the old state before currentState changes and enterState with the new
     * state after it, so each hook sees the state it belongs to. savePrevious copies the old state
     * into previousState first.
     */
    public final void changeState(int newState, boolean savePrevious) {
        if (savePrevious) {
            this.previousState = currentState;
        }

        this.exitState(currentState);
        currentState = newState;
        this.enterState(currentState);
    }

    public abstract void enterState(int state);

    public abstract void exitState(int state);

    public void setFocus(int x, int y) {
        this.focusX = x;
        this.focusY = y;
    }

    public final void commandAction(Command command, Displayable displayable) {
    }

    /**
     * Runs on the platform's key callback and only queues the event, so the event is handled on
     * the key thread. Code -10 is ignored, a key pressed during the splash is sent on as code 0,
     * and raw -7 and -5 are dropped while currentView is -1.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -10) {
            return;
        }

        if (UnoGameCanvas.drawingSplash) {
            keyCode = 0;
        }

        if (UnoGameCanvas.currentView == -1 && keyCode == -7 || UnoGameCanvas.currentView == -1 && keyCode == -5) {
            return;
        }

        // Anything thrown while mapping or queueing is discarded, so no exception reaches the
        // platform's key callback.
        try {
            this.queueKey(this.mapKey(keyCode), 0);
        } catch (Throwable e) {
        }
    }

    // Consumes events from the 16-slot ring buffer filled by queueKey.
    public final void processKeys() {
        this.queueHead = 0;
        int cmd = 0;

        // The outer loop catches anything a handler throws and goes back to reading, so one
        // failing handler does not end the key thread.
        while (!this.finished) {
            try {
                while (!this.finished) {
                    boolean hasKey = false;
                    synchronized (this.keyQueueLock) {
                        // Waits only when the queue is empty. hasKey is checked again after waking
                        // because quit also notifies without adding an event.
                        if (this.queueHead == this.keyQueueTail) {
                            try {
                                this.keyQueueLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }

                        hasKey = this.queueHead < this.keyQueueTail;
                    }

                    if (hasKey) {
                        cmd = this.keyQueue[this.queueHead & 15];
                        // A -4 event carries its argument in keyQueueArg, which is copied to
                        // commandCode before handleKey reads it there.
                        if (cmd == -4) {
                            this.commandCode = this.keyQueueArg[this.queueHead & 15];
                        }

                        ++this.queueHead;
                        // -99 marks unmapped keys and timer events removed by cancelTimer.
                        if (cmd != -99) {
                            this.handleKey(cmd);
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Both arrays are written under keyQueueLock, so processKeys and cancelTimer see whole
     * entries. notify wakes the key thread if it is waiting in processKeys.
     */
    public final void queueKey(int key, int commandID) {
        synchronized (this.keyQueueLock) {
            this.keyQueue[this.keyQueueTail & 15] = key;
            this.keyQueueArg[this.keyQueueTail & 15] = commandID;
            ++this.keyQueueTail;
            this.keyQueueLock.notify();
        }
    }

    /**
     * -4 is a timer event whose index is in commandCode. Timer 1 runs the garbage collector, timer
     * 3 forces a repaint and stops itself when the canvas is shown, and other timers fall through
     * to handleAction(-4). -98 waits for any repaint in progress and then repaints.
     */
    public final void handleKey(int key) {
        if (key == -4) {
            if (this.commandCode == 1) {
                System.gc();
                return;
            }

            if (this.commandCode == 3) {
                if (this.isShown()) {
                    // Clearing the flag lets repaintNow go ahead at once instead of waiting 250
                    // ms.
                    this.repainting = false;
                    this.repaintNow(true);
                    this.cancelTimer(3);
                }
                return;
            }
        } else if (key == -98) {
            while (this.repainting) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                }
            }

            this.repaintNow(true);
            return;
        }

        if (this.handleAction(key)) {
            this.repaintNow(true);
        }
    }

    public abstract boolean handleAction(int key);

    // Starts a thread and waits until it has picked up its task id in run().
    public final Thread startThread(int task) {
        // Holding threadLock for the whole handshake keeps a second caller from overwriting
        // pendingThreadCmd before the first thread has read it.
        synchronized (this.threadLock) {
            Thread t = new Thread(this);
            this.pendingThreadCmd = task;
            t.start();

            while (this.pendingThreadCmd != -2) {
                try {
                    this.threadLock.wait();
                } catch (Exception e) {
                }
            }

            return t;
        }
    }

    public final void run() {
        int task;
        synchronized (this.threadLock) {
            task = this.pendingThreadCmd;
            this.pendingThreadCmd = -2;
            this.threadLock.notifyAll();
        }

        // Task -1 is the key loop, 0 the timer loop, 2 the sound loop, and 3 an initial repaint
        // followed by runGame. Task 1 ends at once, and any other id goes to the subclass's
        // runTask.
        switch (task) {
            case -1:
                this.processKeys();
                break;
            case 0:
                this.timerLoop();
                break;
            case 1:
                break;
            case 2:
                this.soundLoop();
                break;
            case 3:
                this.repaintNow(true);
                this.runGame();
                break;
            default:
                this.runTask(task);
        }

    }

    public abstract void runTask(int task);

    public final void timerLoop() {
        try {
            while (!this.finished) {
                boolean any = false;
                boolean doFire = false;
                long now = System.currentTimeMillis();
                // lastTime moves up to now on each pass, so each counted timer gains exactly the
                // time since the last pass, and a paused timer never receives the time that passes
                // while it is skipped.
                long elapsed = now - this.lastTime;
                this.lastTime += elapsed;
                // The loop sleeps until the nearest pending expiry, and never longer than one
                // second.
                long sleepMillis = 1000L;

                for (int i = 0; i < 6; ++i) {
                    // Timer 3 keeps running while the timers are paused.
                    if ((!this.timersPaused || i == 3) && this.timerActive[i]) {
                        any = true;
                        this.timerElapsed[i] = (int) (this.timerElapsed[i] + elapsed);
                        if (this.timerElapsed[i] >= this.timerPeriods[i]) {
                            // Subtracting the period keeps the overshoot. With a 100 ms period and
                            // 130 ms elapsed, the timer fires, 30 ms carry over, and the next wait
                            // is 70 ms.
                            this.timerElapsed[i] -= this.timerPeriods[i];
                            this.queueKey(-4, i);
                            // A finite count goes down by one per firing, so startTimerRepeat(i,
                            // p, 3) posts three events and then deactivates the timer.
                            if (this.timerRepeats[i] != -1) {
                                --this.timerRepeats[i];
                                if (this.timerRepeats[i] == 0) {
                                    this.timerActive[i] = false;
                                }
                            }
                            doFire = true;
                        } else {
                            long left = this.timerPeriods[i] - this.timerElapsed[i];
                            sleepMillis = left < sleepMillis ? left : sleepMillis;
                        }
                    }
                }

                // With nothing active, wait unless a start is already pending. Each idle pass uses
                // up one startTimerRepeat; a wake-up that none made takes nothing.
                if (!any) {
                    synchronized (this.timerLock) {
                        if (this.timerPending == 0 && !this.finished) {
                            try {
                                this.timerLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }

                        if (this.timerPending > 0) {
                            --this.timerPending;
                        }
                        continue;
                    }
                }

                // After any firing, the loop runs again at once instead of sleeping and picks up
                // further expiries with fresh time.
                if (!doFire && !this.finished && sleepMillis > 0L) {
                    try {
                        Thread.sleep(sleepMillis);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

        // startTimerRepeat and runGame start a timer thread only when this reference is null.
        this.timerThread = null;
    }

    public final void startTimer(int timerIndex, int periodMS) {
        this.startTimerRepeat(timerIndex, periodMS, -1);
    }

    /**
     * Starts the timer thread on first use, then sets the timer under timerLock and restarts its
     * count from zero. lastTime is reset to now, and timerPending together with notifyAll wake an
     * idle timerLoop. timerIndex must be 0 to 5.
     */
    public final void startTimerRepeat(int timerIndex, int periodMS, int repeatCount) {
        if (this.timerThread == null) {
            this.timerThread = this.startThread(0);
        }

        synchronized (this.timerLock) {
            this.timerRepeats[timerIndex] = repeatCount;
            this.timerActive[timerIndex] = true;
            this.timerPeriods[timerIndex] = periodMS;
            this.timerElapsed[timerIndex] = 0;
            this.lastTime = System.currentTimeMillis();
            ++this.timerPending;
            this.timerLock.notifyAll();
        }
    }

    /**
     * Wakes the timer loop only when at least one timer is active, resetting lastTime first so the
     * paused time does not count. It stops at the first active timer, since one wake-up is enough.
     */
    public void resumeTimers() {
        synchronized (this.timerLock) {
            this.timersPaused = false;

            for (int i = 0; i < 6; ++i) {
                if (this.timerActive[i]) {
                    this.lastTime = System.currentTimeMillis();
                    this.timerLock.notifyAll();
                    return;
                }
            }

        }
    }

    /**
     * Only sets the flag. timerLoop then skips every timer except 3 and, if timer 3 is not active,
     * waits.
     */
    public final void pauseTimers() {
        this.timersPaused = true;
    }

    /**
     * Besides stopping the timer, rewrites to -99 any -4 events for this timer still waiting in
     * the queue, so processKeys drops a firing that was posted before the cancel.
     */
    public final void cancelTimer(int timerIndex) {
        this.timerActive[timerIndex] = false;
        synchronized (this.keyQueueLock) {
            for (int i = this.queueHead; i < this.keyQueueTail; ++i) {
                if (this.keyQueue[i & 15] == -4 && this.keyQueueArg[i & 15] == timerIndex) {
                    this.keyQueue[i & 15] = -99;
                }
            }

        }
    }

    /**
     * Plays the id that was set before the thread started, then on each wake-up plays the latest
     * requested id. An id of -2 releases the player, -1 plays nothing, and nothing plays while the
     * canvas is hidden. Only the last request made during playback is played, because requestSound
     * overwrites soundId.
     */
    public final void soundLoop() {
        while (!this.finished) {
            if (this.soundId == -2) {
                this.stopSound();
            } else if (this.soundId != -1 && !hidden) {
                this.playSound(this.soundId, this.soundLoops);
            }

            synchronized (this.soundLock) {
                // If a request arrived while a sound was playing, soundPending is 1 and the loop
                // goes round without waiting. Otherwise soundId is reset to -1, so a wake-up from
                // quit plays nothing.
                if (this.soundPending == 0) {
                    this.soundId = -1;
                    try {
                        this.soundLock.wait();
                    } catch (InterruptedException e) {
                    }
                }

                this.soundPending = 0;
            }
        }

    }

    /**
     * Does nothing unless sounds are loaded, id is zero or more, loops is not zero and soundVolume
     * is above zero. The first request presets soundId and soundLoops and starts the sound thread,
     * which plays them straight away. Later requests set them under soundLock, wake the thread,
     * and then yield so it can run.
     */
    public final void requestSound(int id, int loops) {
        if (GameScreen.soundsLoaded) {
            try {
                if (id < 0) {
                    return;
                }

                if (loops == 0) {
                    return;
                }

                if (soundVolume > 0) {
                    if (this.soundThread == null) {
                        this.soundId = id;
                        this.soundLoops = loops;
                        this.soundThread = this.startThread(2);
                    } else {
                        synchronized (this.soundLock) {
                            this.soundId = id;
                            this.soundLoops = loops;
                            this.soundPending = 1;
                            this.soundLock.notifyAll();
                        }

                        Thread.yield();
                    }

                    return;
                }
            } catch (Throwable e) {
            }

        }
    }

    /**
     * Runs on task 3 after the first repaint. If initGame throws, errorCode is copied into
     * loadedSoundCount. In either case -5 is queued afterwards, so handleAction receives -5 once
     * initialization has ended.
     */
    public final void runGame() {
        if (this.timerThread == null) {
            this.timerThread = this.startThread(0);
        }

        try {
            this.initGame();
        } catch (Throwable e) {
            loadedSoundCount = this.errorCode;
        }

        this.queueKey(-5, 0);
    }

    public abstract void initGame() throws Throwable;

    /**
     * A call without force only sets exitPending the first time. The next call, or any call with
     * force, sets finished, wakes the timer, sound and key threads so their loops see it and end,
     * and calls onDestroy. Once finished is set, later calls return at once.
     */
    public final void quit(boolean force) {
        if (this.finished) {
            return;
        }

        if (!force && !this.exitPending) {
            this.exitPending = true;
        } else {
            this.finished = true;
            synchronized (this.timerLock) {
                this.timerLock.notify();
            }

            synchronized (this.soundLock) {
                this.soundLock.notify();
            }

            synchronized (this.keyQueueLock) {
                this.keyQueueLock.notify();
            }

            this.onDestroy();
        }
    }

    public abstract void onDestroy();

    public static final void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }

    }

    /**
     * If another repaint is running, it waits 250 ms once and gives up if that repaint still has
     * not finished. With force, serviceRepaints blocks until paint has run, so the frame is drawn
     * before this returns.
     */
    public final void repaintNow(boolean force) {
        if (this.repainting) {
            sleep(250);
            if (this.repainting) {
                return;
            }
        }

        this.repainting = true;

        try {
            this.repaint();
            if (force) {
                this.serviceRepaints();
            } else if (force) {
                try {
                    Thread.sleep(60L);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        this.repainting = false;
    }

    /**
     * needsClear, set by showNotify, paints the whole screen black once before drawFrame. The
     * final translate undoes any translation drawFrame left on the Graphics, and exceptions from
     * drawing are discarded.
     */
    public final void paint(Graphics g) {
        try {
            this.graphics = g;
            if (this.needsClear) {
                this.graphics.setClip(0, 0, this.width, this.height);
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, this.width, this.height);
                this.needsClear = false;
            }

            this.drawFrame();
            this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
        } catch (Exception e) {
        }
    }

    public abstract void drawFrame();

    /**
     * Repaints immediately only when loadedSoundCount is above zero, clearing repainting first so
     * repaintNow does not wait. Timers resume in every case.
     */
    public void showNotify() {
        hidden = false;
        this.needsClear = true;
        if (loadedSoundCount > 0) {
            this.repainting = false;
            this.repaintNow(true);
        }

        this.resumeTimers();
    }

    /**
     * Marks the canvas hidden so soundLoop stops playing, releases the sound player, and pauses
     * every timer except 3.
     */
    public void hideNotify() {
        hidden = true;

        try {
            this.stopSound();
        } catch (Throwable e) {
        }

        this.pauseTimers();
    }

    /**
     * Being static with the same signature, this hides GameScreen.drawImageRegion, so it names
     * GameScreen explicitly to reach that method.
     */
    public static final void drawImageRegion(Graphics g, Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        GameScreen.drawImageRegion(g, src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
    }
}
