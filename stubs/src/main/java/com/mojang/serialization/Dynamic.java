// Stand-in for DataFixerUpper's Dynamic: a value together with the format it is in.
package com.mojang.serialization;

public final class Dynamic<T> {
    private final T value;

    public Dynamic(DynamicOps<T> ops, T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <U> Dynamic<U> convert(DynamicOps<U> outOps) {
        // NBT is the one format here, so the value is already in the target format.
        return new Dynamic<>(outOps, (U) this.value);
    }

    public T getValue() {
        return this.value;
    }
}
