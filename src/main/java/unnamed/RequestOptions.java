/*
 * Options type whose equals accepts only other RequestOptions before deferring to BaseOptions.
 * create builds a fresh instance with one transform applied.
 */
package unnamed;

public class RequestOptions extends BaseOptions{
	public static RequestOptions EMPTY;

	public static RequestOptions create(OptionsTransform requestoptions){
		return (RequestOptions)new RequestOptions().withTransform(requestoptions);
	}

	@Override
	public final boolean equals(Object object){
		if(object instanceof RequestOptions){
			return super.equals(object);
		}else{
			return false;
		}
	}

}
