// Stand-in for Firebase Analytics' component registrar (com.google.firebase.analytics.connector.internal):
// analytics records nothing here, so it registers no components.
package com.google.firebase.analytics.connector.internal;

import java.util.Collections;
import java.util.List;

public class AnalyticsConnectorRegistrar {
    public List<Object> getComponents() {
        return Collections.emptyList();
    }
}
