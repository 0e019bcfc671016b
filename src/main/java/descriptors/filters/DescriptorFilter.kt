/*
 * Tests a SimpleType by the declaration descriptor of its constructor, with the check picked by
 * mode, and shares one instance for each of modes 0 and 1.
 */
package descriptors.filters

import descriptors.ClassDescriptor
import typealiases.TypeAliasDescriptor
import types.SimpleType
import kotlin.jvm.internal.Lambda

// Фильтр типов по дескриптору конструктора типа
// mode 0: ClassDescriptor, у которого expandedTypeDescriptor это TypeAliasDescriptor
// иначе: TypeAliasDescriptor или ClassDescriptor
class DescriptorFilter(arity: Int, @JvmField val mode: Int) : Lambda<Boolean>(arity), Function1<SimpleType, Boolean> {
    override fun invoke(kt: SimpleType): Boolean {
        val ct = kt.constructor
        val cti = ct.declarationDescriptor

        // A null descriptor fails in both modes; any mode other than 0 behaves like mode 1.
        return when (mode) {
            0 -> cti != null && cti is ClassDescriptor &&
                    cti.expandedTypeDescriptor is TypeAliasDescriptor
            else -> cti != null && (cti is TypeAliasDescriptor || cti is ClassDescriptor)
        }
    }

    companion object {
        @JvmField
        val PROPERTY_FILTER = DescriptorFilter(1, 0)
        @JvmField
        val CLASSIFIER_FILTER = DescriptorFilter(1, 1)
    }
}
