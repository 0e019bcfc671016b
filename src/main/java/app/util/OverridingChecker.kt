/*
 * Decides whether two declarations denote the same entity, dispatching on their kind. Classifiers
 * compare type constructors, classes compare parents and then index, and package fragments compare
 * names. Callables must pass name, platform-kind, parent and special checks before a two-way
 * overridability match. Parent comparisons recurse through areEquivalent, with FalseFunction as
 * the class fallback so that classes owned by members never match; any other pair uses plain
 * equality.
 */
package app.util

import app.callback.ListUtils
import descriptorimpl.PackageFragmentImpl
import descriptors.CallableDescriptor
import descriptors.ClassDeclaration
import descriptors.ClassDescriptor
import descriptors.DeclarationDescriptor
import descriptors.DeclarationSource
import descriptors.MemberDescriptor
import descriptors.MemberKind
import descriptors.PackageFragment
import descriptors.PlatformMember
import functions.Operation2
import app.multi.CompositeHandler
import typecheck.TypeConstructorEquality
import types.TypeConstructor

object OverridingChecker : TypeConstructorEquality {

    // Follows single fake overrides down to the declaration they come from
    fun nonFakeOverrideSource(descriptor: CallableDescriptor): DeclarationSource? {
        // A non-member returns its own source; if elementOrNull gives null for a fake override's
        // overridden descriptors, the result is null.
        var current: CallableDescriptor = descriptor
        while (current is MemberDescriptor) {
            val member = current as MemberDescriptor
            if (member.kind() != MemberKind.FAKE_OVERRIDE) {
                break
            }
            val overridden = member.overriddenDescriptors
            current = ListUtils.elementOrNull(overridden) as MemberDescriptor? ?: return null
        }
        return current.source()
    }

    /**
     * Distinct classes with the same parent never match. Otherwise the parents must match, through
     * areEquivalent when neither is a member and through fallback when either is, and the indexes
     * must be equal. Example: matching parents with indexes 2 and 2 give true, while 2 and 3 give
     * false.
     */
    fun areEquivalentTypes(
        first: ClassDescriptor,
        second: ClassDescriptor,
        strict: Boolean,
        fallback: Operation2
    ): Boolean {
        if (first == second) return true
        
        if (first.parent() == second.parent()) {
            return false
        }
        
        val firstParent = first.parent()
        val secondParent = second.parent()
        
        val parentsMatch = if (firstParent !is MemberDescriptor && secondParent !is MemberDescriptor) {
            areEquivalent(firstParent, secondParent, strict)
        } else {
            fallback.invoke(firstParent, secondParent) as Boolean
        }
        
        if (!parentsMatch) {
            return false
        }
        
        return first.index() == second.index()
    }

    fun areEquivalent(first: DeclarationDescriptor?, second: DeclarationDescriptor?, strict: Boolean): Boolean {
        // This test comes before ClassDescriptor, so a pair that passes both tests is judged by
        // type constructor alone.
        if (first is ClassDeclaration && second is ClassDeclaration) {
            val firstClass = first as ClassDeclaration
            val secondClass = second as ClassDeclaration
            return firstClass.typeConstructor() == secondClass.typeConstructor()
        } else if (first is ClassDescriptor && second is ClassDescriptor) {
            val firstClass = first as ClassDescriptor
            val secondClass = second as ClassDescriptor
            return areEquivalentTypes(firstClass, secondClass, strict, FalseFunction.instance)
        } else if (first is CallableDescriptor && second is CallableDescriptor) {
            val firstDescriptor = first as CallableDescriptor
            val secondDescriptor = second as CallableDescriptor
            
            if (firstDescriptor == secondDescriptor) {
                return true
            }
            
            val firstName = firstDescriptor.name
            val secondName = secondDescriptor.name
            if (firstName != secondName) {
                return false
            }
            
            // True when both are platform members of differing platform kinds, which rules the
            // pair out.
            val isPropertyMatch = firstDescriptor is PlatformMember && secondDescriptor is PlatformMember &&
                (firstDescriptor as PlatformMember).platformKind() != (secondDescriptor as PlatformMember).platformKind()
            if (isPropertyMatch) {
                return false
            }
            
            // Declarations of the same owner only match when strict and from the same source
            val parentsEqual = firstDescriptor.parent() == secondDescriptor.parent()
            if (parentsEqual) {
                // With equal parents, a match needs strict mode and the same non-fake source; a
                // pair that passes still goes through the checks below.
                if (!strict || nonFakeOverrideSource(firstDescriptor) != nonFakeOverrideSource(secondDescriptor)) {
                    return false
                }
            }
            
            val isSpecialProp = DescriptorChecks.isSpecial(firstDescriptor)
            // A special descriptor on either side rules out a match.
            if (isSpecialProp || DescriptorChecks.isSpecial(secondDescriptor)) {
                return false
            }
            
            val firstParent = firstDescriptor.parent()
            val secondParent = secondDescriptor.parent()
            // A callable owned by a member never matches; otherwise the owners must be equivalent.
            val recursionFailed = firstParent is MemberDescriptor || secondParent is MemberDescriptor ||
                !areEquivalent(firstParent, secondParent, strict)
            if (recursionFailed) {
                return false
            }
            
            val specification = CompositeHandler(5, firstDescriptor, secondDescriptor, strict)
            val overrideChecker = OverrideMatcher(specification)
            
            // Both directions must report OVERRIDABLE, so a one-way override does not count.
            val firstResult = overrideChecker.match(firstDescriptor, secondDescriptor, null, true)
            val firstCode = firstResult.overridability()
            if (firstCode !== Overridability.OVERRIDABLE) {
                return false
            }
            
            val secondResult = overrideChecker.match(secondDescriptor, firstDescriptor, null, true)
            val secondCode = secondResult.overridability()
            return secondCode === Overridability.OVERRIDABLE
        } else if (first is PackageFragment && second is PackageFragment) {
            val firstQualifier = first as PackageFragmentImpl
            val secondQualifier = second as PackageFragmentImpl
            // Other PackageFragment types fail this cast with ClassCastException.
            return firstQualifier.packageName == secondQualifier.packageName
        } else {
            return first == second
        }
    }

    override fun areEqual(first: TypeConstructor, second: TypeConstructor): Boolean = first == second
}
