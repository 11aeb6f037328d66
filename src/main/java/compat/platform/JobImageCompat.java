/*
 * Stateless static helpers that forward directly to a job builder and an image decoder.
 */
package compat.platform;

import android.app.job.JobInfo;
import android.graphics.ImageDecoder;
import android.net.NetworkRequest;

public final class JobImageCompat {
    public static void requireNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void setLowRamMemoryPolicy(ImageDecoder decoder) {
        // Favors smaller decoded bitmaps, possibly at some cost in quality.
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
