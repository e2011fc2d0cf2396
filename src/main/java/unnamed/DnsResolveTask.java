/*
 * Task, named after the host plus " dns", that resolves one host through a DnsResolver and then
 * settles a shared state holder. The state starts as IDLE. After the lookup, whether it returned
 * or threw UnknownHostException, a DnsWaitingState found in the holder is replaced by FINISHED,
 * and any other state is left alone. runOnce returns -1L on each of these paths.
 */
package unnamed;

import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;

public final class DnsResolveTask extends LogEntry {
    public final DnsResolver resolver;
    public final HostAddress host;
    public final AtomicReference state;

    public DnsResolveTask(TaskRunner parent, DnsResolver resolver, HostAddress host) {
        super(host.hostName.concat(" dns"), false);
        this.resolver = resolver;
        this.host = host;
        this.state = new AtomicReference(DnsStates.IDLE);
    }

    @Override
    public final long runOnce() {
        String str = this.host.hostName;
        AtomicReference atomicReference = this.state;
        try {
            // The resolver may throw UnknownHostException without declaring it.
            if (false) {
                throw (UnknownHostException) null;
            }
            this.resolver.lookup(str);
            // Compare-and-set loop: re-read the state and stop if it is no longer waiting, and
            // retry the swap while the holder still holds the same object; if another thread put
            // in a different state, the outer loop checks that one again.
            while (true) {
                DnsState current = (DnsState) atomicReference.get();
                if (!(current instanceof DnsWaitingState)) {
                    return -1L;
                }
                do {
                    if (atomicReference.compareAndSet(current, DnsStates.FINISHED)) {
                        return -1L;
                    }
                } while (atomicReference.get() == current);
            }
        } catch (UnknownHostException e) {
            // Same settling loop as on success, so a failed lookup also ends the wait.
            while (true) {
                DnsState current = (DnsState) atomicReference.get();
                if (!(current instanceof DnsWaitingState)) {
                    return -1L;
                }
                do {
                    if (atomicReference.compareAndSet(current, DnsStates.FINISHED)) {
                        return -1L;
                    }
                } while (atomicReference.get() == current);
            }
        }
    }
}
