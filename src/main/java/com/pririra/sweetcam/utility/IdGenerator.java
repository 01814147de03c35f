package com.pririra.sweetcam.utility;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates unique IDs programmatically, thread-safe.
 */
public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(1);

    public static int nextId() {
        // Retries until compareAndSet wins, so concurrent callers never receive the same value
        // from one pass.
        for (;;) {
            final int result = counter.get();

            // Generate new integer and store it back to a shared variable.
            int newValue = result + 1;

            // Keep IDs within 24 bits.
            if (newValue > 0x00FFFFFF)
                newValue = 1; // Roll over to 1, not 0.

            // Check to see that a new integer has been set in this variable.
            if (counter.compareAndSet(result, newValue)) {
                // Returns the pre-increment value: 1, 2, ..., 0x00FFFFFF, then 1 again; 0 is never
                // returned.
                return result;
            }
        }
    }

}
