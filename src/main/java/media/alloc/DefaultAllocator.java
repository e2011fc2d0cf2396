/*
 * Holds a pool of reusable allocations in an array and trims it when the size limit falls.
 * setTargetBufferSize writes its argument into totalAllocated and calls trimToSize only when that
 * is a decrease. trimToSize keeps at most Constants.divide(totalAllocated,
 * individualAllocationSize) minus targetBufferSize entries.
 */
package media.alloc;

import java.util.Arrays;

import media.common.Constants;

public final class DefaultAllocator
{

    public final boolean recycleEnabled;
    public final int individualAllocationSize;
    public Allocation[] availableAllocations;
    public int availableCount;
    public int totalAllocated;
    public int targetBufferSize;

    public DefaultAllocator()
    {
        recycleEnabled = true;
        individualAllocationSize = 65536;
        availableCount = 0;
        availableAllocations = new Allocation[100];
    }

    public final synchronized void setTargetBufferSize(int i)
    {
        boolean flag;
        if (i < totalAllocated)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        totalAllocated = i;
        if (flag)
        {
            trimToSize();
        }
    }

    public final synchronized void trimToSize()
    {
        int newCount = 0;
        int i = Constants.divide(totalAllocated, individualAllocationSize);

       int j = i - targetBufferSize;
       
        // A negative difference is clamped to zero, so every pooled entry is dropped.
        if( j < 0 )
            newCount = 0;
        else 
            newCount = j;
            
        if (newCount < availableCount)
        {
            // Nulling the slots from newCount to availableCount-1 releases the dropped entries;
            // e.g. 5 pooled with newCount 2 clears slots 2, 3 and 4.
            Arrays.fill(availableAllocations, newCount, availableCount, null);
            availableCount = newCount;
        }
    }
    
}
