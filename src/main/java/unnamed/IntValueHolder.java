package unnamed;

public final class IntValueHolder extends BaseValueHolder{
	public final int value;

	public IntValueHolder(int value){
		this.value = value;
	}
}
