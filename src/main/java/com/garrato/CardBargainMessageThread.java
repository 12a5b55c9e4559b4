/*
 * Runs at most one dispatch. The constructor starts the thread itself, and run blocks on lock
 * until another thread notifies it, so the waker should set ready and call notify while holding
 * lock.
 */
package com.garrato;

import android.os.Message;

/**
 * Waits once on {@link #lock}; when woken with {@link #ready} set, posts the
 * message matching the bargain's pending action type to its handler.
 */
final class CardBargainMessageThread extends Thread {
	
    public Object lock;
    
    public boolean ready;
    
	final CardBargain cardBargain;
	
    CardBargainMessageThread(CardBargain bargain) {
        this.lock = new Object();
        this.ready = false;
    	cardBargain = bargain;
        setPriority(Thread.NORM_PRIORITY);
        start();
    }

    @Override
    public final void run() {
        synchronized(lock) {
            try {
                lock.wait();
            } catch(InterruptedException exception) {
                exception.printStackTrace();
            }
            // An interrupt also lands here, so ready alone decides: action type 1 posts what 3,
            // type 2 posts what 4, and anything else posts nothing.
            if(ready) {
                if(cardBargain.actionType == 1) {
                    Message message = new Message();
                    message.what = 3;
                    cardBargain.handler.sendMessage(message);
                } else
                if(cardBargain.actionType == 2) {
                    Message message = new Message();
                    message.what = 4;
                    cardBargain.handler.sendMessage(message);
                }
            }
        }
    }
}
