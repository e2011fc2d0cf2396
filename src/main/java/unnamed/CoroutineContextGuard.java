/*
 * Base for continuations that must run without a coroutine context. Construction fails through
 * Logger2 when the callback carries any other context, and getContext always reports the empty
 * one.
 */
package unnamed;

public abstract class CoroutineContextGuard extends ContinuationBase{
	public CoroutineContextGuard(ContinuationCallback continuationcallback){
		super(continuationcallback);
		if(continuationcallback!=null&&continuationcallback.getContext()!=EmptyCoroutineContext.INSTANCE){
			Logger2.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
		}
	}

	@Override
	public final ContinuationContext getContext(){
		return EmptyCoroutineContext.INSTANCE;
	}
}
