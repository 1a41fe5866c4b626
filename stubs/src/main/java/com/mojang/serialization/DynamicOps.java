// Stand-in for DataFixerUpper's DynamicOps: names the format that a Dynamic's value is in.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
