/*
 * Immutable key describing two timing endpoints, each with a time, tag, sequence and reference,
 * plus a lower and an upper bound. equals and hashCode cover all ten fields, so equal keys always
 * hash alike.
 */
package unnamed;

import java.util.Objects;

public final class TimingKey{
	public final long startTime;
	public final TimingTag primaryTag;
	public final int sequence;
	public final TimingRef primaryRef;
	public final long endTime;
	public final TimingTag secondaryTag;
	public final int secondarySequence;
	public final TimingRef secondaryRef;
	public final long lowerBound;
	public final long upperBound;

	public TimingKey(long startTime,TimingTag primaryTag,int sequence,TimingRef primaryRef,long endTime,TimingTag secondaryTag,
		int secondarySequence,TimingRef secondaryRef,long lowerBound,long upperBound){
		this.startTime = startTime;
		this.primaryTag = primaryTag;
		this.sequence = sequence;
		this.primaryRef = primaryRef;
		this.endTime = endTime;
		this.secondaryTag = secondaryTag;
		this.secondarySequence = secondarySequence;
		this.secondaryRef = secondaryRef;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public final boolean equals(Object object){
		if(this == object) {
			return true;
		}
		// Uses an exact class match rather than instanceof, and null never matches.
		if(object == null||this.getClass()!=object.getClass()) {
			return false;
		}
		TimingKey timingkey = (TimingKey)object;
		// Primitive fields are compared first as the cheap check. primaryTag must be non-null on
		// this side, while the other tag and both refs may be null on either side, where two nulls
		// match.
		return this.startTime==timingkey.startTime&&this.sequence==timingkey.sequence&&this.endTime==timingkey.endTime&&
			this.secondarySequence==timingkey.secondarySequence&&this.lowerBound==timingkey.lowerBound&&this.upperBound==timingkey.upperBound&&
			this.primaryTag.equals(timingkey.primaryTag)&&Objects.equals(this.primaryRef,timingkey.primaryRef)&&
			Objects.equals(this.secondaryTag,timingkey.secondaryTag)&&Objects.equals(this.secondaryRef,timingkey.secondaryRef);
	}

	@Override
	public final int hashCode(){
		// Objects.hash boxes each field and combines them in declaration order with 31-based
		// mixing. A null reference contributes 0, consistent with the null-tolerant equals.
		return Objects.hash(this.startTime,this.primaryTag,this.sequence,this.primaryRef,this.endTime,
			this.secondaryTag,this.secondarySequence,this.secondaryRef,this.lowerBound,this.upperBound);
	}
}
