/*
 * Message with four repeated list fields. Each field starts as a shared empty list and is swapped
 * for a private mutable copy on its first addAll. The static block creates and registers one
 * default instance, which newBuilder and dynamicMethod use as the template for builders and parser
 * lookups. Clear methods reassign the shared empty list instead of emptying in place, and getters
 * return the field itself, so a list obtained before a clear keeps its elements.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RepeatedListsMessage extends ProtoLiteMessage {
    /**
     * Created and registered once in the static block; every caller of getDefaultInstance gets
     * this same object.
     */
    private static final RepeatedListsMessage DEFAULT_INSTANCE;
    private ProtoCollection firstList;
    private ProtoCollection secondList;
    private ProtoList thirdList;
    private ProtoList fourthList;

    static {
        RepeatedListsMessage repeatedListsMessage = new RepeatedListsMessage();
        DEFAULT_INSTANCE = repeatedListsMessage;
        ProtoLiteMessage.registerDefaultInstance(RepeatedListsMessage.class, repeatedListsMessage);
    }

    public RepeatedListsMessage() {
        firstList = ProtoArrayList.EMPTY;
        secondList = ProtoArrayList.EMPTY;
        thirdList = ProtoEmptyList.EMPTY;
        fourthList = ProtoEmptyList.EMPTY;
    }

    public static RepeatedListsBuilder newBuilder() {
        return (RepeatedListsBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static RepeatedListsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getFourthListCount() {
        return fourthList.size();
    }

    public final void addAllFirst(List list) {
        ProtoCollection protoCollection = firstList;
        // Copy-on-write: a list not flagged mutable, such as the shared EMPTY, is replaced before
        // adding by a mutable copy with twice its capacity, e.g. capacity 4 becomes 8.
        if (!((ImmutableListBase) protoCollection).mutable) {
            firstList = ((ProtoArrayList) protoCollection).mutableCopyWithCapacity(((ProtoArrayList) protoCollection).capacity << 1);
        }
        ForwardingBase.addAll(list, firstList);
    }

    public final void clearFirst() {
        // Reassigns rather than clearing, so a list already returned by getFirstList keeps its
        // contents.
        firstList = ProtoArrayList.EMPTY;
    }

    public final void addAllSecond(List list) {
        ProtoCollection protoCollection = secondList;
        if (!((ImmutableListBase) protoCollection).mutable) {
            secondList = ((ProtoArrayList) protoCollection).mutableCopyWithCapacity(((ProtoArrayList) protoCollection).capacity << 1);
        }
        ForwardingBase.addAll(list, secondList);
    }

    public final void clearSecond() {
        secondList = ProtoArrayList.EMPTY;
    }

    public final void addAllThird(ArrayList arrayList) {
        ProtoList makeImmutable = thirdList;
        // These two lists size the copy from the element count rather than from capacity: a list
        // of 3 elements is copied with room for 6.
        if (!((ImmutableListBase) makeImmutable).mutable) {
            makeImmutable = makeImmutable.mutableCopyWithCapacity(makeImmutable.size() << 1);
            thirdList = makeImmutable;
        }
        ForwardingBase.addAll(arrayList, makeImmutable);
    }

    public final void clearThird() {
        thirdList = ProtoEmptyList.EMPTY;
    }

    public final void addAllFourth(List list) {
        ProtoList makeImmutable = fourthList;
        if (!((ImmutableListBase) makeImmutable).mutable) {
            makeImmutable = makeImmutable.mutableCopyWithCapacity(makeImmutable.size() << 1);
            fourthList = makeImmutable;
        }
        ForwardingBase.addAll(list, makeImmutable);
    }

    public final void clearFourth() {
        fourthList = ProtoEmptyList.EMPTY;
    }

    @Override
    public final Object dynamicMethod(int methodToInvoke) {
        // The index is shifted down by one before matching, so methodToInvoke 3 gives schema info,
        // 4 a new message, 5 a builder on the default instance, 6 the default instance and 7 the
        // parser; any other value returns null.
        switch (methodToInvoke - 1) {
            case 2:
                return new RawSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", TimingMessage.class, "", ItemPart.class});
            case 3:
                return new RepeatedListsMessage();
            case 4:
                return new RepeatedListsBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                return ProtoLiteMessage.getParserForClass(RepeatedListsMessage.class);
            default:
                return null;
        }
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public final List getFirstList() {
        return firstList;
    }

    public final int getFirstListCount() {
        return ((ProtoArrayList) firstList).size();
    }

    public final List getSecondList() {
        return secondList;
    }

    public final int getSecondListCount() {
        return ((ProtoArrayList) secondList).size();
    }

    public final ProtoList getThirdList() {
        return thirdList;
    }

    public final int getThirdListCount() {
        return thirdList.size();
    }

    public final List getFourthList() {
        return fourthList;
    }
}
