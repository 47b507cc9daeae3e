/* Stand-in for one ArcGIS Runtime identify result: the attributes of the feature found. */
package com.esri.core.tasks.identify;

import java.util.Map;

public class IdentifyResult {
    private final Map<String, Object> attributes;

    IdentifyResult(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
