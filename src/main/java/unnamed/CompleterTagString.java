/*
 * Describes a completer: its tag while completerRef.n still yields it, otherwise a warning that it
 * was garbage collected and the future will fail.
 */
package unnamed;

public final class CompleterTagString extends if7 {
    public final zm7 completerRef;

    public CompleterTagString(zm7 completerRef) {
        this.completerRef = completerRef;
    }

    @Override
    public final String a() {
        String s;
        zg7 completer = (zg7) this.completerRef.n.get();
        if (completer == null) {
            s = "Completer object has been garbage collected, future will fail soon";
        } else {
            s = "tag=[" + completer.a + "]";
        }
        return s;
    }
}
