/*
 * A ForwardingBase whose setDisplayName checks the record is unreleased, then passes the name to
 * its delegate.
 */
package unnamed;

public final class NamedRecord extends ForwardingBase{
	public final void setDisplayName(String string){
		ensureNotReleased();
		NamedRecordDelegate namedrecorddelegate = (NamedRecordDelegate)this.delegate;
		namedrecorddelegate.setDisplayNameInternal(string);
	}

	public NamedRecord(RecordSource source){
		super(source);
	}
}
