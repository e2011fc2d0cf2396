/*
 * Runs one of two suspendable jobs for a RetryOwner, chosen by the mode byte, as a resumable state
 * machine in invokeSuspend. Mode 0 waits on the controller's waiter and then collects the owner's
 * store updates into an OwnerCollector. Mode 1 returns a finished state at once, and otherwise
 * prepares the owner and then loads. resumeLabel records the step reached, so each resumption with
 * a result continues after the last suspension point. invoke always starts a new copy through
 * create rather than reusing the current instance.
 */
package unnamed

/**
 * b selects the mode. create keeps 0 as 0 and turns any other value into 1, while invokeSuspend
 * treats every non-zero mode as the load job.
 */
class ProcessCoroutine(owner: RetryOwner, continuation: ContinuationHandle?, b: Byte) :
    CoroutineLambda(2, continuation), SuspendFunction2 {
    /**
     * Starts at 0 and moves to 1 or 2 before each suspending call. A value outside 0..2 on entry
     * ends in Failures.illegalState and null.
     */
    @JvmField
    var resumeLabel: Byte

    @JvmField
    val mode: Byte

    @JvmField
    val owner: RetryOwner

    init {
        resumeLabel = 0
        mode = b
        this.owner = owner
    }

    /**
     * obj is ignored; the copy shares owner and mode but starts with resumeLabel 0.
     */
    override fun create(obj: Any?, continuation: ContinuationHandle?): ContinuationHandle {
        return when (mode.toInt()) {
            0 -> ProcessCoroutine(owner, continuation, 0.toByte())
            else -> ProcessCoroutine(owner, continuation, 1.toByte())
        }
    }

    /**
     * p1 and p2 are cast to scope and completion, and a wrong type throws ClassCastException. Both
     * branches build a new instance and start it with Unit as the initial result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val scope = p1 as ScopeHandle?
        val completion = p2 as ContinuationHandle?
        return when (mode.toInt()) {
            0 -> (create(scope, completion) as ProcessCoroutine).invokeSuspend(unit)
            else -> (create(scope, completion) as ProcessCoroutine).invokeSuspend(unit)
        }
    }

    override fun invokeSuspend(obj: Any?): Any? {
        when (mode.toInt()) {
            0 -> {
                when (resumeLabel.toInt()) {
                    0 -> {
                        ResultChecks.ensureStarted(obj)
                        val controller: PageRetryController = owner.controller
                        resumeLabel = 1
                        // resumeLabel is set before awaiting, so a suspension resumes at label 1
                        // and skips the wait.
                        val awaited: Any? = (controller.waiter as Waiter).await(this)
                        if (awaited === SuspendMarker.COROUTINE_SUSPENDED) {
                            return SuspendMarker.COROUTINE_SUSPENDED
                        }
                    }
                    1 -> ResultChecks.ensureStarted(obj)
                    2 -> {
                        ResultChecks.ensureStarted(obj)
                        return UnitValue.INSTANCE
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Reached directly after a wait that did not suspend, or after resumption at label
                // 1. Label 2 is set first, so a suspended collect finishes with Unit on resume.
                val stream: ValueStream = CommonUtils3.toFlow(owner.store().updates())
                val collector = OwnerCollector(owner, 1.toByte())
                resumeLabel = 2
                if (stream.collect(collector, this) === SuspendMarker.COROUTINE_SUSPENDED) {
                    return SuspendMarker.COROUTINE_SUSPENDED
                } else {
                    return UnitValue.INSTANCE
                }
            }
            else -> {
                val state: StateHolder = owner.state
                when (resumeLabel.toInt()) {
                    0 -> {
                        ResultChecks.ensureStarted(obj)
                        // A FinishedState short-circuits: no prepare or load happens, and that
                        // state is the result.
                        if (state.current() is FinishedState) {
                            return state.current()
                        }
                        try {
                            resumeLabel = 1
                            if (owner.prepare(this) === SuspendMarker.COROUTINE_SUSPENDED) {
                                return SuspendMarker.COROUTINE_SUSPENDED
                            }
                        } catch (th: Throwable) {
                            // A prepare failure is returned as ErrorResult with -1 instead of
                            // being thrown.
                            return ErrorResult(th, -1)
                        }
                    }
                    1 -> {
                        try {
                            ResultChecks.ensureStarted(obj)
                        } catch (th: Throwable) {
                            return ErrorResult(th, -1)
                        }
                    }
                    // Resumed after load suspended, so the resumed value is the load result.
                    2 -> {
                        ResultChecks.ensureStarted(obj)
                        return obj as LoadResult?
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Unlike prepare, exceptions from load are not caught here and propagate to the
                // caller.
                resumeLabel = 2
                val loaded: Any? = owner.load(false, this)
                return if (loaded === SuspendMarker.COROUTINE_SUSPENDED) SuspendMarker.COROUTINE_SUSPENDED else loaded as LoadResult?
            }
        }
    }
}
