// Stand-in for the host (DataFixerUpper): the data format codecs read and write.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
