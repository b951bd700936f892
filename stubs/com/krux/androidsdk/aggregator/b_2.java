// Stand-in for the Krux SDK's KruxSegments callback.
package com.krux.androidsdk.aggregator;

public interface b_2 {
    void getSegments(String segments);
}
