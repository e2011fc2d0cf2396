/*
 * Task for a TaskExecutor whose eventType picks its action: disconnect an idle, connected service,
 * or log a warning about long-queued tasks.
 */
package unnamed;

public final class ServiceIdleTask extends TaskBase {

    public final byte eventType;
    public final ConnectionManager service;

    public ServiceIdleTask(ConnectionManager service, TaskExecutor taskExecutor, byte eventType) {
        super(taskExecutor);
        this.eventType = eventType;
        this.service = service;
    }

    @Override
    public final void runIdleCheck() {
        // Type 0 checks the worker thread, then disconnects only while still connected, logging
        // verbosely first. Every other type only logs a warning.
        switch (eventType) {
            case 0:
                service.checkOnWorkerThread();
                if (service.isConnected()) {
                    // The host must be a ServiceHolder, or this cast throws ClassCastException.
                    ServiceHolder serviceHolder = (ServiceHolder) service.host;
                    Logger4 logger4 = serviceHolder.logger;
                    ServiceHolder.checkInitialized(logger4);
                    logger4.verbose.log("Inactivity, disconnecting from the service");
                    service.disconnect();
                    break;
                }
                break;
            default:
                ServiceHolder serviceHolder2 = (ServiceHolder) service.host;
                Logger4 logger42 = serviceHolder2.logger;
                ServiceHolder.checkInitialized(logger42);
                logger42.warning.log("Tasks have been queued for a long time");
                break;
        }
    }
}
