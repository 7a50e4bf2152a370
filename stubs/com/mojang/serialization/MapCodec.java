// Stand-in for DataFixerUpper's map codec.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
