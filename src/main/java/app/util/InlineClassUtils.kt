/*
 * Answers questions about inline and multi-field value classes by reading a class declaration's
 * representation. Type checks go from the type's constructor to its classifier. Property checks go
 * from an accessor to its property and the property's owning class, then compare the property's
 * name with the underlying property name.
 */
package app.util

import descriptorimpl.PropertyAccessor
import descriptorimpl.PropertyAccessorImpl
import descriptors.ClassDeclaration
import descriptors.DeclarationDescriptor
import descriptors.InlineClassRepresentation
import descriptors.MemberDescriptor
import descriptors.MultiFieldRepresentation
import descriptors.ValueDescriptor
import names.ClassIdentifier
import names.QualifiedName
import names.SimpleName
import types.KotlinType
import types.SimpleType

object InlineClassUtils {

    init {
        ClassIdentifier.topLevel(QualifiedName("kotlin.jvm.JvmInline"))
    }

    /**
     * Returns null for any classifier that is not a class declaration with an inline
     * representation; the cast throws if the underlying type is not a SimpleType.
     */
    fun getUnderlyingPropertyType(type: KotlinType): SimpleType? {
        val classifierDescriptor = type.typeConstructor().classifier()
        if (classifierDescriptor is ClassDeclaration) {
            val declaration = (classifierDescriptor as ClassDeclaration).representation() as? InlineClassRepresentation
            return declaration?.underlyingType as SimpleType?
        }
        return null
    }

    fun hasInlineClassReceiver(type: KotlinType): Boolean {
        val classifierDescriptor = type.typeConstructor().classifier()
        return if (classifierDescriptor != null) {
            isInlineClassDescriptor(classifierDescriptor)
        } else {
            false
        }
    }

    fun isInlineClassDescriptor(descriptor: DeclarationDescriptor): Boolean {
        return descriptor is ClassDeclaration && (descriptor as ClassDeclaration).representation() is InlineClassRepresentation
    }

    /**
     * Multi-field representations count here but not in isInlineClassDescriptor.
     */
    fun isInlineOrMultiField(declaration: DeclarationDescriptor): Boolean {
        return isInlineClassDescriptor(declaration) ||
            declaration is ClassDeclaration && (declaration as ClassDeclaration).representation() is MultiFieldRepresentation
    }

    /**
     * Example: a receiver-less property named like its inline class's underlying property gives
     * true. In a regular class fieldName stays null, so any non-null name gives false.
     */
    fun isNamedAfterUnderlying(context: ValueDescriptor): Boolean {
        if (context.receiverParameter() != null) {
            return false
        }
        
        var fieldName: SimpleName? = null
        val parent = context.parent()
        if (parent is ClassDeclaration) {
            val klass = parent as ClassDeclaration
            val declaration = klass.representation() as? InlineClassRepresentation
            if (declaration != null) {
                fieldName = declaration.underlyingPropertyName
            }
        }
        
        val targetName = context.name
        return fieldName == targetName
    }

    /**
     * Only property accessors qualify, and they must be PropertyAccessorImpl or the cast throws.
     */
    fun isValueClassProperty(captured: MemberDescriptor): Boolean {
        if (captured is PropertyAccessor) {
            val value = captured as PropertyAccessorImpl
            val container = value.correspondingProperty
            return isNamedAfterUnderlying(container)
        }
        return false
    }
}
