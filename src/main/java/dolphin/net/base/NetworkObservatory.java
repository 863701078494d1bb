/*
 * Collects reported socket connection times and socket timeouts and predicts a value for each from
 * its 95th percentile. getInstance hands out a single process-wide instance, and each kind of
 * report goes into its own PercentileContainer. The predict methods read that container's
 * percentile and clamp it between a default floor and a maximum. When nothing has been reported
 * yet, they use the default.
 */
package dolphin.net.base;

import dolphin.util.CLog;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

public class NetworkObservatory {

    private static NetworkObservatory sInstance = null;

    /**
     * The default values are both the lower bound of a prediction and the fallback when no data
     * exists; the max values are upper bounds. All are in the same units as the reported values.
     */
    private static int sDefaultSocketConnectionTime = 1500;
    private static int sMaxSocketConnectionTime = 15000;
    private static int sDefaultSocketTimeout = 5000;
    private static int sMaxSocketTimeout = 15000;

    /**
     * Ascending order makes mLargePart a min-heap; MaxOrder below makes mSmallPart a max-heap.
     */
    Comparator<Integer> MinOrder = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs - rhs;
        }
    };
    Comparator<Integer> MaxOrder = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return rhs - lhs;
        }
    };

    PercentileContainer mSCTPercentileContainer = null;
    PercentileContainer mSTOPercentileContainer = null;

    NetworkObservatory() {
        mSCTPercentileContainer = new PercentileContainer();
        mSCTPercentileContainer.setPercentile(0.95);
        mSTOPercentileContainer = new PercentileContainer();
        mSTOPercentileContainer.setPercentile(0.95);
    }

    public static synchronized NetworkObservatory getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkObservatory();
        }
        return sInstance;
    }

    public void reportSocketConnectionTime(int socketConnectionTime) {
        CLog.d("NetworkObservatory", "reportSocketConnectionTime(" + socketConnectionTime + ")");

        // Zero and negative reports are dropped so they cannot pull the percentile down.
        if (socketConnectionTime > 0) {
            mSCTPercentileContainer.add(socketConnectionTime);
        }
    }

    public void reportSocketTimeout(int socketTimeout) {
        CLog.d("NetworkObservatory", "reportSocketTimeout(" + socketTimeout + ")");

        if (socketTimeout > 0) {
            mSTOPercentileContainer.add(socketTimeout);
        }
    }

    public int getPredictedSocketConnectionTime() {
        int threshold = getPercentileSocketConnectionTime();
        // A percentile of 800 is raised to 1500, and one of 20000 is cut to 15000.
        if (threshold < sDefaultSocketConnectionTime) {
            threshold = sDefaultSocketConnectionTime;
        } else if (threshold > sMaxSocketConnectionTime) {
            threshold = sMaxSocketConnectionTime;
        }
        return threshold;
    }

    public int getPredictedSocketTimeout() {
        int threshold = getPercentileSocketTimeout();
        if (threshold < sDefaultSocketTimeout) {
            threshold = sDefaultSocketTimeout;
        } else if (threshold > sMaxSocketTimeout) {
            threshold = sMaxSocketTimeout;
        }
        return threshold;
    }

    private int getPercentileSocketConnectionTime() {
        // An empty container returns null, and the default is used instead.
        return mSCTPercentileContainer.getPercentileItem() != null ? mSCTPercentileContainer.getPercentileItem() : sDefaultSocketConnectionTime;
    }

    private int getPercentileSocketTimeout() {
        return mSTOPercentileContainer.getPercentileItem() != null ? mSTOPercentileContainer.getPercentileItem() : sDefaultSocketTimeout;
    }

    /**
     * Splits values across two heaps so that after each add, mSmallPart holds the k-1 smallest
     * values and mLargePart the rest, where k = ceil(size * ratio). The head of mLargePart is then
     * the k-th smallest value. With ratio 0.95 and 20 values, k is 19: 18 values sit in
     * mSmallPart, and the percentile is the smaller of the other 2.
     */
    class PercentileContainer {
        private static final int sInitHeapSize = 1000;
        private static final int sMaxContainerCapacity = 3000;

        private Queue<Integer> mLargePart;
        private Queue<Integer> mSmallPart;
        private int mSize = 0;
        private double mPercentileRatio = 1;

        public PercentileContainer() {
            mLargePart = new PriorityQueue<Integer>(sInitHeapSize, MinOrder);
            mSmallPart = new PriorityQueue<Integer>(sInitHeapSize, MaxOrder);
        }

        public void setPercentile(double percentileRatio) {
            mPercentileRatio = percentileRatio;
        }

        public synchronized int size() {
            return mSize;
        }

        public synchronized void add(int x) {
            // Once more than 3000 values have been counted, all history is discarded except the
            // last percentile value, which is kept as a seed. The count therefore restarts at 1
            // before x is added.
            if (mSize > sMaxContainerCapacity) {
                // must be previous largePart head.
                Integer lastMaxPercentileItem = mLargePart.peek();

                mSmallPart.clear();
                mLargePart.clear();
                mSize = 0;

                // only add this to largePart.
                if (lastMaxPercentileItem != null) {
                    mLargePart.add(lastMaxPercentileItem);
                    ++mSize;
                }
            }
            
            // x goes to the upper heap only if it exceeds the lower heap's maximum; the loops
            // below restore the k-1 split whichever side it lands on.
            if (!mSmallPart.isEmpty() && x > mSmallPart.peek()) {
                mLargePart.add(x);
            } else {
                mSmallPart.add(x);
            }

            ++mSize;
            int k = (int)Math.ceil(mSize * mPercentileRatio);

            // First drain the lower heap to at most k-1 values, then refill it from the upper heap
            // up to k-1 while values remain there.
            while (mSmallPart.size() >= k) {
                mLargePart.add(mSmallPart.poll());
            }

            while (mSmallPart.size() < k - 1 && !mLargePart.isEmpty()) {
                mSmallPart.add(mLargePart.poll());
            }
        }

        /**
         * Null until a value has been added.
         */
        public synchronized Integer getPercentileItem() {
            return mLargePart.peek();
        }
    }
}
