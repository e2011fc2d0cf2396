/*
 * A Handler bound to a given looper, whose behaviour is selected by kind. With kind 0,
 * handleMessage runs a message's callback itself and then decrements the pending count of the
 * ImageLoadCallback carried in obj, guarded by SelectionLayoutListener.lock. Other kinds defer to
 * the base Handler.
 */
package app.threading

import android.os.Handler
import android.os.Looper
import android.os.Message

class UiThreadHandler: Handler {

    /**
     * The value is fixed at construction; 0 enables the callback-and-count handling in
     * handleMessage.
     */
    val kind: Int
    constructor(looper: Looper, kind: Int): super(looper) {
        this.kind = kind
        Looper.getMainLooper()
    }

    constructor(looper: Looper, kind: Int, flag: Boolean): super(looper) {
        this.kind = kind
    }

    constructor(looper: Looper, callback: Callback?, kind: Int): super(looper, callback) {
        this.kind = kind
    }

    fun dispatchMessageDefault(message: Message) {
        super.dispatchMessage(message)
    }

    override fun dispatchMessage(message: Message) {
        when (kind){
            // Kind 1 goes through dispatchMessageDefault, which calls the base dispatch.
            1 -> dispatchMessageDefault(message)
            else -> super.dispatchMessage(message)
        }
    }

    override fun handleMessage(message: Message) {
        when (kind){
            0 ->{
                if (message.callback != null) {
                    message.callback!!.run()
                    val handler = SelectionLayoutListener.handler
                    // obj must be an ImageLoadCallback; otherwise a ClassCastException is thrown
                    // after the callback has already run.
                    val executorSchedule = message.obj as ImageLoadCallback
                    // The decrement happens under the shared lock so it cannot interleave with
                    // other code that reads or changes pending under that lock.
                    synchronized(SelectionLayoutListener.lock) {
                        // the token's last pending runnable has run
                        if (--executorSchedule.pending == 0) {
                            return
                        }
                    }
                } else {
                    super.handleMessage(message)
                }
            }
            else -> super.handleMessage(message)
        }
    }
}
