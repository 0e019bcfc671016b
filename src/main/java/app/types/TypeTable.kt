/*
 * Wraps a list of entries as a single-segment SegmentIndex whose behaviour depends on a mode
 * stored in newMapKey. The mode comes from the constructor: it is caller-chosen, 1 for a list
 * taken from a type table proto, or 2 for a read-only view of an ArrayList. Mode 0 answers every
 * query the same way whatever the position. Other modes return the list only for non-negative
 * positions and require index 0 for offsets. Entries are read back with getTypeAt.
 */
package app.types

import diagnostics.Debug
import metadata.Type2
import metadata.TypeTableProto
import segments.SegmentIndex
import java.util.Collections
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException

class TypeTable : SegmentIndex {

    constructor(newMapKey: Int, newMapValue: List<Any?>) {
        this.newMapKey = newMapKey
        this.newMapValue = newMapValue
    }

    constructor(typeTable: TypeTableProto) {
        this.newMapKey = 1
        var types: List<Type2> = typeTable.types

        // Bit 1 of bitField marks firstNullable as present. Without it the proto's types are kept
        // unchanged.
        if ((typeTable.bitField and 1) == 1) {
            val firstNullable = typeTable.firstNullable
            // Types at or after the first nullable index are rebuilt as nullable.
            types = types.mapIndexed { index, type ->
                if (index >= firstNullable) {
                    // Setting bit 2 and nullable marks the rebuilt type as nullable. For example,
                    // with four types and firstNullable 2, the types at indices 2 and 3 are
                    // rebuilt and 0 and 1 are kept.
                    val t = Type2.newBuilder(type).apply {
                        bitField = bitField or 2
                        nullable = true
                    }.buildPartial()
                    // buildPartial skips the required-field check, so it is repeated here and an
                    // incomplete type throws.
                    if (!t.isInitialized()) {
                        throw UninitializedMessageException()
                    }
                    t
                } else {
                    type
                }
            }
        }
        this.newMapValue = types
    }

    constructor(newMapValue: ArrayList<*>) {
        this.newMapKey = 2
        // The list is a read-only view of the given ArrayList, so later changes to that ArrayList
        // still show through.
        this.newMapValue = Collections.unmodifiableList(newMapValue)
    }

    val newMapKey: Int
    val newMapValue: List<Any?>

    fun getTypeAt(index: Int): Type2? {
        return newMapValue[index] as Type2?
    }

    override fun findSegment(x: Long): Int {
        when (this.newMapKey) {
            0 -> {
                return -1
            }

            else -> {
                // Outside mode 0, a negative position reports segment 0 and any other position
                // reports -1.
                return if (x < 0) 0 else -1
            }
        }
    }

    override fun getOffset(index: Int): Long {
        when (this.newMapKey) {
            0 -> {
                return 0L
            }

            else -> {
                // Outside mode 0 only index 0 is accepted, and the offset is always 0.
                Debug.checkArgument(index == 0)
                return 0L
            }
        }
    }

    override fun getSegmentsAt(x: Long): List<Any?> {
        when (this.newMapKey) {
            0 -> {
                return this.newMapValue
            }

            else -> {
                // Negative positions yield an empty list outside mode 0.
                return if (x >= 0) this.newMapValue else Collections.EMPTY_LIST
            }
        }
    }

    /**
     * Every mode reports exactly one segment.
     */
    override fun size(): Int {
        when (this.newMapKey) {
            0 -> {
                return 1
            }

            else -> {
                return 1
            }
        }
    }
}
